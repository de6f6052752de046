package com.cyvenor.fusion;

public final class R {
  public static final class anim {
  }

  public static final class attr {
    public static final int alpha = 0x7F020000;

    public static final int coordinatorLayoutStyle = 0x7F020001;

    public static final int font = 0x7F020007;

    public static final int fontProviderAuthority = 0x7F020008;

    public static final int fontProviderCerts = 0x7F020009;

    public static final int fontProviderFetchStrategy = 0x7F02000A;

    public static final int fontProviderFetchTimeout = 0x7F02000B;

    public static final int fontProviderPackage = 0x7F02000C;

    public static final int fontProviderQuery = 0x7F02000D;

    public static final int fontStyle = 0x7F02000E;

    public static final int fontVariationSettings = 0x7F02000F;

    public static final int fontWeight = 0x7F020010;

    public static final int keylines = 0x7F020011;

    public static final int layout_anchor = 0x7F020013;

    public static final int layout_anchorGravity = 0x7F020014;

    public static final int layout_behavior = 0x7F020015;

    public static final int layout_dodgeInsetEdges = 0x7F020016;

    public static final int layout_insetEdge = 0x7F020017;

    public static final int layout_keyline = 0x7F020018;

    public static final int statusBarBackground = 0x7F02001C;

    public static final int ttcIndex = 0x7F02001D;
  }

  public static final class color {
    public static final int mango_fusion_btn_solid_color_transparent_disable = 0x7F040042;

    public static final int mango_fusion_btn_solid_color_transparent_enable = 0x7F040043;

    public static final int mango_fusion_btn_solid_color_transparent_pressed = 0x7F040044;

    public static final int mango_fusion_btn_stroke_color_transparent_disable = 0x7F040045;

    public static final int mango_fusion_btn_stroke_color_transparent_enable = 0x7F040046;

    public static final int mango_fusion_btn_stroke_color_transparent_pressed = 0x7F040047;

    public static final int mango_fusion_btn_text_color_black_disable = 0x7F040048;

    public static final int mango_fusion_btn_text_color_black_enable = 0x7F040049;

    public static final int mango_fusion_btn_text_color_black_pressed = 0x7F04004A;

    public static final int mango_fusion_white = 0x7F04004B;

    public static final int notification_action_color_filter = 0x7F040021;

    public static final int notification_icon_bg_color = 0x7F040022;

    public static final int primary_text_default_material_dark = 0x7F040024;

    public static final int ripple_material_light = 0x7F040025;

    public static final int secondary_text_default_material_dark = 0x7F040026;

    public static final int secondary_text_default_material_light = 0x7F040027;
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7F050000;

    public static final int compat_button_inset_vertical_material = 0x7F050001;

    public static final int compat_button_padding_horizontal_material = 0x7F050002;

    public static final int compat_button_padding_vertical_material = 0x7F050003;

    public static final int compat_control_corner_material = 0x7F050004;

    public static final int compat_notification_large_icon_max_height = 0x7F050005;

    public static final int compat_notification_large_icon_max_width = 0x7F050006;

    public static final int mango_fusion_toast_height = 0x7F050C99;

    public static final int mango_fusion_toast_margin_20 = 0x7F050C9A;

    public static final int mango_fusion_toast_margin_40 = 0x7F050C9B;

    public static final int mango_fusion_toast_max_width = 0x7F050C9C;

    public static final int notification_action_icon_size = 0x7F05002A;

    public static final int notification_action_text_size = 0x7F05002B;

    public static final int notification_big_circle_margin = 0x7F05002C;

    public static final int notification_content_margin_start = 0x7F05002D;

    public static final int notification_large_icon_height = 0x7F05002E;

    public static final int notification_large_icon_width = 0x7F05002F;

    public static final int notification_main_column_padding_top = 0x7F050030;

    public static final int notification_media_narrow_margin = 0x7F050031;

    public static final int notification_right_icon_size = 0x7F050032;

    public static final int notification_right_side_padding_top = 0x7F050033;

    public static final int notification_small_icon_background_padding = 0x7F050034;

    public static final int notification_small_icon_size_as_large = 0x7F050035;

    public static final int notification_subtext_size = 0x7F050036;

    public static final int notification_top_pad = 0x7F050037;

    public static final int notification_top_pad_large_text = 0x7F050038;
  }

  public static final class drawable {
    public static final int mango_fusion_dialog_background = 0x7F060026;

    public static final int mango_fusion_no_border_btn_selector = 0x7F060027;

    public static final int mango_fusion_plugin_agreement_btn_blue_bg_shape = 0x7F060028;

    public static final int mango_fusion_plugin_agreement_btn_gray_bg_shape = 0x7F060029;

    public static final int mango_fusion_plugin_agreement_card = 0x7F06002A;

    public static final int mango_fusion_plugin_agreement_dialog_window = 0x7F06002B;

    public static final int mango_fusion_shape_gesture_view_double_click_bg = 0x7F06002C;

    public static final int mango_fusion_splash = 0x7F06002D;

    public static final int mango_fusion_toast_icon = 0x7F06002E;

