package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 2130968622;
    public static final int font = 2130969041;
    public static final int fontProviderAuthority = 2130969043;
    public static final int fontProviderCerts = 2130969044;
    public static final int fontProviderFetchStrategy = 2130969046;
    public static final int fontProviderFetchTimeout = 2130969047;
    public static final int fontProviderPackage = 2130969048;
    public static final int fontProviderQuery = 2130969049;
    public static final int fontStyle = 2130969051;
    public static final int fontVariationSettings = 2130969052;
    public static final int fontWeight = 2130969053;
    public static final int ttcIndex = 2130969708;

    private attr() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131100273;
    public static final int notification_icon_bg_color = 2131100274;
    public static final int ripple_material_light = 2131100286;
    public static final int secondary_text_default_material_light = 2131100288;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165291;
    public static final int compat_button_inset_vertical_material = 2131165292;
    public static final int compat_button_padding_horizontal_material = 2131165293;
    public static final int compat_button_padding_vertical_material = 2131165294;
    public static final int compat_control_corner_material = 2131165295;
    public static final int compat_notification_large_icon_max_height = 2131165296;
    public static final int compat_notification_large_icon_max_width = 2131165297;
    public static final int notification_action_icon_size = 2131165784;
    public static final int notification_action_text_size = 2131165785;
    public static final int notification_big_circle_margin = 2131165786;
    public static final int notification_content_margin_start = 2131165787;
    public static final int notification_large_icon_height = 2131165788;
    public static final int notification_large_icon_width = 2131165789;
    public static final int notification_main_column_padding_top = 2131165790;
    public static final int notification_media_narrow_margin = 2131165791;
    public static final int notification_right_icon_size = 2131165792;
    public static final int notification_right_side_padding_top = 2131165793;
    public static final int notification_small_icon_background_padding = 2131165794;
    public static final int notification_small_icon_size_as_large = 2131165795;
    public static final int notification_subtext_size = 2131165796;
    public static final int notification_top_pad = 2131165797;
    public static final int notification_top_pad_large_text = 2131165798;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 2131230981;
    public static final int notification_bg = 2131230982;
    public static final int notification_bg_low = 2131230983;
    public static final int notification_bg_low_normal = 2131230984;
    public static final int notification_bg_low_pressed = 2131230985;
    public static final int notification_bg_normal = 2131230986;
    public static final int notification_bg_normal_pressed = 2131230987;
    public static final int notification_icon_background = 2131230988;
    public static final int notification_template_icon_bg = 2131230990;
    public static final int notification_template_icon_low_bg = 2131230991;
    public static final int notification_tile_bg = 2131230992;
    public static final int notify_panel_notification_icon_bg = 2131230993;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container = 2131361855;
    public static final int action_divider = 2131361857;
    public static final int action_image = 2131361858;
    public static final int action_text = 2131361864;
    public static final int actions = 2131361865;
    public static final int async = 2131361891;
    public static final int blocking = 2131361913;
    public static final int chronometer = 2131361952;
    public static final int forever = 2131362069;
    public static final int icon = 2131362098;
    public static final int icon_group = 2131362099;
    public static final int info = 2131362110;
    public static final int italic = 2131362114;
    public static final int line1 = 2131362126;
    public static final int line3 = 2131362127;
    public static final int normal = 2131362214;
    public static final int notification_background = 2131362216;
    public static final int notification_main_column = 2131362217;
    public static final int notification_main_column_container = 2131362218;
    public static final int right_icon = 2131362269;
    public static final int right_side = 2131362270;
    public static final int tag_transition_group = 2131362358;
    public static final int tag_unhandled_key_event_manager = 2131362359;
    public static final int tag_unhandled_key_listeners = 2131362360;
    public static final int text = 2131362367;
    public static final int text2 = 2131362368;
    public static final int time = 2131362383;
    public static final int title = 2131362386;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131427382;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 2131558532;
    public static final int notification_action_tombstone = 2131558533;
    public static final int notification_template_custom_big = 2131558540;
    public static final int notification_template_icon_group = 2131558541;
    public static final int notification_template_part_chronometer = 2131558545;
    public static final int notification_template_part_time = 2131558546;

    private layout() {}
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131755308;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131821020;
    public static final int TextAppearance_Compat_Notification_Info = 2131821021;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131821023;
    public static final int TextAppearance_Compat_Notification_Time = 2131821026;
    public static final int TextAppearance_Compat_Notification_Title = 2131821028;
    public static final int Widget_Compat_NotificationActionContainer = 2131821378;
    public static final int Widget_Compat_NotificationActionText = 2131821379;

    private style() {}
  }

  public static final class styleable {
    public static final int[] ColorStateListItem = {
      16843173, 16843551, 16844359, 2130968622, 2130969156
    };
    public static final int ColorStateListItem_alpha = 3;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int ColorStateListItem_android_lStar = 2;
    public static final int ColorStateListItem_lStar = 4;
    public static final int[] FontFamily = {
      2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFallbackQuery = 2;
    public static final int FontFamily_fontProviderFetchStrategy = 3;
    public static final int FontFamily_fontProviderFetchTimeout = 4;
    public static final int FontFamily_fontProviderPackage = 5;
    public static final int FontFamily_fontProviderQuery = 6;
    public static final int FontFamily_fontProviderSystemFontFamily = 7;
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969041, 2130969051, 2130969052,
      2130969053, 2130969708
    };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int[] GradientColor = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
      16843275, 16844048, 16844049, 16844050, 16844051
    };
    public static final int GradientColor_android_centerColor = 7;
    public static final int GradientColor_android_centerX = 3;
    public static final int GradientColor_android_centerY = 4;
    public static final int GradientColor_android_endColor = 1;
    public static final int GradientColor_android_endX = 10;
    public static final int GradientColor_android_endY = 11;
    public static final int GradientColor_android_gradientRadius = 5;
    public static final int GradientColor_android_startColor = 0;
    public static final int GradientColor_android_startX = 8;
    public static final int GradientColor_android_startY = 9;
    public static final int GradientColor_android_tileMode = 6;
    public static final int GradientColor_android_type = 2;
    public static final int[] GradientColorItem = {16843173, 16844052};
    public static final int GradientColorItem_android_color = 0;
    public static final int GradientColorItem_android_offset = 1;

    private styleable() {}
  }
}
