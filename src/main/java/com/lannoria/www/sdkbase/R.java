package com.lannoria.www.sdkbase;

public final class R {

    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int fy_loading_circle = 2131230916;
        public static int iv_loading_center = 2131230960;
        public static int iv_loading_circle = 2131230961;
        public static int iv_loading_diandian = 2131230962;
        public static int iv_progress_text = 2131230963;
        public static int login_activity_roomview = 2131230979;
        public static int lv_zg_user_privacy_agreement = 2131230980;
        public static int tv_dialog_content = 2131231192;
        public static int tv_dialog_content_desc = 2131231193;
        public static int tv_reconfirm_dialog_content = 2131231194;
        public static int tv_sub_title = 2131231195;
        public static int lannoria_prompt_linearlayout = 2131231216;
        public static int zg_children_protocol_tv = 2131231228;
        public static int zg_privacy_protocol_tv = 2131231229;
        public static int zg_upad_blue_btn = 2131231230;
        public static int zg_upad_orange_btn = 2131231231;
        public static int zg_user_protocol_tv = 2131231232;
    }

    public static final class layout {
        private layout() {
        }

        public static int cy_progress_dialog = 2131427364;
        public static int lannoria_login_activivty_protocol_layout = 2131427470;
        public static int lannoria_login_activivty_protocol_tv_layout = 2131427471;
        public static int zg_user_privacy_agreement_button = 2131427476;
        public static int zg_user_privacy_agreement_dialog = 2131427477;
        public static int zg_user_privacy_agreement_lan_dialog = 2131427478;
        public static int zg_user_privacy_agreement_lan_tv_dialog = 2131427479;
        public static int zg_user_privacy_agreement_reconfirm_dialog = 2131427480;
        public static int zg_user_privacy_agreement_reconfirm_tv_dialog = 2131427481;
        public static int zg_user_privacy_agreement_tv_button = 2131427482;
        public static int zg_user_privacy_agreement_tv_dialog = 2131427483;
    }

    public static final class attr {

        public static int gtv_center_color = 2130903430;
        public static int gtv_end_color = 2130903431;
        public static int gtv_gradient = 2130903432;
        public static int gtv_start_color = 2130903433;
        public static int gtv_stroke_color = 2130903434;
        public static int gtv_stroke_width = 2130903435;
        public static int shimmer_angle = 2130903750;
        public static int shimmer_animation_duration = 2130903751;
        public static int shimmer_auto_start = 2130903752;
        public static int shimmer_color = 2130903753;
        public static int shimmer_gradient_center_color_width = 2130903754;
        public static int shimmer_mask_width = 2130903755;
        public static int shimmer_reverse_animation = 2130903756;
        public static int strokeGradientTextViewStyle = 2130903798;
        public static int waveViewStyle = 2130903947;

        private attr() {
        }
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] StrokeGradientTextView = {2130903430, 2130903431, 2130903432, 2130903433, 2130903434,
                2130903435};
        public static int StrokeGradientTextView_gtv_center_color;
        public static int StrokeGradientTextView_gtv_end_color = 1;
        public static int StrokeGradientTextView_gtv_gradient = 2;
        public static int StrokeGradientTextView_gtv_start_color = 3;
        public static int StrokeGradientTextView_gtv_stroke_color = 4;
        public static int StrokeGradientTextView_gtv_stroke_width = 5;
        public static int[] Themes = {2130903798, 2130903947};
        public static int Themes_strokeGradientTextViewStyle;
        public static int Themes_waveViewStyle = 1;
        public static int[] ZGShimmerLayout = {2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755,
                2130903756};
        public static int ZGShimmerLayout_shimmer_angle;
        public static int ZGShimmerLayout_shimmer_animation_duration = 1;
        public static int ZGShimmerLayout_shimmer_auto_start = 2;
        public static int ZGShimmerLayout_shimmer_color = 3;
        public static int ZGShimmerLayout_shimmer_gradient_center_color_width = 4;
        public static int ZGShimmerLayout_shimmer_mask_width = 5;
        public static int ZGShimmerLayout_shimmer_reverse_animation = 6;
    }

    public static final class anim {
        private anim() {
        }

        public static int cy_progress_circle_anim = 2130771992;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_account_logout_agree_btn = 2131165279;
        public static int bg_account_logout_cancel_btn = 2131165280;
        public static int bg_feedback_item_text = 2131165281;
        public static int bg_splash = 2131165282;
        public static int bg_zen_notice_btn = 2131165283;
        public static int bg_zen_notice_dialog = 2131165284;
        public static int btn_commit_post_bg_normal = 2131165289;
        public static int btn_commit_post_bg_press = 2131165290;
        public static int btn_custom_back_normal = 2131165291;
        public static int btn_custom_back_press = 2131165292;
        public static int cy_bg_dialog = 2131165340;
        public static int cy_bg_dialog_top = 2131165341;
        public static int cy_custom_service_ttitle_bg = 2131165342;
        public static int cy_feedback_bg = 2131165343;
        public static int cy_progress_center = 2131165344;
        public static int cy_progress_circle = 2131165345;
        public static int cy_progress_diandian1 = 2131165346;
        public static int cy_progress_diandian2 = 2131165347;
        public static int cy_progress_diandian3 = 2131165348;
        public static int cy_progress_process_result_text = 2131165349;
        public static int cy_progress_round_anim = 2131165350;
        public static int cy_progress_text_bg = 2131165351;
        public static int cy_progress_text_loading = 2131165352;
        public static int cy_progress_text_loading_skin1 = 2131165353;
        public static int cy_progress_text_pic = 2131165354;
        public static int cy_progress_text_pic_skin1 = 2131165355;
        public static int cy_sdk_screen_bg = 2131165356;
        public static int cydt_bg_welcome = 2131165359;
        public static int cydt_bg_welcome2 = 2131165360;
        public static int cydt_bg_welcome_nine = 2131165362;
        public static int cydt_bg_welcome_nine_lan = 2131165363;
        public static int zg_acrd_back = 2131165436;
        public static int zg_back_to_hall = 2131165439;
        public static int zg_cancel_btn_check = 2131165441;
        public static int zg_cancel_btn_uncheck = 2131165442;
        public static int zg_normal_dialog_title_bg = 2131165467;
        public static int zg_normal_dialog_title_lan_bg = 2131165468;
        public static int zg_splash_bg = 2131165469;
        public static int zg_user_privacy_agreement_agree_btn = 2131165470;
        public static int zg_user_privacy_agreement_cancel_btn = 2131165471;
        public static int zg_user_privacy_agreement_dialog_bg = 2131165472;
        public static int zg_user_privacy_agreement_dialog_content_bg = 2131165473;
        public static int zg_user_privacy_agreement_dialog_orange_btn_bg = 2131165474;
        public static int zg_user_private_agreement_dialog_blue_btn_bg = 2131165475;
        public static int zg_user_private_agreement_dialog_gray_btn_bg = 2131165476;
        public static int zg_user_private_agreement_dialog_green_btn_bg = 2131165477;
        public static int zg_user_private_agreement_tv_dialog_green_btn_bg = 2131165478;
    }

    public static final class color {
        private color() {
        }

        public static int cy_btn_gray = 2131034193;
        public static int cy_btn_gray_alpha80 = 2131034194;
        public static int cy_btn_gray_alphaCC = 2131034195;
        public static int cy_btn_gray_pressed = 2131034196;
        public static int cy_btn_green = 2131034197;
        public static int cy_btn_green_disabled = 2131034198;
        public static int cy_btn_green_pressed = 2131034199;
        public static int cy_text_gray = 2131034200;
        public static int cy_yellow = 2131034201;
        public static int cy_yellow2 = 2131034202;
        public static int cydt_white = 2131034203;
        public static int feedback_type_color = 2131034248;
        public static int transparent = 2131034369;
        public static int zen_notice_white = 2131034371;
        public static int zg_custom_radio_color = 2131034372;
        public static int zgshimmer_color = 2131034374;
    }

    public static final class string {
        private string() {
        }

        public static int zg_dialog_cancel = 2131624119;
        public static int zg_dialog_confirm = 2131624120;
        public static int zg_panel_agreement_child = 2131624121;
        public static int zg_panel_agreement_person = 2131624122;
        public static int zg_panel_agreement_private = 2131624123;
        public static int zg_panel_agreement_share = 2131624124;
        public static int zg_panel_agreement_user = 2131624125;
        public static int zg_user_privacy_agreement_bottom_line_1 = 2131624133;
        public static int zg_user_privacy_agreement_bottom_line_2 = 2131624134;
        public static int zg_user_privacy_agreement_bottom_line_3 = 2131624135;
        public static int zg_user_privacy_agreement_bottom_line_user_agreement = 2131624136;
        public static int zg_user_privacy_agreement_change_dialog_btn_agree = 2131624137;
        public static int zg_user_privacy_agreement_change_dialog_btn_disagree = 2131624138;
        public static int zg_user_privacy_agreement_change_dialog_desc = 2131624139;
        public static int zg_user_privacy_agreement_change_dialog_title = 2131624140;
        public static int zg_user_privacy_agreement_dialog_accept_btn_text = 2131624141;
        public static int zg_user_privacy_agreement_dialog_child_privacy_agreement = 2131624142;
        public static int zg_user_privacy_agreement_dialog_child_privacy_protocol = 2131624143;
        public static int zg_user_privacy_agreement_dialog_content = 2131624144;
        public static int zg_user_privacy_agreement_dialog_content_desc = 2131624145;
        public static int zg_user_privacy_agreement_dialog_content_desc_not_game = 2131624146;
        public static int zg_user_privacy_agreement_dialog_content_more_setup = 2131624147;
        public static int zg_user_privacy_agreement_dialog_content_setup = 2131624148;
        public static int zg_user_privacy_agreement_dialog_privacy_protocol = 2131624149;
        public static int zg_user_privacy_agreement_dialog_protocol_look = 2131624150;
        public static int zg_user_privacy_agreement_dialog_refuse_btn_text = 2131624151;
        public static int zg_user_privacy_agreement_dialog_sdk_list = 2131624152;
        public static int zg_user_privacy_agreement_dialog_sub_title = 2131624153;
        public static int zg_user_privacy_agreement_dialog_sub_title_not_game = 2131624154;
        public static int zg_user_privacy_agreement_dialog_third_personal_list = 2131624155;
        public static int zg_user_privacy_agreement_dialog_title = 2131624156;
        public static int zg_user_privacy_agreement_dialog_user_services_agreement = 2131624157;
        public static int zg_user_privacy_agreement_reconfirm_dialog_agree_btn_text = 2131624158;
        public static int zg_user_privacy_agreement_reconfirm_dialog_content = 2131624159;
        public static int zg_user_privacy_agreement_reconfirm_dialog_content_not_game = 2131624160;
        public static int zg_user_privacy_agreement_reconfirm_dialog_refuse_btn_text = 2131624161;
        public static int zg_user_privacy_agreement_reconfirm_dialog_title = 2131624162;
        public static int zg_user_privacy_agreement_revoke_dialog_content = 2131624163;
        public static int zg_web_activity_agree_text = 2131624164;
    }

    public static final class style {
        private style() {
        }

        public static int CYProgressDialog = 2131689700;
        public static int Cy_StrokeGradient_TextView1 = 2131689704;
        public static int Cy_StrokeGradient_TextView2 = 2131689705;
        public static int ZGCustomerThemeBase = 2131690217;
        public static int ZGGameWebThemeBase = 2131690218;
        public static int ZGPrivacyDialog = 2131690220;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int cy_btn_rounded_corner_radius = 2131099758;
        public static int cy_standard_80dp = 2131099759;
        public static int cy_text_size_24 = 2131099760;
        public static int cy_text_size_30 = 2131099761;
        public static int cy_text_size_34 = 2131099762;
        public static int cysdk_content_edite_width = 2131099763;
    }
}
