/*
 * Holds packed Android resource IDs for styles and themes, all with package byte 0x7f and type
 * byte 0x13, read directly by callers as compile-time constants. Entry indexes are widely spaced,
 * so 33 fields span entries 0x0000 to 0x0347 and an index says nothing about a field's position in
 * this list.
 */
package pro.xworld.app;

public final class R$style {
    public static final int AccountTheme = 0x7f130000;
    /**
     * Jumps from entry 0x0000 to 0x000e, 14; neighbouring names here are not neighbouring numbers,
     * so no ID may be computed from another.
     */
    public static final int AppTheme_AppBarOverlay = 0x7f13000e;
    public static final int AppTheme_PopupOverlay = 0x7f13000f;
    public static final int BottomSheetStyleWrapper = 0x7f130125;
    public static final int DialogStyle = 0x7f130129;
    public static final int FullScreenDialogTheme = 0x7f130140;
    public static final int FullscreenTheme = 0x7f130141;
    public static final int NoAnimation = 0x7f130158;
    public static final int NotificationText = 0x7f130159;
    public static final int NotificationTime = 0x7f13015a;
    public static final int NotificationTitle = 0x7f13015b;
    public static final int ProgressDialog = 0x7f130189;
    public static final int SlideBottomAnim = 0x7f1301da;
    public static final int TabAttentionStyle = 0x7f1301db;
    public static final int TabCurrencyStyle = 0x7f1301dc;
    public static final int TabMainStyle = 0x7f1301dd;
    public static final int TabStyle = 0x7f1301de;
    public static final int TextHomePetStyle = 0x7f13025c;
    public static final int TextHomePoolTipStyle = 0x7f13025d;
    public static final int TextHomeSmall1Style = 0x7f13025e;
    public static final int TextHomeSmall2Style = 0x7f13025f;
    public static final int TextHomeSmallStyle = 0x7f130260;
    public static final int TextHomeStyle = 0x7f130261;
    public static final int Theme_Game = 0x7f13027e;
    /**
     * Theme_XWorld and the four longer names after it take five consecutive entries, 0x02cb to
     * 0x02cf, that is 715 to 719.
     */
    public static final int Theme_XWorld = 0x7f1302cb;
    public static final int Theme_XWorld_FullscreenTransparent = 0x7f1302cc;
    public static final int Theme_XWorld_NoActionBar = 0x7f1302cd;
    public static final int Theme_XWorld_SplashScreen = 0x7f1302ce;
    public static final int Theme_XWorld_Transparent = 0x7f1302cf;
    public static final int ToolBarTextAppearance = 0x7f130342;
    public static final int TranslucentStyle = 0x7f130343;
    public static final int UploadingDialog = 0x7f130345;
    public static final int VideoBottomDialog = 0x7f130347;

    private R$style() {}
}
