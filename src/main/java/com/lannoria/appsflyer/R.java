package com.lannoria.appsflyer;

public final class R {
    private R() {
    }

    public static final class string {
        public static int t_apps_flyer_key = 2131624103;

        private string() {
        }
    }
}
