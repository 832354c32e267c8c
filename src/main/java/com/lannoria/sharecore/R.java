package com.lannoria.sharecore;

public final class R {
    private R() {}

    public static final class string {
        public static int zg_share_has_init = 2131624130;
        public static int zg_share_init_failure = 2131624131;
        public static int zg_share_init_success = 2131624132;

        private string() {}
    }
}
