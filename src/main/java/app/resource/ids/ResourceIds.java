/*
 * Defines a flat table of named int ids as public static final fields on one abstract class with
 * no methods, so callers can only read fields such as ResourceIds.alpha. Two kinds of field share
 * the table: most get their number in their own declaration, and a set of blank finals receives
 * its number from the static initializer at the end. In the declarations shown, the numbers rise
 * with the character order of the names, and the blank finals take the numbers their inline
 * neighbours step over. Nothing changes after class initialization, so the table holds no mutable
 * state.
 */
package app.resource.ids;

/**
 * Being abstract with no declared constructor, the class keeps the implicit constructor, so new
 * ResourceIds() does not compile while a subclass is still allowed. No instance is ever needed,
 * because every member is static. A subclass or a static import can name these fields without the
 * ResourceIds prefix.
 */
public abstract class ResourceIds {
	/**
	 * 2130968576 is the lowest number in the table, and each following line here adds one:
	 * actionBarItemBackground is 2130968577 and actionBarPopupTheme is 2130968578. An int literal
	 * initializer makes the field a constant variable, so it may appear in a switch case label or
	 * an annotation element. Code that reads it keeps the value it was compiled with, so a new
	 * number here reaches that code only after that code is compiled again.
	 */
	public final static int actionBarDivider = 2130968576;
	public final static int actionBarItemBackground = 2130968577;
	public final static int actionBarPopupTheme = 2130968578;
	public final static int actionBarSize = 2130968579;
	public final static int actionBarSplitStyle = 2130968580;
	public final static int actionBarStyle = 2130968581;
	public final static int actionBarTabBarStyle = 2130968582;
	public final static int actionBarTabStyle = 2130968583;
	public final static int actionBarTabTextStyle = 2130968584;
	public final static int actionBarTheme = 2130968585;
	public final static int actionBarWidgetTheme = 2130968586;
	public final static int actionButtonStyle = 2130968587;
	public final static int actionDropDownStyle = 2130968588;
	public final static int actionLayout = 2130968589;
	public final static int actionMenuTextAppearance = 2130968590;
	public final static int actionMenuTextColor = 2130968591;
	public final static int actionModeBackground = 2130968592;
	public final static int actionModeCloseButtonStyle = 2130968593;
	public final static int actionModeCloseContentDescription = 2130968594;
	public final static int actionModeCloseDrawable = 2130968595;
	public final static int actionModeCopyDrawable = 2130968596;
	public final static int actionModeCutDrawable = 2130968597;
	public final static int actionModeFindDrawable = 2130968598;
	public final static int actionModePasteDrawable = 2130968599;
	public final static int actionModePopupWindowStyle = 2130968600;
	public final static int actionModeSelectAllDrawable = 2130968601;
	public final static int actionModeShareDrawable = 2130968602;
	public final static int actionModeSplitBackground = 2130968603;
	public final static int actionModeStyle = 2130968604;
	public final static int actionModeTheme = 2130968605;
	public final static int actionModeWebSearchDrawable = 2130968606;
	public final static int actionOverflowButtonStyle = 2130968607;
	public final static int actionOverflowMenuStyle = 2130968608;
	public final static int actionProviderClass = 2130968609;
	public final static int actionTextColorAlpha = 2130968610;
	public final static int actionViewClass = 2130968611;
	/**
	 * Names are ordered by character code: upper-case letters sort before the underscore, and the
	 * underscore sorts before lower-case letters. So actionViewClass (2130968611) comes just ahead
	 * of action_button_progress (2130968612), because 'V' < '_'. That name in turn comes ahead of
	 * activityChooserViewStyle (2130968613), because after the shared prefix "acti" the letter 'o'
	 * sorts before 'v'.
	 */
	public final static int action_button_progress = 2130968612;
	public final static int activityChooserViewStyle = 2130968613;
	public final static int addElevationShadow = 2130968614;
	public final static int alertDialogButtonGroupStyle = 2130968615;
	public final static int alertDialogCenterButtons = 2130968616;
	public final static int alertDialogStyle = 2130968617;
	public final static int alertDialogTheme = 2130968618;
	public final static int allowStacking = 2130968619;
	/**
	 * The compiler rejects two fields with the same name, but it does not check the numbers. Two
	 * fields given the same int would compile, and any comparison against one would then also
	 * match the other. A new entry therefore has to be checked against every value in the table,
	 * including the values assigned in the static initializer.
	 */
	public final static int alpha = 2130968620;
	public final static int alphabeticModifiers = 2130968621;
	public final static int altSrc = 2130968622;
	public final static int anchorPoint = 2130968623;
	public final static int animateMenuItems = 2130968624;
	public final static int animateNavigationIcon = 2130968625;
	public final static int animate_relativeTo = 2130968626;
	public final static int animationMode = 2130968627;
	/**
	 * The four aot_ fields starting here are blank finals. They are declared without a value and
	 * get 2130968628 to 2130968631 in the static initializer, filling the run between
	 * animationMode (2130968627) and appBarLayout (2130968632). Because their values are not
	 * constant expressions, none of them can be a switch case label, and the first read of any of
	 * them forces the class to initialize.
	 */
	public final static int aot_background_fixed;
	public final static int aot_background_normal;
	public final static int aot_background_warning;
	public final static int aot_layout;
	public final static int appBarLayout = 2130968632;
	public final static int appBarLayoutStyle = 2130968633;
	public final static int applyMotionScene = 2130968634;
	public final static int arcMode = 2130968635;
	public final static int arrowHeadLength = 2130968636;
	public final static int arrowShaftLength = 2130968637;
	public final static int attributeName = 2130968638;
	public final static int autoCompleteTextViewStyle = 2130968639;
	public final static int autoShowKeyboard = 2130968640;
	public final static int autoSizeMaxTextSize = 2130968641;
	public final static int autoSizeMinTextSize = 2130968642;
	public final static int autoSizePresetSizes = 2130968643;
	public final static int autoSizeStepGranularity = 2130968644;
	public final static int autoSizeTextType = 2130968645;
	public final static int autoTransition = 2130968646;
	public final static int background = 2130968647;
	public final static int backgroundColor = 2130968648;
	public final static int backgroundInsetBottom = 2130968649;
	public final static int backgroundInsetEnd = 2130968650;
	public final static int backgroundInsetStart = 2130968651;
	public final static int backgroundInsetTop = 2130968652;
	public final static int backgroundOverlayColorAlpha = 2130968653;
	public final static int backgroundSplit = 2130968654;
	public final static int backgroundStacked = 2130968655;
	public final static int backgroundTint = 2130968656;
	public final static int backgroundTintMode = 2130968657;
	public final static int badgeGravity = 2130968658;
	public final static int badgeHeight = 2130968659;
	public final static int badgeRadius = 2130968660;
	public final static int badgeShapeAppearance = 2130968661;
	public final static int badgeShapeAppearanceOverlay = 2130968662;
	public final static int badgeStyle = 2130968663;
	public final static int badgeTextAppearance = 2130968664;
	public final static int badgeTextColor = 2130968665;
	public final static int badgeWidePadding = 2130968666;
	public final static int badgeWidth = 2130968667;
	public final static int badgeWithTextHeight = 2130968668;
	public final static int badgeWithTextRadius = 2130968669;
	public final static int badgeWithTextShapeAppearance = 2130968670;
	public final static int badgeWithTextShapeAppearanceOverlay = 2130968671;
	public final static int badgeWithTextWidth = 2130968672;
	public final static int barLength = 2130968673;
	public final static int barrierAllowsGoneWidgets = 2130968674;
	public final static int barrierDirection = 2130968675;
	public final static int barrierMargin = 2130968676;
	public final static int base_activity_background = 2130968677;
	/**
	 * This blank final receives 2130968678 in the static initializer, the slot between
	 * base_activity_background (2130968677) and base_activity_ids_button (2130968679). Code that
	 * reads it gets the value at run time rather than a number fixed when that code was compiled.
	 * A change to its assignment therefore reaches readers without recompiling them.
	 */
	public final static int base_activity_ids_background;
	public final static int base_activity_ids_button = 2130968679;
	public final static int base_activity_title_background = 2130968680;
	public final static int base_activity_title_color = 2130968681;
	/**
	 * Another blank final sits inside an inline run here. base_activity_title_color is 2130968681
	 * and base_activity_title_left_button is 2130968683, and the static initializer gives this
	 * field the 2130968682 between them. If its assignment were taken out of that block, the class
	 * would not compile, because a blank static final must be definitely assigned by the end of
	 * class initialization.
	 */
	public final static int base_activity_title_height;
	public final static int base_activity_title_left_button = 2130968683;
	public final static int base_activity_title_right_button = 2130968684;
	public final static int base_fragment_activity_bottom_menu_height = 2130968685;
	public final static int base_fragment_activity_bottom_menu_text_size = 2130968686;
	public final static int base_tab_control_background = 2130968687;
	public final static int base_tab_control_text_color = 2130968688;
	public final static int base_tab_control_text_size = 2130968689;
	public final static int base_tab_fragment_activity_tab_color = 2130968690;
	public final static int base_tab_fragment_activity_tab_color_selected = 2130968691;
	public final static int base_tab_fragment_activity_tab_height = 2130968692;
	public final static int behavior_autoHide = 2130968693;
	public final static int behavior_autoShrink = 2130968694;
	public final static int behavior_draggable = 2130968695;
	public final static int behavior_expandedOffset = 2130968696;
	public final static int behavior_fitToContents = 2130968697;
	public final static int behavior_halfExpandedRatio = 2130968698;
	public final static int behavior_hideable = 2130968699;
	public final static int behavior_overlapTop = 2130968700;
	public final static int behavior_peekHeight = 2130968701;
	public final static int behavior_saveFlags = 2130968702;
	public final static int behavior_significantVelocityThreshold = 2130968703;
	public final static int behavior_skipCollapsed = 2130968704;
	public final static int borderWidth = 2130968705;
	public final static int borderlessButtonStyle = 2130968706;
	public final static int bottomAppBarStyle = 2130968707;
	public final static int bottomInsetScrimEnabled = 2130968708;
	public final static int bottomNavigationStyle = 2130968709;
	public final static int bottomSheetDialogTheme = 2130968710;
	public final static int bottomSheetDragHandleStyle = 2130968711;
	public final static int bottomSheetStyle = 2130968712;
	public final static int bottom_button_menu_background = 2130968713;
	public final static int boxBackgroundColor = 2130968714;
	public final static int boxBackgroundMode = 2130968715;
	public final static int boxCollapsedPaddingTop = 2130968716;
	public final static int boxCornerRadiusBottomEnd = 2130968717;
	public final static int boxCornerRadiusBottomStart = 2130968718;
	public final static int boxCornerRadiusTopEnd = 2130968719;
	public final static int boxCornerRadiusTopStart = 2130968720;
	public final static int boxStrokeColor = 2130968721;
	public final static int boxStrokeErrorColor = 2130968722;
	public final static int boxStrokeWidth = 2130968723;
	public final static int boxStrokeWidthFocused = 2130968724;
	public final static int brightness = 2130968725;
	public final static int buttonBarButtonStyle = 2130968726;
	public final static int buttonBarNegativeButtonStyle = 2130968727;
	public final static int buttonBarNeutralButtonStyle = 2130968728;
	public final static int buttonBarPositiveButtonStyle = 2130968729;
	public final static int buttonBarStyle = 2130968730;
	public final static int buttonCompat = 2130968731;
	public final static int buttonGravity = 2130968732;
	public final static int buttonIcon = 2130968733;
	public final static int buttonIconDimen = 2130968734;
	public final static int buttonIconTint = 2130968735;
	public final static int buttonIconTintMode = 2130968736;
	public final static int buttonPanelSideLayout = 2130968737;
	public final static int buttonSize = 2130968738;
	public final static int buttonStyle = 2130968739;
	public final static int buttonStyleSmall = 2130968740;
	public final static int buttonTint = 2130968741;
	public final static int buttonTintMode = 2130968742;
	public final static int cardBackgroundColor = 2130968743;
	public final static int cardCornerRadius = 2130968744;
	public final static int cardElevation = 2130968745;
	public final static int cardForegroundColor = 2130968746;
	public final static int cardMaxElevation = 2130968747;
	public final static int cardPreventCornerOverlap = 2130968748;
	public final static int cardUseCompatPadding = 2130968749;
	public final static int cardViewStyle = 2130968750;
	public final static int centerIfNoTextEnabled = 2130968751;
	public final static int chainUseRtl = 2130968752;
	public final static int checkMarkCompat = 2130968753;
	public final static int checkMarkTint = 2130968754;
	public final static int checkMarkTintMode = 2130968755;
	public final static int checkboxStyle = 2130968756;
	public final static int checkedButton = 2130968757;
	public final static int checkedChip = 2130968758;
	public final static int checkedIcon = 2130968759;
	public final static int checkedIconEnabled = 2130968760;
	public final static int checkedIconGravity = 2130968761;
	public final static int checkedIconMargin = 2130968762;
	public final static int checkedIconSize = 2130968763;
	public final static int checkedIconTint = 2130968764;
	public final static int checkedIconVisible = 2130968765;
	public final static int checkedState = 2130968766;
	public final static int checkedTextViewStyle = 2130968767;
	public final static int chipBackgroundColor = 2130968768;
	public final static int chipCornerRadius = 2130968769;
	public final static int chipEndPadding = 2130968770;
	public final static int chipGroupStyle = 2130968771;
	public final static int chipIcon = 2130968772;
	public final static int chipIconEnabled = 2130968773;
	public final static int chipIconSize = 2130968774;
	public final static int chipIconTint = 2130968775;
	public final static int chipIconVisible = 2130968776;
	public final static int chipMinHeight = 2130968777;
	public final static int chipMinTouchTargetSize = 2130968778;
	public final static int chipSpacing = 2130968779;
	public final static int chipSpacingHorizontal = 2130968780;
	public final static int chipSpacingVertical = 2130968781;
	public final static int chipStandaloneStyle = 2130968782;
	public final static int chipStartPadding = 2130968783;
	public final static int chipStrokeColor = 2130968784;
	public final static int chipStrokeWidth = 2130968785;
	public final static int chipStyle = 2130968786;
	public final static int chipSurfaceColor = 2130968787;
	public final static int circleCrop = 2130968788;
	public final static int circleRadius = 2130968789;
	public final static int circularProgressIndicatorStyle = 2130968790;
	public final static int clickAction = 2130968791;
	public final static int clockFaceBackgroundColor = 2130968792;
	public final static int clockHandColor = 2130968793;
	public final static int clockIcon = 2130968794;
	public final static int clockNumberTextColor = 2130968795;
	public final static int closeIcon = 2130968796;
	public final static int closeIconEnabled = 2130968797;
	public final static int closeIconEndPadding = 2130968798;
	public final static int closeIconSize = 2130968799;
	public final static int closeIconStartPadding = 2130968800;
	public final static int closeIconTint = 2130968801;
	public final static int closeIconVisible = 2130968802;
	public final static int closeItemLayout = 2130968803;
	public final static int collapseContentDescription = 2130968804;
	public final static int collapseIcon = 2130968805;
	public final static int collapsedSize = 2130968806;
	public final static int collapsedTitleGravity = 2130968807;
	public final static int collapsedTitleTextAppearance = 2130968808;
	public final static int collapsedTitleTextColor = 2130968809;
	public final static int collapsingToolbarLayoutLargeSize = 2130968810;
	public final static int collapsingToolbarLayoutLargeStyle = 2130968811;
	public final static int collapsingToolbarLayoutMediumSize = 2130968812;
	public final static int collapsingToolbarLayoutMediumStyle = 2130968813;
	public final static int collapsingToolbarLayoutStyle = 2130968814;
	/**
	 * Single-word names such as color, alpha or content share one namespace with the long
	 * composite names and follow the same ordering. A name sorts ahead of any longer name that
	 * starts with it, so color (2130968815) lands just before colorAccent (2130968816).
	 */
	public final static int color = 2130968815;
	public final static int colorAccent = 2130968816;
	public final static int colorBackgroundFloating = 2130968817;
	public final static int colorButtonNormal = 2130968818;
	public final static int colorContainer = 2130968819;
	public final static int colorControlActivated = 2130968820;
	public final static int colorControlHighlight = 2130968821;
	public final static int colorControlNormal = 2130968822;
	public final static int colorError = 2130968823;
	public final static int colorErrorContainer = 2130968824;
	public final static int colorOnBackground = 2130968825;
	public final static int colorOnContainer = 2130968826;
	public final static int colorOnContainerUnchecked = 2130968827;
	public final static int colorOnError = 2130968828;
	public final static int colorOnErrorContainer = 2130968829;
	public final static int colorOnPrimary = 2130968830;
	public final static int colorOnPrimaryContainer = 2130968831;
	public final static int colorOnPrimaryFixed = 2130968832;
	public final static int colorOnPrimaryFixedVariant = 2130968833;
	public final static int colorOnPrimarySurface = 2130968834;
	public final static int colorOnSecondary = 2130968835;
	public final static int colorOnSecondaryContainer = 2130968836;
	public final static int colorOnSecondaryFixed = 2130968837;
	public final static int colorOnSecondaryFixedVariant = 2130968838;
	public final static int colorOnSurface = 2130968839;
	public final static int colorOnSurfaceInverse = 2130968840;
	public final static int colorOnSurfaceVariant = 2130968841;
	public final static int colorOnTertiary = 2130968842;
	public final static int colorOnTertiaryContainer = 2130968843;
	public final static int colorOnTertiaryFixed = 2130968844;
	public final static int colorOnTertiaryFixedVariant = 2130968845;
	public final static int colorOutline = 2130968846;
	public final static int colorOutlineVariant = 2130968847;
	public final static int colorPrimary = 2130968848;
	public final static int colorPrimaryContainer = 2130968849;
	public final static int colorPrimaryDark = 2130968850;
	public final static int colorPrimaryFixed = 2130968851;
	public final static int colorPrimaryFixedDim = 2130968852;
	public final static int colorPrimaryInverse = 2130968853;
	public final static int colorPrimarySurface = 2130968854;
	public final static int colorPrimaryVariant = 2130968855;
	public final static int colorScheme = 2130968856;
	public final static int colorSecondary = 2130968857;
	public final static int colorSecondaryContainer = 2130968858;
	public final static int colorSecondaryFixed = 2130968859;
	public final static int colorSecondaryFixedDim = 2130968860;
	public final static int colorSecondaryVariant = 2130968861;
	public final static int colorSurface = 2130968862;
	public final static int colorSurfaceBright = 2130968863;
	public final static int colorSurfaceContainer = 2130968864;
	public final static int colorSurfaceContainerHigh = 2130968865;
	public final static int colorSurfaceContainerHighest = 2130968866;
	public final static int colorSurfaceContainerLow = 2130968867;
	public final static int colorSurfaceContainerLowest = 2130968868;
	public final static int colorSurfaceDim = 2130968869;
	public final static int colorSurfaceInverse = 2130968870;
	public final static int colorSurfaceVariant = 2130968871;
	public final static int colorSwitchThumbNormal = 2130968872;
	public final static int colorTertiary = 2130968873;
	public final static int colorTertiaryContainer = 2130968874;
	public final static int colorTertiaryFixed = 2130968875;
	public final static int colorTertiaryFixedDim = 2130968876;
	/**
	 * colorTertiaryFixedDim ends the previous run at 2130968876, and commitIcon is 2130968891, a
	 * step of 15 instead of 1. The numbers are therefore not contiguous. Code must not derive one
	 * id from another by adding an offset, and must not walk a numeric range expecting a field for
	 * every value.
	 */
	public final static int commitIcon = 2130968891;
	public final static int common_button_drawable = 2130968892;
	public final static int compatShadowEnabled = 2130968893;
	public final static int constraintSet = 2130968894;
	public final static int constraintSetEnd = 2130968895;
	public final static int constraintSetStart = 2130968896;
	public final static int constraint_referenced_ids = 2130968897;
	public final static int constraints = 2130968898;
	public final static int content = 2130968899;
	public final static int contentDescription = 2130968900;
	public final static int contentInsetEnd = 2130968901;
	public final static int contentInsetEndWithActions = 2130968902;
	public final static int contentInsetLeft = 2130968903;
	public final static int contentInsetRight = 2130968904;
	public final static int contentInsetStart = 2130968905;
	public final static int contentInsetStartWithNavigation = 2130968906;
	public final static int contentPadding = 2130968907;
	public final static int contentPaddingBottom = 2130968908;
	public final static int contentPaddingEnd = 2130968909;
	public final static int contentPaddingLeft = 2130968910;
	public final static int contentPaddingRight = 2130968911;
	public final static int contentPaddingStart = 2130968912;
	public final static int contentPaddingTop = 2130968913;
	public final static int contentScrim = 2130968914;
	public final static int contrast = 2130968915;
	public final static int controlBackground = 2130968916;
	public final static int coordinatorLayoutStyle = 2130968917;
	public final static int coplanarSiblingViewId = 2130968918;
	public final static int cornerFamily = 2130968919;
	public final static int cornerFamilyBottomLeft = 2130968920;
	public final static int cornerFamilyBottomRight = 2130968921;
	public final static int cornerFamilyTopLeft = 2130968922;
	public final static int cornerFamilyTopRight = 2130968923;
	public final static int cornerRadius = 2130968924;
	public final static int cornerSize = 2130968925;
	public final static int cornerSizeBottomLeft = 2130968926;
	public final static int cornerSizeBottomRight = 2130968927;
	public final static int cornerSizeTopLeft = 2130968928;
	public final static int cornerSizeTopRight = 2130968929;
	public final static int counterEnabled = 2130968930;
	public final static int counterMaxLength = 2130968931;
	public final static int counterOverflowTextAppearance = 2130968932;
	public final static int counterOverflowTextColor = 2130968933;
	public final static int counterTextAppearance = 2130968934;
	public final static int counterTextColor = 2130968935;
	public final static int crossfade = 2130968936;
	public final static int currentState = 2130968937;
	public final static int curveFit = 2130968938;
	public final static int customBoolean = 2130968939;
	public final static int customColorDrawableValue = 2130968940;
	public final static int customColorValue = 2130968941;
	public final static int customDimension = 2130968942;
	public final static int customFloatValue = 2130968943;
	public final static int customIntegerValue = 2130968944;
	public final static int customNavigationLayout = 2130968945;
	public final static int customPixelDimension = 2130968946;
	public final static int customStringValue = 2130968947;
	public final static int dayInvalidStyle = 2130968948;
	public final static int daySelectedStyle = 2130968949;
	public final static int dayStyle = 2130968950;
	public final static int dayTodayStyle = 2130968951;
	public final static int defaultDuration = 2130968952;
	public final static int defaultMarginsEnabled = 2130968953;
	public final static int defaultQueryHint = 2130968954;
	public final static int defaultScrollFlagsEnabled = 2130968955;
	public final static int defaultState = 2130968956;
	public final static int default_button_background = 2130968957;
	public final static int deltaPolarAngle = 2130968958;
	public final static int deltaPolarRadius = 2130968959;
	public final static int deriveConstraintsFrom = 2130968960;
	public final static int dialogCornerRadius = 2130968961;
	public final static int dialogPreferredPadding = 2130968962;
	public final static int dialogTheme = 2130968963;
	public final static int displayOptions = 2130968964;
	public final static int divider = 2130968965;
	public final static int dividerColor = 2130968966;
	public final static int dividerHorizontal = 2130968967;
	public final static int dividerInsetEnd = 2130968968;
	public final static int dividerInsetStart = 2130968969;
	public final static int dividerPadding = 2130968970;
	public final static int dividerThickness = 2130968971;
	public final static int dividerVertical = 2130968972;
	/**
	 * The five download_status_ico_ blank finals take 2130968973 through 2130968977 from the
	 * static initializer, between dividerVertical (2130968972) and dragDirection (2130968978).
	 * Their order again follows character codes. download_status_ico_install_wating comes first
	 * because '_' sorts before the 'c' of installcomplete, and installing follows installcomplete
	 * because 'c' < 'i'.
	 */
	public final static int download_status_ico_install_wating;
	public final static int download_status_ico_installcomplete;
	public final static int download_status_ico_installing;
	public final static int download_status_ico_installstop;
	public final static int download_status_ico_notinstall;
	public final static int dragDirection = 2130968978;
	public final static int dragScale = 2130968979;
	public final static int dragThreshold = 2130968980;
	public final static int drag_background = 2130968981;
	public final static int drawPath = 2130968982;
	public final static int drawableBottomCompat = 2130968983;
	public final static int drawableEndCompat = 2130968984;
	public final static int drawableLeftCompat = 2130968985;
	public final static int drawableRightCompat = 2130968986;
	public final static int drawableSize = 2130968987;
	public final static int drawableStartCompat = 2130968988;
	public final static int drawableTint = 2130968989;
	public final static int drawableTintMode = 2130968990;
	public final static int drawableTopCompat = 2130968991;
	public final static int drawerArrowStyle = 2130968992;
	public final static int drawerLayoutCornerSize = 2130968993;
	public final static int drawerLayoutStyle = 2130968994;
	public final static int dropDownListViewStyle = 2130968995;
	public final static int dropdownListPreferredItemHeight = 2130968996;
	public final static int duration = 2130968997;
	public final static int dynamicColorThemeOverlay = 2130968998;
	public final static int editTextBackground = 2130968999;
	public final static int editTextColor = 2130969000;
	public final static int editTextStyle = 2130969001;
	public final static int elevation = 2130969002;
	public final static int elevationOverlayAccentColor = 2130969003;
	public final static int elevationOverlayColor = 2130969004;
	public final static int elevationOverlayEnabled = 2130969005;
	public final static int emojiCompatEnabled = 2130969006;
	public final static int enableEdgeToEdge = 2130969007;
	public final static int endIconCheckable = 2130969008;
	public final static int endIconContentDescription = 2130969009;
	public final static int endIconDrawable = 2130969010;
	public final static int endIconMinSize = 2130969011;
	public final static int endIconMode = 2130969012;
	public final static int endIconScaleType = 2130969013;
	public final static int endIconTint = 2130969014;
	public final static int endIconTintMode = 2130969015;
	public final static int enforceMaterialTheme = 2130969016;
	public final static int enforceTextAppearance = 2130969017;
	public final static int ensureMinTouchTargetSize = 2130969018;
	public final static int errorAccessibilityLabel = 2130969019;
	public final static int errorAccessibilityLiveRegion = 2130969020;
	public final static int errorContentDescription = 2130969021;
	public final static int errorEnabled = 2130969022;
	public final static int errorIconDrawable = 2130969023;
	public final static int errorIconTint = 2130969024;
	public final static int errorIconTintMode = 2130969025;
	public final static int errorShown = 2130969026;
	public final static int errorTextAppearance = 2130969027;
	public final static int errorTextColor = 2130969028;
	public final static int expandActivityOverflowButtonDrawable = 2130969029;
	public final static int expanded = 2130969030;
	public final static int expandedHintEnabled = 2130969031;
	public final static int expandedTitleGravity = 2130969032;
	public final static int expandedTitleMargin = 2130969033;
	public final static int expandedTitleMarginBottom = 2130969034;
	public final static int expandedTitleMarginEnd = 2130969035;
	public final static int expandedTitleMarginStart = 2130969036;
	public final static int expandedTitleMarginTop = 2130969037;
	public final static int expandedTitleTextAppearance = 2130969038;
	public final static int expandedTitleTextColor = 2130969039;
	public final static int extendMotionSpec = 2130969040;
	public final static int extendStrategy = 2130969041;
	public final static int extendedFloatingActionButtonPrimaryStyle = 2130969042;
	public final static int extendedFloatingActionButtonSecondaryStyle = 2130969043;
	public final static int extendedFloatingActionButtonStyle = 2130969044;
	public final static int extendedFloatingActionButtonSurfaceStyle = 2130969045;
	public final static int extendedFloatingActionButtonTertiaryStyle = 2130969046;
	public final static int extraMultilineHeightEnabled = 2130969047;
	public final static int fabAlignmentMode = 2130969048;
	public final static int fabAlignmentModeEndMargin = 2130969049;
	public final static int fabAnchorMode = 2130969050;
	public final static int fabAnimationMode = 2130969051;
	public final static int fabCradleMargin = 2130969052;
	public final static int fabCradleRoundedCornerRadius = 2130969053;
	public final static int fabCradleVerticalOffset = 2130969054;
	public final static int fabCustomSize = 2130969055;
	public final static int fabSize = 2130969056;
	public final static int fastScrollEnabled = 2130969057;
	public final static int fastScrollHorizontalThumbDrawable = 2130969058;
	public final static int fastScrollHorizontalTrackDrawable = 2130969059;
	public final static int fastScrollVerticalThumbDrawable = 2130969060;
	public final static int fastScrollVerticalTrackDrawable = 2130969061;
	public final static int favorite_add_control_hangeul_image = 2130969062;
	public final static int favorite_add_control_newest_image = 2130969063;
	public final static int favorite_add_control_schedule_image = 2130969064;
	/**
	 * Blank and inline fields interleave in this favorite_ run. favorite_list_fragment_layout gets
	 * 2130969065 in the static initializer, while favorite_list_item_bookmark_image next to it is
	 * 2130969066 inline. A use site cannot show which kind a field is, yet only the inline ones
	 * are constant expressions, so check the declaration before using a field in a switch label or
	 * an annotation.
	 */
	public final static int favorite_list_fragment_layout;
	public final static int favorite_list_item_bookmark_image = 2130969066;
	public final static int favorite_list_item_distance_text_width = 2130969067;
	/**
	 * favorite_list_item_home_default_image receives 2130969068 in the static initializer. That
	 * number lies between favorite_list_item_distance_text_width (2130969067) and
	 * favorite_list_item_home_image (2130969069), which matches the field's place in name order.
	 */
	public final static int favorite_list_item_home_default_image;
	public final static int favorite_list_item_home_image = 2130969069;
	/**
	 * These three blank finals in a row are assigned 2130969070, 2130969071 and 2130969072.
	 * favorite_list_item_icon_size then resumes the inline values at 2130969073.
	 * "home_office_default" precedes "home_office_register" because 'd' < 'r', and both precede
	 * "home_register" because 'o' < 'r'.
	 */
	public final static int favorite_list_item_home_office_default_background;
	public final static int favorite_list_item_home_office_register_background;
	public final static int favorite_list_item_home_register_image;
	public final static int favorite_list_item_icon_size = 2130969073;
	public final static int favorite_list_item_normal_image = 2130969074;
	/**
	 * favorite_list_item_office_default_image gets 2130969075 and
	 * favorite_list_item_office_register_image gets 2130969077. favorite_list_item_office_image
	 * holds 2130969076 inline between them, so these two office blank finals are not adjacent in
	 * value.
	 */
	public final static int favorite_list_item_office_default_image;
	public final static int favorite_list_item_office_image = 2130969076;
	public final static int favorite_list_item_office_register_image;
	public final static int favorite_name_edit_background = 2130969078;
	public final static int favorite_name_edit_color_hint_text = 2130969079;
	public final static int favorite_name_edit_color_text = 2130969080;
	public final static int favorite_name_edit_text_background = 2130969081;
	public final static int favorite_notify_count_text_background = 2130969082;
	public final static int firstBaselineToTopHeight = 2130969083;
	public final static int floatingActionButtonLargePrimaryStyle = 2130969084;
	public final static int floatingActionButtonLargeSecondaryStyle = 2130969085;
	public final static int floatingActionButtonLargeStyle = 2130969086;
	public final static int floatingActionButtonLargeSurfaceStyle = 2130969087;
	public final static int floatingActionButtonLargeTertiaryStyle = 2130969088;
	public final static int floatingActionButtonPrimaryStyle = 2130969089;
	public final static int floatingActionButtonSecondaryStyle = 2130969090;
	public final static int floatingActionButtonSmallPrimaryStyle = 2130969091;
	public final static int floatingActionButtonSmallSecondaryStyle = 2130969092;
	public final static int floatingActionButtonSmallStyle = 2130969093;
	public final static int floatingActionButtonSmallSurfaceStyle = 2130969094;
	public final static int floatingActionButtonSmallTertiaryStyle = 2130969095;
	public final static int floatingActionButtonStyle = 2130969096;
	public final static int floatingActionButtonSurfaceStyle = 2130969097;
	public final static int floatingActionButtonTertiaryStyle = 2130969098;
	public final static int flow_firstHorizontalBias = 2130969099;
	public final static int flow_firstHorizontalStyle = 2130969100;
	public final static int flow_firstVerticalBias = 2130969101;
	public final static int flow_firstVerticalStyle = 2130969102;
	public final static int flow_horizontalAlign = 2130969103;
	public final static int flow_horizontalBias = 2130969104;
	public final static int flow_horizontalGap = 2130969105;
	public final static int flow_horizontalStyle = 2130969106;
	public final static int flow_lastHorizontalBias = 2130969107;
	public final static int flow_lastHorizontalStyle = 2130969108;
	public final static int flow_lastVerticalBias = 2130969109;
	public final static int flow_lastVerticalStyle = 2130969110;
	public final static int flow_maxElementsWrap = 2130969111;
	public final static int flow_padding = 2130969112;
	public final static int flow_verticalAlign = 2130969113;
	public final static int flow_verticalBias = 2130969114;
	public final static int flow_verticalGap = 2130969115;
	public final static int flow_verticalStyle = 2130969116;
	public final static int flow_wrapMode = 2130969117;
	public final static int font = 2130969118;
	public final static int fontFamily = 2130969119;
	public final static int fontProviderAuthority = 2130969120;
	public final static int fontProviderCerts = 2130969121;
	public final static int fontProviderFetchStrategy = 2130969122;
	public final static int fontProviderFetchTimeout = 2130969123;
	public final static int fontProviderPackage = 2130969124;
	public final static int fontProviderQuery = 2130969125;
	public final static int fontProviderSystemFontFamily = 2130969126;
	public final static int fontStyle = 2130969127;
	public final static int fontVariationSettings = 2130969128;
	public final static int fontWeight = 2130969129;
	public final static int forceApplySystemWindowInsetTop = 2130969130;
	public final static int forceDefaultNavigationOnClickListener = 2130969131;
	public final static int foregroundInsidePadding = 2130969132;
	public final static int framePosition = 2130969133;
	public final static int gapBetweenBars = 2130969134;
	public final static int gestureInsetBottomIgnored = 2130969135;
	public final static int goIcon = 2130969136;
	public final static int half_round_sq_background = 2130969137;
	public final static int haloColor = 2130969138;
	public final static int haloRadius = 2130969139;
	public final static int headerLayout = 2130969140;
	public final static int height = 2130969141;
	public final static int helperText = 2130969142;
	public final static int helperTextEnabled = 2130969143;
	public final static int helperTextTextAppearance = 2130969144;
	public final static int helperTextTextColor = 2130969145;
	public final static int hideAnimationBehavior = 2130969146;
	public final static int hideMotionSpec = 2130969147;
	public final static int hideNavigationIcon = 2130969148;
	public final static int hideOnContentScroll = 2130969149;
	public final static int hideOnScroll = 2130969150;
	public final static int hintAnimationEnabled = 2130969151;
	public final static int hintEnabled = 2130969152;
	public final static int hintTextAppearance = 2130969153;
	public final static int hintTextColor = 2130969154;
	public final static int homeAsUpIndicator = 2130969155;
	public final static int homeLayout = 2130969156;
	public final static int home_mode_favorite_control_home_icon = 2130969157;
	public final static int home_mode_favorite_control_office_icon = 2130969158;
	/**
	 * home_mode_route_guide_layout_height is given 2130969159, one above
	 * home_mode_favorite_control_office_icon (2130969158) and one below horizontalOffset
	 * (2130969160). homeLayout (2130969156) comes before every home_mode_ name because 'L' sorts
	 * before '_'.
	 */
	public final static int home_mode_route_guide_layout_height;
	public final static int horizontalOffset = 2130969160;
	public final static int horizontalOffsetWithText = 2130969161;
	public final static int hoveredFocusedTranslationZ = 2130969162;
	public final static int icon = 2130969163;
	public final static int iconEndPadding = 2130969164;
	public final static int iconGravity = 2130969165;
	public final static int iconPadding = 2130969166;
	public final static int iconSize = 2130969167;
	public final static int iconStartPadding = 2130969168;
	public final static int iconTint = 2130969169;
	public final static int iconTintMode = 2130969170;
	public final static int iconifiedByDefault = 2130969171;
	public final static int imageAspectRatio = 2130969172;
	public final static int imageAspectRatioAdjust = 2130969173;
	public final static int imageButtonStyle = 2130969174;
	public final static int indeterminateAnimationType = 2130969175;
	public final static int indeterminateProgressStyle = 2130969176;
	public final static int indicatorColor = 2130969177;
	public final static int indicatorDirectionCircular = 2130969178;
	public final static int indicatorDirectionLinear = 2130969179;
	public final static int indicatorInset = 2130969180;
	public final static int indicatorSize = 2130969181;
	public final static int initialActivityCount = 2130969182;
	public final static int insetForeground = 2130969183;
	public final static int intro_layout = 2130969184;
	public final static int intro_login_account_button = 2130969185;
	public final static int intro_select_check_button = 2130969186;
	public final static int isLightTheme = 2130969187;
	public final static int isMaterial3DynamicColorApplied = 2130969188;
	public final static int isMaterial3Theme = 2130969189;
	public final static int isMaterialTheme = 2130969190;
	public final static int itemActiveIndicatorStyle = 2130969191;
	public final static int itemBackground = 2130969192;
	public final static int itemFillColor = 2130969193;
	public final static int itemHorizontalPadding = 2130969194;
	public final static int itemHorizontalTranslationEnabled = 2130969195;
	public final static int itemIconPadding = 2130969196;
	public final static int itemIconSize = 2130969197;
	public final static int itemIconTint = 2130969198;
	public final static int itemMaxLines = 2130969199;
	public final static int itemMinHeight = 2130969200;
	public final static int itemPadding = 2130969201;
	public final static int itemPaddingBottom = 2130969202;
	public final static int itemPaddingTop = 2130969203;
	public final static int itemRippleColor = 2130969204;
	public final static int itemShapeAppearance = 2130969205;
	public final static int itemShapeAppearanceOverlay = 2130969206;
	public final static int itemShapeFillColor = 2130969207;
	public final static int itemShapeInsetBottom = 2130969208;
	public final static int itemShapeInsetEnd = 2130969209;
	public final static int itemShapeInsetStart = 2130969210;
	public final static int itemShapeInsetTop = 2130969211;
	public final static int itemSpacing = 2130969212;
	public final static int itemStrokeColor = 2130969213;
	public final static int itemStrokeWidth = 2130969214;
	public final static int itemTextAppearance = 2130969215;
	public final static int itemTextAppearanceActive = 2130969216;
	public final static int itemTextAppearanceInactive = 2130969217;
	public final static int itemTextColor = 2130969218;
	public final static int itemVerticalPadding = 2130969219;
	public final static int item_setting_list_bottom_right_description_desc_text_size = 2130969220;
	public final static int item_setting_list_bottom_right_description_height = 2130969221;
	public final static int item_setting_list_bottom_right_description_margin_right = 2130969222;
	public final static int item_setting_list_bottom_right_description_padding_left = 2130969223;
	public final static int item_setting_list_bottom_right_description_padding_right = 2130969224;
	public final static int item_setting_list_bottom_right_description_title_text_size = 2130969225;
	public final static int keyPositionType = 2130969226;
	public final static int keyboardIcon = 2130969227;
	public final static int keylines = 2130969228;
	public final static int lStar = 2130969229;
	public final static int labelBehavior = 2130969230;
	public final static int labelStyle = 2130969231;
	public final static int labelVisibilityMode = 2130969232;
	public final static int lastBaselineToBottomHeight = 2130969233;
	public final static int lastItemDecorated = 2130969234;
	public final static int layout = 2130969235;
	public final static int layoutDescription = 2130969236;
	public final static int layoutDuringTransition = 2130969237;
	public final static int layoutManager = 2130969238;
	public final static int layout_anchor = 2130969239;
	public final static int layout_anchorGravity = 2130969240;
	public final static int layout_behavior = 2130969241;
	public final static int layout_collapseMode = 2130969242;
	public final static int layout_collapseParallaxMultiplier = 2130969243;
	public final static int layout_constrainedHeight = 2130969244;
	public final static int layout_constrainedWidth = 2130969245;
	public final static int layout_constraintBaseline_creator = 2130969246;
	public final static int layout_constraintBaseline_toBaselineOf = 2130969247;
	public final static int layout_constraintBottom_creator = 2130969248;
	public final static int layout_constraintBottom_toBottomOf = 2130969249;
	public final static int layout_constraintBottom_toTopOf = 2130969250;
	public final static int layout_constraintCircle = 2130969251;
	public final static int layout_constraintCircleAngle = 2130969252;
	public final static int layout_constraintCircleRadius = 2130969253;
	public final static int layout_constraintDimensionRatio = 2130969254;
	public final static int layout_constraintEnd_toEndOf = 2130969255;
	public final static int layout_constraintEnd_toStartOf = 2130969256;
	public final static int layout_constraintGuide_begin = 2130969257;
	public final static int layout_constraintGuide_end = 2130969258;
	public final static int layout_constraintGuide_percent = 2130969259;
	public final static int layout_constraintHeight_default = 2130969260;
	public final static int layout_constraintHeight_max = 2130969261;
	public final static int layout_constraintHeight_min = 2130969262;
	public final static int layout_constraintHeight_percent = 2130969263;
	public final static int layout_constraintHorizontal_bias = 2130969264;
	public final static int layout_constraintHorizontal_chainStyle = 2130969265;
	public final static int layout_constraintHorizontal_weight = 2130969266;
	public final static int layout_constraintLeft_creator = 2130969267;
	public final static int layout_constraintLeft_toLeftOf = 2130969268;
	public final static int layout_constraintLeft_toRightOf = 2130969269;
	public final static int layout_constraintRight_creator = 2130969270;
	public final static int layout_constraintRight_toLeftOf = 2130969271;
	public final static int layout_constraintRight_toRightOf = 2130969272;
	public final static int layout_constraintStart_toEndOf = 2130969273;
	public final static int layout_constraintStart_toStartOf = 2130969274;
	public final static int layout_constraintTag = 2130969275;
	public final static int layout_constraintTop_creator = 2130969276;
	public final static int layout_constraintTop_toBottomOf = 2130969277;
	public final static int layout_constraintTop_toTopOf = 2130969278;
	public final static int layout_constraintVertical_bias = 2130969279;
	public final static int layout_constraintVertical_chainStyle = 2130969280;
	public final static int layout_constraintVertical_weight = 2130969281;
	public final static int layout_constraintWidth_default = 2130969282;
	public final static int layout_constraintWidth_max = 2130969283;
	public final static int layout_constraintWidth_min = 2130969284;
	public final static int layout_constraintWidth_percent = 2130969285;
	public final static int layout_dodgeInsetEdges = 2130969286;
	public final static int layout_editor_absoluteX = 2130969287;
	public final static int layout_editor_absoluteY = 2130969288;
	public final static int layout_goneMarginBottom = 2130969289;
	public final static int layout_goneMarginEnd = 2130969290;
	public final static int layout_goneMarginLeft = 2130969291;
	public final static int layout_goneMarginRight = 2130969292;
	public final static int layout_goneMarginStart = 2130969293;
	public final static int layout_goneMarginTop = 2130969294;
	public final static int layout_insetEdge = 2130969295;
	public final static int layout_keyline = 2130969296;
	public final static int layout_optimizationLevel = 2130969297;
	public final static int layout_scrollEffect = 2130969298;
	public final static int layout_scrollFlags = 2130969299;
	public final static int layout_scrollInterpolator = 2130969300;
	public final static int liftOnScroll = 2130969301;
	public final static int liftOnScrollColor = 2130969302;
	public final static int liftOnScrollTargetViewId = 2130969303;
	public final static int limitBoundsTo = 2130969304;
	public final static int lineHeight = 2130969305;
	public final static int lineSpacing = 2130969306;
	public final static int linearProgressIndicatorStyle = 2130969307;
	public final static int listChoiceBackgroundIndicator = 2130969308;
	public final static int listChoiceIndicatorMultipleAnimated = 2130969309;
	public final static int listChoiceIndicatorSingleAnimated = 2130969310;
	public final static int listDividerAlertDialog = 2130969311;
	public final static int listItemLayout = 2130969312;
	public final static int listLayout = 2130969313;
	public final static int listMenuViewStyle = 2130969314;
	public final static int listPopupWindowStyle = 2130969315;
	public final static int listPreferredItemHeight = 2130969316;
	public final static int listPreferredItemHeightLarge = 2130969317;
	public final static int listPreferredItemHeightSmall = 2130969318;
	public final static int listPreferredItemPaddingEnd = 2130969319;
	public final static int listPreferredItemPaddingLeft = 2130969320;
	public final static int listPreferredItemPaddingRight = 2130969321;
	public final static int listPreferredItemPaddingStart = 2130969322;
	public final static int list_background = 2130969323;
	public final static int list_center_text_color = 2130969324;
	public final static int list_checkbox = 2130969325;
	public final static int list_edit_button_text_size = 2130969326;
	public final static int list_enfold_arrow = 2130969327;
	public final static int list_expand_button = 2130969328;
	public final static int list_grid_item_background = 2130969329;
	public final static int list_item_address_grid_background = 2130969330;
	/**
	 * list_item_background gets 2130969331 in the static initializer. It sits between
	 * list_item_address_grid_background (2130969330) and list_item_category_grid_background
	 * (2130969332), because "background" sorts after "address" and before "category".
	 */
	public final static int list_item_background;
	public final static int list_item_category_grid_background = 2130969332;
	public final static int list_item_category_grid_icon_size = 2130969333;
	public final static int list_item_category_grid_text_color = 2130969334;
	public final static int list_item_category_grid_text_size = 2130969335;
	/**
	 * list_item_count_per_page and list_item_poi_layout are consecutive blank finals, given
	 * 2130969336 and 2130969337. The inline list_item_rg_tbt_last_sa_icon follows at 2130969338,
	 * since 'p' < 'r'.
	 */
	public final static int list_item_count_per_page;
	public final static int list_item_poi_layout;
	public final static int list_item_rg_tbt_last_sa_icon = 2130969338;
	public final static int list_min_height = 2130969339;
	/**
	 * list_next_arrow is filled with 2130969340, between the inline list_min_height (2130969339)
	 * and list_next_icon (2130969341). "arrow" sorts before "icon", so the blank field takes the
	 * lower of the two next_ numbers.
	 */
	public final static int list_next_arrow;
	public final static int list_next_icon = 2130969341;
	public final static int list_search_main_button_list_background = 2130969342;
	public final static int list_shadow = 2130969343;
	public final static int list_sub_item_icon = 2130969344;
	public final static int list_swipe_del_button_background = 2130969345;
	public final static int list_swipe_edit_button_background = 2130969346;
	public final static int list_swipe_edit_icon = 2130969347;
	public final static int list_swipe_home_add_button_background = 2130969348;
	public final static int list_swipe_home_add_icon = 2130969349;
	public final static int list_swipe_list_background = 2130969350;
	public final static int list_swipe_trash_icon = 2130969351;
	public final static int list_text_color = 2130969352;
	public final static int logo = 2130969353;
	public final static int logoAdjustViewBounds = 2130969354;
	public final static int logoDescription = 2130969355;
	public final static int logoScaleType = 2130969356;
	/**
	 * logoScaleType ends the previous run at 2130969356, and this field starts the next at
	 * 2130969372, a step of 16. Taken with the step of 15 after colorTertiaryFixedDim, this means
	 * the spread between the smallest and largest value is not a count of fields.
	 */
	public final static int main_bottom_control_background = 2130969372;
	/**
	 * In this main_bottom_control_ run, the static initializer supplies 2130969373, 2130969375 to
	 * 2130969378, 2130969381, and 2130969388 to 2130969390. The inline declarations hold
	 * 2130969372, 2130969374, 2130969379, 2130969380 and 2130969382 to 2130969387. A new
	 * main_bottom_control_ entry must avoid every one of these numbers, whichever kind of field
	 * holds it.
	 */
	public final static int main_bottom_control_cancel_route_button;
	public final static int main_bottom_control_cancel_route_button_width = 2130969374;
	public final static int main_bottom_control_cancel_simul_button;
	public final static int main_bottom_control_height;
	public final static int main_bottom_control_hide_simul_button;
	public final static int main_bottom_control_layout;
	public final static int main_bottom_control_menu_button_width = 2130969379;
	public final static int main_bottom_control_menu_close_button = 2130969380;
	public final static int main_bottom_control_menu_open_button;
	public final static int main_bottom_control_menu_search_button = 2130969382;
	public final static int main_bottom_control_mode_button = 2130969383;
	public final static int main_bottom_control_mode_button_width = 2130969384;
	public final static int main_bottom_control_route_popup_button = 2130969385;
	public final static int main_bottom_control_route_popup_button_width = 2130969386;
	public final static int main_bottom_control_search_button_width = 2130969387;
	public final static int main_bottom_control_show_simul_button;
	public final static int main_bottom_control_simul_no_repeat_button;
	public final static int main_bottom_control_simul_repeat_button;
	public final static int main_drawer_menu_activity_drawer_background = 2130969391;
	public final static int main_drawer_menu_activity_drawer_width = 2130969392;
	public final static int main_hud_volume_control_background = 2130969393;
	public final static int main_hud_volume_control_hud_button = 2130969394;
	/**
	 * The six main_hud_volume_control_ blank finals from mute_off_button to
	 * progress_thumb_disable_resource take 2130969395 through 2130969400 in name order. They come
	 * after main_hud_volume_control_hud_button (2130969394) and before
	 * main_map_activity_adas_control_margin_bottom (2130969401).
	 */
	public final static int main_hud_volume_control_mute_off_button;
	public final static int main_hud_volume_control_mute_on_button;
	public final static int main_hud_volume_control_progress_default_resource;
	public final static int main_hud_volume_control_progress_disable_resource;
	public final static int main_hud_volume_control_progress_thumb_default_resource;
	public final static int main_hud_volume_control_progress_thumb_disable_resource;
	public final static int main_map_activity_adas_control_margin_bottom = 2130969401;
	public final static int main_map_activity_adas_control_margin_right = 2130969402;
	public final static int main_map_activity_camera_control_margin_left = 2130969403;
	public final static int main_map_activity_camera_control_margin_top = 2130969404;
	public final static int main_map_activity_ils_control_margin_top = 2130969405;
	public final static int main_map_activity_rg_tbt_padding = 2130969406;
	public final static int main_map_activity_speed_control_margin_top = 2130969407;
	/**
	 * main_map_fragment_obd_layout_margin_top is assigned 2130969408. Every main_map_activity_
	 * name sorts before every main_map_fragment_ name because 'a' < 'f'. That is why
	 * main_map_activity_speed_control_margin_top, at 2130969407, comes just before this field.
	 */
	public final static int main_map_fragment_obd_layout_margin_top;
	public final static int main_map_fragment_route_guide_start_button_background = 2130969409;
	public final static int main_map_fragment_speed_control_margin_left = 2130969410;
	/**
	 * main_map_fragment_speed_control_margin_left is inline at 2130969410, while this _top variant
	 * is a blank final assigned 2130969411. The two near-twins therefore differ in kind: only the
	 * _left one can serve as a switch case label.
	 */
	public final static int main_map_fragment_speed_control_margin_top;
	public final static int main_menu_background1 = 2130969412;
	public final static int main_menu_background2 = 2130969413;
	/**
	 * main_menu_fragment_layout is assigned 2130969414 in the static initializer. That places it
	 * between main_menu_background2 (2130969413) and main_menu_image_ids (2130969415), since
	 * "fragment" sorts between "background2" and "image".
	 */
	public final static int main_menu_fragment_layout;
	public final static int main_menu_image_ids = 2130969415;
	public final static int main_menu_image_ids_land = 2130969416;
	public final static int main_menu_image_profile = 2130969417;
	public final static int main_menu_image_profile_btn = 2130969418;
	public final static int main_menu_image_profile_btn_land = 2130969419;
	public final static int main_menu_image_profile_frame = 2130969420;
	public final static int main_menu_image_profile_land = 2130969421;
	public final static int main_menu_image_realmap = 2130969422;
	public final static int main_menu_image_realmap_land = 2130969423;
	public final static int main_menu_layout_height1 = 2130969424;
	public final static int main_menu_more_arrow = 2130969425;
	public final static int main_menu_notice_icon = 2130969426;
	public final static int main_menu_setting_button = 2130969427;
	public final static int main_menu_txt_color1 = 2130969428;
	public final static int main_menu_txt_color2 = 2130969429;
	public final static int main_menu_txt_color3 = 2130969430;
	public final static int main_menu_txt_size1 = 2130969431;
	public final static int main_menu_txt_size2 = 2130969432;
	public final static int main_menu_txt_size3 = 2130969433;
	public final static int main_menu_txt_size4 = 2130969434;
	/**
	 * main_pop_fragment_layout is assigned 2130969435, one above main_menu_txt_size4 (2130969434).
	 * Every main_menu_ name sorts before main_pop_ because 'm' < 'p'.
	 */
	public final static int main_pop_fragment_layout;
	public final static int main_pop_fragment_margin_bottom = 2130969436;
	public final static int main_pop_fragment_margin_left = 2130969437;
	public final static int main_pop_fragment_margin_right = 2130969438;
	public final static int main_pop_fragment_margin_top = 2130969439;
	public final static int main_route_menu_control_button = 2130969440;
	public final static int main_search_bar_control_around_search_background = 2130969441;
	/**
	 * main_search_bar_control_background and main_search_bar_control_height are blank finals given
	 * 2130969442 and 2130969443. They follow the inline
	 * main_search_bar_control_around_search_background at 2130969441, because "around" sorts
	 * before "background".
	 */
	public final static int main_search_bar_control_background;
	public final static int main_search_bar_control_height;
	public final static int main_search_bar_control_home_button = 2130969444;
	public final static int main_search_bar_control_input_button = 2130969445;
	public final static int main_search_bar_control_map_button = 2130969446;
	public final static int main_search_bar_control_menu_button = 2130969447;
	public final static int main_search_bar_control_search_button = 2130969448;
	public final static int main_search_bar_control_voice_button = 2130969449;
	public final static int main_search_bar_input_text = 2130969450;
	/**
	 * main_search_bar_layout receives 2130969451, after main_search_bar_input_text (2130969450).
	 * Within the main_search_bar_ prefix, "control" < "input" < "layout" by their first letters c,
	 * i and l.
	 */
	public final static int main_search_bar_layout;
	public final static int main_simple_bottom_control_route_info_background = 2130969452;
	public final static int main_simple_bottom_control_route_option_button = 2130969453;
	public final static int map_bottom_menu_control_button_background = 2130969454;
	public final static int map_bottom_menu_control_favorite_icon_size = 2130969455;
	public final static int map_car_sync_control_car_sync_button = 2130969456;
	public final static int map_charging_station_control_button = 2130969457;
	public final static int map_compass_car_sync_control_car_sync_button = 2130969458;
	public final static int map_compass_car_sync_control_compass_button = 2130969459;
	public final static int map_control = 2130969460;
	public final static int map_control_background = 2130969461;
	public final static int map_control_height = 2130969462;
	/**
	 * map_control_margin is filled with 2130969463, between map_control_height (2130969462) and
	 * map_control_right_padding (2130969464). "margin" sorts after "height" and before "right".
	 */
	public final static int map_control_margin;
	public final static int map_control_right_padding = 2130969464;
	public final static int map_control_top_padding = 2130969465;
	public final static int map_control_width = 2130969466;
	public final static int map_fragment_scroll_distance_background = 2130969467;
	public final static int map_fragment_scroll_mark = 2130969468;
	/**
	 * The three map_fragment_view_mode_indicator_ blank finals take 2130969469 to 2130969471 in
	 * the order bird, headup, northup. They sit between map_fragment_scroll_mark (2130969468) and
	 * map_gas_station_control_button (2130969472).
	 */
	public final static int map_fragment_view_mode_indicator_bird;
	public final static int map_fragment_view_mode_indicator_headup;
	public final static int map_fragment_view_mode_indicator_northup;
	public final static int map_gas_station_control_button = 2130969472;
	public final static int map_parcel_progress_control_background = 2130969473;
	public final static int map_parcel_progress_control_progress_drawable = 2130969474;
	/**
	 * map_roadview_control_around_button is given 2130969475, one below the inline
	 * map_roadview_control_dest_button (2130969476). The value is also one above
	 * map_parcel_progress_control_progress_drawable (2130969474), because "parcel" sorts before
	 * "roadview".
	 */
	public final static int map_roadview_control_around_button;
	public final static int map_roadview_control_dest_button = 2130969476;
	public final static int map_roadview_control_height = 2130969477;
	public final static int map_roadview_control_type = 2130969478;
	public final static int map_roadview_control_width = 2130969479;
	public final static int map_route_control_recent_button = 2130969480;
	public final static int map_route_control_route_button = 2130969481;
	public final static int map_route_option_control_button = 2130969482;
	public final static int map_top_bar_control_address_text_size = 2130969483;
	public final static int map_top_bar_control_height = 2130969484;
	public final static int map_view_mode_control_3d_image = 2130969485;
	/**
	 * map_view_mode_control_birdview_image gets 2130969486 in the static initializer. The inline
	 * map_view_mode_control_compass_image holds 2130969487, and the headingup and northup images
	 * that follow are blank finals at 2130969488 and 2130969489.
	 */
	public final static int map_view_mode_control_birdview_image;
	public final static int map_view_mode_control_compass_image = 2130969487;
	public final static int map_view_mode_control_headingup_image;
	public final static int map_view_mode_control_northup_image;
	/**
	 * The four map_volume_control_volumeN_button blank finals take 2130969490 to 2130969493, with
	 * N matching the last digit of the value. map_zoom_control_layout then takes 2130969494, and
	 * map_zoom_control_level_layout_background resumes the inline values at 2130969495.
	 */
	public final static int map_volume_control_volume0_button;
	public final static int map_volume_control_volume1_button;
	public final static int map_volume_control_volume2_button;
	public final static int map_volume_control_volume3_button;
	public final static int map_zoom_control_layout;
	public final static int map_zoom_control_level_layout_background = 2130969495;
	public final static int map_zoom_control_zoom_in_button = 2130969496;
	public final static int map_zoom_control_zoom_out_button = 2130969497;
	public final static int marginHorizontal = 2130969498;
	public final static int marginLeftSystemWindowInsets = 2130969499;
	public final static int marginRightSystemWindowInsets = 2130969500;
	public final static int marginTopSystemWindowInsets = 2130969501;
	public final static int materialAlertDialogBodyTextStyle = 2130969502;
	public final static int materialAlertDialogButtonSpacerVisibility = 2130969503;
	public final static int materialAlertDialogTheme = 2130969504;
	public final static int materialAlertDialogTitleIconStyle = 2130969505;
	public final static int materialAlertDialogTitlePanelStyle = 2130969506;
	public final static int materialAlertDialogTitleTextStyle = 2130969507;
	public final static int materialButtonOutlinedStyle = 2130969508;
	public final static int materialButtonStyle = 2130969509;
	public final static int materialButtonToggleGroupStyle = 2130969510;
	public final static int materialCalendarDay = 2130969511;
	public final static int materialCalendarDayOfWeekLabel = 2130969512;
	public final static int materialCalendarFullscreenTheme = 2130969513;
	public final static int materialCalendarHeaderCancelButton = 2130969514;
	public final static int materialCalendarHeaderConfirmButton = 2130969515;
	public final static int materialCalendarHeaderDivider = 2130969516;
	public final static int materialCalendarHeaderLayout = 2130969517;
	public final static int materialCalendarHeaderSelection = 2130969518;
	public final static int materialCalendarHeaderTitle = 2130969519;
	public final static int materialCalendarHeaderToggleButton = 2130969520;
	public final static int materialCalendarMonth = 2130969521;
	public final static int materialCalendarMonthNavigationButton = 2130969522;
	public final static int materialCalendarStyle = 2130969523;
	public final static int materialCalendarTheme = 2130969524;
	public final static int materialCalendarYearNavigationButton = 2130969525;
	public final static int materialCardViewElevatedStyle = 2130969526;
	public final static int materialCardViewFilledStyle = 2130969527;
	public final static int materialCardViewOutlinedStyle = 2130969528;
	public final static int materialCardViewStyle = 2130969529;
	public final static int materialCircleRadius = 2130969530;
	public final static int materialClockStyle = 2130969531;
	public final static int materialDisplayDividerStyle = 2130969532;
	public final static int materialDividerHeavyStyle = 2130969533;
	public final static int materialDividerStyle = 2130969534;
	public final static int materialIconButtonFilledStyle = 2130969535;
	public final static int materialIconButtonFilledTonalStyle = 2130969536;
	public final static int materialIconButtonOutlinedStyle = 2130969537;
	public final static int materialIconButtonStyle = 2130969538;
	public final static int materialSearchBarStyle = 2130969539;
	public final static int materialSearchViewPrefixStyle = 2130969540;
	public final static int materialSearchViewStyle = 2130969541;
	public final static int materialSwitchStyle = 2130969542;
	public final static int materialThemeOverlay = 2130969543;
	public final static int materialTimePickerStyle = 2130969544;
	public final static int materialTimePickerTheme = 2130969545;
	public final static int materialTimePickerTitleStyle = 2130969546;
	public final static int maxAcceleration = 2130969547;
	public final static int maxActionInlineWidth = 2130969548;
	public final static int maxButtonHeight = 2130969549;
	public final static int maxCharacterCount = 2130969550;
	public final static int maxHeight = 2130969551;
	public final static int maxImageSize = 2130969552;
	public final static int maxLines = 2130969553;
	public final static int maxVelocity = 2130969554;
	public final static int maxWidth = 2130969555;
	public final static int measureWithLargestChild = 2130969556;
	public final static int menu = 2130969557;
	public final static int menuAlignmentMode = 2130969558;
	public final static int menuGravity = 2130969559;
	public final static int minHeight = 2130969560;
	public final static int minHideDelay = 2130969561;
	public final static int minSeparation = 2130969562;
	public final static int minTouchTargetSize = 2130969563;
	public final static int minWidth = 2130969564;
	public final static int mock_diagonalsColor = 2130969565;
	public final static int mock_label = 2130969566;
	public final static int mock_labelBackgroundColor = 2130969567;
	public final static int mock_labelColor = 2130969568;
	public final static int mock_showDiagonals = 2130969569;
	public final static int mock_showLabel = 2130969570;
	public final static int motionDebug = 2130969571;
	public final static int motionDurationExtraLong1 = 2130969572;
	public final static int motionDurationExtraLong2 = 2130969573;
	public final static int motionDurationExtraLong3 = 2130969574;
	public final static int motionDurationExtraLong4 = 2130969575;
	public final static int motionDurationLong1 = 2130969576;
	public final static int motionDurationLong2 = 2130969577;
	public final static int motionDurationLong3 = 2130969578;
	public final static int motionDurationLong4 = 2130969579;
	public final static int motionDurationMedium1 = 2130969580;
	public final static int motionDurationMedium2 = 2130969581;
	public final static int motionDurationMedium3 = 2130969582;
	public final static int motionDurationMedium4 = 2130969583;
	public final static int motionDurationShort1 = 2130969584;
	public final static int motionDurationShort2 = 2130969585;
	public final static int motionDurationShort3 = 2130969586;
	public final static int motionDurationShort4 = 2130969587;
	public final static int motionEasingAccelerated = 2130969588;
	public final static int motionEasingDecelerated = 2130969589;
	public final static int motionEasingEmphasized = 2130969590;
	public final static int motionEasingEmphasizedAccelerateInterpolator = 2130969591;
	public final static int motionEasingEmphasizedDecelerateInterpolator = 2130969592;
	public final static int motionEasingEmphasizedInterpolator = 2130969593;
	public final static int motionEasingLinear = 2130969594;
	public final static int motionEasingLinearInterpolator = 2130969595;
	public final static int motionEasingStandard = 2130969596;
	public final static int motionEasingStandardAccelerateInterpolator = 2130969597;
	public final static int motionEasingStandardDecelerateInterpolator = 2130969598;
	public final static int motionEasingStandardInterpolator = 2130969599;
	public final static int motionInterpolator = 2130969600;
	public final static int motionPath = 2130969601;
	public final static int motionPathRotate = 2130969602;
	public final static int motionProgress = 2130969603;
	public final static int motionStagger = 2130969604;
	public final static int motionTarget = 2130969605;
	public final static int motion_postLayoutCollision = 2130969606;
	public final static int motion_triggerOnCollision = 2130969607;
	public final static int moveWhenScrollAtTop = 2130969608;
	public final static int multiChoiceItemLayout = 2130969609;
	public final static int navigationContentDescription = 2130969610;
	public final static int navigationIcon = 2130969611;
	public final static int navigationIconTint = 2130969612;
	public final static int navigationMode = 2130969613;
	public final static int navigationRailStyle = 2130969614;
	public final static int navigationViewStyle = 2130969615;
	public final static int nestedLayout = 2130969616;
	public final static int nestedScrollFlags = 2130969617;
	public final static int nestedScrollViewStyle = 2130969618;
	public final static int nestedScrollable = 2130969619;
	public final static int number = 2130969620;
	public final static int numericModifiers = 2130969621;
	public final static int offsetAlignmentMode = 2130969622;
	public final static int onCross = 2130969623;
	public final static int onHide = 2130969624;
	public final static int onNegativeCross = 2130969625;
	public final static int onPositiveCross = 2130969626;
	public final static int onShow = 2130969627;
	public final static int onTouchUp = 2130969628;
	public final static int overlapAnchor = 2130969629;
	public final static int overlay = 2130969630;
	public final static int paddingBottomNoButtons = 2130969631;
	public final static int paddingBottomSystemWindowInsets = 2130969632;
	public final static int paddingEnd = 2130969633;
	public final static int paddingLeftSystemWindowInsets = 2130969634;
	public final static int paddingRightSystemWindowInsets = 2130969635;
	public final static int paddingStart = 2130969636;
	public final static int paddingTopNoTitle = 2130969637;
	public final static int paddingTopSystemWindowInsets = 2130969638;
	public final static int panelBackground = 2130969639;
	public final static int panelMenuListTheme = 2130969640;
	public final static int panelMenuListWidth = 2130969641;
	public final static int partners_app_icon1 = 2130969642;
	public final static int partners_app_icon2 = 2130969643;
	public final static int partners_app_icon3 = 2130969644;
	public final static int partners_app_icon_text_size = 2130969645;
	public final static int passwordToggleContentDescription = 2130969646;
	public final static int passwordToggleDrawable = 2130969647;
	public final static int passwordToggleEnabled = 2130969648;
	public final static int passwordToggleTint = 2130969649;
	public final static int passwordToggleTintMode = 2130969650;
	public final static int pathMotionArc = 2130969651;
	public final static int path_percent = 2130969652;
	public final static int percentHeight = 2130969653;
	public final static int percentWidth = 2130969654;
	public final static int percentX = 2130969655;
	public final static int percentY = 2130969656;
	public final static int perpendicularPath_percent = 2130969657;
	public final static int pivotAnchor = 2130969658;
	public final static int placeholderText = 2130969659;
	public final static int placeholderTextAppearance = 2130969660;
	public final static int placeholderTextColor = 2130969661;
	public final static int placeholder_emptyVisibility = 2130969662;
	public final static int popupMenuBackground = 2130969663;
	public final static int popupMenuStyle = 2130969664;
	public final static int popupTheme = 2130969665;
	public final static int popupWindowStyle = 2130969666;
	public final static int popup_arrived_dialog_fragment_balloon_height = 2130969667;
	public final static int popup_arrived_dialog_fragment_bottom_background = 2130969668;
	public final static int popup_arrived_dialog_fragment_button_background = 2130969669;
	public final static int popup_arrived_dialog_fragment_contents_background = 2130969670;
	public final static int popup_arrived_dialog_fragment_contents_height = 2130969671;
	public final static int popup_arrived_dialog_fragment_contents_line = 2130969672;
	public final static int popup_arrived_dialog_fragment_contents_width = 2130969673;
	public final static int popup_arrived_dialog_fragment_distance_icon = 2130969674;
	public final static int popup_arrived_dialog_fragment_goal_icon = 2130969675;
	/**
	 * popup_arrived_dialog_fragment_layout is assigned 2130969676. It sits between
	 * popup_arrived_dialog_fragment_goal_icon (2130969675) and
	 * popup_arrived_dialog_fragment_new_contents_height (2130969677), since "layout" sorts between
	 * "goal" and "new".
	 */
	public final static int popup_arrived_dialog_fragment_layout;
	public final static int popup_arrived_dialog_fragment_new_contents_height = 2130969677;
	public final static int popup_arrived_dialog_fragment_new_goal_icon = 2130969678;
	public final static int popup_arrived_dialog_fragment_new_start_icon = 2130969679;
	public final static int popup_arrived_dialog_fragment_parkinglot_icon = 2130969680;
	public final static int popup_arrived_dialog_fragment_roadview_icon = 2130969681;
	public final static int popup_arrived_dialog_fragment_start_icon = 2130969682;
	public final static int popup_arrived_dialog_fragment_text_size = 2130969683;
	public final static int popup_arrived_dialog_fragment_time_icon = 2130969684;
	public final static int popup_arrived_dialog_fragment_top_background = 2130969685;
	public final static int popup_arrived_dialog_fragment_vetical_line = 2130969686;
	public final static int popup_arrived_dialog_fragment_vetical_line_height = 2130969687;
	public final static int popup_category_option_dialog_fragment_list_height = 2130969688;
	public final static int popup_common_fragment_bottom_button_height = 2130969689;
	public final static int popup_common_fragment_button_font_size = 2130969690;
	public final static int popup_common_fragment_center_background = 2130969691;
	public final static int popup_common_fragment_center_font_size = 2130969692;
	public final static int popup_common_fragment_close_button = 2130969693;
	public final static int popup_common_fragment_delete_button = 2130969694;
	public final static int popup_common_fragment_icon_band = 2130969695;
	public final static int popup_common_fragment_icon_etc = 2130969696;
	public final static int popup_common_fragment_icon_kakao = 2130969697;
	public final static int popup_common_fragment_title_font_size = 2130969698;
	public final static int popup_common_fragment_title_height = 2130969699;
	public final static int popup_common_share_fragment_layout = 2130969700;
	/**
	 * popup_common_share_fragment_layout above is inline at 2130969700, while
	 * popup_common_toast_fragment_layout here is a blank final assigned 2130969701. Names built
	 * the same way can still be of different kinds, so the declaration is the only reliable guide
	 * to whether a field is a compile-time constant.
	 */
	public final static int popup_common_toast_fragment_layout;
	public final static int popup_dialog_fragment_background = 2130969702;
	/**
	 * popup_dialog_fragment_bottom_background is filled with 2130969703, between
	 * popup_dialog_fragment_background (2130969702) and popup_dialog_fragment_button_background
	 * (2130969704). "bottom" sorts before "button" because 'o' < 'u'.
	 */
	public final static int popup_dialog_fragment_bottom_background;
	public final static int popup_dialog_fragment_button_background = 2130969704;
	public final static int popup_dialog_fragment_button_height = 2130969705;
	public final static int popup_dialog_fragment_button_layout_height = 2130969706;
	public final static int popup_dialog_fragment_button_size = 2130969707;
	public final static int popup_dialog_fragment_center_height = 2130969708;
	public final static int popup_dialog_fragment_close_button = 2130969709;
	public final static int popup_dialog_fragment_content_background = 2130969710;
	public final static int popup_dialog_fragment_radio_button = 2130969711;
	public final static int popup_dialog_fragment_sub_text_size = 2130969712;
	public final static int popup_dialog_fragment_tab_height = 2130969713;
	public final static int popup_dialog_fragment_text_color = 2130969714;
	public final static int popup_dialog_fragment_text_size = 2130969715;
	public final static int popup_dialog_fragment_title_font_size = 2130969716;
	public final static int popup_dialog_fragment_title_height = 2130969717;
	public final static int popup_dialog_fragment_top_background = 2130969718;
	public final static int popup_dialog_fragment_vertical_button_layout_height = 2130969719;
	public final static int popup_dialog_fragment_width = 2130969720;
	public final static int popup_dialog_list_item_height = 2130969721;
	public final static int popup_option_menu_bottom_background = 2130969722;
	public final static int popup_option_menu_bottom_item_height = 2130969723;
	public final static int popup_option_menu_check_item_text_color = 2130969724;
	public final static int popup_option_menu_check_item_text_size = 2130969725;
	public final static int popup_option_menu_default_item_text_color = 2130969726;
	public final static int popup_option_menu_default_item_text_size = 2130969727;
	public final static int popup_option_menu_mid_background = 2130969728;
	public final static int popup_option_menu_mid_item_height = 2130969729;
	public final static int popup_option_menu_padding = 2130969730;
	/**
	 * popup_option_menu_position_padding1 and popup_option_menu_position_padding2 are given
	 * 2130969731 and 2130969732. They fall after the inline popup_option_menu_padding (2130969730)
	 * and before popup_option_menu_top_background (2130969733).
	 */
	public final static int popup_option_menu_position_padding1;
	public final static int popup_option_menu_position_padding2;
	public final static int popup_option_menu_top_background = 2130969733;
	public final static int popup_option_menu_top_item_height = 2130969734;
	public final static int popup_option_menu_width = 2130969735;
	public final static int popup_recent_list_dailog_fragment_button_height = 2130969736;
	public final static int popup_recent_list_dailog_fragment_home_office_text_size = 2130969737;
	public final static int popup_recent_list_dailog_fragment_item_text_size = 2130969738;
	public final static int popup_recent_list_dailog_fragment_time_text_size = 2130969739;
	public final static int popup_recent_list_dialog_fragment_home_icon = 2130969740;
	public final static int popup_recent_list_dialog_fragment_item_background = 2130969741;
	public final static int popup_recent_list_dialog_fragment_item_text_color = 2130969742;
	public final static int popup_recent_list_dialog_fragment_list_background = 2130969743;
	public final static int popup_recent_list_dialog_fragment_more_icon = 2130969744;
	public final static int popup_recent_list_dialog_fragment_office_icon = 2130969745;
	public final static int popup_route_option_dialog_fragment_check_box_on_off_disable = 2130969746;
	public final static int popup_route_option_dialog_fragment_height = 2130969747;
	public final static int popup_route_option_dialog_fragment_image_free = 2130969748;
	public final static int popup_route_option_dialog_fragment_image_highway = 2130969749;
	public final static int popup_route_option_dialog_fragment_image_motorway = 2130969750;
	public final static int popup_route_option_dialog_fragment_image_recommend = 2130969751;
	public final static int popup_route_option_dialog_fragment_image_short_distance = 2130969752;
	public final static int popup_route_option_dialog_fragment_image_short_time = 2130969753;
	public final static int popup_route_option_dialog_fragment_item_background = 2130969754;
	public final static int popup_route_option_dialog_fragment_item_font_size = 2130969755;
	public final static int popup_route_option_dialog_fragment_item_text_color = 2130969756;
	/**
	 * popup_route_option_dialog_fragment_layout receives 2130969757. It lies between
	 * popup_route_option_dialog_fragment_item_text_color (2130969756) and
	 * popup_route_option_dialog_fragment_line (2130969758), because "layout" sorts before "line"
	 * ('a' < 'i').
	 */
	public final static int popup_route_option_dialog_fragment_layout;
	public final static int popup_route_option_dialog_fragment_line = 2130969758;
	public final static int popup_route_option_dialog_fragment_list_background = 2130969759;
	public final static int popup_route_option_dialog_fragment_width = 2130969760;
	public final static int popup_start_location_dialog_fragment_background = 2130969761;
	public final static int popup_start_location_dialog_fragment_bottom_background = 2130969762;
	public final static int popup_start_location_dialog_fragment_button_text_size = 2130969763;
	public final static int popup_start_location_dialog_fragment_content_background = 2130969764;
	public final static int popup_start_location_dialog_fragment_current_icon = 2130969765;
	public final static int popup_start_location_dialog_fragment_home_icon = 2130969766;
	public final static int popup_start_location_dialog_fragment_info_icon = 2130969767;
	public final static int popup_start_location_dialog_fragment_office_icon = 2130969768;
	public final static int popup_start_location_dialog_fragment_search_icon = 2130969769;
	public final static int popup_start_location_dialog_fragment_width = 2130969770;
	public final static int prefixText = 2130969771;
	public final static int prefixTextAppearance = 2130969772;
	public final static int prefixTextColor = 2130969773;
	public final static int preserveIconSpacing = 2130969774;
	public final static int pressedTranslationZ = 2130969775;
	public final static int progressBarPadding = 2130969776;
	public final static int progressBarStyle = 2130969777;
	public final static int queryBackground = 2130969778;
	public final static int queryHint = 2130969779;
	public final static int queryPatterns = 2130969780;
	public final static int quick_menu_control_background = 2130969781;
	public final static int quick_menu_control_first_button = 2130969782;
	public final static int quick_menu_control_fourth_button = 2130969783;
	public final static int quick_menu_control_height = 2130969784;
	/**
	 * The fourteen quick_menu_control_ blank finals from image_accident to layout take 2130969785
	 * through 2130969798 without a break. favorite precedes favorite_off, which precedes
	 * favorite_on, and map precedes mapinfo, because a shorter prefix sorts first and 'f' < 'n'.
	 * quick_menu_control_second_button resumes the inline values at 2130969799.
	 */
	public final static int quick_menu_control_image_accident;
	public final static int quick_menu_control_image_around;
	public final static int quick_menu_control_image_detail;
	public final static int quick_menu_control_image_edit_name;
	public final static int quick_menu_control_image_favorite;
	public final static int quick_menu_control_image_favorite_off;
	public final static int quick_menu_control_image_favorite_on;
	public final static int quick_menu_control_image_goal;
	public final static int quick_menu_control_image_map;
	public final static int quick_menu_control_image_mapinfo;
	public final static int quick_menu_control_image_opinion;
	public final static int quick_menu_control_image_route_search;
	public final static int quick_menu_control_image_share;
	public final static int quick_menu_control_layout;
	public final static int quick_menu_control_second_button = 2130969799;
	public final static int quick_menu_control_text_font_size = 2130969800;
	public final static int quick_menu_control_text_icon_size = 2130969801;
	public final static int quick_menu_control_text_item_background = 2130969802;
	public final static int quick_menu_control_text_margin = 2130969803;
	public final static int quick_menu_control_third_button = 2130969804;
	public final static int radioButtonStyle = 2130969805;
	public final static int rangeFillColor = 2130969806;
	public final static int ratingBarStyle = 2130969807;
	public final static int ratingBarStyleIndicator = 2130969808;
	public final static int ratingBarStyleSmall = 2130969809;
	public final static int recent_list_recent_icon = 2130969810;
	public final static int recyclerViewStyle = 2130969811;
	public final static int region_heightLessThan = 2130969812;
	public final static int region_heightMoreThan = 2130969813;
	public final static int region_widthLessThan = 2130969814;
	public final static int region_widthMoreThan = 2130969815;
	public final static int removeEmbeddedFabElevation = 2130969816;
	public final static int reverseLayout = 2130969817;
	public final static int rg_clock_control_background = 2130969818;
	public final static int rg_congestion_control_bottom_background = 2130969819;
	/**
	 * rg_congestion_control_icon and rg_congestion_control_icon2 are given 2130969820 and
	 * 2130969821. They follow rg_congestion_control_bottom_background (2130969819) and precede
	 * rg_congestion_control_mini_background (2130969822).
	 */
	public final static int rg_congestion_control_icon;
	public final static int rg_congestion_control_icon2;
	public final static int rg_congestion_control_mini_background = 2130969822;
	public final static int rg_congestion_control_top_background = 2130969823;
	/**
	 * The two curve animations are blank finals at 2130969824 and 2130969826, while the
	 * backgrounds between them are inline at 2130969825 and 2130969827.
	 * rg_curve_control_rigth_background sorts after rg_curve_control_right_animation because,
	 * after "rig", 'h' < 't'. Its number follows the name as spelled, so renaming the field would
	 * leave its value in place but break the ordering.
	 */
	public final static int rg_curve_control_left_animation;
	public final static int rg_curve_control_left_background = 2130969825;
	public final static int rg_curve_control_right_animation;
	public final static int rg_curve_control_rigth_background = 2130969827;
	/**
	 * rg_fuel_cut_control_animation is filled with 2130969828. The inline
	 * rg_fuel_cut_slope_control_background follows at 2130969829, because "control" sorts before
	 * "slope".
	 */
	public final static int rg_fuel_cut_control_animation;
	public final static int rg_fuel_cut_slope_control_background = 2130969829;
	/**
	 * The six rg_ils_ blank finals from control_icon_size to mini_progress_padding take 2130969830
	 * through 2130969835. The inline progress_background1, progress_background2 and progress_icon
	 * follow at 2130969836 to 2130969838.
	 */
	public final static int rg_ils_control_icon_size;
	public final static int rg_ils_control_layout;
	public final static int rg_ils_control_layout_progress_height;
	public final static int rg_ils_control_mini_icon_size;
	public final static int rg_ils_control_mini_layout;
	public final static int rg_ils_mini_progress_padding;
	public final static int rg_ils_progress_background1 = 2130969836;
	public final static int rg_ils_progress_background2 = 2130969837;
	public final static int rg_ils_progress_icon = 2130969838;
	/**
	 * rg_ils_progress_padding is assigned 2130969839, after the inline rg_ils_progress_icon
	 * (2130969838) and before rg_ils_resize_type (2130969840). The progress_ names are split
	 * between inline fields and this blank final.
	 */
	public final static int rg_ils_progress_padding;
	public final static int rg_ils_resize_type = 2130969840;
	public final static int rg_ils_scale = 2130969841;
	/**
	 * All six rg_lane_control_ fields are blank finals, given 2130969842 through 2130969847 in the
	 * order highpass_logo_width, item_height, item_width, line_width, text_padding, text_size. The
	 * inline rg_numeric_control_type follows at 2130969848.
	 */
	public final static int rg_lane_control_highpass_logo_width;
	public final static int rg_lane_control_item_height;
	public final static int rg_lane_control_item_width;
	public final static int rg_lane_control_line_width;
	public final static int rg_lane_control_text_padding;
	public final static int rg_lane_control_text_size;
	public final static int rg_numeric_control_type = 2130969848;
	public final static int rg_remain_info_control_icon_size = 2130969849;
	/**
	 * rg_remain_info_control_layout and rg_remain_info_control_toggle get 2130969850 and
	 * 2130969852. The inline rg_remain_info_control_separator_margin sits between them at
	 * 2130969851, since "separator" falls between "layout" and "toggle".
	 */
	public final static int rg_remain_info_control_layout;
	public final static int rg_remain_info_control_separator_margin = 2130969851;
	public final static int rg_remain_info_control_toggle;
	public final static int rg_safe_control_avr_speed_margin_left = 2130969853;
	public final static int rg_safe_control_avr_speed_margin_top = 2130969854;
	public final static int rg_safe_control_avr_speed_width = 2130969855;
	public final static int rg_safe_control_avr_time_margin_left = 2130969856;
	public final static int rg_safe_control_avr_time_margin_top = 2130969857;
	/**
	 * rg_safe_control_layout receives 2130969858. It lies between
	 * rg_safe_control_avr_time_margin_top (2130969857) and
	 * rg_safe_control_remain_distance_background (2130969859), because "layout" sorts after "avr"
	 * and before "remain".
	 */
	public final static int rg_safe_control_layout;
	public final static int rg_safe_control_remain_distance_background = 2130969859;
	public final static int rg_safe_control_remain_distance_margin_left = 2130969860;
	public final static int rg_safe_control_remain_distance_margin_top = 2130969861;
	public final static int rg_safe_control_remain_distance_padding = 2130969862;
	public final static int rg_safe_control_remain_distance_padding_left = 2130969863;
	public final static int rg_safe_control_remain_distance_text_size = 2130969864;
	public final static int rg_safe_control_remain_section_distance_height = 2130969865;
	public final static int rg_safe_control_remain_section_distance_margin_bottom = 2130969866;
	public final static int rg_safe_control_remain_section_distance_width = 2130969867;
	public final static int rg_safe_control_section_camera_layout_height = 2130969868;
	public final static int rg_safe_control_section_camera_layout_width = 2130969869;
	public final static int rg_safe_control_section_icon_margin_left = 2130969870;
	public final static int rg_safe_control_section_icon_margin_top = 2130969871;
	public final static int rg_safe_control_speed_height = 2130969872;
	public final static int rg_safe_control_speed_small_margin_top = 2130969873;
	public final static int rg_safe_control_speed_width = 2130969874;
	/**
	 * rg_speed_control_tunnel_ico and rg_speed_control_underpass_ico are assigned 2130969875 and
	 * 2130969876. rg_safe_control_speed_width (2130969874) precedes them because "safe" < "speed".
	 * rg_speed_control_width follows at 2130969877 because "underpass" < "width".
	 */
	public final static int rg_speed_control_tunnel_ico;
	public final static int rg_speed_control_underpass_ico;
	public final static int rg_speed_control_width = 2130969877;
	public final static int rg_speed_fragment_safe_control_margin_left = 2130969878;
	public final static int rg_speed_fragment_safe_control_margin_top = 2130969879;
	/**
	 * rg_tbt_list_control_current_item_height and rg_tbt_list_control_current_item_layout are
	 * blank finals at 2130969880 and 2130969881. They come before the inline
	 * rg_tbt_list_current_item_background (2130969882), because after "rg_tbt_list_c" the letter
	 * 'o' sorts before 'u'.
	 */
	public final static int rg_tbt_list_control_current_item_height;
	public final static int rg_tbt_list_control_current_item_layout;
	public final static int rg_tbt_list_current_item_background = 2130969882;
	/**
	 * These eight blank finals, from rg_tbt_list_is_reverse to
	 * rg_tbt_list_page_indicator_selected, take 2130969883 through 2130969890 without a break.
	 * rg_tbt_list_scroll_back_background resumes the inline values at 2130969891.
	 */
	public final static int rg_tbt_list_is_reverse;
	public final static int rg_tbt_list_item_background1;
	public final static int rg_tbt_list_item_background2;
	public final static int rg_tbt_list_item_count;
	public final static int rg_tbt_list_item_layout;
	public final static int rg_tbt_list_layout;
	public final static int rg_tbt_list_page_indicator_normal;
	public final static int rg_tbt_list_page_indicator_selected;
	public final static int rg_tbt_list_scroll_back_background = 2130969891;
	public final static int rg_tbt_list_scroll_back_button = 2130969892;
	public final static int rg_turn_point_control_background = 2130969893;
	public final static int rg_turn_point_control_direction_background = 2130969894;
	/**
	 * The seven rg_turn_point_control_ blank finals, from land_width through traffic_level_4, take
	 * 2130969895 to 2130969901. For traffic_level_0 through traffic_level_4, the last digit of the
	 * level matches the value's offset from 2130969897: level 3, for example, is 2130969900.
	 */
	public final static int rg_turn_point_control_land_width;
	public final static int rg_turn_point_control_layout;
	public final static int rg_turn_point_control_traffic_level_0;
	public final static int rg_turn_point_control_traffic_level_1;
	public final static int rg_turn_point_control_traffic_level_2;
	public final static int rg_turn_point_control_traffic_level_3;
	public final static int rg_turn_point_control_traffic_level_4;
	public final static int rg_turn_point_control_turn1_background = 2130969902;
	public final static int rg_turn_point_control_turn2_background = 2130969903;
	public final static int rg_turn_point_expad_fragment_tbt_background = 2130969904;
	public final static int rg_volume_control_background = 2130969905;
	/**
	 * rg_volume_mute_off_button and rg_volume_mute_on_button are filled with 2130969906 and
	 * 2130969907. rg_volume_control_background (2130969905) precedes them and
	 * rg_volume_vertical_control_background (2130969908) follows, since "control" < "mute" <
	 * "vertical".
	 */
	public final static int rg_volume_mute_off_button;
	public final static int rg_volume_mute_on_button;
	public final static int rg_volume_vertical_control_background = 2130969908;
	public final static int rg_volume_vertical_control_height = 2130969909;
	/**
	 * rg_volume_vertical_control_layout gets 2130969910. The inline minus_button (2130969911) and
	 * plus_button (2130969914) frame the blank mute_off and mute_on buttons at 2130969912 and
	 * 2130969913.
	 */
	public final static int rg_volume_vertical_control_layout;
	public final static int rg_volume_vertical_control_minus_button = 2130969911;
	public final static int rg_volume_vertical_control_mute_off_button;
	public final static int rg_volume_vertical_control_mute_on_button;
	public final static int rg_volume_vertical_control_plus_button = 2130969914;
	/**
	 * The progress_background, progress_foreground and progress_height blank finals take
	 * 2130969915 to 2130969917. They come right after the inline
	 * rg_volume_vertical_control_plus_button (2130969914), since "plus" < "progress".
	 */
	public final static int rg_volume_vertical_control_progress_background;
	public final static int rg_volume_vertical_control_progress_foreground;
	public final static int rg_volume_vertical_control_progress_height;
	/**
	 * The slider_num_ names compare character by character, so _10 sorts between _1 and _2. The
	 * values run _0 2130969918, _1 2130969919, _10 2130969920, _2 2130969921 and so on up to _9
	 * 2130969928. Code that builds these ids as 2130969918 plus the digit would get the wrong
	 * field for every number from 2 upward: 2130969920 is _10, not _2.
	 */
	public final static int rg_volume_vertical_control_slider_num_0;
	public final static int rg_volume_vertical_control_slider_num_1;
	public final static int rg_volume_vertical_control_slider_num_10;
	public final static int rg_volume_vertical_control_slider_num_2;
	public final static int rg_volume_vertical_control_slider_num_3;
	public final static int rg_volume_vertical_control_slider_num_4;
	public final static int rg_volume_vertical_control_slider_num_5;
	public final static int rg_volume_vertical_control_slider_num_6;
	public final static int rg_volume_vertical_control_slider_num_7;
	public final static int rg_volume_vertical_control_slider_num_8;
	public final static int rg_volume_vertical_control_slider_num_9;
	/**
	 * rg_volume_vertical_control_thumb_size is the last blank final in this run, at 2130969929.
	 * The inline rg_volume_vertical_control_width follows at 2130969930.
	 */
	public final static int rg_volume_vertical_control_thumb_size;
	public final static int rg_volume_vertical_control_width = 2130969930;
	/**
	 * The seven rg_waypoint_skip_ blank finals take 2130969931 to 2130969937 in the order
	 * background, background2, background3, icon, icon2, icon3, fragment_layout. rippleColor
	 * follows at 2130969938, because '_' sorts before 'i'.
	 */
	public final static int rg_waypoint_skip_control_background;
	public final static int rg_waypoint_skip_control_background2;
	public final static int rg_waypoint_skip_control_background3;
	public final static int rg_waypoint_skip_control_icon;
	public final static int rg_waypoint_skip_control_icon2;
	public final static int rg_waypoint_skip_control_icon3;
	public final static int rg_waypoint_skip_fragment_layout;
	public final static int rippleColor = 2130969938;
	public final static int round = 2130969939;
	public final static int roundPercent = 2130969940;
	public final static int round_sq1_2_background = 2130969941;
	/**
	 * round_sq1_background and round_sq2_background are given 2130969942 and 2130969943. The
	 * inline round_sq1_2_background comes first at 2130969941, because after "round_sq1_" the
	 * digit '2' sorts before the letter 'b'.
	 */
	public final static int round_sq1_background;
	public final static int round_sq2_background;
	public final static int round_sq3_background = 2130969944;
	public final static int round_sq4_background = 2130969945;
	public final static int rp_add_waypoint_control_add_button = 2130969946;
	public final static int rp_add_waypoint_control_background = 2130969947;
	public final static int rp_add_waypoint_control_change_order_button = 2130969948;
	public final static int rp_add_waypoint_control_del_button = 2130969949;
	/**
	 * rp_add_waypoint_control_layout and rp_add_waypoint_fragment_layout get 2130969950 and
	 * 2130969952. The inline rp_add_waypoint_control_route_point sits between them at 2130969951,
	 * because "control_layout" < "control_route" < "fragment".
	 */
	public final static int rp_add_waypoint_control_layout;
	public final static int rp_add_waypoint_control_route_point = 2130969951;
	public final static int rp_add_waypoint_fragment_layout;
	public final static int rp_goal_weather_control_address_text_size = 2130969953;
	public final static int rp_goal_weather_control_background = 2130969954;
	public final static int rp_goal_weather_control_goal_flag_background = 2130969955;
	public final static int rp_goal_weather_control_height = 2130969956;
	/**
	 * rp_goal_weather_control_layout receives 2130969957. It sits between
	 * rp_goal_weather_control_height (2130969956) and rp_goal_weather_control_rain_prob_text_size
	 * (2130969958).
	 */
	public final static int rp_goal_weather_control_layout;
	public final static int rp_goal_weather_control_rain_prob_text_size = 2130969958;
	public final static int rp_goal_weather_control_type = 2130969959;
	public final static int rp_goal_weather_control_waypoint_button_width = 2130969960;
	public final static int rp_goal_weather_control_weather_title_text_size = 2130969961;
	public final static int rp_route_change_control2_background = 2130969962;
	public final static int rp_route_change_control2_height = 2130969963;
	public final static int rp_route_change_control2_width = 2130969964;
	public final static int rp_route_change_control_background = 2130969965;
	public final static int rp_route_change_control_height = 2130969966;
	public final static int rp_route_change_control_item_font_size = 2130969967;
	public final static int rp_route_change_control_item_height = 2130969968;
	public final static int rp_route_change_control_width = 2130969969;
	public final static int rp_route_info_bottom_control_background = 2130969970;
	public final static int rp_route_info_bottom_control_button_font_size = 2130969971;
	public final static int rp_route_info_bottom_control_height = 2130969972;
	/**
	 * rp_route_info_bottom_control_layout is assigned 2130969973. It comes after
	 * rp_route_info_bottom_control_height (2130969972) and before rp_route_info_drag_control_arrow
	 * (2130969974), since "bottom" < "drag".
	 */
	public final static int rp_route_info_bottom_control_layout;
	public final static int rp_route_info_drag_control_arrow = 2130969974;
	/**
	 * The six route_option_icon blank finals take 2130969975 to 2130969980. Icon n equals
	 * 2130969974 plus n: icon4, for example, is 2130969978. rp_route_select_control_background
	 * resumes the inline values at 2130969981.
	 */
	public final static int rp_route_info_drag_control_route_option_icon1;
	public final static int rp_route_info_drag_control_route_option_icon2;
	public final static int rp_route_info_drag_control_route_option_icon3;
	public final static int rp_route_info_drag_control_route_option_icon4;
	public final static int rp_route_info_drag_control_route_option_icon5;
	public final static int rp_route_info_drag_control_route_option_icon6;
	public final static int rp_route_select_control_background = 2130969981;
	/**
	 * rp_route_select_control_detail_default_image and
	 * rp_route_select_control_detail_selected_image are filled with 2130969982 and 2130969983.
	 * They fall between the inline background (2130969981) and distance_image (2130969984).
	 */
	public final static int rp_route_select_control_detail_default_image;
	public final static int rp_route_select_control_detail_selected_image;
	public final static int rp_route_select_control_distance_image = 2130969984;
	public final static int rp_route_select_control_eta_image = 2130969985;
	public final static int rp_route_select_control_item_text_size = 2130969986;
	/**
	 * rp_route_select_control_layout gets 2130969987 and
	 * rp_route_select_control_selected_background gets 2130969989. The inline price_image lies
	 * between them at 2130969988, because 'l' < 'p' < 's'.
	 */
	public final static int rp_route_select_control_layout;
	public final static int rp_route_select_control_price_image = 2130969988;
	public final static int rp_route_select_control_selected_background;
	public final static int rp_route_select_control_time_image = 2130969990;
	/**
	 * The six title_image_ blank finals take 2130969991 to 2130969996. Image n equals 2130969990
	 * plus n. The inline rp_route_select_control_time_image holds 2130969990 just before them,
	 * because "time" < "title".
	 */
	public final static int rp_route_select_control_title_image_1;
	public final static int rp_route_select_control_title_image_2;
	public final static int rp_route_select_control_title_image_3;
	public final static int rp_route_select_control_title_image_4;
	public final static int rp_route_select_control_title_image_5;
	public final static int rp_route_select_control_title_image_6;
	public final static int rp_route_select_control_title_text_size = 2130969997;
	public final static int rp_route_select_fragment_land_width = 2130969998;
	public final static int rp_route_select_map_list_fragment_activity_simul_button = 2130969999;
	/**
	 * rp_route_select_map_list_fragment_activity_streetview_button receives 2130970000. It comes
	 * after simul_button (2130969999), and rp_route_summary_control_dest_icon follows at
	 * 2130970001. The count keeps stepping by one across the round number.
	 */
	public final static int rp_route_select_map_list_fragment_activity_streetview_button;
	public final static int rp_route_summary_control_dest_icon = 2130970001;
	public final static int rp_route_summary_control_fee_icon = 2130970002;
	public final static int rp_route_summary_control_height = 2130970003;
	public final static int rp_route_summary_control_text_color = 2130970004;
	public final static int rp_route_summary_control_text_size = 2130970005;
	public final static int rp_route_summary_control_time_icon = 2130970006;
	public final static int rp_route_tbt_control_background = 2130970007;
	public final static int rp_route_tbt_control_button_background = 2130970008;
	public final static int rp_route_tbt_control_next_button = 2130970009;
	public final static int rp_route_tbt_control_prev_button = 2130970010;
	/**
	 * The two rp_route_traffic_control_car_ icons are blank finals at 2130970011 (horizontal) and
	 * 2130970012 (vertical). They follow rp_route_tbt_control_prev_button (2130970010) and precede
	 * saturation (2130970013).
	 */
	public final static int rp_route_traffic_control_car_horizontal_icon;
	public final static int rp_route_traffic_control_car_vertical_icon;
	public final static int saturation = 2130970013;
	public final static int scopeUris = 2130970014;
	public final static int scrimAnimationDuration = 2130970015;
	public final static int scrimBackground = 2130970016;
	public final static int scrimVisibleHeightTrigger = 2130970017;
	public final static int searchHintIcon = 2130970018;
	public final static int searchIcon = 2130970019;
	public final static int searchPrefixText = 2130970020;
	public final static int searchViewStyle = 2130970021;
	public final static int search_address_common_info_card_control_background = 2130970022;
	public final static int search_address_fragment_background = 2130970023;
	public final static int search_address_input_control_background = 2130970024;
	public final static int search_address_level_control_arrow = 2130970025;
	public final static int search_address_level_control_arrow_dn = 2130970026;
	public final static int search_address_level_control_background = 2130970027;
	public final static int search_address_level_control_button_background = 2130970028;
	public final static int search_address_level_control_text_color = 2130970029;
	public final static int search_address_level_control_text_size = 2130970030;
	/**
	 * search_address_name_control_layout and search_address_result_tab_control are given
	 * 2130970031 and 2130970032. They come between search_address_level_control_text_size
	 * (2130970030) and search_address_tab_background (2130970033).
	 */
	public final static int search_address_name_control_layout;
	public final static int search_address_result_tab_control;
	public final static int search_address_tab_background = 2130970033;
	public final static int search_address_tab_text_color = 2130970034;
	public final static int search_address_tab_text_size = 2130970035;
	public final static int search_auto_complete_plus_button = 2130970036;
	public final static int search_category_around_filter_background = 2130970037;
	/**
	 * search_category_around_filter_blur_background is filled with 2130970038. It sits between the
	 * inline filter_background (2130970037) and filter_land_background (2130970039), because
	 * "background" < "blur" < "land".
	 */
	public final static int search_category_around_filter_blur_background;
	public final static int search_category_around_filter_land_background = 2130970039;
	public final static int search_category_around_sorting_control_distance_sorting_image = 2130970040;
	public final static int search_category_around_sorting_control_price_sorting_image = 2130970041;
	/**
	 * search_category_around_sorting_control_shadow_margin_top receives 2130970042. It follows
	 * price_sorting_image (2130970041) and precedes search_category_control_background
	 * (2130970043).
	 */
	public final static int search_category_around_sorting_control_shadow_margin_top;
	public final static int search_category_control_background = 2130970043;
	public final static int search_category_horizontal_scroll_control_arrow_next_button = 2130970044;
	public final static int search_category_horizontal_scroll_control_arrow_prev_button = 2130970045;
	public final static int search_category_horizontal_scroll_control_bank_button = 2130970046;
	public final static int search_category_horizontal_scroll_control_electric_button = 2130970047;
	public final static int search_category_horizontal_scroll_control_food_button = 2130970048;
	public final static int search_category_horizontal_scroll_control_gas_station_button = 2130970049;
	public final static int search_category_horizontal_scroll_control_hospital_button = 2130970050;
	public final static int search_category_horizontal_scroll_control_hotel_button = 2130970051;
	public final static int search_category_horizontal_scroll_control_mart_button = 2130970052;
	public final static int search_category_horizontal_scroll_control_parking_button = 2130970053;
	public final static int search_category_horizontal_scroll_control_repair_button = 2130970054;
	public final static int search_input_control_back_button = 2130970055;
	/**
	 * search_input_control_back_button_show gets 2130970056, one above
	 * search_input_control_back_button (2130970055), because a name sorts just ahead of the longer
	 * names that extend it.
	 */
	public final static int search_input_control_back_button_show;
	public final static int search_input_control_background = 2130970057;
	public final static int search_input_control_delete_button = 2130970058;
	public final static int search_input_control_height = 2130970059;
	public final static int search_input_control_input_background = 2130970060;
	/**
	 * search_input_control_layout is assigned 2130970061 and
	 * search_input_control_search_button_show is assigned 2130970063. The inline
	 * search_input_control_search_button holds 2130970062 between them.
	 */
	public final static int search_input_control_layout;
	public final static int search_input_control_search_button = 2130970062;
	public final static int search_input_control_search_button_show;
	public final static int search_main_fragment_background = 2130970064;
	public final static int search_poi_detail_control_background = 2130970065;
	/**
	 * search_poi_detail_control_favorite_off and search_poi_detail_control_favorite_on take
	 * 2130970066 and 2130970067. "off" sorts before "on" because 'f' < 'n', so the off variant
	 * gets the lower number.
	 */
	public final static int search_poi_detail_control_favorite_off;
	public final static int search_poi_detail_control_favorite_on;
	public final static int search_poi_detail_control_image_frame = 2130970068;
	public final static int search_poi_detail_control_more_button = 2130970069;
	public final static int search_poi_detail_control_phone_icon = 2130970070;
	public final static int search_poi_detail_control_rating = 2130970071;
	public final static int search_poi_detail_control_width = 2130970072;
	/**
	 * search_recent_quick_menu_favorite_off_image and search_recent_quick_menu_favorite_on_image
	 * are filled with 2130970073 and 2130970074. seekBarStyle follows at 2130970075, because 'a' <
	 * 'e'.
	 */
	public final static int search_recent_quick_menu_favorite_off_image;
	public final static int search_recent_quick_menu_favorite_on_image;
	public final static int seekBarStyle = 2130970075;
	public final static int selectableItemBackground = 2130970076;
	public final static int selectableItemBackgroundBorderless = 2130970077;
	public final static int selectionRequired = 2130970078;
	public final static int selectorSize = 2130970079;
	/**
	 * setting_legal_activity_layout, setting_product_fragment_activity_layout and
	 * setting_product_info_title take 2130970080 to 2130970082. The inline
	 * setting_sub_title_background is 2130970083, and the two terms layouts below are blank finals
	 * at 2130970084 and 2130970085.
	 */
	public final static int setting_legal_activity_layout;
	public final static int setting_product_fragment_activity_layout;
	public final static int setting_product_info_title;
	public final static int setting_sub_title_background = 2130970083;
	public final static int setting_terms_layout;
	public final static int setting_terms_web_fragment_layout;
	public final static int setting_volume_control_minus_button = 2130970086;
	public final static int setting_volume_control_plus_button = 2130970087;
	/**
	 * Unlike the rg_volume_vertical_control_slider_num_ set, these slider ids are inline
	 * constants, so they may serve as switch case labels. Their values run in the same 0, 1, 10, 2
	 * order: slider_num_10 is 2130970090 and slider_num_2 is 2130970091.
	 */
	public final static int setting_volume_control_slider_num_0 = 2130970088;
	public final static int setting_volume_control_slider_num_1 = 2130970089;
	public final static int setting_volume_control_slider_num_10 = 2130970090;
	public final static int setting_volume_control_slider_num_2 = 2130970091;
	public final static int setting_volume_control_slider_num_3 = 2130970092;
	public final static int setting_volume_control_slider_num_4 = 2130970093;
	public final static int setting_volume_control_slider_num_5 = 2130970094;
	public final static int setting_volume_control_slider_num_6 = 2130970095;
	public final static int setting_volume_control_slider_num_7 = 2130970096;
	public final static int setting_volume_control_slider_num_8 = 2130970097;
	public final static int setting_volume_control_slider_num_9 = 2130970098;
	public final static int shapeAppearance = 2130970099;
	public final static int shapeAppearanceCornerExtraLarge = 2130970100;
	public final static int shapeAppearanceCornerExtraSmall = 2130970101;
	public final static int shapeAppearanceCornerLarge = 2130970102;
	public final static int shapeAppearanceCornerMedium = 2130970103;
	public final static int shapeAppearanceCornerSmall = 2130970104;
	public final static int shapeAppearanceLargeComponent = 2130970105;
	public final static int shapeAppearanceMediumComponent = 2130970106;
	public final static int shapeAppearanceOverlay = 2130970107;
	public final static int shapeAppearanceSmallComponent = 2130970108;
	public final static int shapeCornerFamily = 2130970109;
	public final static int shortcutMatchRequired = 2130970110;
	public final static int shouldRemoveExpandedCorners = 2130970111;
	public final static int showAnimationBehavior = 2130970112;
	public final static int showAsAction = 2130970113;
	public final static int showDelay = 2130970114;
	public final static int showDividers = 2130970115;
	public final static int showMotionSpec = 2130970116;
	public final static int showPaths = 2130970117;
	public final static int showText = 2130970118;
	public final static int showTitle = 2130970119;
	public final static int shrinkMotionSpec = 2130970120;
	public final static int sideSheetDialogTheme = 2130970121;
	public final static int sideSheetModalStyle = 2130970122;
	public final static int simpleItemLayout = 2130970123;
	public final static int simpleItemSelectedColor = 2130970124;
	public final static int simpleItemSelectedRippleColor = 2130970125;
	public final static int simpleItems = 2130970126;
	public final static int simul_control_background = 2130970127;
	public final static int simul_control_button_width = 2130970128;
	public final static int simul_control_close_button = 2130970129;
	/**
	 * The simul_control_ run mixes kinds. collapse_button and expand_button are blank finals at
	 * 2130970130 and 2130970131, height is inline at 2130970132, layout, no_repeat, pause and play
	 * are blank at 2130970133 to 2130970136, and repeat_button is blank at 2130970139.
	 */
	public final static int simul_control_collapse_button;
	public final static int simul_control_expand_button;
	public final static int simul_control_height = 2130970132;
	public final static int simul_control_layout;
	public final static int simul_control_no_repeat_button;
	public final static int simul_control_pause_button;
	public final static int simul_control_play_button;
	public final static int simul_control_progress_background = 2130970137;
	public final static int simul_control_progress_thumb = 2130970138;
	public final static int simul_control_repeat_button;
	public final static int simul_control_speed_button_background = 2130970140;
	public final static int singleChoiceItemLayout = 2130970141;
	public final static int singleLine = 2130970142;
	public final static int singleSelection = 2130970143;
	public final static int sizePercent = 2130970144;
	public final static int sliderStyle = 2130970145;
	public final static int snackbarButtonStyle = 2130970146;
	public final static int snackbarStyle = 2130970147;
	public final static int snackbarTextViewStyle = 2130970148;
	public final static int spanCount = 2130970149;
	public final static int spinBars = 2130970150;
	public final static int spinnerDropDownItemStyle = 2130970151;
	public final static int spinnerStyle = 2130970152;
	public final static int splitTrack = 2130970153;
	public final static int srcCompat = 2130970154;
	public final static int stackFromEnd = 2130970155;
	public final static int staggered = 2130970156;
	public final static int startIconCheckable = 2130970157;
	public final static int startIconContentDescription = 2130970158;
	public final static int startIconDrawable = 2130970159;
	public final static int startIconMinSize = 2130970160;
	public final static int startIconScaleType = 2130970161;
	public final static int startIconTint = 2130970162;
	public final static int startIconTintMode = 2130970163;
	public final static int state_above_anchor = 2130970164;
	public final static int state_collapsed = 2130970165;
	public final static int state_collapsible = 2130970166;
	public final static int state_dragged = 2130970167;
	public final static int state_error = 2130970168;
	public final static int state_indeterminate = 2130970169;
	public final static int state_liftable = 2130970170;
	public final static int state_lifted = 2130970171;
	public final static int state_with_icon = 2130970172;
	public final static int statusBarBackground = 2130970173;
	public final static int statusBarForeground = 2130970174;
	public final static int statusBarScrim = 2130970175;
	public final static int strokeColor = 2130970176;
	public final static int strokeWidth = 2130970177;
	public final static int subMenuArrow = 2130970178;
	public final static int subheaderColor = 2130970179;
	public final static int subheaderInsetEnd = 2130970180;
	public final static int subheaderInsetStart = 2130970181;
	public final static int subheaderTextAppearance = 2130970182;
	public final static int submitBackground = 2130970183;
	public final static int subtitle = 2130970184;
	public final static int subtitleCentered = 2130970185;
	public final static int subtitleTextAppearance = 2130970186;
	public final static int subtitleTextColor = 2130970187;
	public final static int subtitleTextStyle = 2130970188;
	public final static int suffixText = 2130970189;
	public final static int suffixTextAppearance = 2130970190;
	public final static int suffixTextColor = 2130970191;
	public final static int suggestionRowLayout = 2130970192;
	public final static int switchMinWidth = 2130970193;
	public final static int switchPadding = 2130970194;
	public final static int switchStyle = 2130970195;
	public final static int switchTextAppearance = 2130970196;
	public final static int tabBackground = 2130970197;
	public final static int tabContentStart = 2130970198;
	public final static int tabGravity = 2130970199;
	public final static int tabIconTint = 2130970200;
	public final static int tabIconTintMode = 2130970201;
	public final static int tabIndicator = 2130970202;
	public final static int tabIndicatorAnimationDuration = 2130970203;
	public final static int tabIndicatorAnimationMode = 2130970204;
	public final static int tabIndicatorColor = 2130970205;
	public final static int tabIndicatorFullWidth = 2130970206;
	public final static int tabIndicatorGravity = 2130970207;
	public final static int tabIndicatorHeight = 2130970208;
	public final static int tabInlineLabel = 2130970209;
	public final static int tabMaxWidth = 2130970210;
	public final static int tabMinWidth = 2130970211;
	public final static int tabMode = 2130970212;
	public final static int tabPadding = 2130970213;
	public final static int tabPaddingBottom = 2130970214;
	public final static int tabPaddingEnd = 2130970215;
	public final static int tabPaddingStart = 2130970216;
	public final static int tabPaddingTop = 2130970217;
	public final static int tabRippleColor = 2130970218;
	public final static int tabSecondaryStyle = 2130970219;
	public final static int tabSelectedTextAppearance = 2130970220;
	public final static int tabSelectedTextColor = 2130970221;
	public final static int tabStyle = 2130970222;
	public final static int tabTextAppearance = 2130970223;
	public final static int tabTextColor = 2130970224;
	public final static int tabUnboundedRipple = 2130970225;
	/**
	 * tab_layout_button_part, tab_search_button_left and tab_search_button_right take 2130970226
	 * to 2130970228. They follow tabUnboundedRipple (2130970225) because 'U' < '_', and the inline
	 * tab_search_button_text_color follows at 2130970229.
	 */
	public final static int tab_layout_button_part;
	public final static int tab_search_button_left;
	public final static int tab_search_button_right;
	public final static int tab_search_button_text_color = 2130970229;
	public final static int targetId = 2130970230;
	public final static int telltales_tailColor = 2130970231;
	public final static int telltales_tailScale = 2130970232;
	public final static int telltales_velocityMode = 2130970233;
	public final static int textAllCaps = 2130970234;
	public final static int textAppearanceBody1 = 2130970235;
	public final static int textAppearanceBody2 = 2130970236;
	public final static int textAppearanceBodyLarge = 2130970237;
	public final static int textAppearanceBodyMedium = 2130970238;
	public final static int textAppearanceBodySmall = 2130970239;
	public final static int textAppearanceButton = 2130970240;
	public final static int textAppearanceCaption = 2130970241;
	public final static int textAppearanceDisplayLarge = 2130970242;
	public final static int textAppearanceDisplayMedium = 2130970243;
	public final static int textAppearanceDisplaySmall = 2130970244;
	public final static int textAppearanceHeadline1 = 2130970245;
	public final static int textAppearanceHeadline2 = 2130970246;
	public final static int textAppearanceHeadline3 = 2130970247;
	public final static int textAppearanceHeadline4 = 2130970248;
	public final static int textAppearanceHeadline5 = 2130970249;
	public final static int textAppearanceHeadline6 = 2130970250;
	public final static int textAppearanceHeadlineLarge = 2130970251;
	public final static int textAppearanceHeadlineMedium = 2130970252;
	public final static int textAppearanceHeadlineSmall = 2130970253;
	public final static int textAppearanceLabelLarge = 2130970254;
	public final static int textAppearanceLabelMedium = 2130970255;
	public final static int textAppearanceLabelSmall = 2130970256;
	public final static int textAppearanceLargePopupMenu = 2130970257;
	public final static int textAppearanceLineHeightEnabled = 2130970258;
	public final static int textAppearanceListItem = 2130970259;
	public final static int textAppearanceListItemSecondary = 2130970260;
	public final static int textAppearanceListItemSmall = 2130970261;
	public final static int textAppearanceOverline = 2130970262;
	public final static int textAppearancePopupMenuHeader = 2130970263;
	public final static int textAppearanceSearchResultSubtitle = 2130970264;
	public final static int textAppearanceSearchResultTitle = 2130970265;
	public final static int textAppearanceSmallPopupMenu = 2130970266;
	public final static int textAppearanceSubtitle1 = 2130970267;
	public final static int textAppearanceSubtitle2 = 2130970268;
	public final static int textAppearanceTitleLarge = 2130970269;
	public final static int textAppearanceTitleMedium = 2130970270;
	public final static int textAppearanceTitleSmall = 2130970271;
	public final static int textColorAlertDialogListItem = 2130970272;
	public final static int textColorSearchUrl = 2130970273;
	public final static int textEndPadding = 2130970274;
	public final static int textInputFilledDenseStyle = 2130970275;
	public final static int textInputFilledExposedDropdownMenuStyle = 2130970276;
	public final static int textInputFilledStyle = 2130970277;
	public final static int textInputLayoutFocusedRectEnabled = 2130970278;
	public final static int textInputOutlinedDenseStyle = 2130970279;
	public final static int textInputOutlinedExposedDropdownMenuStyle = 2130970280;
	public final static int textInputOutlinedStyle = 2130970281;
	public final static int textInputStyle = 2130970282;
	public final static int textLocale = 2130970283;
	public final static int textStartPadding = 2130970284;
	public final static int theme = 2130970285;
	public final static int thickness = 2130970286;
	public final static int thumbColor = 2130970287;
	public final static int thumbElevation = 2130970288;
	public final static int thumbIcon = 2130970289;
	public final static int thumbIconTint = 2130970290;
	public final static int thumbIconTintMode = 2130970291;
	public final static int thumbRadius = 2130970292;
	public final static int thumbStrokeColor = 2130970293;
	public final static int thumbStrokeWidth = 2130970294;
	public final static int thumbTextPadding = 2130970295;
	public final static int thumbTint = 2130970296;
	public final static int thumbTintMode = 2130970297;
	public final static int tickColor = 2130970298;
	public final static int tickColorActive = 2130970299;
	public final static int tickColorInactive = 2130970300;
	public final static int tickMark = 2130970301;
	public final static int tickMarkTint = 2130970302;
	public final static int tickMarkTintMode = 2130970303;
	public final static int tickRadiusActive = 2130970304;
	public final static int tickRadiusInactive = 2130970305;
	public final static int tickVisible = 2130970306;
	public final static int tint = 2130970307;
	public final static int tintMode = 2130970308;
	public final static int tintNavigationIcon = 2130970309;
	public final static int title = 2130970310;
	public final static int titleCentered = 2130970311;
	public final static int titleCollapseMode = 2130970312;
	public final static int titleEnabled = 2130970313;
	public final static int titleMargin = 2130970314;
	public final static int titleMarginBottom = 2130970315;
	public final static int titleMarginEnd = 2130970316;
	public final static int titleMarginStart = 2130970317;
	public final static int titleMarginTop = 2130970318;
	public final static int titleMargins = 2130970319;
	public final static int titlePositionInterpolator = 2130970320;
	public final static int titleTextAppearance = 2130970321;
	public final static int titleTextColor = 2130970322;
	public final static int titleTextEllipsize = 2130970323;
	public final static int titleTextStyle = 2130970324;
	public final static int toggleCheckedStateOnClick = 2130970325;
	public final static int toolbarId = 2130970326;
	public final static int toolbarNavigationButtonStyle = 2130970327;
	public final static int toolbarStyle = 2130970328;
	public final static int toolbarSurfaceStyle = 2130970329;
	public final static int tooltipForegroundColor = 2130970330;
	public final static int tooltipFrameBackground = 2130970331;
	public final static int tooltipStyle = 2130970332;
	public final static int tooltipText = 2130970333;
	public final static int topInsetScrimEnabled = 2130970334;
	public final static int top_bar_title = 2130970335;
	public final static int touchAnchorId = 2130970336;
	public final static int touchAnchorSide = 2130970337;
	public final static int touchRegionId = 2130970338;
	public final static int track = 2130970339;
	public final static int trackColor = 2130970340;
	public final static int trackColorActive = 2130970341;
	public final static int trackColorInactive = 2130970342;
	public final static int trackCornerRadius = 2130970343;
	public final static int trackDecoration = 2130970344;
	public final static int trackDecorationTint = 2130970345;
	public final static int trackDecorationTintMode = 2130970346;
	public final static int trackHeight = 2130970347;
	public final static int trackThickness = 2130970348;
	public final static int trackTint = 2130970349;
	public final static int trackTintMode = 2130970350;
	public final static int traffic_accident_detail_control_item_background = 2130970351;
	/**
	 * traffic_accident_detail_control_layout, traffic_list_item_layout,
	 * traffic_recent_list_item_layout and traffic_search_input_control_layout are blank finals.
	 * They get 2130970352, 2130970354, 2130970356 and 2130970357, with the inline fields taking
	 * 2130970353 and 2130970355 between them.
	 */
	public final static int traffic_accident_detail_control_layout;
	public final static int traffic_accident_detail_fragment_activity_detail_layout_width = 2130970353;
	public final static int traffic_list_item_layout;
	public final static int traffic_main_fragment_activity_interest_section_control_height = 2130970355;
	public final static int traffic_recent_list_item_layout;
	public final static int traffic_search_input_control_layout;
	public final static int traffic_summary_view_bottom_control_background = 2130970358;
	public final static int traffic_summary_view_interest_section_control_image_margin_left = 2130970359;
	public final static int traffic_summary_view_interest_section_control_image_view_height = 2130970360;
	public final static int traffic_summary_view_interest_section_control_image_view_width = 2130970361;
	public final static int traffic_summary_view_interest_section_control_layout_height = 2130970362;
	public final static int traffic_summary_view_update_info_image_height = 2130970363;
	public final static int traffic_summary_view_update_info_image_width = 2130970364;
	public final static int traffic_summary_view_update_info_layout_margin_right = 2130970365;
	public final static int traffic_summary_view_update_info_layout_margin_top = 2130970366;
	public final static int transitionDisable = 2130970367;
	public final static int transitionEasing = 2130970368;
	public final static int transitionFlags = 2130970369;
	public final static int transitionPathRotate = 2130970370;
	public final static int transitionShapeAppearance = 2130970371;
	public final static int triggerId = 2130970372;
	public final static int triggerReceiver = 2130970373;
	public final static int triggerSlack = 2130970374;
	public final static int ttcIndex = 2130970375;
	public final static int tutorial_map_first_page_fragment_next_btn_height = 2130970376;
	public final static int tutorial_map_first_page_fragment_next_btn_margin_right = 2130970377;
	public final static int tutorial_map_first_page_fragment_next_btn_width = 2130970378;
	public final static int tutorial_map_second_page_fragment_bottom_layout_height = 2130970379;
	public final static int tutorial_map_second_page_fragment_checkbox_height = 2130970380;
	public final static int tutorial_map_second_page_fragment_checkbox_margin_left = 2130970381;
	public final static int tutorial_map_second_page_fragment_checkbox_margin_right = 2130970382;
	public final static int tutorial_map_second_page_fragment_checkbox_width = 2130970383;
	public final static int tutorial_map_second_page_fragment_close_btn_height = 2130970384;
	public final static int tutorial_map_second_page_fragment_close_btn_width = 2130970385;
	public final static int tutorial_map_second_page_fragment_close_margin_right = 2130970386;
	public final static int tutorial_map_second_page_fragment_setting_btn_height = 2130970387;
	public final static int tutorial_map_second_page_fragment_setting_btn_margin_bottom = 2130970388;
	public final static int tutorial_map_second_page_fragment_setting_btn_width = 2130970389;
	public final static int tutorial_map_second_page_fragment_setting_margin_top = 2130970390;
	public final static int useCompatPadding = 2130970391;
	public final static int useDrawerArrowDrawable = 2130970392;
	public final static int useMaterialThemeColors = 2130970393;
	public final static int values = 2130970394;
	public final static int verticalOffset = 2130970395;
	public final static int verticalOffsetWithText = 2130970396;
	public final static int viewInflaterClass = 2130970397;
	public final static int visibilityMode = 2130970398;
	public final static int voiceIcon = 2130970399;
	public final static int warmth = 2130970400;
	public final static int waveDecay = 2130970401;
	public final static int waveOffset = 2130970402;
	public final static int wavePeriod = 2130970403;
	public final static int waveShape = 2130970404;
	public final static int waveVariesBy = 2130970405;
	public final static int windowActionBar = 2130970406;
	public final static int windowActionBarOverlay = 2130970407;
	public final static int windowActionModeOverlay = 2130970408;
	public final static int windowFixedHeightMajor = 2130970409;
	public final static int windowFixedHeightMinor = 2130970410;
	public final static int windowFixedWidthMajor = 2130970411;
	public final static int windowFixedWidthMinor = 2130970412;
	public final static int windowMinWidthMajor = 2130970413;
	public final static int windowMinWidthMinor = 2130970414;
	public final static int windowNoTitle = 2130970415;
	public final static int yearSelectedStyle = 2130970416;
	public final static int yearStyle = 2130970417;
	/**
	 * This is the largest number in the table, 2130970418, which is 16,513,229 below
	 * Integer.MAX_VALUE (2147483647). Any single id fits in an int, but arithmetic on two ids does
	 * not: 2130970418 + 2130968576 exceeds the int range and wraps to a negative number.
	 */
	public final static int yearTodayStyle = 2130970418;

