package com.valsatec.android.module.modulesdk;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int module_cardCornerRadius = 2130773002;

    public static final int module_cardElevation = 2130773003;

    public static final int module_colorBackground = 2130773004;

    public static final int module_colorBottomSheetOnSurface = 2130773005;

    public static final int module_colorBottomSheetSurface = 2130773006;

    public static final int module_colorDown = 2130773007;

    public static final int module_colorError = 2130773008;

    public static final int module_colorNeutral = 2130773009;

    public static final int module_colorOnBackground = 2130773010;

    public static final int module_colorOnError = 2130773011;

    public static final int module_colorOnPrimary = 2130773012;

    public static final int module_colorOnSecondary = 2130773013;

    public static final int module_colorOnSurface = 2130773014;

    public static final int module_colorPrimary = 2130773015;

    public static final int module_colorPrimaryVariant = 2130773016;

    public static final int module_colorSecondary = 2130773017;

    public static final int module_colorSecondaryVariant = 2130773018;

    public static final int module_colorSnackbarOnSurface = 2130773019;

    public static final int module_colorSnackbarSurface = 2130773020;

    public static final int module_colorSurface = 2130773021;

    public static final int module_colorSurfaceVariant = 2130773022;

    public static final int module_colorTooltipSurface = 2130773023;

    public static final int module_colorUp = 2130773024;

    public static final int module_isDarkTheme = 2130773025;

    public static final int module_notificationDisabled = 2130773026;

    public static final int module_notificationEnabled = 2130773027;

    public static final int module_pillBackgroundDrawable = 2130773028;

    public static final int module_textAppearanceBody1 = 2130773029;

    public static final int module_textAppearanceBody2 = 2130773030;

    public static final int module_textAppearanceButton = 2130773031;

    public static final int module_textAppearanceCaption = 2130773032;

    public static final int module_textAppearanceHeadline1 = 2130773033;

    public static final int module_textAppearanceHeadline2 = 2130773034;

    public static final int module_textAppearanceHeadline3 = 2130773035;

    public static final int module_textAppearanceHeadline4 = 2130773036;

    public static final int module_textAppearanceHeadline5 = 2130773037;

    public static final int module_textAppearanceHeadline6 = 2130773038;

    public static final int module_textAppearanceOverline = 2130773039;

    public static final int module_textAppearanceSubtitle1 = 2130773040;

    public static final int module_textAppearanceSubtitle2 = 2130773041;

    public static final int module_textColorLink = 2130773042;

    public static final int module_textColorPrimary = 2130773043;

    public static final int module_textColorSecondary = 2130773044;
  }

  public static final class bool {
    private bool() {}

    public static final int module_isDarkTheme = 2131034128;
  }

  public static final class color {
    private color() {}

    public static final int module_batcave = 2131100920;

    public static final int module_black = 2131100921;

    public static final int module_blue_sky = 2131100922;

    public static final int module_bob = 2131100923;

    public static final int module_charcoal = 2131100924;

    public static final int module_colorBackground = 2131100925;

    public static final int module_colorBottomSheetOnSurface = 2131100926;

    public static final int module_colorBottomSheetSurface = 2131100927;

    public static final int module_colorDown = 2131100928;

    public static final int module_colorError = 2131100929;

    public static final int module_colorNeutral = 2131100930;

    public static final int module_colorOnBackground = 2131100931;

    public static final int module_colorOnError = 2131100932;

    public static final int module_colorOnPrimary = 2131100933;

    public static final int module_colorOnSurface = 2131100934;

    public static final int module_colorPrimary = 2131100935;

    public static final int module_colorPrimaryVariant = 2131100936;

    public static final int module_colorSnackbarOnSurface = 2131100937;

    public static final int module_colorSnackbarSurface = 2131100938;

    public static final int module_colorSurface = 2131100939;

    public static final int module_colorSurfaceVariant = 2131100940;

    public static final int module_colorTooltipSurface = 2131100941;

    public static final int module_colorUp = 2131100942;

    public static final int module_dirty_seagull = 2131100943;

    public static final int module_dolphin = 2131100944;

    public static final int module_dory = 2131100945;

    public static final int module_grape_jelly = 2131100946;

    public static final int module_grey_hair = 2131100947;

    public static final int module_hulk_pants = 2131100948;

    public static final int module_inkwell = 2131100949;

    public static final int module_light_orange = 2131100950;

    public static final int module_marshmallow = 2131100951;

    public static final int module_midnight = 2131100952;

    public static final int module_mulah = 2131100953;

    public static final int module_ninja_turtle = 2131100954;

    public static final int module_notificationDisabled = 2131100955;

    public static final int module_notificationEnabled = 2131100956;

    public static final int module_orange = 2131100957;

    public static final int module_pebble = 2131100958;

    public static final int module_ramones = 2131100959;

    public static final int module_solo_cup = 2131100960;

    public static final int module_starfish = 2131100961;

    public static final int module_textColorLink = 2131100962;

    public static final int module_textColorPrimary = 2131100963;

    public static final int module_textColorSecondary = 2131100964;

    public static final int module_white = 2131100965;
  }

  public static final class dimen {
    private dimen() {}

    public static final int module_card_elevation = 2131166558;

    public static final int module_card_radius = 2131166559;
  }

  public static final class drawable {
    private drawable() {}

    public static final int module_pill_drawable = 2131232752;
  }

  public static final class font {
    private font() {}

    public static final int yahoo_sans_light = 2131296282;

    public static final int yahoo_sans_medium = 2131296283;

    public static final int yahoo_sans_regular = 2131296284;
  }

  public static final class style {
    private style() {}

    public static final int ModuleView = 2132083148;

    public static final int TextAppearance_ModuleView_Body1 = 2132083500;

    public static final int TextAppearance_ModuleView_Body2 = 2132083501;

    public static final int TextAppearance_ModuleView_Button = 2132083502;

    public static final int TextAppearance_ModuleView_Caption = 2132083503;

    public static final int TextAppearance_ModuleView_Headline1 = 2132083504;

    public static final int TextAppearance_ModuleView_Headline2 = 2132083505;

    public static final int TextAppearance_ModuleView_Headline3 = 2132083506;

    public static final int TextAppearance_ModuleView_Headline4 = 2132083507;

    public static final int TextAppearance_ModuleView_Headline5 = 2132083508;

    public static final int TextAppearance_ModuleView_Headline6 = 2132083509;

    public static final int TextAppearance_ModuleView_Overline = 2132083510;

    public static final int TextAppearance_ModuleView_Subtitle1 = 2132083511;

    public static final int TextAppearance_ModuleView_Subtitle2 = 2132083512;
  }
}
