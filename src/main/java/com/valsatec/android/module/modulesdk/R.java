package com.valsatec.android.module.modulesdk;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int module_cardCornerRadius = 2130969610;

    public static final int module_cardElevation = 2130969611;

    public static final int module_colorBackground = 2130969612;

    public static final int module_colorBottomSheetOnSurface = 2130969613;

    public static final int module_colorBottomSheetSurface = 2130969614;

    public static final int module_colorDown = 2130969615;

    public static final int module_colorError = 2130969616;

    public static final int module_colorNeutral = 2130969617;

    public static final int module_colorOnBackground = 2130969618;

    public static final int module_colorOnError = 2130969619;

    public static final int module_colorOnPrimary = 2130969620;

    public static final int module_colorOnSecondary = 2130969621;

    public static final int module_colorOnSurface = 2130969622;

    public static final int module_colorPrimary = 2130969623;

    public static final int module_colorPrimaryVariant = 2130969624;

    public static final int module_colorSecondary = 2130969625;

    public static final int module_colorSecondaryVariant = 2130969626;

    public static final int module_colorSnackbarOnSurface = 2130969627;

    public static final int module_colorSnackbarSurface = 2130969628;

    public static final int module_colorSurface = 2130969629;

    public static final int module_colorSurfaceVariant = 2130969630;

    public static final int module_colorTooltipSurface = 2130969631;

    public static final int module_colorUp = 2130969632;

    public static final int module_isDarkTheme = 2130969633;

    public static final int module_notificationDisabled = 2130969634;

    public static final int module_notificationEnabled = 2130969635;

    public static final int module_pillBackgroundDrawable = 2130969636;

    public static final int module_textAppearanceBody1 = 2130969637;

    public static final int module_textAppearanceBody2 = 2130969638;

    public static final int module_textAppearanceButton = 2130969639;

    public static final int module_textAppearanceCaption = 2130969640;

    public static final int module_textAppearanceHeadline1 = 2130969641;

    public static final int module_textAppearanceHeadline2 = 2130969642;

    public static final int module_textAppearanceHeadline3 = 2130969643;

    public static final int module_textAppearanceHeadline4 = 2130969644;

    public static final int module_textAppearanceHeadline5 = 2130969645;

    public static final int module_textAppearanceHeadline6 = 2130969646;

    public static final int module_textAppearanceOverline = 2130969647;

    public static final int module_textAppearanceSubtitle1 = 2130969648;

    public static final int module_textAppearanceSubtitle2 = 2130969649;

    public static final int module_textColorLink = 2130969650;

    public static final int module_textColorPrimary = 2130969651;

    public static final int module_textColorSecondary = 2130969652;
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
