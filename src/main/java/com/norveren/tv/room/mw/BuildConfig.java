package com.norveren.tv.room.mw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
