package com.lannoria.zgsdk.adcore;

public final class R {
    private R() {
    }

    public static final class style {

        public static int Theme_CustomTranslucent = 2131689909;

        public static int ZGNativeSplashDialogTheme = 2131690219;

        private style() {

        }
    }

    public static final class drawable {

        public static int flash_light_bg = 2131165371;

        public static int flash_light_bg_one = 2131165372;

        public static int flash_light_bg_two = 2131165373;

        public static int native_json_ad_icon = 2131165416;

        public static int zg_ad_splash_icon = 2131165438;

        public static int zg_native_banner_ad_colse_img4 = 2131165443;

        public static int zg_native_banner_ad_dowload_img = 2131165444;

        public static int zg_native_banner_ad_logo_img4 = 2131165445;

        public static int zg_native_banner_ad_round_bg = 2131165446;

        public static int zg_native_banner_ad_web_img = 2131165447;

        public static int zg_native_banner_native_ad_icon_bg = 2131165448;

        public static int zg_native_interstitial_ad_bg_img = 2131165449;

        public static int zg_native_interstitial_ad_bg_img2 = 2131165450;

        public static int zg_native_interstitial_ad_but_background = 2131165451;

        public static int zg_native_interstitial_ad_but_dowload = 2131165452;

        public static int zg_native_interstitial_ad_but_web = 2131165453;

        public static int zg_native_interstitial_ad_close_img = 2131165454;

        public static int zg_native_interstitial_ad_cut_up_line = 2131165455;

        public static int zg_native_interstitial_ad_icon_ddz = 2131165456;

        public static int zg_native_interstitial_ad_logo = 2131165457;

        public static int zg_native_interstitial_ad_logo2 = 2131165458;

        public static int zg_native_splash_bg = 2131165459;

        public static int zg_native_splash_big_ad_bg = 2131165460;

        public static int zg_native_splash_big_bg = 2131165461;

        public static int zg_native_splash_big_img_onclick = 2131165462;

        public static int zg_native_splash_big_logo = 2131165463;

        public static int zg_native_splash_but = 2131165464;

        public static int zg_native_splash_logo = 2131165465;

        public static int zg_native_splash_tex_bg = 2131165466;

        private drawable() {

        }
    }
}
