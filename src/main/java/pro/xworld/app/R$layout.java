/*
 * Maps layout resource names to the int ids that Android APIs such as setContentView and
 * LayoutInflater.inflate take. Every member is a public static final int initialised with a
 * literal, which makes it a compile-time constant: javac copies the value into each class that
 * reads it, instead of loading it from here at run time. If any value here changes, every class
 * that reads it must be recompiled together with this one, or it keeps the old id. The class holds
 * no state, and its constructor is private.
 */
package pro.xworld.app;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated, so it works purely as a namespace that groups these constants.
 */
public final class R$layout {
  /**
   * The values follow Android's packed resource id form. The top byte is the package, the next
   * byte is the resource type and the low 16 bits are the entry index. For example, 0x7f0d001c
   * splits into 0x7f, 0x0d and 0x001c, and 0x001c is entry 28 in decimal. Every constant here
   * shares the 0x7f0d prefix.
   */
  public static final int activity_attention = 0x7f0d001c;

  public static final int activity_capture_report = 0x7f0d001d;

  public static final int activity_create_post = 0x7f0d001e;

  public static final int activity_dapp = 0x7f0d001f;

  public static final int activity_dapp_browser = 0x7f0d0020;

  public static final int activity_face_detection = 0x7f0d0021;

  public static final int activity_face_prepare = 0x7f0d0022;

  public static final int activity_game = 0x7f0d0023;

  public static final int activity_home_guide = 0x7f0d0024;

  /**
   * The ids are not contiguous: activity_home_guide is 0x7f0d0024 and this one is 0x7f0d0026, so
   * the index skips 0x25. Never derive one layout id by adding an offset to another. Always name
   * the constant.
   */
  public static final int activity_interest_guide = 0x7f0d0026;

  public static final int activity_login = 0x7f0d0028;

  public static final int activity_main = 0x7f0d0029;

  public static final int activity_permission_guide = 0x7f0d002b;

  public static final int activity_post_detail = 0x7f0d002e;

  public static final int activity_post_video = 0x7f0d002f;

  public static final int activity_qrscanning = 0x7f0d0030;

  public static final int activity_recently_app = 0x7f0d0031;

  public static final int activity_recommend = 0x7f0d0032;

  public static final int activity_reply_editor = 0x7f0d0033;

  public static final int activity_search = 0x7f0d0034;

  /**
   * The ids rise in the same order as the names sort by character code. The digit 1 (0x31) sorts
   * before the underscore (0x5f). That is why activity_search1 at 0x35 sits between
   * activity_search at 0x34 and activity_search_app at 0x36.
   */
  public static final int activity_search1 = 0x7f0d0035;

  public static final int activity_search_app = 0x7f0d0036;

  public static final int activity_setting = 0x7f0d0037;

  public static final int activity_token_currency = 0x7f0d0038;

  public static final int activity_token_detail = 0x7f0d0039;

  public static final int activity_token_detail1 = 0x7f0d003a;

  public static final int activity_transparent_guide = 0x7f0d003b;

  public static final int activity_wallet_nft_detail = 0x7f0d003d;

  public static final int activity_webview = 0x7f0d003e;

  public static final int activity_welcome = 0x7f0d003f;

  public static final int activity_xworld_bind = 0x7f0d0040;

  public static final int activity_xworld_pay = 0x7f0d0041;

  /**
   * The same character-code order puts the adfly_ names after every activity_ name, because c
   * sorts before d. So 0x7f0d0042 follows activity_xworld_pay at 0x41.
   */
  public static final int adfly_activity_webview = 0x7f0d0042;

  public static final int adfly_webview_network_error = 0x7f0d0043;

  /**
   * The index jumps here from 0x42 (adfly_webview_network_error) to 0x52. A distance between two
   * ids therefore says nothing about how many layouts lie between them in this class.
   */
  public static final int currency_spinner_dropdown_item = 0x7f0d0052;

  public static final int currency_spinner_item = 0x7f0d0053;

  public static final int dialog_backup_tip = 0x7f0d0065;

  public static final int dialog_backup_wallet = 0x7f0d0066;

