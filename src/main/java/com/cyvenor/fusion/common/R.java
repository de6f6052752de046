package com.cyvenor.fusion.common;

public final class R {
    public static final class anim {
    }
    public static final class attr {
        public static final int alpha = 0x7f020000;
        public static final int coordinatorLayoutStyle = 0x7f020001;
        public static final int font = 0x7f020007;
        public static final int fontProviderAuthority = 0x7f020008;
        public static final int fontProviderCerts = 0x7f020009;
        public static final int fontProviderFetchStrategy = 0x7f02000a;
        public static final int fontProviderFetchTimeout = 0x7f02000b;
        public static final int fontProviderPackage = 0x7f02000c;
        public static final int fontProviderQuery = 0x7f02000d;
        public static final int fontStyle = 0x7f02000e;
        public static final int fontVariationSettings = 0x7f02000f;
        public static final int fontWeight = 0x7f020010;
        public static final int keylines = 0x7f020011;
        public static final int layout_anchor = 0x7f020013;
        public static final int layout_anchorGravity = 0x7f020014;
        public static final int layout_behavior = 0x7f020015;
        public static final int layout_dodgeInsetEdges = 0x7f020016;
        public static final int layout_insetEdge = 0x7f020017;
        public static final int layout_keyline = 0x7f020018;
        public static final int statusBarBackground = 0x7f02001c;
        public static final int ttcIndex = 0x7f02001d;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f040021;
        public static final int notification_icon_bg_color = 0x7f040022;
        public static final int primary_text_default_material_dark = 0x7f040024;
        public static final int ripple_material_light = 0x7f040025;
        public static final int secondary_text_default_material_dark = 0x7f040026;
        public static final int secondary_text_default_material_light = 0x7f040027;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f050000;
        public static final int compat_button_inset_vertical_material = 0x7f050001;
        public static final int compat_button_padding_horizontal_material = 0x7f050002;
        public static final int compat_button_padding_vertical_material = 0x7f050003;
        public static final int compat_control_corner_material = 0x7f050004;
        public static final int compat_notification_large_icon_max_height = 0x7f050005;
        public static final int compat_notification_large_icon_max_width = 0x7f050006;
        public static final int notification_action_icon_size = 0x7f05002a;
        public static final int notification_action_text_size = 0x7f05002b;
        public static final int notification_big_circle_margin = 0x7f05002c;
        public static final int notification_content_margin_start = 0x7f05002d;
        public static final int notification_large_icon_height = 0x7f05002e;
        public static final int notification_large_icon_width = 0x7f05002f;
        public static final int notification_main_column_padding_top = 0x7f050030;
        public static final int notification_media_narrow_margin = 0x7f050031;
        public static final int notification_right_icon_size = 0x7f050032;
        public static final int notification_right_side_padding_top = 0x7f050033;
        public static final int notification_small_icon_background_padding = 0x7f050034;
        public static final int notification_small_icon_size_as_large = 0x7f050035;
        public static final int notification_subtext_size = 0x7f050036;
        public static final int notification_top_pad = 0x7f050037;
        public static final int notification_top_pad_large_text = 0x7f050038;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f06006e;
        public static final int notification_bg = 0x7f06006f;
        public static final int notification_bg_low = 0x7f060070;
        public static final int notification_bg_low_normal = 0x7f060071;
        public static final int notification_bg_low_pressed = 0x7f060072;
        public static final int notification_bg_normal = 0x7f060073;
        public static final int notification_bg_normal_pressed = 0x7f060074;
        public static final int notification_icon_background = 0x7f060075;
        public static final int notification_template_icon_bg = 0x7f060076;
        public static final int notification_template_icon_low_bg = 0x7f060077;
        public static final int notification_tile_bg = 0x7f060078;
        public static final int notify_panel_notification_icon_bg = 0x7f060079;
    }
    public static final class id {
        public static final int action_container = 0x7f070001;
        public static final int action_divider = 0x7f070002;
        public static final int action_image = 0x7f070003;
        public static final int action_text = 0x7f070004;
        public static final int actions = 0x7f070005;
        public static final int async = 0x7f070007;
        public static final int blocking = 0x7f070008;
        public static final int bottom = 0x7f070009;
        public static final int chronometer = 0x7f070023;
        public static final int end = 0x7f070030;
        public static final int forever = 0x7f070055;
        public static final int icon = 0x7f070058;
        public static final int icon_group = 0x7f070059;
        public static final int info = 0x7f07007f;
        public static final int italic = 0x7f070085;
        public static final int left = 0x7f07009f;
        public static final int line1 = 0x7f0700a0;
        public static final int line3 = 0x7f0700a1;
        public static final int message = 0x7f0700b7;
        public static final int none = 0x7f0700bd;
        public static final int normal = 0x7f0700be;
        public static final int notification_background = 0x7f0700bf;
        public static final int notification_main_column = 0x7f0700c0;
        public static final int notification_main_column_container = 0x7f0700c1;
        public static final int right = 0x7f0700ca;
        public static final int right_icon = 0x7f0700cb;
        public static final int right_side = 0x7f0700cc;
        public static final int start = 0x7f0700db;
        public static final int tag_transition_group = 0x7f0700e3;
        public static final int tag_unhandled_key_event_manager = 0x7f0700e4;
        public static final int tag_unhandled_key_listeners = 0x7f0700e5;
        public static final int text = 0x7f0700e6;
        public static final int text2 = 0x7f0700e7;
        public static final int time = 0x7f0700ee;
        public static final int title = 0x7f0700ef;
        public static final int top = 0x7f0700f0;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f080000;
        public static final int status_bar_notification_info_maxnum = 0x7f080001;
    }
    public static final class layout {
        public static final int notification_action = 0x7f090048;
        public static final int notification_action_tombstone = 0x7f090049;
        public static final int notification_template_custom_big = 0x7f090050;
        public static final int notification_template_icon_group = 0x7f090051;
        public static final int notification_template_part_chronometer = 0x7f090055;
        public static final int notification_template_part_time = 0x7f090056;
    }
    public static final class mipmap {
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0b00c4;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0c0007;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0008;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c000a;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c000d;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c000f;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0011;
        public static final int Widget_Compat_NotificationActionText = 0x7f0c0012;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0c0013;
    }
    public static final class xml {
    }
}
