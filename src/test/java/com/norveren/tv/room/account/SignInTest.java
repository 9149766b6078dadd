/*
 * Exercises the account window reached through a TopBar's second layout. It covers SMS
 * registration with its phone checks, SMS login for an already registered number, WeChat and QQ QR
 * logins, logout that keeps the account stored for a later tile login, and nickname and avatar
 * changes. Each test starts through accountWindow, which runs activated before clicking the bar.
 * Logins are completed by delivering a confirm-login stub request. The test then checks
 * Main.userAccount, the stored account with its flag, the stub's Accounts record, and the
 * visibility of the bar's title.
 */
package com.norveren.tv.room.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveren.sdk.model.TEAAccount;
import com.norveren.stub.Accounts;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.TopBar;

import org.json.JSONObject;
import org.junit.Test;

/** The account window from the TopBar: SMS register and login, the WeChat QR, logout and switching, nickname and avatar. */
public class SignInTest extends AccountTestBase {

    /** The account window, opened from the TopBar of a home tile's screen; the TopBar. */
    private TopBar accountWindow() {
        // as a user gets there: after the start's device activation, which the QR logins' request
        // and topic would otherwise name differently
        activated();
        // mTwoLayout is the account entry; WalletTest uses mOneLayout of the same bar for the
        // wallet.
        TopBar bar = openTopBarScreen();
        bar.mTwoLayout.performClick();
        return bar;
    }