  public static final int dialog_biometric = 0x7f0d0067;

  public static final int dialog_capture_permission = 0x7f0d0068;

  public static final int dialog_capture_playing = 0x7f0d0069;

  public static final int dialog_capture_success = 0x7f0d006a;

  public static final int dialog_create_wallet = 0x7f0d006b;

  public static final int dialog_edit_post = 0x7f0d006c;

  public static final int dialog_environment = 0x7f0d006d;

  public static final int dialog_game_result_mul = 0x7f0d006e;

  public static final int dialog_game_result_two = 0x7f0d006f;

  public static final int dialog_login_thrice = 0x7f0d0070;

  /**
   * Two constants with equal values would make a layout lookup by id ambiguous, so each value in
   * this class must stay distinct. In this run, the dialog_ ids step by one from 0x65 up to 0x83
   * with no repeats.
   */
  public static final int dialog_normal = 0x7f0d0071;

  public static final int dialog_notification = 0x7f0d0072;

  public static final int dialog_password = 0x7f0d0073;

  public static final int dialog_pay_password = 0x7f0d0074;

  public static final int dialog_permission_guide = 0x7f0d0075;

  public static final int dialog_post_options = 0x7f0d0076;

  public static final int dialog_quit_app = 0x7f0d0077;

  public static final int dialog_recently_use = 0x7f0d0078;

  public static final int dialog_search_delete = 0x7f0d0079;

  public static final int dialog_sign_transaction = 0x7f0d007a;

  public static final int dialog_sprite_panel = 0x7f0d007b;

  public static final int dialog_telegram_guide = 0x7f0d007c;

  public static final int dialog_token_networks = 0x7f0d007d;

  public static final int dialog_update_app = 0x7f0d007e;

  public static final int dialog_uploading = 0x7f0d007f;

  public static final int dialog_usage_build_introduce = 0x7f0d0080;

  public static final int dialog_usage_introduce = 0x7f0d0081;

  public static final int dialog_wallet_onchain = 0x7f0d0082;

  public static final int dialog_webview = 0x7f0d0083;

  /**
   * Another jump follows dialog_webview at 0x83: the fragment_ names start at 0xa4. Because the
   * values are compile-time constants, they are also valid case labels in a Java switch over a
   * layout id.
   */
  public static final int fragment_applibrary = 0x7f0d00a4;

  public static final int fragment_applibrary1 = 0x7f0d00a5;

  public static final int fragment_attention = 0x7f0d00a6;

  public static final int fragment_dapp_webview = 0x7f0d00a7;

  public static final int fragment_home = 0x7f0d00a8;

  public static final int fragment_home1 = 0x7f0d00a9;

  public static final int fragment_home2 = 0x7f0d00aa;

  public static final int fragment_home3 = 0x7f0d00ab;

  /**
   * fragment_home3 is 0xab and fragment_main is 0xad, so 0xac is skipped inside the fragment_ run
   * as well.
   */
  public static final int fragment_main = 0x7f0d00ad;

  public static final int fragment_pay_pre = 0x7f0d00ae;

  public static final int fragment_pay_status = 0x7f0d00af;

  public static final int fragment_post_detail = 0x7f0d00b0;

  public static final int fragment_post_dialog = 0x7f0d00b1;

  public static final int fragment_rank = 0x7f0d00b2;

  public static final int fragment_recently_used = 0x7f0d00b3;

  public static final int fragment_result_app = 0x7f0d00b4;

  public static final int fragment_social = 0x7f0d00b5;

  public static final int fragment_social_tab = 0x7f0d00b6;

  public static final int fragment_social_tab1 = 0x7f0d00b7;

  public static final int fragment_tab_web = 0x7f0d00b8;

  public static final int fragment_token_record = 0x7f0d00b9;

  public static final int fragment_video_view = 0x7f0d00ba;

  public static final int fragment_wallet = 0x7f0d00bb;

  public static final int fragment_wallet_assets = 0x7f0d00bc;

  public static final int fragment_wallet_connect = 0x7f0d00bd;

  public static final int fragment_wallet_connected = 0x7f0d00be;

