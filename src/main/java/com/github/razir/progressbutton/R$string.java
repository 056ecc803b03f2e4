/*
 * Gathers named int constants for string entries in one place, so other code can refer to each
 * entry by a compile-time constant rather than a literal number; the class holds no state and has
 * no behavior beyond these values.
 */
package com.github.razir.progressbutton;

/**
 * Final with only static members, so it cannot be subclassed and serves only as a namespace for
 * the constants below.
 */
public final class R$string {
  /**
   * Each value is a static final int set from a literal, so the compiler inlines it at every use
   * site, and code that reads a changed value must be recompiled to see the change.
   */
  public static final int abc_action_bar_home_description = 0x7f12002e;

  public static final int abc_action_bar_up_description = 0x7f12002f;

  public static final int abc_action_menu_overflow_description = 0x7f120030;

  public static final int abc_action_mode_done = 0x7f120031;

  public static final int abc_activity_chooser_view_see_all = 0x7f120032;

  public static final int abc_activitychooserview_choose_application = 0x7f120033;

  public static final int abc_capital_off = 0x7f120034;

  public static final int abc_capital_on = 0x7f120035;

  public static final int abc_menu_alt_shortcut_label = 0x7f120036;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f120037;

  public static final int abc_menu_delete_shortcut_label = 0x7f120038;

  public static final int abc_menu_enter_shortcut_label = 0x7f120039;

  public static final int abc_menu_function_shortcut_label = 0x7f12003a;

  public static final int abc_menu_meta_shortcut_label = 0x7f12003b;

  public static final int abc_menu_shift_shortcut_label = 0x7f12003c;

  public static final int abc_menu_space_shortcut_label = 0x7f12003d;

  public static final int abc_menu_sym_shortcut_label = 0x7f12003e;

  public static final int abc_prepend_shortcut_label = 0x7f12003f;

  public static final int abc_search_hint = 0x7f120040;

  public static final int abc_searchview_description_clear = 0x7f120041;

  public static final int abc_searchview_description_query = 0x7f120042;

  public static final int abc_searchview_description_search = 0x7f120043;

  public static final int abc_searchview_description_submit = 0x7f120044;

  public static final int abc_searchview_description_voice = 0x7f120045;

  public static final int abc_shareactionprovider_share_with = 0x7f120046;

  public static final int abc_shareactionprovider_share_with_application = 0x7f120047;

  public static final int abc_toolbar_collapse_description = 0x7f120048;

  /**
   * Unlike the entries above, which take consecutive values in name order, these two stand apart
   * in value and share no prefix.
   */
  public static final int search_menu_title = 0x7f12039a;

  public static final int status_bar_notification_info_overflow = 0x7f12043b;

  /**
   * The private constructor keeps the class from being instantiated, since it exists only for its
   * constants.
   */
  private R$string() {
  }
}
