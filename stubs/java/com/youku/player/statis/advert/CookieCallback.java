/*
 * Stand-in for the Youku player SDK's CookieCallback: gives advert requests the app's cookie.
 * The code only stores it, so it has no members.
 */
package com.youku.player.statis.advert;

public interface CookieCallback {
}