  public static final int fragment_wallet_connection = 0x7f0d00bf;

  /**
   * Sorting is by character, not by word. fragment_wallet_connect (0xbd) comes before
   * fragment_wallet_connected (0xbe), because a shorter name sorts before any longer name it
   * begins. fragment_wallet_connected comes before fragment_wallet_connection (0xbf), because e
   * sorts before i.
   */
  public static final int fragment_wallet_connection_dialog = 0x7f0d00c0;

  public static final int fragment_web3 = 0x7f0d00c1;

  /**
   * The griditem_ names start at 0xc6 after fragment_web3 at 0xc1, and the item_ names start at
   * 0xd4 after griditem_selected_image at 0xc9.
   */
  public static final int griditem_add_image = 0x7f0d00c6;

  public static final int griditem_media_container = 0x7f0d00c7;

  public static final int griditem_nft = 0x7f0d00c8;

  public static final int griditem_selected_image = 0x7f0d00c9;

  public static final int item_app = 0x7f0d00d4;

  public static final int item_app_recently = 0x7f0d00d5;

  public static final int item_app_recently_use = 0x7f0d00d6;

  public static final int item_app_recently_use_empty = 0x7f0d00d7;

  public static final int item_attention_user = 0x7f0d00d8;

  public static final int item_dialog_game_result = 0x7f0d00db;

  public static final int item_pay_success = 0x7f0d00dd;

  public static final int item_postdetail_product = 0x7f0d00df;

  public static final int item_rank = 0x7f0d00e0;

  /**
   * The item_recommend1_ names come before every item_recommend_ name because 1 sorts before the
   * underscore. This block runs from 0xe1 to 0xe8, and item_recommend_airdrop continues at 0xe9.
   */
  public static final int item_recommend1_category = 0x7f0d00e1;

  public static final int item_recommend1_collection = 0x7f0d00e2;

  public static final int item_recommend1_foryou_v3 = 0x7f0d00e3;

  public static final int item_recommend1_h5 = 0x7f0d00e4;

  public static final int item_recommend1_high_build = 0x7f0d00e5;

  public static final int item_recommend1_snapshot = 0x7f0d00e6;

  public static final int item_recommend1_stake = 0x7f0d00e7;

  public static final int item_recommend1_stake_item = 0x7f0d00e8;

  public static final int item_recommend_airdrop = 0x7f0d00e9;

  public static final int item_recommend_airdrop1 = 0x7f0d00ea;

  public static final int item_recommend_category = 0x7f0d00eb;

  public static final int item_recommend_category_placeholder = 0x7f0d00ec;

  public static final int item_recommend_collection = 0x7f0d00ed;

  public static final int item_recommend_collection_placeholder = 0x7f0d00ee;

  public static final int item_recommend_daily_apps = 0x7f0d00ef;

  public static final int item_recommend_discount1 = 0x7f0d00f0;

  /**
   * Digit suffixes compare as characters, not as numbers. item_recommend_discount11 (0xf1)
   * therefore falls between item_recommend_discount1 (0xf0) and item_recommend_discount2 (0xf2).
   */
  public static final int item_recommend_discount11 = 0x7f0d00f1;

  public static final int item_recommend_discount2 = 0x7f0d00f2;

  public static final int item_recommend_editor = 0x7f0d00f3;

  public static final int item_recommend_foryou_v3 = 0x7f0d00f4;

  public static final int item_recommend_h5 = 0x7f0d00f5;

  public static final int item_recommend_high_build = 0x7f0d00f6;

  public static final int item_recommend_high_build_placeholder = 0x7f0d00f7;

  public static final int item_recommend_more = 0x7f0d00f8;

  public static final int item_recommend_offer_center = 0x7f0d00f9;

  public static final int item_recommend_offerwall = 0x7f0d00fa;

  public static final int item_recommend_placeholder = 0x7f0d00fb;

  public static final int item_recommend_placeholder1 = 0x7f0d00fc;

  public static final int item_recommend_popular = 0x7f0d00fd;

  public static final int item_recommend_popular_placeholder = 0x7f0d00fe;