    /** The login QR code of a third party, once its image is shown. */
    private void qrCode(String prompt) {
        waitFor(prompt);
        // The code counts as shown only once the image view holds a BitmapDrawable, not merely
        // once the prompt text appears.
        assertTrue(until(() -> ((ImageView) view(R.id.image)).getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void registerBySmsChecksThePhoneAndEndsLoggedIn() throws Exception {
        TopBar bar = accountWindow();
        waitFor("账号");
        click(R.id.register_layout);
        waitFor("请输入您的手机号");
        type(R.id.phone, "13800000001");
        click(R.id.next_layout);
        // 13800000001 is registered at the stub, so registration stops here with a tip offering
        // login.
        waitFor("该手机号已注册，请直接登录");
        // two_layout is clicked after each tip before the next number is typed and sent again.
        click(R.id.two_layout);
        type(R.id.phone, "");
        click(R.id.next_layout);
        waitFor("手机号不能为空，请输入正确手机号。");
        // the same tip again, without the registered number's 登录
        assertFalse(textView("手机号不能为空，请输入正确手机号。").getRootView().findViewById(R.id.one_layout).isShown());
        click(R.id.two_layout);
        // Ten digits fail the format check; the eleven digits that follow pass and send a code.
        type(R.id.phone, "1390000000");
        click(R.id.next_layout);
        waitFor("手机号格式不正确");
        click(R.id.two_layout);
        type(R.id.phone, "13900000009");
        click(R.id.next_layout);
        waitFor("验证短信已发送到您手机13900000009");
        // Exactly one SMS record proves that none of the rejected numbers sent a code.
        assertEquals(1, StubServer.records("sms").size());

        // confirm-login completes the SMS step for this phone at the stub, after which
        // registration ends logged in.
        deliver("/stub/confirm-login?phone=13900000009");
        waitFor("您已成功注册，请完善个人信息");
        click(R.id.two_layout);

        assertEquals("13900000009", Main.userAccount.getUserid());
        // The second argument is 1 for a logged-in stored account; after logout the same account
        // is found with 0.
        assertNotNull(stored("13900000009", 1));
        assertNotNull(Accounts.by("userid", "13900000009"));
        // The bar's title hides while a user is logged in and shows again after logout.
        assertEquals(View.INVISIBLE, bar.mTitle.getVisibility());
    }

    @Test
    public void registeredPhoneIsSentToSmsLoginThatEndsLoggedIn() throws Exception {
        TopBar bar = accountWindow();
        click(R.id.register_layout);
        type(R.id.phone, "13800000001");
        click(R.id.next_layout);
        waitFor("该手机号已注册，请直接登录");
        click(R.id.one_layout);
        waitFor("用户登录");
        type(R.id.phone, "13800000001");
        click(R.id.next_layout);
        waitFor("验证短信已发送到您手机13800000001");
        // resend asks again and keeps waiting
        click(R.id.one_layout);
        // Resend must add a second SMS record, and until the code is confirmed no account is
        // logged in.
        assertTrue(until(() -> StubServer.records("sms").size() == 2));
        assertNull(Main.userAccount);

        deliver("/stub/confirm-login?phone=13800000001");
        waitFor("您已登录成功");
        TEAAccount a = stored("13800000001", 1);
        // In these tests logintype 0 marks an SMS login, 1 WeChat and 2 QQ.
        assertEquals(0, a.getLogintype());
        assertEquals("tvuser", a.getUsername());
        assertEquals(100, a.getTeamoney());
        assertEquals("13800000001", Main.userAccount.getUserid());
        assertEquals(View.INVISIBLE, bar.mTitle.getVisibility());
    }

    @Test
    public void weChatQrCodeIsShownAndTheScanLogsIn() throws Exception {
        accountWindow();
        click(R.id.weixin_layout);
        qrCode("请在手机上登录微信");
        assertNull(Main.userAccount);

        // deliver returns the stub's reply, whose userid names the account the WeChat scan logged
        // in.
        JSONObject reply = deliver("/stub/confirm-login?via=weixin");
        waitFor("您已登录成功");
        assertEquals(1, Main.userAccount.getLogintype());
        assertEquals(1, stored(reply.getString("userid"), 1).getLogintype());
    }

    @Test
    public void logoutKeepsTheAccountForSwitchingBack() throws Exception {
        // 13800000001 is stored as logged in beforehand, so the window opens on its logged-in
        // view.
        storedLogin("13800000001");
        TopBar bar = accountWindow();
        waitFor("已登录");
        waitFor("手机账号：13800000001");
        click(R.id.loginout_layout);

        assertNull(Main.userAccount);
        // Logout clears Main.userAccount but keeps the stored account with flag 0, which appears
        // under the recent-accounts title.
        assertNotNull(stored("13800000001", 0));
        assertEquals(View.VISIBLE, bar.mTitle.getVisibility());
        waitFor("最近登录账号");

        // the stored tile opens the SMS login with its number
        TextView title = (TextView) textView("最近登录账号");
        ((View) title.getParent()).findViewById(R.id.content_layout).performClick();
        waitFor("用户登录");
        // The tile fills in the phone field, so next_layout sends the code without retyping.
        assertEquals("13800000001", text(R.id.phone));
        click(R.id.next_layout);
        deliver("/stub/confirm-login?phone=13800000001");
        waitFor("您已登录成功");
        assertEquals("13800000001", Main.userAccount.getUserid());
    }

    @Test
    public void nicknameAndAvatarAreChangedAtTheServer() throws Exception {
        storedLogin("13800000001");
        accountWindow();
        waitFor("已登录");
        click(R.id.modify_layout);
        waitFor("修改昵称");
        assertEquals("tvuser", text(R.id.username));
        type(R.id.username, "电视玩家");
        click(R.id.next_layout);

        // The avatar grid follows the nickname step with six heads; index 1 is expected to save
        // head2.png below.
        assertTrue(until(() -> view(R.id.gridlayout) != null && children(R.id.gridlayout) == 6));
        ((android.view.ViewGroup) view(R.id.gridlayout)).getChildAt(1).performClick();
        // The grid disappearing marks the avatar as picked and the window as closed.
        assertTrue(until(() -> view(R.id.gridlayout) == null));

        // Both changes must reach the server's account and the stored copy on the device.
        JSONObject acc = Accounts.by("userid", "13800000001");
        assertEquals("电视玩家", acc.getString("username"));
        assertEquals(StubServer.BASE + "/img/head2.png", acc.getString("userhead"));
        TEAAccount a = stored("13800000001", 1);
        assertEquals("电视玩家", a.getUsername());
        assertEquals(StubServer.BASE + "/img/head2.png", a.getUserhead());
    }

    @Test
    public void qqAccountLogsInAgainFromItsStoredTile() throws Exception {
        accountWindow();
        click(R.id.qq_layout);
        qrCode("请在手机上登录QQ");
        deliver("/stub/confirm-login?via=qq");
        // The logout click below needs the logged-in view, so the wait covers loginout_layout as
        // well as the account.
        assertTrue(until(() -> Main.userAccount != null && view(R.id.loginout_layout) != null));
        assertEquals(2, Main.userAccount.getLogintype());
        click(R.id.loginout_layout);
        waitFor("最近登录账号");

        ((View) textView("最近登录账号").getParent()).findViewById(R.id.content_layout).performClick();
        qrCode("请在手机上登录QQ");
        deliver("/stub/confirm-login?via=qq");
        // the popup on screen takes the login and closes on the logged-in account window
        assertTrue(until(() -> !shows("请在手机上登录QQ") && view(R.id.loginout_layout) != null));
        // Logging in again from the tile gives back the same QQ account, qq_1.
        assertEquals("qq_1", Main.userAccount.getUserid());
    }
}
