package com.melmetor.elvatix;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int anim_merge_dialog_enter = 2130771980;
        public static final int anim_merge_dialog_exit = 2130771981;

        private anim() {
        }
    }

    public static final class color {
        public static final int merge_color_abc_list_selector_holo_light = 2130968736;

        private color() {
        }
    }

    public static final class drawable {
        public static final int merge_abc_list_selector_holo_light = 2131099823;
        public static final int merge_abc_list_selector_holo_light_ba_yellow = 2131099824;
        public static final int merge_abc_list_selector_white = 2131099825;
        public static final int merge_all_dialog_background = 2131099826;
        public static final int merge_dr_loading_anim = 2131099827;
        public static final int merge_dr_toolbar_shadow = 2131099828;
        public static final int merge_en = 2131099829;
        public static final int merge_ic_guanbi = 2131099830;
        public static final int merge_ic_guangbi = 2131099831;
        public static final int merge_ic_qianwang = 2131099832;
        public static final int merge_ic_weixin = 2131099833;
        public static final int merge_ic_xuanze = 2131099834;
        public static final int merge_ic_yinlian = 2131099835;
        public static final int merge_ic_zhifubao = 2131099836;
        public static final int merge_progress_1 = 2131099837;
        public static final int merge_progress_10 = 2131099838;
        public static final int merge_progress_11 = 2131099839;
        public static final int merge_progress_12 = 2131099840;
        public static final int merge_progress_2 = 2131099841;
        public static final int merge_progress_3 = 2131099842;
        public static final int merge_progress_4 = 2131099843;
        public static final int merge_progress_5 = 2131099844;
        public static final int merge_progress_6 = 2131099845;
        public static final int merge_progress_7 = 2131099846;
        public static final int merge_progress_8 = 2131099847;
        public static final int merge_progress_9 = 2131099848;
        public static final int merge_shape_loading = 2131099849;
        public static final int merge_shape_loading2 = 2131099850;
        public static final int merge_shape_radius10_white = 2131099851;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bt_colse_trl = 2131165260;
        public static final int bt_login_create = 2131165265;
        public static final int bt_login_fail = 2131165266;
        public static final int bt_login_succeed = 2131165269;
        public static final int bt_login_upuser = 2131165270;
        public static final int bt_out_game_cancel = 2131165271;
        public static final int bt_out_game_fail = 2131165272;
        public static final int bt_out_game_ok = 2131165273;
        public static final int bt_outlog_fail = 2131165274;
        public static final int bt_outlog_succeed = 2131165275;
        public static final int bt_pay_cancel = 2131165276;
        public static final int bt_pay_fail = 2131165277;
        public static final int bt_pay_gopay = 2131165278;
        public static final int bt_pay_succeed = 2131165279;
        public static final int bt_person_logout = 2131165280;
        public static final int bt_realNameData = 2131165284;
        public static final int bt_redPacketData = 2131165285;
        public static final int bt_redPacketData_fail = 2131165286;
        public static final int bt_submitExtraData = 2131165290;
        public static final int bt_submitExtraData_fail = 2131165291;
        public static final int bt_swilogin_fail = 2131165292;
        public static final int bt_swilogin_succeed = 2131165293;
        public static final int bt_switeUser = 2131165294;
        public static final int image_loadingImageView_trl = 2131165365;
        public static final int imageview2_trl = 2131165389;
        public static final int imageview3_trl = 2131165390;
        public static final int imageview4_trl = 2131165391;
        public static final int iv_weixin_trl = 2131165407;
        public static final int iv_yinlian_trl = 2131165408;
        public static final int iv_zhifubao_trl = 2131165410;
        public static final int jjyx_splash_img = 2131165411;
        public static final int jjyx_splash_layout = 2131165412;
        public static final int ll_login = 2131165442;
        public static final int ll_login1 = 2131165443;
        public static final int ll_out_game = 2131165446;
        public static final int ll_outlog = 2131165447;
        public static final int ll_pay = 2131165448;
        public static final int ll_pay1 = 2131165449;
        public static final int ll_person = 2131165450;
        public static final int ll_realNameData = 2131165451;
        public static final int ll_redPacketData = 2131165452;
        public static final int ll_submitExtraData = 2131165453;
        public static final int ll_swilogin = 2131165454;
        public static final int ll_title_trl = 2131165455;
        public static final int ll_user = 2131165458;
        public static final int lv_chose_trl = 2131165462;
        public static final int merge_user_agreement_dialog_webview = 2131165464;
        public static final int pb_empty_view = 2131165479;
        public static final int rl_empty_view = 2131165497;
        public static final int rl_guanbi_trl = 2131165499;
        public static final int rl_pay_trl = 2131165500;
        public static final int rl_sucess_trl = 2131165503;
        public static final int rl_title_trl = 2131165504;
        public static final int rl_weixin_trl = 2131165505;
        public static final int rl_yinlian_trl = 2131165506;
        public static final int rl_zhifubao_trl = 2131165507;
        public static final int textview4_trl = 2131165558;
        public static final int textview5_trl = 2131165559;
        public static final int tv_coupon_amount_trl = 2131165649;
        public static final int tv_empty_view = 2131165652;
        public static final int tv_error_result = 2131165654;
        public static final int tv_hint = 2131165657;
        public static final int tv_loadingImageView_message_trl = 2131165662;
        public static final int tv_login_hint = 2131165665;
        public static final int tv_none = 2131165678;
        public static final int tv_order_amount_trl = 2131165680;
        public static final int tv_order_name_trl = 2131165681;
        public static final int tv_order_num_trl = 2131165682;
        public static final int tv_orderid = 2131165685;
        public static final int tv_out_game_hint = 2131165686;
        public static final int tv_pay_pay_platform_seletor_hint = 2131165688;
        public static final int tv_tip = 2131165709;
        public static final int tv_total_amount_trl = 2131165713;
        public static final int tv_uplogin_user = 2131165715;
        public static final int tv_yes_no_trl = 2131165721;
        public static final int view = 2131165728;
        public static final int view_devide1 = 2131165729;
        public static final int view_devide2 = 2131165730;
        public static final int viewstub = 2131165734;
        public static final int web_webview_trl = 2131165736;

        private id() {
        }
    }

    public static final class layout {
        public static final int merge_activity_coupon = 2131361823;
        public static final int jjyx_splash = 2131361822;
        public static final int merge_content_load_result = 2131361824;
        public static final int merge_debug_window = 2131361825;
        public static final int merge_empty_view = 2131361826;
        public static final int merge_loadingprogressdialog = 2131361827;
        public static final int merge_pay_port_layout = 2131361828;
        public static final int merge_user_agreement_dialog = 2131361829;

        private layout() {
        }
    }

    public static final class style {
        public static final int merge_dialog_anim_jjyx = 2131558753;
        public static final int merge_public_dialog_style = 2131558754;
        public static final int merge_style_LoadingprogressDialog = 2131558755;
        public static final int merge_useragreement_dialog_style = 2131558756;

        private style() {
        }
    }
}