  public static final int item_recommend_product = 0x7f0d00ff;

  public static final int item_recommend_pvp = 0x7f0d0100;

  public static final int item_recommend_rank = 0x7f0d0101;

  public static final int item_recommend_snapshot = 0x7f0d0102;

  public static final int item_recommend_snapshot_item = 0x7f0d0103;

  public static final int item_recommend_stake = 0x7f0d0104;

  public static final int item_recommend_stake_item = 0x7f0d0105;

  public static final int item_recommend_toplist = 0x7f0d0106;

  public static final int item_recommend_toplist_placeholder = 0x7f0d0107;

  public static final int item_recommend_web3 = 0x7f0d0108;

  /**
   * In this constant's name, keep the spelling laceholder exactly as it stands. Every reference in
   * code uses the identifier character for character.
   */
  public static final int item_recommend_web3_laceholder = 0x7f0d0109;

  public static final int item_search_empty = 0x7f0d010a;

  public static final int item_search_flow = 0x7f0d010b;

  public static final int item_search_more = 0x7f0d010c;

  public static final int item_social = 0x7f0d010d;

  public static final int item_social_title_image = 0x7f0d010e;

  public static final int item_social_web3 = 0x7f0d010f;

  public static final int item_token_currency = 0x7f0d0110;

  public static final int item_toplist = 0x7f0d0111;

  public static final int item_toplist_placeholder = 0x7f0d0112;

  public static final int item_web3_airdrop = 0x7f0d0113;

  /**
   * The layout_ names begin at 0x114, which is one past item_web3_airdrop at 0x113.
   */
  public static final int layout_airdrop_task_tab = 0x7f0d0114;

  public static final int layout_app_add_float_view = 0x7f0d0115;

  public static final int layout_banner_viewpager = 0x7f0d0116;

  public static final int layout_bottom_tab = 0x7f0d0117;

  public static final int layout_build_speed = 0x7f0d0118;

  /**
   * 0x119 is skipped here: layout_build_speed is 0x118 and layout_create_post_normal_editor is
   * 0x11a.
   */
  public static final int layout_create_post_normal_editor = 0x7f0d011a;

  public static final int layout_default_item_skeleton = 0x7f0d011b;

  public static final int layout_express_header = 0x7f0d011c;

  public static final int layout_float_capture_view = 0x7f0d011d;

  public static final int layout_float_service_view = 0x7f0d011e;

  public static final int layout_float_view = 0x7f0d011f;

  public static final int layout_guide_foryou_v3 = 0x7f0d0120;

  public static final int layout_guide_new1 = 0x7f0d0121;

  public static final int layout_guide_new2 = 0x7f0d0122;

  public static final int layout_guide_new3 = 0x7f0d0123;

  public static final int layout_guide_new5 = 0x7f0d0124;

  public static final int layout_guide_new6 = 0x7f0d0125;

  public static final int layout_guide_new7 = 0x7f0d0126;

  public static final int layout_list_empty = 0x7f0d0127;

  public static final int layout_login_normal = 0x7f0d0128;

  public static final int layout_login_ru = 0x7f0d0129;

  public static final int layout_main_drawer = 0x7f0d012a;

  public static final int layout_main_header = 0x7f0d012b;

  public static final int layout_main_task_tab = 0x7f0d012c;

  public static final int layout_nft_header = 0x7f0d012d;

  public static final int layout_notification = 0x7f0d012e;

  public static final int layout_offerwall_tab = 0x7f0d012f;

  public static final int layout_post_publish_status = 0x7f0d0130;

  public static final int layout_postdetail_bottombar = 0x7f0d0131;

  public static final int layout_postdetail_header = 0x7f0d0132;

  public static final int layout_postdetail_viewpager = 0x7f0d0133;

  public static final int layout_progress_dialog = 0x7f0d0134;

  public static final int layout_progress_dialog1 = 0x7f0d0135;

  public static final int layout_pvp_task = 0x7f0d0136;

  public static final int layout_pvp_task_tab = 0x7f0d0137;

  public static final int layout_recently_app = 0x7f0d0138;

