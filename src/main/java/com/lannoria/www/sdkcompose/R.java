package com.lannoria.www.sdkcompose;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int cydt_bg_welcome_nine = 0x7f0700b2;
        public static int cydt_bg_welcome_nine_lan = 0x7f0700b3;
    }
}
