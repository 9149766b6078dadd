package com.norveren.repack.sdk;

public final class R {
    public static final class id {
        public static final int layout = 2131165224;
        public static final int video = 2131165303;
    }

    public static final class layout {
        public static final int activity_player = 2130903084;
    }
}
