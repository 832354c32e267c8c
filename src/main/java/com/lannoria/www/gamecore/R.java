package com.lannoria.www.gamecore;

public final class R {
    private R() {
    }

    public static final class string {
        public static int exit_key = 2131624023;
        public static int function_not_supported = 2131624027;

        private string() {
        }
    }
}
