package com.lannoria.unity.p365you;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int app_banner = 2131165276;
        public static int cydt_bg_dialog_decorated_title = 2131165357;
        public static int cydt_bg_update_content_stroke = 2131165358;
        public static int cydt_ic_dialog_title_update_notice = 2131165364;
        public static int ic_launcher = 2131165383;
    }

    /**
     * id
     */
    public static final class id {
        private id() {}
        public static int content_frame = 2131230855;
        public static int drawer_layout = 2131230890;
        public static int imageView1 = 2131230952;
        public static int test_pause = 2131231154;
        public static int test_remove = 2131231157;
        public static int test_resume = 2131231158;
        public static int test_start = 2131231159;
    }

    /**
     * 布局
     */
    public static final class layout {
        private layout() {}
        public static int cydt_loading = 2131427365;
        public static int test_loading_video = 2131427459;
        public static int zhijian_activity_main = 2131427484;
    }

    public static final class string {
        private string() {}
        public static int game_view_content_description = 2131624029;
    }

    /**
     * 主题定义
     */
    public static final class style {
        private style() {}
        public static int AppBaseTheme = 2131689480;
        public static int AppTheme = 2131689481;
        public static int Game_Animation_Null = 2131689707;
        public static int GameTheme = 2131689708;
        public static int LoginTheme = 2131689709;
    }

}