    public static final int notification_action_background = 0x7F06006E;

    public static final int notification_bg = 0x7F06006F;

    public static final int notification_bg_low = 0x7F060070;

    public static final int notification_bg_low_normal = 0x7F060071;

    public static final int notification_bg_low_pressed = 0x7F060072;

    public static final int notification_bg_normal = 0x7F060073;

    public static final int notification_bg_normal_pressed = 0x7F060074;

    public static final int notification_icon_background = 0x7F060075;

    public static final int notification_template_icon_bg = 0x7F060076;

    public static final int notification_template_icon_low_bg = 0x7F060077;

    public static final int notification_tile_bg = 0x7F060078;

    public static final int notify_panel_notification_icon_bg = 0x7F060079;
  }

  public static final class id {
    public static final int action_container = 0x7F070001;

    public static final int action_divider = 0x7F070002;

    public static final int action_image = 0x7F070003;

    public static final int action_text = 0x7F070004;

    public static final int actions = 0x7F070005;

    public static final int async = 0x7F070007;

    public static final int blocking = 0x7F070008;

    public static final int bottom = 0x7F070009;

    public static final int btnClose = 0x7F07000D;

    public static final int btnTwoDiv = 0x7F070012;

    public static final int btnTwoLeft = 0x7F070013;

    public static final int btnTwoRight = 0x7F070014;

    public static final int btn_negative = 0x7F070015;

    public static final int btn_positive = 0x7F070017;

    public static final int chronometer = 0x7F070023;

    public static final int end = 0x7F070030;

    public static final int forever = 0x7F070055;

    public static final int icon = 0x7F070058;

    public static final int icon_group = 0x7F070059;

    public static final int info = 0x7F07007F;

    public static final int italic = 0x7F070085;

    public static final int iv_mango_fusion_splash = 0x7F070095;

    public static final int layout_mango_fusion_splash = 0x7F07009E;

    public static final int left = 0x7F07009F;

    public static final int line1 = 0x7F0700A0;

    public static final int line3 = 0x7F0700A1;

    public static final int llToast = 0x7F0700A3;

    public static final int ll_content = 0x7F0700A5;

    public static final int material_background = 0x7F0700B5;

    public static final int message = 0x7F0700B7;

    public static final int none = 0x7F0700BD;

    public static final int normal = 0x7F0700BE;

    public static final int notification_background = 0x7F0700BF;

    public static final int notification_main_column = 0x7F0700C0;

    public static final int notification_main_column_container = 0x7F0700C1;

    public static final int right = 0x7F0700CA;

    public static final int right_icon = 0x7F0700CB;

    public static final int right_side = 0x7F0700CC;

    public static final int start = 0x7F0700DB;

    public static final int tag_transition_group = 0x7F0700E3;

    public static final int tag_unhandled_key_event_manager = 0x7F0700E4;

    public static final int tag_unhandled_key_listeners = 0x7F0700E5;

    public static final int text = 0x7F0700E6;

    public static final int text2 = 0x7F0700E7;

    public static final int time = 0x7F0700EE;

    public static final int title = 0x7F0700EF;

    public static final int top = 0x7F0700F0;

    public static final int tvContent = 0x7F0700F3;

    public static final int tvTitle = 0x7F0700F4;

    public static final int tvToast = 0x7F0700F5;
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 0x7F080000;

    public static final int status_bar_notification_info_maxnum = 0x7F080001;
  }

  public static final class layout {
    public static final int mango_fusion_activity_splash = 0x7F090003;

    public static final int mango_fusion_activity_wx_entry = 0x7F090004;

    public static final int mango_fusion_dialog_custom = 0x7F090005;

    public static final int mango_fusion_plugin_agreement = 0x7F090006;

    public static final int mango_fusion_toast_black = 0x7F090007;

    public static final int mango_fusion_toast_center_black = 0x7F090008;

    public static final int notification_action = 0x7F090048;

    public static final int notification_action_tombstone = 0x7F090049;

    public static final int notification_template_custom_big = 0x7F090050;

    public static final int notification_template_icon_group = 0x7F090051;

    public static final int notification_template_part_chronometer = 0x7F090055;

    public static final int notification_template_part_time = 0x7F090056;
  }

  public static final class mipmap {
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7F0B00C4;
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7F0C0007;

    public static final int TextAppearance_Compat_Notification_Info = 0x7F0C0008;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7F0C000A;

    public static final int TextAppearance_Compat_Notification_Time = 0x7F0C000D;

    public static final int TextAppearance_Compat_Notification_Title = 0x7F0C000F;

    public static final int Widget_Compat_NotificationActionContainer = 0x7F0C0011;

    public static final int Widget_Compat_NotificationActionText = 0x7F0C0012;

    public static final int Widget_Support_CoordinatorLayout = 0x7F0C0013;

    public static final int helix_snipe_center_activity_style = 0x7F0C0014;

    public static final int mango_fusion_activity_prompt_style = 0x7F0C0003;

    public static final int mango_fusion_dialog_popup_style = 0x7F0C0004;
  }

  public static final class xml {
  }
}