  public static final int layout_recently_task = 0x7f0d0139;

  public static final int layout_recommend1_h5 = 0x7f0d013a;

  public static final int layout_recommend1_item = 0x7f0d013b;

  public static final int layout_recommend_h5 = 0x7f0d013c;

  public static final int layout_recommend_header = 0x7f0d013d;

  public static final int layout_recommend_header1 = 0x7f0d013e;

  public static final int layout_recommend_header2 = 0x7f0d013f;

  public static final int layout_recommend_item = 0x7f0d0140;

  public static final int layout_round_message = 0x7f0d0141;

  public static final int layout_shimmer = 0x7f0d0142;

  public static final int layout_skeleton_app = 0x7f0d0143;

  public static final int layout_skeleton_attention = 0x7f0d0144;

  public static final int layout_skeleton_progress = 0x7f0d0145;

  public static final int layout_skeleton_social = 0x7f0d0146;

  public static final int layout_skeleton_task = 0x7f0d0147;

  public static final int layout_social_header = 0x7f0d0148;

  public static final int layout_sprite_panel_tip = 0x7f0d0149;

  public static final int layout_token_detail_tab = 0x7f0d014a;

  public static final int layout_wallet_create_guide = 0x7f0d014b;

  public static final int layout_wallet_restore_guide = 0x7f0d014c;

  public static final int layout_wallet_token_header = 0x7f0d014d;

  public static final int layout_web3_airdrop = 0x7f0d014e;

  public static final int layout_web3_campaign = 0x7f0d014f;

  /**
   * list_video_view (0x150) comes before all the listitem_ names, because after "list" the
   * underscore (0x5f) sorts before i (0x69).
   */
  public static final int list_video_view = 0x7f0d0150;

  public static final int listitem_chain_network = 0x7f0d0151;

  public static final int listitem_media_container = 0x7f0d0152;

  public static final int listitem_recommend = 0x7f0d0153;

  public static final int listitem_recommend1 = 0x7f0d0154;

  public static final int listitem_recommend_community = 0x7f0d0155;

  public static final int listitem_recommend_products = 0x7f0d0156;

  public static final int listitem_reply_child = 0x7f0d0157;

  public static final int listitem_reply_parent = 0x7f0d0158;

  public static final int listitem_search = 0x7f0d0159;

  public static final int listitem_search_suggest = 0x7f0d015a;

  public static final int listitem_token_currency = 0x7f0d015b;

  public static final int listitem_token_network = 0x7f0d015c;

  public static final int listitem_toplist = 0x7f0d015d;

  public static final int listitem_toplist_placeholder = 0x7f0d015e;

  public static final int listitem_wallet_record = 0x7f0d015f;

  public static final int listitem_wallet_token = 0x7f0d0160;

  public static final int listitem_wc_connection = 0x7f0d0161;

  public static final int listitem_web3_express = 0x7f0d0162;

  public static final int load_listview_footer = 0x7f0d0163;

  /**
   * The index jumps from 0x163 (load_listview_footer) to 0x1ba here. It jumps again from
   * recommend_video_view at 0x1bb to 0x1c6 for the next constant.
   */
  public static final int qrscanning_zxing_barcode_scanner = 0x7f0d01ba;

  public static final int recommend_video_view = 0x7f0d01bb;

  /**
   * Keep the spelling palyer exactly as it stands in these three names. video_palyer_controller
   * sorts before view_overlay_child because d sorts before w.
   */
  public static final int video_palyer_controller = 0x7f0d01c6;

  public static final int video_palyer_controller1 = 0x7f0d01c7;

  public static final int video_palyer_controller_recommend = 0x7f0d01c8;

  public static final int view_overlay_child = 0x7f0d01c9;

  /**
   * At 0x7f0d01ca this is the highest id in the class. The lowest is activity_attention at
   * 0x7f0d001c.
   */
  public static final int view_web_progress = 0x7f0d01ca;

  /**
   * The private constructor stops code outside the class from creating instances. The class has
   * only static members, so an instance would hold nothing.
   */
  private R$layout() {}
}
