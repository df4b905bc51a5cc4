package com.elbevik.app.component;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int share_enter_anim_bottom = 2130772022;
        public static final int share_exit_anim_bottom = 2130772023;
    }

    public static final class color {
        private color() {
        }

        public static final int color_primary = 2131099705;
        public static final int color_primary_dark = 2131099706;
        public static final int share_common_color_000000 = 2131099950;
        public static final int share_common_color_666666 = 2131099951;
        public static final int share_common_list_divider = 2131099952;
        public static final int share_list_item_normal = 2131099953;
        public static final int share_list_item_pressed = 2131099954;
        public static final int share_transparent = 2131099955;
        public static final int share_white = 2131099956;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int retry_btn_default = 2131231325;
        public static final int retry_btn_press = 2131231326;
        public static final int retry_btn_selector = 2131231327;
        public static final int share_friends = 2131231329;
        public static final int share_list_item_bg = 2131231330;
        public static final int share_logo = 2131231331;
        public static final int share_qq = 2131231332;
        public static final int share_qqzone = 2131231333;
        public static final int share_wechat = 2131231334;
        public static final int umeng_socialize_back_icon = 2131231362;
        public static final int umeng_socialize_btn_bg = 2131231363;
        public static final int umeng_socialize_copy = 2131231364;
        public static final int umeng_socialize_copyurl = 2131231365;
        public static final int umeng_socialize_delete = 2131231366;
        public static final int umeng_socialize_edit_bg = 2131231367;
        public static final int umeng_socialize_fav = 2131231368;
        public static final int umeng_socialize_menu_default = 2131231369;
        public static final int umeng_socialize_more = 2131231370;
        public static final int umeng_socialize_qq = 2131231371;
        public static final int umeng_socialize_qzone = 2131231372;
        public static final int umeng_socialize_share_music = 2131231373;
        public static final int umeng_socialize_share_video = 2131231374;
        public static final int umeng_socialize_share_web = 2131231375;
        public static final int umeng_socialize_sina = 2131231376;
        public static final int umeng_socialize_wechat = 2131231377;
        public static final int umeng_socialize_wxcircle = 2131231378;
        public static final int weibosdk_common_shadow_top = 2131231434;
        public static final int weibosdk_empty_failed = 2131231435;
    }

    public static final class id {
        private id() {
        }

        public static final int progress_bar_parent = 2131362491;
        public static final int root = 2131362571;
        public static final int socialize_image_view = 2131362626;
        public static final int socialize_text_view = 2131362627;
        public static final int tv_cancel = 2131362745;
        public static final int tv_qq = 2131362842;
        public static final int tv_qqzone = 2131362843;
        public static final int tv_wechat = 2131362887;
        public static final int tv_wechat_friends = 2131362888;
        public static final int umeng_back = 2131362906;
        public static final int umeng_del = 2131362907;
        public static final int umeng_image_edge = 2131362908;
        public static final int umeng_share_btn = 2131362909;
        public static final int umeng_share_icon = 2131362910;
        public static final int umeng_socialize_follow = 2131362911;
        public static final int umeng_socialize_follow_check = 2131362912;
        public static final int umeng_socialize_share_bottom_area = 2131362913;
        public static final int umeng_socialize_share_edittext = 2131362914;
        public static final int umeng_socialize_share_titlebar = 2131362915;
        public static final int umeng_socialize_share_word_num = 2131362916;
        public static final int umeng_socialize_titlebar = 2131362917;
        public static final int umeng_title = 2131362918;
        public static final int umeng_web_title = 2131362919;
        public static final int webView = 2131362959;
    }

    public static final class layout {
        private layout() {
        }

        public static final int share_dialog_task_share = 2131558681;
        public static final int share_layout_share_type = 2131558682;
        public static final int socialize_share_menu_item = 2131558683;
        public static final int umeng_socialize_oauth_dialog = 2131558710;
        public static final int umeng_socialize_share = 2131558711;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886214;
        public static final int share_authorized = 2131886778;
        public static final int share_cancel = 2131886779;
        public static final int share_fail = 2131886780;
        public static final int share_sharing = 2131886781;
        public static final int share_success = 2131886782;
        public static final int share_unauthorized = 2131886783;
        public static final int umeng_qq_scheme = 2131886845;
        public static final int umeng_socialize_sharetodouban = 2131886846;
        public static final int umeng_socialize_sharetolinkin = 2131886847;
        public static final int umeng_socialize_sharetorenren = 2131886848;
        public static final int umeng_socialize_sharetosina = 2131886849;
        public static final int umeng_socialize_sharetotencent = 2131886850;
        public static final int umeng_socialize_sharetotwitter = 2131886851;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_UMDefault = 2131952151;
        public static final int share_bottomInBottomOut_animation = 2131952385;
        public static final int share_dialog = 2131952386;
        public static final int umeng_socialize_popup_dialog = 2131952394;
    }

    public static final class xml {
        private xml() {
        }

        public static final int filepaths = 2132082691;
    }
}
