/*
 * Holds packed Android resource IDs for raw resources, all with package byte 0x7f and type byte
 * 0x11, read directly as constants by callers.
 */
package pro.xworld.app;

public final class R$raw {
    public static final int taltalor_min = 0x7f110000;
    public static final int finger_click = 0x7f110001;
    /**
     * Entries jump from 0x0001 to 0x0004, so indexes here are not consecutive and cannot be
     * stepped through by adding one.
     */
    public static final int home_guide = 0x7f110004;
    public static final int init = 0x7f110005;
    public static final int init_token = 0x7f110006;
    public static final int loading = 0x7f110007;
    public static final int permission_grant = 0x7f110008;
    public static final int permission_overlay = 0x7f110009;
    public static final int sprite_add = 0x7f11000a;
    public static final int tab_home = 0x7f11000b;
    public static final int tab_invite = 0x7f11000c;
    public static final int tab_library = 0x7f11000d;
    public static final int tab_nft = 0x7f11000e;
    public static final int tab_social = 0x7f11000f;
    public static final int tab_trade = 0x7f110010;

    private R$raw() {}
}