	// Assigned at class initialization, so these ids are not compile-time constants.
	static {
		// This block runs once, on the first read of any blank final such as aot_background_fixed;
		// reading only inline constants does not start it. The class initialization lock makes
		// another thread that reads one of these fields wait until the block has finished. Each
		// statement must be the only assignment of its field: a second assignment, or none at all,
		// fails to compile.
		aot_background_fixed = 2130968628;
		aot_background_normal = 2130968629;
		aot_background_warning = 2130968630;
		aot_layout = 2130968631;
		// The statements follow declaration order, which makes it easy to match each one to its
		// field. Order has no effect on the result, though, because no statement reads another
		// field. base_activity_ids_background and base_activity_title_height get the 2130968678
		// and 2130968682 that their declarations leave open.
		base_activity_ids_background = 2130968678;
		base_activity_title_height = 2130968682;
		// To make one of these a compile-time constant, move its number into the declaration and
		// delete the statement here. Keeping both would be a double assignment of a final field
		// and would not compile.
		download_status_ico_install_wating = 2130968973;
		download_status_ico_installcomplete = 2130968974;
		download_status_ico_installing = 2130968975;
		download_status_ico_installstop = 2130968976;
		download_status_ico_notinstall = 2130968977;
		// The favorite_ values assigned here are not consecutive: 2130969065, 2130969068,
		// 2130969070, 2130969071, 2130969072, 2130969075 and 2130969077. The inline favorite_
		// fields hold the numbers in between.
		favorite_list_fragment_layout = 2130969065;
		favorite_list_item_home_default_image = 2130969068;
		favorite_list_item_home_office_default_background = 2130969070;
		favorite_list_item_home_office_register_background = 2130969071;
		favorite_list_item_home_register_image = 2130969072;
		favorite_list_item_office_default_image = 2130969075;
		favorite_list_item_office_register_image = 2130969077;
		// home_mode_route_guide_layout_height is the only home_ entry set here, with 2130969159.
		// The two home_mode_favorite_control_ icons beside it are inline at 2130969157 and
		// 2130969158.
		home_mode_route_guide_layout_height = 2130969159;
		// list_item_count_per_page and list_item_poi_layout are back to back at 2130969336 and
		// 2130969337, while list_item_background (2130969331) and list_next_arrow (2130969340)
		// stand alone among inline neighbours.
		list_item_background = 2130969331;
		list_item_count_per_page = 2130969336;
		list_item_poi_layout = 2130969337;
		list_next_arrow = 2130969340;
		// Nine main_bottom_control_ fields are set in this stretch, and their numbers skip over
		// the inline members of the same prefix: 2130969373 is followed by 2130969375, and
		// 2130969381 by 2130969388.
		main_bottom_control_cancel_route_button = 2130969373;
		main_bottom_control_cancel_simul_button = 2130969375;
		main_bottom_control_height = 2130969376;
		main_bottom_control_hide_simul_button = 2130969377;
		main_bottom_control_layout = 2130969378;
		main_bottom_control_menu_open_button = 2130969381;
		main_bottom_control_show_simul_button = 2130969388;
		main_bottom_control_simul_no_repeat_button = 2130969389;
		main_bottom_control_simul_repeat_button = 2130969390;
		// The six main_hud_volume_control_ assignments form one unbroken run, 2130969395 to
		// 2130969400, with no inline field between them.
		main_hud_volume_control_mute_off_button = 2130969395;
		main_hud_volume_control_mute_on_button = 2130969396;
		main_hud_volume_control_progress_default_resource = 2130969397;
		main_hud_volume_control_progress_disable_resource = 2130969398;
		main_hud_volume_control_progress_thumb_default_resource = 2130969399;
		main_hud_volume_control_progress_thumb_disable_resource = 2130969400;
		// main_map_fragment_obd_layout_margin_top (2130969408) and
		// main_map_fragment_speed_control_margin_top (2130969411) are three apart. Two inline
		// main_map_fragment_ fields hold 2130969409 and 2130969410.
		main_map_fragment_obd_layout_margin_top = 2130969408;
		main_map_fragment_speed_control_margin_top = 2130969411;
		// main_menu_fragment_layout (2130969414) and main_pop_fragment_layout (2130969435) are far
		// apart in value, because the many inline main_menu_ fields fill the numbers between them.
		main_menu_fragment_layout = 2130969414;
		main_pop_fragment_layout = 2130969435;
		// main_search_bar_control_background and main_search_bar_control_height take consecutive
		// values 2130969442 and 2130969443. main_search_bar_layout at 2130969451 lies beyond the
		// inline button ids from 2130969444 to 2130969450.
		main_search_bar_control_background = 2130969442;
		main_search_bar_control_height = 2130969443;
		main_search_bar_layout = 2130969451;
		// map_control_margin (2130969463) stands alone. The three view_mode_indicator values that
		// follow, 2130969469 to 2130969471, run without a break.
		map_control_margin = 2130969463;
		map_fragment_view_mode_indicator_bird = 2130969469;
		map_fragment_view_mode_indicator_headup = 2130969470;
		map_fragment_view_mode_indicator_northup = 2130969471;
		// map_roadview_control_around_button (2130969475) and the view mode images (2130969486,
		// 2130969488, 2130969489) are separated by inline entries. The image run skips 2130969487,
		// which the inline compass image holds.
		map_roadview_control_around_button = 2130969475;
		map_view_mode_control_birdview_image = 2130969486;
		map_view_mode_control_headingup_image = 2130969488;
		map_view_mode_control_northup_image = 2130969489;
		// The four map_volume_control_ buttons and map_zoom_control_layout form one run,
		// 2130969490 to 2130969494.
		map_volume_control_volume0_button = 2130969490;
		map_volume_control_volume1_button = 2130969491;
		map_volume_control_volume2_button = 2130969492;
		map_volume_control_volume3_button = 2130969493;
		map_zoom_control_layout = 2130969494;
		// The popup_ assignments are scattered across the range, at 2130969676, 2130969701,
		// 2130969703, 2130969731, 2130969732 and 2130969757, because each sits in its own
		// name-ordered slot among many inline popup_ fields.
		popup_arrived_dialog_fragment_layout = 2130969676;
		popup_common_toast_fragment_layout = 2130969701;
		popup_dialog_fragment_bottom_background = 2130969703;
		popup_option_menu_position_padding1 = 2130969731;
		popup_option_menu_position_padding2 = 2130969732;
		popup_route_option_dialog_fragment_layout = 2130969757;
		// These fourteen quick_menu_control_ statements assign 2130969785 to 2130969798 in an
		// unbroken run, the longest here without an inline field between.
		quick_menu_control_image_accident = 2130969785;
		quick_menu_control_image_around = 2130969786;
		quick_menu_control_image_detail = 2130969787;
		quick_menu_control_image_edit_name = 2130969788;
		quick_menu_control_image_favorite = 2130969789;
		quick_menu_control_image_favorite_off = 2130969790;
		quick_menu_control_image_favorite_on = 2130969791;
		quick_menu_control_image_goal = 2130969792;
		quick_menu_control_image_map = 2130969793;
		quick_menu_control_image_mapinfo = 2130969794;
		quick_menu_control_image_opinion = 2130969795;
		quick_menu_control_image_route_search = 2130969796;
		quick_menu_control_image_share = 2130969797;
		quick_menu_control_layout = 2130969798;
		// rg_congestion_control_icon and rg_congestion_control_icon2 take 2130969820 and
		// 2130969821. The curve and fuel_cut animations that follow, at 2130969824, 2130969826 and
		// 2130969828, alternate with inline backgrounds.
		rg_congestion_control_icon = 2130969820;
		rg_congestion_control_icon2 = 2130969821;
		rg_curve_control_left_animation = 2130969824;
		rg_curve_control_right_animation = 2130969826;
		rg_fuel_cut_control_animation = 2130969828;
		// The rg_ils_ assignments run 2130969830 to 2130969835, then jump to 2130969839 for
		// rg_ils_progress_padding, skipping the three inline progress ids.
		rg_ils_control_icon_size = 2130969830;
		rg_ils_control_layout = 2130969831;
		rg_ils_control_layout_progress_height = 2130969832;
		rg_ils_control_mini_icon_size = 2130969833;
		rg_ils_control_mini_layout = 2130969834;
		rg_ils_mini_progress_padding = 2130969835;
		rg_ils_progress_padding = 2130969839;
		// The six rg_lane_control_ values, 2130969842 to 2130969847, fill the whole lane_ prefix,
		// since no rg_lane_control_ field is declared inline.
		rg_lane_control_highpass_logo_width = 2130969842;
		rg_lane_control_item_height = 2130969843;
		rg_lane_control_item_width = 2130969844;
		rg_lane_control_line_width = 2130969845;
		rg_lane_control_text_padding = 2130969846;
		rg_lane_control_text_size = 2130969847;
		// rg_remain_info_control_layout (2130969850), rg_remain_info_control_toggle (2130969852)
		// and rg_safe_control_layout (2130969858) each sit alone among inline neighbours of the
		// same prefix.
		rg_remain_info_control_layout = 2130969850;
		rg_remain_info_control_toggle = 2130969852;
		rg_safe_control_layout = 2130969858;
		// The two rg_speed_control_ icons take 2130969875 and 2130969876 in name order, tunnel
		// before underpass.
		rg_speed_control_tunnel_ico = 2130969875;
		rg_speed_control_underpass_ico = 2130969876;
		// The rg_tbt_list_ assignments give 2130969880 and 2130969881, skip 2130969882 (held
		// inline by rg_tbt_list_current_item_background), and then continue without a break from
		// 2130969883 to 2130969890.
		rg_tbt_list_control_current_item_height = 2130969880;
		rg_tbt_list_control_current_item_layout = 2130969881;
		rg_tbt_list_is_reverse = 2130969883;
		rg_tbt_list_item_background1 = 2130969884;
		rg_tbt_list_item_background2 = 2130969885;
		rg_tbt_list_item_count = 2130969886;
		rg_tbt_list_item_layout = 2130969887;
		rg_tbt_list_layout = 2130969888;
		rg_tbt_list_page_indicator_normal = 2130969889;
		rg_tbt_list_page_indicator_selected = 2130969890;
		// The rg_turn_point_control_ run goes from land_width at 2130969895 through
		// traffic_level_4 at 2130969901, seven consecutive values.
		rg_turn_point_control_land_width = 2130969895;
		rg_turn_point_control_layout = 2130969896;
		rg_turn_point_control_traffic_level_0 = 2130969897;
		rg_turn_point_control_traffic_level_1 = 2130969898;
		rg_turn_point_control_traffic_level_2 = 2130969899;
		rg_turn_point_control_traffic_level_3 = 2130969900;
		rg_turn_point_control_traffic_level_4 = 2130969901;
		// The rg_volume_ mute buttons (2130969906, 2130969907) come before the vertical control
		// values. Those skip 2130969911 and 2130969914, which the inline minus and plus buttons
		// hold.
		rg_volume_mute_off_button = 2130969906;
		rg_volume_mute_on_button = 2130969907;
		rg_volume_vertical_control_layout = 2130969910;
		rg_volume_vertical_control_mute_off_button = 2130969912;
		rg_volume_vertical_control_mute_on_button = 2130969913;
		rg_volume_vertical_control_progress_background = 2130969915;
		rg_volume_vertical_control_progress_foreground = 2130969916;
		rg_volume_vertical_control_progress_height = 2130969917;
		// The slider_num_ assignments are listed in name order, so the numbers climb by one down
		// the lines. The digit in each name does not match the offset from 2130969918 for any
		// value from 2 upward.
		rg_volume_vertical_control_slider_num_0 = 2130969918;
		rg_volume_vertical_control_slider_num_1 = 2130969919;
		// slider_num_10 is assigned 2130969920, two above slider_num_0, because "10" sorts just
		// after "1".
		rg_volume_vertical_control_slider_num_10 = 2130969920;
		rg_volume_vertical_control_slider_num_2 = 2130969921;
		rg_volume_vertical_control_slider_num_3 = 2130969922;
		rg_volume_vertical_control_slider_num_4 = 2130969923;
		rg_volume_vertical_control_slider_num_5 = 2130969924;
		rg_volume_vertical_control_slider_num_6 = 2130969925;
		rg_volume_vertical_control_slider_num_7 = 2130969926;
		rg_volume_vertical_control_slider_num_8 = 2130969927;
		rg_volume_vertical_control_slider_num_9 = 2130969928;
		// rg_volume_vertical_control_thumb_size (2130969929) closes the volume run. The inline
		// rg_volume_vertical_control_width holds 2130969930.
		rg_volume_vertical_control_thumb_size = 2130969929;
		// The seven rg_waypoint_skip_ values run 2130969931 to 2130969937, and no
		// rg_waypoint_skip_ field is declared inline.
		rg_waypoint_skip_control_background = 2130969931;
		rg_waypoint_skip_control_background2 = 2130969932;
		rg_waypoint_skip_control_background3 = 2130969933;
		rg_waypoint_skip_control_icon = 2130969934;
		rg_waypoint_skip_control_icon2 = 2130969935;
		rg_waypoint_skip_control_icon3 = 2130969936;
		rg_waypoint_skip_fragment_layout = 2130969937;
		// round_sq1_background and round_sq2_background take 2130969942 and 2130969943. Their
		// inline relatives round_sq1_2_background (2130969941) and round_sq3_background
		// (2130969944) sit on either side.
		round_sq1_background = 2130969942;
		round_sq2_background = 2130969943;
		// The rp_add_waypoint_, rp_goal_weather_ and rp_route_info_bottom_ layouts get 2130969950,
		// 2130969952, 2130969957 and 2130969973, each separated by inline controls of the same
		// prefix.
		rp_add_waypoint_control_layout = 2130969950;
		rp_add_waypoint_fragment_layout = 2130969952;
		rp_goal_weather_control_layout = 2130969957;
		rp_route_info_bottom_control_layout = 2130969973;
		// The six route_option_icon values run 2130969975 to 2130969980 without a break, one per
		// icon number.
		rp_route_info_drag_control_route_option_icon1 = 2130969975;
		rp_route_info_drag_control_route_option_icon2 = 2130969976;
		rp_route_info_drag_control_route_option_icon3 = 2130969977;
		rp_route_info_drag_control_route_option_icon4 = 2130969978;
		rp_route_info_drag_control_route_option_icon5 = 2130969979;
		rp_route_info_drag_control_route_option_icon6 = 2130969980;
		// The rp_route_select_ assignments skip the inline ids between them: 2130969982 and
		// 2130969983, then 2130969987, 2130969989, the title images 2130969991 to 2130969996, and
		// finally the streetview button at 2130970000.
		rp_route_select_control_detail_default_image = 2130969982;
		rp_route_select_control_detail_selected_image = 2130969983;
		rp_route_select_control_layout = 2130969987;
		rp_route_select_control_selected_background = 2130969989;
		rp_route_select_control_title_image_1 = 2130969991;
		rp_route_select_control_title_image_2 = 2130969992;
		rp_route_select_control_title_image_3 = 2130969993;
		rp_route_select_control_title_image_4 = 2130969994;
		rp_route_select_control_title_image_5 = 2130969995;
		rp_route_select_control_title_image_6 = 2130969996;
		rp_route_select_map_list_fragment_activity_streetview_button = 2130970000;
		// The two car icons take 2130970011 and 2130970012, the last rp_ values in the table.
		rp_route_traffic_control_car_horizontal_icon = 2130970011;
		rp_route_traffic_control_car_vertical_icon = 2130970012;
		// search_address_ takes 2130970031 and 2130970032, and the category around fields take
		// 2130970038 and 2130970042. Each number fills one slot between inline search_ entries.
		search_address_name_control_layout = 2130970031;
		search_address_result_tab_control = 2130970032;
		search_category_around_filter_blur_background = 2130970038;
		search_category_around_sorting_control_shadow_margin_top = 2130970042;
		// search_input_control_ back_button_show (2130970056), layout (2130970061) and
		// search_button_show (2130970063) interleave with inline search_input_control_ fields.
		search_input_control_back_button_show = 2130970056;
		search_input_control_layout = 2130970061;
		search_input_control_search_button_show = 2130970063;
		// The favorite off/on pairs take 2130970066 and 2130970067 for the poi detail control, and
		// 2130970073 and 2130970074 for the recent quick menu, with off before on in both pairs.
		search_poi_detail_control_favorite_off = 2130970066;
		search_poi_detail_control_favorite_on = 2130970067;
		search_recent_quick_menu_favorite_off_image = 2130970073;
		search_recent_quick_menu_favorite_on_image = 2130970074;
		// The setting_ assignments give 2130970080 to 2130970082 and then 2130970084 and
		// 2130970085, skipping the inline setting_sub_title_background at 2130970083.
		setting_legal_activity_layout = 2130970080;
		setting_product_fragment_activity_layout = 2130970081;
		setting_product_info_title = 2130970082;
		setting_terms_layout = 2130970084;
		setting_terms_web_fragment_layout = 2130970085;
		// The simul_control_ values here are 2130970130, 2130970131, 2130970133 to 2130970136 and
		// 2130970139. They skip the inline height, progress_background and progress_thumb ids.
		simul_control_collapse_button = 2130970130;
		simul_control_expand_button = 2130970131;
		simul_control_layout = 2130970133;
		simul_control_no_repeat_button = 2130970134;
		simul_control_pause_button = 2130970135;
		simul_control_play_button = 2130970136;
		simul_control_repeat_button = 2130970139;
		// tab_layout_button_part, tab_search_button_left and tab_search_button_right take the
		// consecutive values 2130970226 to 2130970228.
		tab_layout_button_part = 2130970226;
		tab_search_button_left = 2130970227;
		tab_search_button_right = 2130970228;
		traffic_accident_detail_control_layout = 2130970352;
		traffic_list_item_layout = 2130970354;
		traffic_recent_list_item_layout = 2130970356;
		// traffic_search_input_control_layout, at 2130970357, is the final assignment. Once it
		// completes, class initialization is done and every blank final above holds its number for
		// the rest of the run.
		traffic_search_input_control_layout = 2130970357;
	}
}
