package com.cyvenor.fusion.share;

public final class R {
    public static final class xml {
        public static final int file_provider_paths = 2131623936;
        public static final int filepaths = 2131623937;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131492871;
        public static final int TextAppearance_Compat_Notification_Info = 2131492872;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492874;
        public static final int TextAppearance_Compat_Notification_Time = 2131492877;
        public static final int TextAppearance_Compat_Notification_Title = 2131492879;
        public static final int Widget_Compat_NotificationActionContainer = 2131492881;
        public static final int Widget_Compat_NotificationActionText = 2131492882;
        public static final int Widget_Support_CoordinatorLayout = 2131492883;
        public static final int helix_snipe_center_activity_style = 2131492884;
        public static final int mango_fusion_activity_prompt_style = 2131492867;
        public static final int mango_fusion_dialog_popup_style = 2131492868;
    }

    public static final class string {
        public static final int module_name = 2131427520;
        public static final int status_bar_notification_info_overflow = 2131427524;
    }

    public static final class mipmap {}

    public static final class layout {
        public static final int mango_fusion_activity_splash = 2131296259;
        public static final int mango_fusion_activity_wx_entry = 2131296260;
        public static final int mango_fusion_dialog_custom = 2131296261;
        public static final int mango_fusion_plugin_agreement = 2131296262;
        public static final int mango_fusion_toast_black = 2131296263;
        public static final int mango_fusion_toast_center_black = 2131296264;
        public static final int notification_action = 2131296328;
        public static final int notification_action_tombstone = 2131296329;
        public static final int notification_template_custom_big = 2131296336;
        public static final int notification_template_icon_group = 2131296337;
        public static final int notification_template_part_chronometer = 2131296341;
        public static final int notification_template_part_time = 2131296342;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;
    }

    public static final class id {
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165188;
        public static final int actions = 2131165189;
        public static final int async = 2131165191;
        public static final int blocking = 2131165192;
        public static final int bottom = 2131165193;
        public static final int btnClose = 2131165197;
        public static final int btnTwoDiv = 2131165202;
        public static final int btnTwoLeft = 2131165203;
        public static final int btnTwoRight = 2131165204;
        public static final int btn_negative = 2131165205;
        public static final int btn_positive = 2131165207;
        public static final int chronometer = 2131165219;
        public static final int end = 2131165232;
        public static final int forever = 2131165269;
        public static final int icon = 2131165272;
        public static final int icon_group = 2131165273;
        public static final int info = 2131165311;
        public static final int italic = 2131165317;
        public static final int iv_mango_fusion_splash = 2131165333;
        public static final int layout_mango_fusion_splash = 2131165342;
        public static final int left = 2131165343;
        public static final int line1 = 2131165344;
        public static final int line3 = 2131165345;
        public static final int llToast = 2131165347;
        public static final int ll_content = 2131165349;
        public static final int material_background = 2131165365;
        public static final int message = 2131165367;
        public static final int none = 2131165373;
        public static final int normal = 2131165374;
        public static final int notification_background = 2131165375;
        public static final int notification_main_column = 2131165376;
        public static final int notification_main_column_container = 2131165377;
        public static final int right = 2131165386;
        public static final int right_icon = 2131165387;
        public static final int right_side = 2131165388;
        public static final int start = 2131165403;
        public static final int tag_transition_group = 2131165411;
        public static final int tag_unhandled_key_event_manager = 2131165412;
        public static final int tag_unhandled_key_listeners = 2131165413;
        public static final int text = 2131165414;
        public static final int text2 = 2131165415;
        public static final int time = 2131165422;
        public static final int title = 2131165423;
        public static final int top = 2131165424;
        public static final int tvContent = 2131165427;
        public static final int tvTitle = 2131165428;
        public static final int tvToast = 2131165429;
    }

