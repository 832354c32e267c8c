package com.lannoria.basic.game;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int cydt_bg_welcome = 2131165359;
        public static int cydt_bg_welcome2 = 2131165360;
        public static int cydt_bg_welcome3 = 2131165361;
        public static int cydt_bg_welcome_nine = 2131165362;
        public static int cydt_bg_welcome_nine_lan = 2131165363;
        public static int ic_launcher = 2131165383;

        private drawable() {
        }
    }


    public static final class string {
        public static int app_name = 2131623964;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131623974;
        public static int default_web_client_id = 2131624018;
        public static int facebook_app_id = 2131624025;
        public static int gcm_defaultSenderId = 2131624030;
        public static int google_api_key = 2131624031;
        public static int google_app_id = 2131624032;
        public static int google_crash_reporting_api_key = 2131624033;
        public static int google_storage_bucket = 2131624034;
        public static int project_id = 2131624098;
        public static int server_client_id = 2131624100;
        public static int t_apps_flyer_key = 2131624103;

        private string() {
        }
    }
}
