package com.huawei.ads;

public final class R {

    public static final class xml {}

    public static final class style {

        public static final int TextAppearance_Compat_Notification_Time = 2131492877;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131492878;
        public static final int TextAppearance_Compat_Notification_Title = 2131492879;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131492880;
        public static final int Widget_Compat_NotificationActionContainer = 2131492881;
        public static final int Widget_Compat_NotificationActionText = 2131492882;
        public static final int Widget_Support_CoordinatorLayout = 2131492883;
        public static final int TextAppearance_Compat_Notification = 2131492871;
        public static final int TextAppearance_Compat_Notification_Info = 2131492872;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131492873;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492874;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492875;
        public static final int TextAppearance_Compat_Notification_Media = 2131492876;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131427537;

        public static final int identifier_hiad_str_2 =  2131427396;

        public static final int identifier_hiad_str_3 = 2131427397;
    }

    public static final class mipmap {
    }

    public static final class layout {
        public static final int notification_action = 2131296331;
        public static final int notification_action_tombstone = 2131296332;
        public static final int notification_media_action = 2131296333;
        public static final int notification_media_cancel_action = 2131296334;
        public static final int notification_template_big_media = 2131296335;
        public static final int notification_template_big_media_custom = 2131296336;
        public static final int notification_template_big_media_narrow = 2131296337;
        public static final int notification_template_big_media_narrow_custom = 2131296338;
        public static final int notification_template_custom_big = 2131296339;
        public static final int notification_template_icon_group = 2131296340;
        public static final int notification_template_lines_media = 2131296341;
        public static final int notification_template_media = 2131296342;
        public static final int notification_template_media_custom = 2131296343;
        public static final int notification_template_part_chronometer = 2131296344;
        public static final int notification_template_part_time = 2131296345;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;
    }

    public static final class id {
        public static final int action0 = 2131165184;
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165188;
        public static final int actions = 2131165189;
        public static final int async = 2131165191;
        public static final int blocking = 2131165192;
        public static final int bottom = 2131165193;
        public static final int cancel_action = 2131165215;
        public static final int chronometer = 2131165222;
        public static final int end = 2131165235;
        public static final int end_padder = 2131165236;
        public static final int forever = 2131165272;
        public static final int icon = 2131165275;
        public static final int icon_group = 2131165276;
        public static final int info = 2131165314;
        public static final int italic = 2131165320;
        public static final int left = 2131165346;
        public static final int line1 = 2131165347;
        public static final int line3 = 2131165348;
        public static final int media_actions = 2131165371;
        public static final int none = 2131165378;
        public static final int normal = 2131165379;
        public static final int notification_background = 2131165380;
        public static final int notification_main_column = 2131165381;
        public static final int notification_main_column_container = 2131165382;
        public static final int right = 2131165391;
        public static final int right_icon = 2131165392;
        public static final int right_side = 2131165393;
        public static final int start = 2131165411;
        public static final int status_bar_latest_event_content = 2131165412;
        public static final int tag_transition_group = 2131165419;
        public static final int tag_unhandled_key_event_manager = 2131165420;
        public static final int tag_unhandled_key_listeners = 2131165421;
        public static final int text = 2131165422;
        public static final int text2 = 2131165423;
        public static final int time = 2131165430;
        public static final int title = 2131165431;
        public static final int top = 2131165432;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099771;
        public static final int notification_bg = 2131099772;
        public static final int notification_bg_low = 2131099773;
        public static final int notification_bg_low_normal = 2131099774;
        public static final int notification_bg_low_pressed = 2131099775;
        public static final int notification_bg_normal = 2131099776;

        public static final int notification_bg_normal_pressed = 2131099777;
        public static final int notification_icon_background = 2131099778;
        public static final int notification_template_icon_bg = 2131099779;
        public static final int notification_template_icon_low_bg = 2131099780;
        public static final int notification_tile_bg = 2131099781;
        public static final int notify_panel_notification_icon_bg = 2131099782;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034112;
        public static final int compat_button_inset_vertical_material = 2131034113;
        public static final int compat_button_padding_horizontal_material = 2131034114;
        public static final int compat_button_padding_vertical_material = 2131034115;
        public static final int compat_control_corner_material = 2131034116;
        public static final int compat_notification_large_icon_max_height = 2131034117;
        public static final int compat_notification_large_icon_max_width = 2131034118;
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
        public static final int subtitle_corner_radius = 2131034169;
        public static final int subtitle_outline_width = 2131034170;
        public static final int subtitle_shadow_offset = 2131034171;
        public static final int subtitle_shadow_radius = 2131034172;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968614;
        public static final int notification_icon_bg_color = 2130968615;
        public static final int notification_material_background_media_default_color = 2130968616;
        public static final int primary_text_default_material_dark = 2130968617;
        public static final int ripple_material_light = 2130968618;
        public static final int secondary_text_default_material_dark = 2130968619;
        public static final int secondary_text_default_material_light = 2130968620;
    }

    public static final class attr {
        public static final int statusBarBackground = 2130837532;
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
        public static final int ttcIndex = 2130837533;
    }

    public static final class anim {
    }

}
