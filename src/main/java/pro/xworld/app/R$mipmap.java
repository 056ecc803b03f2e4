/*
 * Maps each image resource name to a packed Android resource ID, one public static final int per
 * name, laid out as 0xPPTTEEEE: package byte 0x7f, a type byte of 0x0f shared by every field here,
 * and a 16-bit entry index in the low half. Nothing is computed at run time and no state changes,
 * so no call order matters. As compile-time constants the values are copied by javac into each
 * class that reads them, so a changed value here reaches only callers that are compiled again. The
 * private constructor leaves the class a namespace of constants.
 */
package pro.xworld.app;

/**
 * Marked final so no subclass can be declared; with the private constructor below, the class can
 * be neither extended nor instantiated elsewhere, and its fields are read as R$mipmap.name.
 */
public final class R$mipmap {
    /**
     * Entry index 0 of this type; in decimal the value is 127·2^24 + 15·2^16 = 2131689472,
     * positive as a signed int because the top byte 0x7f leaves the sign bit clear, so a negative
     * or zero int can never match any field here.
     */
    public static final int adfly_ic_actionbar_back_light = 0x7f0f0000;
    /**
     * Entry 1; the low 16 bits grow by one per line in file order, and up to the single skip
     * further down the entry index equals the field's zero-based position in this list, not
     * anything derived from its name.
     */
    public static final int adfly_ic_actionbar_close_light = 0x7f0f0001;
    /**
     * An Android resource ID must match the entry of the same name in the app's compiled resource
     * table; editing a number here without the table makes a lookup resolve a different image or
     * fail.
     */
    public static final int arrow_black = 0x7f0f0002;
    public static final int bg_app_used_re = 0x7f0f0003;
    public static final int bg_auth = 0x7f0f0004;
    public static final int bg_bottom = 0x7f0f0005;
    public static final int bg_discount = 0x7f0f0006;
    public static final int bg_discount1 = 0x7f0f0007;
    public static final int bg_discount_oval = 0x7f0f0008;
    public static final int bg_home_invite = 0x7f0f0009;
    /**
     * Entry 0x000a is 10, the eleventh field; the hex digits run past 9 through a to f before
     * carrying, so 0x000f on bg_main_top is 15 and 0x0010 on bg_notification is 16.
     */
    public static final int bg_home_offer = 0x7f0f000a;
    public static final int bg_home_profit = 0x7f0f000b;
    public static final int bg_home_task = 0x7f0f000c;
    public static final int bg_home_usage = 0x7f0f000d;
    public static final int bg_lo_thrice = 0x7f0f000e;
    public static final int bg_main_top = 0x7f0f000f;
    public static final int bg_notification = 0x7f0f0010;
    public static final int bg_panel_sprite = 0x7f0f0011;
    /**
     * Names ending in a digit, such as bg_panel_sprite1 at 0x0012 after bg_panel_sprite at 0x0011,
     * are separate resources with their own IDs; the class holds no link between them, so code
     * that wants both must read both fields.
     */
    public static final int bg_panel_sprite1 = 0x7f0f0012;
    public static final int bg_post1 = 0x7f0f0013;
    public static final int bg_post2 = 0x7f0f0014;
    public static final int bg_rcmd_offerwall_privonor = 0x7f0f0015;
    /**
     * Each name has its own value, so an int read from one of these fields can be compared with ==
     * or used as a switch case label, both legal because the fields are static final primitives
     * initialised with constants.
     */
    public static final int bg_rcmd_offerwall_fyber = 0x7f0f0016;
    public static final int bg_rcmd_offerwall_tapjoy = 0x7f0f0017;
    public static final int bg_recommend_discount_image = 0x7f0f0018;
    /**
     * Being plain ints, these IDs carry no type checking: passing this value where a string, style
     * or raw ID is expected still compiles, and only the type byte, 0x0f here against 0x10, 0x11
     * or 0x13 in the sibling classes, tells them apart.
     */
    public static final int bg_recommend_products = 0x7f0f0019;
    public static final int bg_sprite_pet = 0x7f0f001a;
    public static final int bg_tab = 0x7f0f001b;
    public static final int bg_update_app = 0x7f0f001c;
    public static final int bg_usage_bit = 0x7f0f001d;
    public static final int bg_usage_bit1 = 0x7f0f001e;
    public static final int bg_usage_bit2 = 0x7f0f001f;
    public static final int bg_usage_build = 0x7f0f0020;
    public static final int bg_wallet_assets = 0x7f0f0021;
    public static final int bg_wallet_guide = 0x7f0f0022;
    /**
     * Entry 0x0023 is 35, so the decimal value is 2131689472 + 35 = 2131689507, the number shown
     * when this ID is printed as a plain int.
     */
    public static final int failure_img = 0x7f0f0023;
    public static final int finger_print_error = 0x7f0f0024;
    public static final int finger_print_init = 0x7f0f0025;
    public static final int game_bg_result = 0x7f0f0026;
    public static final int game_bg_result1 = 0x7f0f0027;
    public static final int game_win_crown = 0x7f0f0028;
    public static final int game_win_fir = 0x7f0f0029;
    public static final int game_win_sec = 0x7f0f002a;
    public static final int game_win_thi = 0x7f0f002b;
    public static final int guide2_img1 = 0x7f0f002c;
    public static final int guide2_img2 = 0x7f0f002d;
    public static final int guide2_img3 = 0x7f0f002e;
    /**
     * The guide2_ series takes 0x002c to 0x002e and the guide_ series 0x002f to 0x0035, so the
     * seven guide_img IDs are consecutive: guide_img1 plus n-1 gives guide_imgn for n from 1 to 7,
     * for example 0x002f + 4 = 0x0033 for guide_img5.
     */
    public static final int guide_img1 = 0x7f0f002f;
    public static final int guide_img2 = 0x7f0f0030;
    public static final int guide_img3 = 0x7f0f0031;
    public static final int guide_img4 = 0x7f0f0032;
    public static final int guide_img5 = 0x7f0f0033;
    public static final int guide_img6 = 0x7f0f0034;
    public static final int guide_img7 = 0x7f0f0035;
    /**
     * The ic_ names start at entry 0x0036, 54, and run to 0x016f; they form one block only because
     * of the order of this list, and the class offers no range test that tells an ic_ ID from any
     * other.
     */
    public static final int ic_actionbar_back_white = 0x7f0f0036;
    public static final int ic_actionbar_help_white = 0x7f0f0037;
    public static final int ic_actionbar_nft_out = 0x7f0f0038;
    public static final int ic_actionbar_options = 0x7f0f0039;
    public static final int ic_add_app = 0x7f0f003a;
    public static final int ic_add_app_arrow = 0x7f0f003b;
    public static final int ic_add_app_del = 0x7f0f003c;
    public static final int ic_add_balance = 0x7f0f003d;
    public static final int ic_addition = 0x7f0f003e;
    public static final int ic_app_used_add = 0x7f0f003f;
    public static final int ic_asset_currency_arrow = 0x7f0f0040;
    public static final int ic_auth = 0x7f0f0041;
    public static final int ic_back = 0x7f0f0042;
    public static final int ic_back1 = 0x7f0f0043;
    public static final int ic_back2 = 0x7f0f0044;
    public static final int ic_bg_splash_logo = 0x7f0f0045;
    public static final int ic_bg_x = 0x7f0f0046;
    public static final int ic_bit = 0x7f0f0047;
    public static final int ic_bit_build = 0x7f0f0048;
    public static final int ic_bit_build_com = 0x7f0f0049;
    public static final int ic_bottombar_liked = 0x7f0f004a;
    public static final int ic_bottombar_reply = 0x7f0f004b;
    public static final int ic_bottombar_unlike = 0x7f0f004c;
    public static final int ic_browser_back_close = 0x7f0f004d;
    public static final int ic_browser_back_disabled = 0x7f0f004e;
    public static final int ic_browser_back_normal = 0x7f0f004f;
    public static final int ic_browser_forward_disabled = 0x7f0f0050;
    public static final int ic_browser_forward_normal = 0x7f0f0051;
    public static final int ic_browser_refresh = 0x7f0f0052;
    public static final int ic_browser_tabs = 0x7f0f0053;
    public static final int ic_build = 0x7f0f0054;
    public static final int ic_build_go = 0x7f0f0055;
    public static final int ic_build_speed = 0x7f0f0056;
    public static final int ic_buy = 0x7f0f0057;
    public static final int ic_capture_button = 0x7f0f0058;
    public static final int ic_capture_button_min = 0x7f0f0059;
    public static final int ic_capture_button_min_left = 0x7f0f005a;
    /**
     * A name's length or a suffix such as _drawable has no effect on its value; only its place in
     * the list sets the entry, here 0x005b, 91.
     */
    public static final int ic_capture_permission_button_drawable = 0x7f0f005b;
    public static final int ic_capture_permission_close = 0x7f0f005c;
    public static final int ic_capture_permission_logo = 0x7f0f005d;
    public static final int ic_capture_report_notice = 0x7f0f005e;
    public static final int ic_capture_success_icon = 0x7f0f005f;
    public static final int ic_capture_zoom_in = 0x7f0f0060;
    public static final int ic_capture_zoom_out = 0x7f0f0061;
    public static final int ic_cd_wallet = 0x7f0f0062;
    public static final int ic_cd_wallet1 = 0x7f0f0063;
    public static final int ic_chain_network_checked = 0x7f0f0064;
    public static final int ic_change_down = 0x7f0f0065;
    public static final int ic_change_up = 0x7f0f0066;
    public static final int ic_clear_search = 0x7f0f0067;
    public static final int ic_close = 0x7f0f0068;
    public static final int ic_close_light = 0x7f0f0069;
    public static final int ic_close_normal = 0x7f0f006a;
    public static final int ic_comment_empty = 0x7f0f006b;
    public static final int ic_copy = 0x7f0f006c;
    public static final int ic_create_post_level_left = 0x7f0f006d;
    public static final int ic_create_post_level_right = 0x7f0f006e;
    public static final int ic_create_wallet = 0x7f0f006f;
    public static final int ic_daily_apps_award = 0x7f0f0070;
    public static final int ic_daily_apps_reward = 0x7f0f0071;
    public static final int ic_dapp_network_arrow = 0x7f0f0072;
    public static final int ic_dapp_risk = 0x7f0f0073;
    public static final int ic_dapp_safe = 0x7f0f0074;
    public static final int ic_default_avatar = 0x7f0f0075;
    public static final int ic_delete = 0x7f0f0076;
    public static final int ic_detection_anonymous = 0x7f0f0077;
    public static final int ic_detection_face = 0x7f0f0078;
    public static final int ic_detection_frame = 0x7f0f0079;
    public static final int ic_detection_privacy = 0x7f0f007a;
    public static final int ic_detection_robot = 0x7f0f007b;
    public static final int ic_dialog_dismiss = 0x7f0f007c;
    public static final int ic_drawer_account_setting = 0x7f0f007d;
    public static final int ic_drawer_campaign = 0x7f0f007e;
    public static final int ic_drawer_card = 0x7f0f007f;
    public static final int ic_drawer_fans = 0x7f0f0080;
    public static final int ic_drawer_feedback = 0x7f0f0081;
    public static final int ic_drawer_invite = 0x7f0f0082;
    public static final int ic_drawer_invite_code = 0x7f0f0083;
    public static final int ic_drawer_logout = 0x7f0f0084;
    public static final int ic_drawer_medal = 0x7f0f0085;
    public static final int ic_drawer_privacy = 0x7f0f0086;
    public static final int ic_drawer_prop = 0x7f0f0087;
    public static final int ic_drawer_prop_tip = 0x7f0f0088;
    public static final int ic_drawer_pvp = 0x7f0f0089;
    public static final int ic_drawer_pvp_hot = 0x7f0f008a;
    public static final int ic_drawer_setting = 0x7f0f008b;
    public static final int ic_drawer_telegram = 0x7f0f008c;
    public static final int ic_finger = 0x7f0f008d;
    public static final int ic_first_guide_xworld = 0x7f0f008e;
    public static final int ic_float_service_collapse = 0x7f0f008f;
    public static final int ic_flow_logo = 0x7f0f0090;
    public static final int ic_game_star = 0x7f0f0091;
    /**
     * Here the digit follows an underscore, as in ic_get_build_speed_1 and _2 at 0x0092 and
     * 0x0093; the value depends on list position, not on that spelling.
     */
    public static final int ic_get_build_speed_1 = 0x7f0f0092;
    public static final int ic_get_build_speed_2 = 0x7f0f0093;
    public static final int ic_get_build_speed_finger = 0x7f0f0094;
    public static final int ic_get_build_speed_gift = 0x7f0f0095;
    public static final int ic_gift_code = 0x7f0f0096;
    public static final int ic_go = 0x7f0f0097;
    public static final int ic_home = 0x7f0f0098;
    public static final int ic_home_display = 0x7f0f0099;
    public static final int ic_home_done = 0x7f0f009a;
    public static final int ic_home_invite = 0x7f0f009b;
    public static final int ic_home_offer = 0x7f0f009c;
    public static final int ic_home_profit = 0x7f0f009d;
    public static final int ic_home_usage = 0x7f0f009e;
    public static final int ic_interest_checked = 0x7f0f009f;
    public static final int ic_interest_game_checked = 0x7f0f00a0;
    public static final int ic_interest_game_uncheck = 0x7f0f00a1;
    public static final int ic_interest_web3_checked = 0x7f0f00a2;
    public static final int ic_interest_web3_uncheck = 0x7f0f00a3;
    /**
     * Entry 0x00a4 is 164, so the full value is 2131689472 + 164 = 2131689636; the two launcher
     * names that follow take 165 and 166.
     */
    public static final int ic_launcher = 0x7f0f00a4;
    public static final int ic_launcher_foreground = 0x7f0f00a5;
    public static final int ic_launcher_round = 0x7f0f00a6;
    public static final int ic_load_success1 = 0x7f0f00a7;
    /**
     * The login icon names fill 0x00a8 to 0x00b7, which is 183 - 168 + 1 = 16 consecutive entries,
     * one per field from here through ic_login_vk_drawable.
     */
    public static final int ic_login1 = 0x7f0f00a8;
    public static final int ic_login2 = 0x7f0f00a9;
    public static final int ic_login3 = 0x7f0f00aa;
    public static final int ic_login4 = 0x7f0f00ab;
    public static final int ic_login5 = 0x7f0f00ac;
    public static final int ic_login_facebook_drawable = 0x7f0f00ad;
    public static final int ic_login_facebook_drawable1 = 0x7f0f00ae;
    public static final int ic_login_google_drawable = 0x7f0f00af;
    public static final int ic_login_google_drawable1 = 0x7f0f00b0;
    public static final int ic_login_google_drawable2 = 0x7f0f00b1;
    public static final int ic_login_ok_drawable = 0x7f0f00b2;
    public static final int ic_login_phone_drawable = 0x7f0f00b3;
    public static final int ic_login_telegram_drawable = 0x7f0f00b4;
    public static final int ic_login_telegram_drawable1 = 0x7f0f00b5;
    public static final int ic_login_twitter_drawable = 0x7f0f00b6;
    public static final int ic_login_vk_drawable = 0x7f0f00b7;
    public static final int ic_main_drawer = 0x7f0f00b8;
    public static final int ic_main_like = 0x7f0f00b9;
    public static final int ic_main_like_un = 0x7f0f00ba;
    public static final int ic_main_play = 0x7f0f00bb;
    public static final int ic_main_search = 0x7f0f00bc;
    public static final int ic_main_top = 0x7f0f00bd;
    public static final int ic_message_box = 0x7f0f00be;
    public static final int ic_mini_award = 0x7f0f00bf;
    public static final int ic_mini_complete = 0x7f0f00c0;
    public static final int ic_mini_loading = 0x7f0f00c1;
    public static final int ic_mission_build = 0x7f0f00c2;
    public static final int ic_mission_progress = 0x7f0f00c3;
    public static final int ic_more = 0x7f0f00c4;
    public static final int ic_more_app = 0x7f0f00c5;
    public static final int ic_mute_off = 0x7f0f00c6;
    public static final int ic_mute_off1 = 0x7f0f00c7;
    public static final int ic_mute_on = 0x7f0f00c8;
    /**
     * On and off names are not interleaved: ic_mute_off and ic_mute_off1 take 0x00c6 and 0x00c7,
     * then ic_mute_on and ic_mute_on1 take 0x00c8 and 0x00c9, so switching between states means
     * choosing between two named fields, not flipping a bit.
     */
    public static final int ic_mute_on1 = 0x7f0f00c9;
    public static final int ic_network_error = 0x7f0f00ca;
    public static final int ic_nft_header_arrow = 0x7f0f00cb;
    public static final int ic_nft_network_base = 0x7f0f00cc;
    public static final int ic_nft_network_eth = 0x7f0f00cd;
    public static final int ic_notification = 0x7f0f00ce;
    public static final int ic_panel_bg = 0x7f0f00cf;
    public static final int ic_panel_bg1 = 0x7f0f00d0;
    public static final int ic_panel_lock = 0x7f0f00d1;
    public static final int ic_panel_lock1 = 0x7f0f00d2;
    public static final int ic_panel_market = 0x7f0f00d3;
    public static final int ic_panel_pet = 0x7f0f00d4;
    public static final int ic_panel_pet_base = 0x7f0f00d5;
    public static final int ic_panel_upgrade = 0x7f0f00d6;
    /**
     * Last entry before the only skip in this class: the next field takes 0x00d9, so no field
     * holds 0x7f0f00d8, and a neighbour's ID cannot be reached by adding one across this point.
     */
    public static final int ic_pet_acc = 0x7f0f00d7;
    /**
     * From here on each entry index is one more than the field's zero-based position, since the
     * list has passed the skipped 0x00d8; this is field 216 with entry 0x00d9, 217.
     */
    public static final int ic_player_center_start = 0x7f0f00d9;
    public static final int ic_player_zoomin = 0x7f0f00da;
    public static final int ic_player_zoomout = 0x7f0f00db;
    public static final int ic_popular_placeholder_image = 0x7f0f00dc;
    public static final int ic_post_fans = 0x7f0f00dd;
    public static final int ic_post_graphic = 0x7f0f00de;
    public static final int ic_post_option_delete = 0x7f0f00df;
    public static final int ic_post_option_edit = 0x7f0f00e0;
    public static final int ic_post_orignal = 0x7f0f00e1;
    public static final int ic_post_send = 0x7f0f00e2;
    public static final int ic_post_spinfo = 0x7f0f00e3;
    public static final int ic_post_title_clear = 0x7f0f00e4;
    public static final int ic_post_video = 0x7f0f00e5;
    public static final int ic_privacy = 0x7f0f00e6;
    public static final int ic_publish_failure = 0x7f0f00e7;
    public static final int ic_publish_progress = 0x7f0f00e8;
    public static final int ic_publish_status_cancel = 0x7f0f00e9;
    public static final int ic_publish_success = 0x7f0f00ea;
    public static final int ic_qrscanning_walletconnect = 0x7f0f00eb;
    public static final int ic_question = 0x7f0f00ec;
    public static final int ic_rank_first_crown = 0x7f0f00ed;
    public static final int ic_rank_first_medal = 0x7f0f00ee;
    public static final int ic_rank_go = 0x7f0f00ef;
    public static final int ic_rcm_game_star = 0x7f0f00f0;
    public static final int ic_rebate = 0x7f0f00f1;
    public static final int ic_recent_apps_expand = 0x7f0f00f2;
    public static final int ic_recent_play_build = 0x7f0f00f3;
    public static final int ic_recently_benefits = 0x7f0f00f4;
    public static final int ic_recently_bg = 0x7f0f00f5;
    public static final int ic_recently_bg1 = 0x7f0f00f6;
    public static final int ic_recently_bg2 = 0x7f0f00f7;
    public static final int ic_recently_check = 0x7f0f00f8;
    public static final int ic_recently_open = 0x7f0f00f9;
    public static final int ic_recently_polygon = 0x7f0f00fa;
    public static final int ic_recently_rebate = 0x7f0f00fb;
    public static final int ic_recommend_badge_hot = 0x7f0f00fc;
    public static final int ic_recommend_badge_no_install = 0x7f0f00fd;
    public static final int ic_recommend_cpl_tag = 0x7f0f00fe;
    public static final int ic_recommend_high_build = 0x7f0f00ff;
    /**
     * Entry 0x0100 is 256, the first entry that needs more than one byte; the 16-bit entry field
     * still has ample room, since the last field here stops at 0x017e.
     */
    public static final int ic_recommend_snapshot_all = 0x7f0f0100;
    public static final int ic_recommend_snapshot_more = 0x7f0f0101;
    public static final int ic_recommend_snapshot_more2 = 0x7f0f0102;
    public static final int ic_recommend_tag_ad = 0x7f0f0103;
    public static final int ic_recommend_tag_airdrop = 0x7f0f0104;
    public static final int ic_recommend_tag_build = 0x7f0f0105;
    public static final int ic_recommend_tag_campaign = 0x7f0f0106;
    public static final int ic_recommend_tag_daily = 0x7f0f0107;
    public static final int ic_recommend_tag_discount = 0x7f0f0108;
    public static final int ic_recommend_tag_foryou = 0x7f0f0109;
    public static final int ic_recommend_tag_pvp = 0x7f0f010a;
    public static final int ic_recommend_tag_rank = 0x7f0f010b;
    public static final int ic_record_empty = 0x7f0f010c;
    public static final int ic_reply_like = 0x7f0f010d;
    public static final int ic_reply_liked = 0x7f0f010e;
    public static final int ic_reply_unlike = 0x7f0f010f;
    public static final int ic_reply_unliked = 0x7f0f0110;
    public static final int ic_round_close = 0x7f0f0111;
    public static final int ic_search_back = 0x7f0f0112;
    public static final int ic_search_delete = 0x7f0f0113;
    public static final int ic_search_empty = 0x7f0f0114;
    public static final int ic_search_header_icon = 0x7f0f0115;
    public static final int ic_search_home_icon = 0x7f0f0116;
    public static final int ic_search_hot1 = 0x7f0f0117;
    public static final int ic_search_more = 0x7f0f0118;
    public static final int ic_seeall_arrow = 0x7f0f0119;
    public static final int ic_select_image = 0x7f0f011a;
    public static final int ic_selected_img_del = 0x7f0f011b;
    public static final int ic_sell = 0x7f0f011c;
    public static final int ic_sign_payload_expand = 0x7f0f011d;
    public static final int ic_social_add = 0x7f0f011e;
    public static final int ic_social_comment = 0x7f0f011f;
    public static final int ic_social_like = 0x7f0f0120;
    public static final int ic_social_like_un = 0x7f0f0121;
    public static final int ic_social_play = 0x7f0f0122;
    public static final int ic_stake_build = 0x7f0f0123;
    public static final int ic_success = 0x7f0f0124;
    public static final int ic_sweep = 0x7f0f0125;
    public static final int ic_tab_elves = 0x7f0f0126;
    public static final int ic_tab_elves_s = 0x7f0f0127;
    public static final int ic_tab_home = 0x7f0f0128;
    public static final int ic_tab_home_s = 0x7f0f0129;
    public static final int ic_tab_invite = 0x7f0f012a;
    public static final int ic_tab_invite_s = 0x7f0f012b;
    public static final int ic_tab_library = 0x7f0f012c;
    public static final int ic_tab_library_s = 0x7f0f012d;
    public static final int ic_tab_pool = 0x7f0f012e;
    public static final int ic_tab_pool_s = 0x7f0f012f;
    /**
     * Each tab name is followed by an _s name on the next entry, for example 0x0128 and 0x0129 for
     * the home pair, but ic_tab_refresh at 0x0130 has no such partner, and adding one to it lands
     * on ic_tab_social.
     */
    public static final int ic_tab_refresh = 0x7f0f0130;
    public static final int ic_tab_social = 0x7f0f0131;
    public static final int ic_tab_social_s = 0x7f0f0132;
    public static final int ic_tab_wallet = 0x7f0f0133;
    public static final int ic_tab_wallet_s = 0x7f0f0134;
    public static final int ic_task_box = 0x7f0f0135;
    public static final int ic_task_default = 0x7f0f0136;
    public static final int ic_task_invite = 0x7f0f0137;
    public static final int ic_tg_back = 0x7f0f0138;
    public static final int ic_tg_content = 0x7f0f0139;
    public static final int ic_tg_logo = 0x7f0f013a;
    public static final int ic_tg_more = 0x7f0f013b;
    public static final int ic_token_all_arrow = 0x7f0f013c;
    public static final int ic_token_close = 0x7f0f013d;
    public static final int ic_token_hot = 0x7f0f013e;
    public static final int ic_token_networks_close = 0x7f0f013f;
    public static final int ic_top = 0x7f0f0140;
    public static final int ic_trade_tip = 0x7f0f0141;
    public static final int ic_uninstall = 0x7f0f0142;
    public static final int ic_use_tip = 0x7f0f0143;
    public static final int ic_video_comment = 0x7f0f0144;
    public static final int ic_video_like = 0x7f0f0145;
    public static final int ic_video_like_un = 0x7f0f0146;
    public static final int ic_video_play = 0x7f0f0147;
    public static final int ic_videoplay_download = 0x7f0f0148;
    public static final int ic_videoplay_replay = 0x7f0f0149;
    /**
     * The ic_wallet_ names run from 0x014a to 0x0169, 32 consecutive entries ending at
     * ic_wallet_xworld_prompt.
     */
    public static final int ic_wallet_backup = 0x7f0f014a;
    public static final int ic_wallet_backup_banner = 0x7f0f014b;
    public static final int ic_wallet_backup_bg = 0x7f0f014c;
    public static final int ic_wallet_backup_tip_bg = 0x7f0f014d;
    public static final int ic_wallet_chain = 0x7f0f014e;
    public static final int ic_wallet_create = 0x7f0f014f;
    public static final int ic_wallet_deposite = 0x7f0f0150;
    public static final int ic_wallet_exchange_history = 0x7f0f0151;
    public static final int ic_wallet_guide = 0x7f0f0152;
    public static final int ic_wallet_info_expand = 0x7f0f0153;
    public static final int ic_wallet_nft_tag = 0x7f0f0154;
    public static final int ic_wallet_onchain_transfer_in = 0x7f0f0155;
    public static final int ic_wallet_onchain_transfer_out = 0x7f0f0156;
    public static final int ic_wallet_record_empty = 0x7f0f0157;
    public static final int ic_wallet_record_transfer_in = 0x7f0f0158;
    public static final int ic_wallet_record_transfer_out = 0x7f0f0159;
    public static final int ic_wallet_recovery = 0x7f0f015a;
    public static final int ic_wallet_restore_guide = 0x7f0f015b;
    public static final int ic_wallet_scan = 0x7f0f015c;
    public static final int ic_wallet_settings = 0x7f0f015d;
    public static final int ic_wallet_swap = 0x7f0f015e;
    public static final int ic_wallet_symbol_btc = 0x7f0f015f;
    public static final int ic_wallet_symbol_build = 0x7f0f0160;
    public static final int ic_wallet_symbol_engery = 0x7f0f0161;
    public static final int ic_wallet_symbol_usdt = 0x7f0f0162;
    public static final int ic_wallet_symbol_world = 0x7f0f0163;
    public static final int ic_wallet_trade = 0x7f0f0164;
    public static final int ic_wallet_transfer_in = 0x7f0f0165;
    public static final int ic_wallet_transfer_out = 0x7f0f0166;
    public static final int ic_wallet_vote = 0x7f0f0167;
    public static final int ic_wallet_withdraw = 0x7f0f0168;
    public static final int ic_wallet_xworld_prompt = 0x7f0f0169;
    public static final int ic_wc_connected = 0x7f0f016a;
    public static final int ic_wc_connection_arrow = 0x7f0f016b;
    public static final int ic_wc_connection_empty = 0x7f0f016c;
    public static final int ic_web3_newbie = 0x7f0f016d;
    public static final int ic_welcome_btc = 0x7f0f016e;
    /**
     * Last ic_ name, entry 0x016f, 367; the fields below carry other prefixes and continue the
     * same count.
     */
    public static final int ic_xct = 0x7f0f016f;
    public static final int iv_more1 = 0x7f0f0170;
    public static final int login_background_image = 0x7f0f0171;
    /**
     * The four scan corner IDs are consecutive, 0x0172 to 0x0175, in the order bottom left, bottom
     * right, top left, top right.
     */
    public static final int scan_corner_bottom_left = 0x7f0f0172;
    public static final int scan_corner_bottom_right = 0x7f0f0173;
    public static final int scan_corner_top_left = 0x7f0f0174;
    public static final int scan_corner_top_right = 0x7f0f0175;
    public static final int scan_laser = 0x7f0f0176;
    /**
     * 0x0177 is 375; shifting the value right by 16 and masking with 0xff gives the type byte
     * 0x0f, and masking with 0xffff gives the entry, the split the Android toolchain applies to
     * every ID in this class.
     */
    public static final int task_going = 0x7f0f0177;
    public static final int task_going_check = 0x7f0f0178;
    public static final int token_game_crazy = 0x7f0f0179;
    public static final int token_game_crazy_bg = 0x7f0f017a;
    public static final int wc_sign_line = 0x7f0f017b;
    public static final int window_default_icon = 0x7f0f017c;
    public static final int window_switch_close = 0x7f0f017d;
    /**
     * Final entry 0x017e, 382: entries 0 to 382 less the one skipped index give 382 fields, each
     * value 2131689472 plus its entry, the largest being 2131689854.
     */
    public static final int window_switch_open = 0x7f0f017e;

    /**
     * Declaring a private no-argument constructor also stops javac from adding the public default
     * one it would otherwise generate for a class with no constructor.
     */
    private R$mipmap() {}
}
