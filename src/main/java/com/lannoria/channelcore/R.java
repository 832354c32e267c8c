package com.lannoria.channelcore;

public final class R {
    private R() {
    }

    public static final class string {
        public static int pay_no_login_tips = 2131624096;
        public static int zg_sdk_has_init = 2131624126;
        public static int zg_sdk_login_style_error = 2131624127;

        private string() {
        }
    }
}