    public static final class drawable {
        public static final int mango_fusion_dialog_background = 2131099686;
        public static final int mango_fusion_no_border_btn_selector = 2131099687;
        public static final int mango_fusion_plugin_agreement_btn_blue_bg_shape = 2131099688;
        public static final int mango_fusion_plugin_agreement_btn_gray_bg_shape = 2131099689;
        public static final int mango_fusion_plugin_agreement_card = 2131099690;
        public static final int mango_fusion_plugin_agreement_dialog_window = 2131099691;
        public static final int mango_fusion_shape_gesture_view_double_click_bg = 2131099692;
        public static final int mango_fusion_splash = 2131099693;
        public static final int mango_fusion_toast_icon = 2131099694;
        public static final int notification_action_background = 2131099758;
        public static final int notification_bg = 2131099759;
        public static final int notification_bg_low = 2131099760;
        public static final int notification_bg_low_normal = 2131099761;
        public static final int notification_bg_low_pressed = 2131099762;
        public static final int notification_bg_normal = 2131099763;
        public static final int notification_bg_normal_pressed = 2131099764;
        public static final int notification_icon_background = 2131099765;
        public static final int notification_template_icon_bg = 2131099766;
        public static final int notification_template_icon_low_bg = 2131099767;
        public static final int notification_tile_bg = 2131099768;
        public static final int notify_panel_notification_icon_bg = 2131099769;
        public static final int retry_btn_default = 2131099770;
        public static final int retry_btn_press = 2131099771;
        public static final int retry_btn_selector = 2131099772;
        public static final int weibosdk_common_shadow_top = 2131099773;
        public static final int weibosdk_empty_failed = 2131099774;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034112;
        public static final int compat_button_inset_vertical_material = 2131034113;
        public static final int compat_button_padding_horizontal_material = 2131034114;
        public static final int compat_button_padding_vertical_material = 2131034115;
        public static final int compat_control_corner_material = 2131034116;
        public static final int compat_notification_large_icon_max_height = 2131034117;
        public static final int compat_notification_large_icon_max_width = 2131034118;
        public static final int mango_fusion_toast_height = 2131037337;
        public static final int mango_fusion_toast_margin_20 = 2131037338;
        public static final int mango_fusion_toast_margin_40 = 2131037339;
        public static final int mango_fusion_toast_max_width = 2131037340;
        public static final int notification_action_icon_size = 2131034154;
        public static final int notification_action_text_size = 2131034155;
        public static final int notification_big_circle_margin = 2131034156;
        public static final int notification_content_margin_start = 2131034157;
        public static final int notification_large_icon_height = 2131034158;
        public static final int notification_large_icon_width = 2131034159;
        public static final int notification_main_column_padding_top = 2131034160;
        public static final int notification_media_narrow_margin = 2131034161;
        public static final int notification_right_icon_size = 2131034162;
        public static final int notification_right_side_padding_top = 2131034163;
        public static final int notification_small_icon_background_padding = 2131034164;
        public static final int notification_small_icon_size_as_large = 2131034165;
        public static final int notification_subtext_size = 2131034166;
        public static final int notification_top_pad = 2131034167;
        public static final int notification_top_pad_large_text = 2131034168;
    }

    public static final class color {
        public static final int color_primary = 2130968576;
        public static final int color_primary_dark = 2130968577;
        public static final int mango_fusion_btn_solid_color_transparent_disable = 2130968642;
        public static final int mango_fusion_btn_solid_color_transparent_enable = 2130968643;
        public static final int mango_fusion_btn_solid_color_transparent_pressed = 2130968644;
        public static final int mango_fusion_btn_stroke_color_transparent_disable = 2130968645;
        public static final int mango_fusion_btn_stroke_color_transparent_enable = 2130968646;
        public static final int mango_fusion_btn_stroke_color_transparent_pressed = 2130968647;
        public static final int mango_fusion_btn_text_color_black_disable = 2130968648;
        public static final int mango_fusion_btn_text_color_black_enable = 2130968649;
        public static final int mango_fusion_btn_text_color_black_pressed = 2130968650;
        public static final int mango_fusion_white = 2130968651;
        public static final int notification_action_color_filter = 2130968609;
        public static final int notification_icon_bg_color = 2130968610;
        public static final int primary_text_default_material_dark = 2130968612;
        public static final int ripple_material_light = 2130968613;
        public static final int secondary_text_default_material_dark = 2130968614;
        public static final int secondary_text_default_material_light = 2130968615;
    }

    public static final class attr {
        public static final int alpha = 2130837504;
        public static final int coordinatorLayoutStyle = 2130837505;
        public static final int font = 2130837511;
        public static final int fontProviderAuthority = 2130837512;
        public static final int fontProviderCerts = 2130837513;
        public static final int fontProviderFetchStrategy = 2130837514;
        public static final int fontProviderFetchTimeout = 2130837515;
        public static final int fontProviderPackage = 2130837516;
        public static final int fontProviderQuery = 2130837517;
        public static final int fontStyle = 2130837518;
        public static final int fontVariationSettings = 2130837519;
        public static final int fontWeight = 2130837520;
        public static final int keylines = 2130837521;
        public static final int layout_anchor = 2130837523;
        public static final int layout_anchorGravity = 2130837524;
        public static final int layout_behavior = 2130837525;
        public static final int layout_dodgeInsetEdges = 2130837526;
        public static final int layout_insetEdge = 2130837527;
        public static final int layout_keyline = 2130837528;
        public static final int statusBarBackground = 2130837532;
        public static final int ttcIndex = 2130837533;
    }

    public static final class anim {}
}
