/*
 * Gives every drawable a compile-time int constant in Android's packed resource-id form, so other
 * code can name an image, shape or selector through a checked field instead of a bare number. The
 * single class declares 876 public static final int fields and no methods, so its only state is
 * fixed once the class is loaded. Names appear in ASCII order, and the values climb by exactly one
 * in that same order, from 0x7f070006 for the first to 0x7f070371 for the last. Readers use the
 * fields directly, and no setup or call order is needed.
 */
package com.pelvalio.classified;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so Java supplies the
 * default public one, but no instance field exists and an instance carries nothing. Each field is
 * a constant variable under Java's rules, being static, final, of type int and set from a literal,
 * so javac copies its value into every class that reads it. Changing a value here does not reach
 * classes compiled earlier until they are compiled again, and until then their inlined copy points
 * at whatever entry now holds that number.
 */
public final class R$drawable {
  /**
   * Each value packs three parts as 0xPPTTEEEE. The top byte 0x7f is the package byte, the next
   * byte 0x07 is the type byte shared by every field in this class, and the low 16 bits are the
   * entry index, here 0x0006, or 6. Any field's value can be traced as 0x7f070006 plus its
   * zero-based position in this list. For example, a4l is at position 30, so it gets 6 + 30 = 36 =
   * 0x24, giving 0x7f070024.
   */
  public static final int _0000s_0000_xadsdk_loading_v2_00000 = 0x7f070006;

  public static final int _0000s_0001_xadsdk_loading_v2_00001 = 0x7f070007;

  public static final int _0000s_0002_xadsdk_loading_v2_00002 = 0x7f070008;

  public static final int _0000s_0003_xadsdk_loading_v2_00003 = 0x7f070009;

  public static final int _0000s_0004_xadsdk_loading_v2_00004 = 0x7f07000a;

  public static final int _0000s_0005_xadsdk_loading_v2_00005 = 0x7f07000b;

  public static final int _0000s_0006_xadsdk_loading_v2_00006 = 0x7f07000c;

  public static final int _0000s_0007_xadsdk_loading_v2_00007 = 0x7f07000d;

  public static final int _0000s_0008_xadsdk_loading_v2_00008 = 0x7f07000e;

  public static final int _0000s_0009_xadsdk_loading_v2_00009 = 0x7f07000f;

  public static final int _0000s_0010_xadsdk_loading_v2_00010 = 0x7f070010;

  public static final int _0000s_0011_xadsdk_loading_v2_00011 = 0x7f070011;

  public static final int _0000s_0012_xadsdk_loading_v2_00012 = 0x7f070012;

  public static final int _0000s_0013_xadsdk_loading_v2_00013 = 0x7f070013;

  public static final int _0000s_0014_xadsdk_loading_v2_00014 = 0x7f070014;

  public static final int _0000s_0015_xadsdk_loading_v2_00015 = 0x7f070015;

  public static final int _0000s_0016_xadsdk_loading_v2_00016 = 0x7f070016;

  public static final int _0000s_0017_xadsdk_loading_v2_00017 = 0x7f070017;

  public static final int _0000s_0018_xadsdk_loading_v2_00018 = 0x7f070018;

  public static final int _0000s_0019_xadsdk_loading_v2_00019 = 0x7f070019;

  public static final int _0000s_0020_xadsdk_loading_v2_00020 = 0x7f07001a;

  public static final int _0000s_0021_xadsdk_loading_v2_00021 = 0x7f07001b;

  public static final int _0000s_0022_xadsdk_loading_v2_00022 = 0x7f07001c;

  public static final int _0000s_0023_xadsdk_loading_v2_00023 = 0x7f07001d;

  public static final int _0000s_0024_xadsdk_loading_v2_00024 = 0x7f07001e;

  public static final int _0000s_0025_xadsdk_loading_v2_00025 = 0x7f07001f;

  public static final int _0000s_0026_xadsdk_loading_v2_00026 = 0x7f070020;

  public static final int _0000s_0027_xadsdk_loading_v2_00027 = 0x7f070021;

  public static final int _0000s_0028_xadsdk_loading_v2_00028 = 0x7f070022;

  /**
   * Closes a run of 30 names that differ only in two zero-padded counters, holding 0x7f070006
   * through 0x7f070023. Both counters have a fixed width, so text order equals number order here,
   * and counter n sits at 0x7f070006 + n. For n = 29 that is 6 + 29 = 35 = 0x23. Without the
   * padding the text order would no longer follow the numbers, as the unpadded loading_ names
   * further down show.
   */
  public static final int _0000s_0029_xadsdk_loading_v2_00029 = 0x7f070023;

  /**
   * a4l and a4p follow the underscore-led run and come before every abc_ name because names are
   * ordered by character code. A leading '_' (0x5f) is below 'a' (0x61), and at the second
   * character '4' (0x34) is below 'b' (0x62). Only their values are defined here: a4l is
   * 0x7f070024 and a4p is 0x7f070025.
   */
  public static final int a4l = 0x7f070024;

  public static final int a4p = 0x7f070025;

  /**
   * Starts the abc_ names, the longest run with one shared prefix in this class, going from
   * 0x7f070026 here to abc_vector_test at 0x7f070074, which is 0x74 - 0x26 + 1 = 79 entries. The
   * prefix keeps them together only because of the sort. Nothing here treats a prefix as a range,
   * so code must pick the exact field and cannot test whether a number falls inside a block.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070026;

  public static final int abc_action_bar_item_background_material = 0x7f070027;

  public static final int abc_btn_borderless_material = 0x7f070028;

  public static final int abc_btn_check_material = 0x7f070029;

  public static final int abc_btn_check_material_anim = 0x7f07002a;

  /**
   * The _000 and _015 suffixes are zero-padded to one width, so text order matches their numbers:
   * _000 gets 0x7f07002b and _015 gets 0x7f07002c. The scrubber pair _000/_005 and the switch pair
   * _00001/_00012 follow the same rule. The fixed width is what keeps these pairs in counter
   * order, since unequal-width counters are compared character by character, not by value.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07002b;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07002c;

  public static final int abc_btn_colored_material = 0x7f07002d;

  public static final int abc_btn_default_mtrl_shape = 0x7f07002e;

  public static final int abc_btn_radio_material = 0x7f07002f;

  public static final int abc_btn_radio_material_anim = 0x7f070030;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070031;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070032;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070033;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070034;

  public static final int abc_cab_background_internal_bg = 0x7f070035;

  public static final int abc_cab_background_top_material = 0x7f070036;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070037;

  public static final int abc_control_background_material = 0x7f070038;

  public static final int abc_dialog_material_background = 0x7f070039;

  public static final int abc_edit_text_material = 0x7f07003a;

  public static final int abc_ic_ab_back_material = 0x7f07003b;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07003c;

  public static final int abc_ic_clear_material = 0x7f07003d;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07003e;

  public static final int abc_ic_go_search_api_material = 0x7f07003f;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070040;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070041;

  public static final int abc_ic_menu_overflow_material = 0x7f070042;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070043;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070044;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070045;

  public static final int abc_ic_search_api_material = 0x7f070046;

  public static final int abc_ic_voice_search_api_material = 0x7f070047;

  public static final int abc_item_background_holo_dark = 0x7f070048;

  public static final int abc_item_background_holo_light = 0x7f070049;

  public static final int abc_list_divider_material = 0x7f07004a;

  public static final int abc_list_divider_mtrl_alpha = 0x7f07004b;

  public static final int abc_list_focused_holo = 0x7f07004c;

  public static final int abc_list_longpressed_holo = 0x7f07004d;

  public static final int abc_list_pressed_holo_dark = 0x7f07004e;

  public static final int abc_list_pressed_holo_light = 0x7f07004f;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070050;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f070051;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f070052;

  public static final int abc_list_selector_disabled_holo_light = 0x7f070053;

  public static final int abc_list_selector_holo_dark = 0x7f070054;

  public static final int abc_list_selector_holo_light = 0x7f070055;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070056;

  public static final int abc_popup_background_mtrl_mult = 0x7f070057;

  public static final int abc_ratingbar_indicator_material = 0x7f070058;

  public static final int abc_ratingbar_material = 0x7f070059;

  public static final int abc_ratingbar_small_material = 0x7f07005a;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07005b;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07005c;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07005d;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07005e;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07005f;

  public static final int abc_seekbar_thumb_material = 0x7f070060;

  public static final int abc_seekbar_tick_mark_material = 0x7f070061;

  public static final int abc_seekbar_track_material = 0x7f070062;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f070063;

  public static final int abc_spinner_textfield_background_material = 0x7f070064;

  public static final int abc_star_black_48dp = 0x7f070065;

  public static final int abc_star_half_black_48dp = 0x7f070066;

  public static final int abc_switch_thumb_material = 0x7f070067;

  public static final int abc_switch_track_mtrl_alpha = 0x7f070068;

  public static final int abc_tab_indicator_material = 0x7f070069;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07006a;

  public static final int abc_text_cursor_material = 0x7f07006b;

  public static final int abc_text_select_handle_left_mtrl = 0x7f07006c;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f07006d;

  public static final int abc_text_select_handle_right_mtrl = 0x7f07006e;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07006f;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f070070;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070071;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070072;

  public static final int abc_textfield_search_material = 0x7f070073;

  /**
   * Ends the abc_ run at entry 0x74, which is 116. The next name, add_camera, takes 0x7f070075, so
   * entries run without gaps across prefix boundaries and no block owns spare room. One more name
   * sorting anywhere before add_camera would move add_camera and every later field up by one,
   * which is why classes compiled against the old values must be rebuilt along with this one.
   */
  public static final int abc_vector_test = 0x7f070074;

  public static final int add_camera = 0x7f070075;

  public static final int add_picture = 0x7f070076;

  public static final int add_site = 0x7f070077;

  public static final int aik = 0x7f070078;

  public static final int alipay = 0x7f070079;

  public static final int alpha_icon = 0x7f07007a;

  public static final int arrow = 0x7f07007b;

  public static final int arrow_black_right = 0x7f07007c;

  public static final int audit = 0x7f07007d;

  public static final int avd_hide_password = 0x7f07007e;

  public static final int avd_show_password = 0x7f07007f;

  /**
   * banner1 is 0x7f070080 and is the only banner name. A counter in a name sets its position only
   * as text, so a name ending in 10 would sort before one ending in 2. A field's value follows
   * from where its full name falls among all names, not from the digits it carries.
   */
  public static final int banner1 = 0x7f070080;

  public static final int black_30_right_shape_bg = 0x7f070081;

  public static final int black_l_phone = 0x7f070082;

  public static final int black_location = 0x7f070083;

  public static final int black_pop_bg = 0x7f070084;

  public static final int black_search = 0x7f070085;

  public static final int black_selector_bg = 0x7f070086;

  public static final int black_up = 0x7f070087;

  public static final int blue_20_shape_bg = 0x7f070088;

  public static final int blue_30_left_shape_bg = 0x7f070089;

  public static final int blue_30_right_shape_bg = 0x7f07008a;

  public static final int blue_4_shape_bg = 0x7f07008b;

  public static final int blue_location = 0x7f07008c;

  public static final int blue_shape_30_bg = 0x7f07008d;

  public static final int brown_30_l_n_shape_bg = 0x7f07008e;

  /**
   * The four btn_checkbox_ names are ordered purely by text, so states and transitions interleave:
   * checked is 0x8f, checked_to_unchecked is 0x90, unchecked is 0x91 and unchecked_to_checked is
   * 0x92, all under 0x7f07. A state and its transition therefore have no fixed offset from each
   * other, and code needing several of them has to name each field rather than add to one.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f07008f;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070090;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f070091;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070092;

  public static final int btn_close = 0x7f070093;

  public static final int btn_forum_publish = 0x7f070094;

  public static final int btn_radio_off_mtrl = 0x7f070095;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070096;

  public static final int btn_radio_on_mtrl = 0x7f070097;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070098;

  public static final int business_card = 0x7f070099;

  public static final int card_go = 0x7f07009a;

  public static final int chat_add_camera = 0x7f07009b;

  public static final int chat_add_img = 0x7f07009c;

  public static final int chat_add_info = 0x7f07009d;

  public static final int chat_add_location = 0x7f07009e;

  public static final int chat_add_resume = 0x7f07009f;

  public static final int chat_alias = 0x7f0700a0;

  public static final int chat_black = 0x7f0700a1;

  public static final int chat_error = 0x7f0700a2;

  public static final int chat_follow = 0x7f0700a3;

  public static final int chat_left_new = 0x7f0700a4;

  public static final int chat_report = 0x7f0700a5;

  public static final int chat_right_new = 0x7f0700a6;

  public static final int chat_right_share = 0x7f0700a7;

  public static final int chat_set_black = 0x7f0700a8;

  public static final int chat_tab_add = 0x7f0700a9;

  public static final int chat_tab_emoji = 0x7f0700aa;

  public static final int chat_tab_keyb = 0x7f0700ab;

  public static final int chat_tab_sound = 0x7f0700ac;

  /**
   * The left voice-play names are numbered 1 to 3 with one-digit counters, so left_1..left_3 are
   * 0x7f0700ad..0x7f0700af, and right_1..right_3 follow at 0x7f0700b0..0x7f0700b2. Within one
   * side, adding one gives the next number. left_3 + 1 is right_1, however, so code stepping
   * through one side by arithmetic has to stop or wrap after three on its own.
   */
  public static final int chat_voice_play_left_1 = 0x7f0700ad;

  public static final int chat_voice_play_left_2 = 0x7f0700ae;

  public static final int chat_voice_play_left_3 = 0x7f0700af;

  public static final int chat_voice_play_right_1 = 0x7f0700b0;

  public static final int chat_voice_play_right_2 = 0x7f0700b1;

  public static final int chat_voice_play_right_3 = 0x7f0700b2;

  public static final int check_box_bg = 0x7f0700b3;

  public static final int check_box_forum_bg = 0x7f0700b4;

  public static final int check_box_red_bg = 0x7f0700b5;

  public static final int checkbox_none = 0x7f0700b6;

  public static final int checkbox_one = 0x7f0700b7;

  public static final int circle_red = 0x7f0700b8;

  public static final int circle_red_bg_100 = 0x7f0700b9;

  public static final int cline_icon = 0x7f0700ba;

  public static final int clock_in_success = 0x7f0700bb;

  public static final int close = 0x7f0700bc;

  public static final int close_white = 0x7f0700bd;

  /**
   * coin_1 and coin_2 take 0x7f0700be and 0x7f0700bf. They sit just after close_white and before
   * com_more_error because 'i' in coin is above 'l' in close and below 'm' in com at the second
   * and third characters, so even two-name sets land wherever their spelling puts them.
   */
  public static final int coin_1 = 0x7f0700be;

  public static final int coin_2 = 0x7f0700bf;

  public static final int com_more_error = 0x7f0700c0;

  public static final int com_nav_list = 0x7f0700c1;

  public static final int com_nav_share = 0x7f0700c2;

  public static final int comment_none = 0x7f0700c3;

  public static final int common_gradient_orange = 0x7f0700c4;

  public static final int company_background = 0x7f0700c5;

  public static final int company_crown = 0x7f0700c6;

  public static final int company_map = 0x7f0700c7;

  public static final int company_recruit_edu = 0x7f0700c8;

  public static final int company_recruit_location = 0x7f0700c9;

  public static final int company_recruit_work = 0x7f0700ca;

  public static final int connect_down = 0x7f0700cb;

  public static final int connect_fail = 0x7f0700cc;

  public static final int connect_none = 0x7f0700cd;

  public static final int connect_phone = 0x7f0700ce;

  public static final int connect_up = 0x7f0700cf;

  public static final int connect_verify = 0x7f0700d0;

  public static final int connect_verify_none = 0x7f0700d1;

  public static final int cont_back = 0x7f0700d2;

  public static final int contact = 0x7f0700d3;

  public static final int coupon_none = 0x7f0700d4;

  public static final int customer_none = 0x7f0700d5;

  public static final int delete_dark_default = 0x7f0700d6;

  public static final int design_fab_background = 0x7f0700d7;

  public static final int design_ic_visibility = 0x7f0700d8;

  public static final int design_ic_visibility_off = 0x7f0700d9;

  public static final int design_password_eye = 0x7f0700da;

  public static final int design_snackbar_background = 0x7f0700db;

  public static final int detail_map = 0x7f0700dc;

  public static final int details_play = 0x7f0700dd;

  public static final int dialog_left_pressed_bg = 0x7f0700de;

  public static final int dialog_loading = 0x7f0700df;

  public static final int dialog_loading_bg = 0x7f0700e0;

  public static final int dialog_loading_img = 0x7f0700e1;

  public static final int dialog_right_pressed_bg = 0x7f0700e2;

  public static final int divider_color_l_shape_2_bg = 0x7f0700e3;

  public static final int divider_left_18_bg = 0x7f0700e4;

  public static final int divider_list_bg = 0x7f0700e5;

  public static final int down = 0x7f0700e6;

  public static final int drop = 0x7f0700e7;

  public static final int drop1 = 0x7f0700e8;

  public static final int edit = 0x7f0700e9;

  public static final int expert_course_demand = 0x7f0700ea;

  public static final int expert_course_intro = 0x7f0700eb;

  /**
   * f1 through f4 take four consecutive entries, 0x7f0700ec to 0x7f0700ef. With one-digit
   * suffixes, text and number order agree, so f1 + k equals fk for k from 0 to 3. f4 + 1 is
   * fav_list_edit_check at 0x7f0700f0, so any arithmetic over this set has to stop at four.
   */
  public static final int f1 = 0x7f0700ec;

  public static final int f2 = 0x7f0700ed;

  public static final int f3 = 0x7f0700ee;

  public static final int f4 = 0x7f0700ef;

  public static final int fav_list_edit_check = 0x7f0700f0;

  public static final int fav_list_edit_check_none = 0x7f0700f1;

  public static final int female = 0x7f0700f2;

  public static final int forum_none = 0x7f0700f3;

  /**
   * gray53_circle_bg sorts before every gray_ name because its fifth character '5' (0x35) is below
   * '_' (0x5f). In the gray_ names that follow, numbers also compare as text: gray_10, gray_15,
   * gray_20, the gray_30 names and gray_35 all precede gray_3_press_shapge_bg, because the
   * character after the 3 is '0' or '5' in the former and '_' in the latter. So gray_35_shape_bg
   * is 0x7f070100 and gray_3_press_shapge_bg is 0x7f070101.
   */
  public static final int gray53_circle_bg = 0x7f0700f4;

  public static final int gray_10_shape_bg = 0x7f0700f5;

  public static final int gray_15_shape_bg = 0x7f0700f6;

  public static final int gray_20_l_shape_bg = 0x7f0700f7;

  public static final int gray_20_progress_bg = 0x7f0700f8;

  public static final int gray_20_shape_bg = 0x7f0700f9;

  public static final int gray_30_l_press_shape_bg = 0x7f0700fa;

  public static final int gray_30_l_shape_bg = 0x7f0700fb;

  public static final int gray_30_l_shape_selector_bg = 0x7f0700fc;

  public static final int gray_30_left_shape_bg = 0x7f0700fd;

  public static final int gray_30_right_shape_bg = 0x7f0700fe;

  public static final int gray_30_shape_bg = 0x7f0700ff;

  public static final int gray_35_shape_bg = 0x7f070100;

  public static final int gray_3_press_shapge_bg = 0x7f070101;

  public static final int gray_3_shape_selector = 0x7f070102;

  public static final int gray_3_shapge_bg = 0x7f070103;

  public static final int gray_5_l_selector_bg = 0x7f070104;

  public static final int gray_5_shape_bg = 0x7f070105;

  public static final int gray_6_shape_bg = 0x7f070106;

  public static final int gray_add = 0x7f070107;

  public static final int gray_alpha_shape_60_bg = 0x7f070108;

  public static final int gray_background_shape_2_bg = 0x7f070109;

  public static final int gray_bg_selector = 0x7f07010a;

  public static final int gray_bottom_shape_15_bg = 0x7f07010b;

  public static final int gray_cb = 0x7f07010c;

  public static final int gray_chat_time_shape_3_bg = 0x7f07010d;

  public static final int gray_company = 0x7f07010e;

  public static final int gray_delete = 0x7f07010f;

  public static final int gray_down = 0x7f070110;

  public static final int gray_l_3_shape_bg = 0x7f070111;

  public static final int gray_l_4_bg = 0x7f070112;

  public static final int gray_l_5_bg = 0x7f070113;

  public static final int gray_l_5_press_bg = 0x7f070114;

  public static final int gray_l_white_3_shape_bg = 0x7f070115;

  public static final int gray_line_white_shape_100_bg = 0x7f070116;

  public static final int gray_location = 0x7f070117;

  public static final int gray_map = 0x7f070118;

  public static final int gray_mark = 0x7f070119;

  public static final int gray_oval_background = 0x7f07011a;

  public static final int gray_oval_bg = 0x7f07011b;

  public static final int gray_phone = 0x7f07011c;

  public static final int gray_point_bg = 0x7f07011d;

  public static final int gray_que_mark = 0x7f07011e;

  public static final int gray_right = 0x7f07011f;

  public static final int gray_shape_5_bg = 0x7f070120;

  public static final int gray_shape_60_bg = 0x7f070121;

  public static final int gray_shape_rtc_bg = 0x7f070122;

  public static final int gray_shop_20_shape_bg = 0x7f070123;

  public static final int gray_time = 0x7f070124;

  public static final int gray_top_shape_10_bg = 0x7f070125;

  /**
   * The green_ names run from 0x7f070126 here to green_title_selector_bg at 0x7f070158, which is
   * 0x158 - 0x126 + 1 = 51 entries. Numbers inside them compare as text too, so green_20_shape_bg
   * precedes green_2_line_bg and green_50_gradient_bg precedes green_5_l_selector_bg, because a
   * digit is always below '_' at the position where the names first differ.
   */
  public static final int green_10_gradient_bg = 0x7f070126;

  public static final int green_15_shape_bg = 0x7f070127;

  public static final int green_15_shape_press_bg = 0x7f070128;

  public static final int green_20_l_shape_bg = 0x7f070129;

  public static final int green_20_press_shape_bg = 0x7f07012a;

  public static final int green_20_selected_bg = 0x7f07012b;

  public static final int green_20_shape_bg = 0x7f07012c;

  public static final int green_2_line_bg = 0x7f07012d;

  public static final int green_2_shape_bg = 0x7f07012e;

  public static final int green_30_l_n_shape_bg = 0x7f07012f;

  public static final int green_30_l_press_shape_bg = 0x7f070130;

  public static final int green_30_l_shape_bg = 0x7f070131;

  public static final int green_30_l_shape_selector_bg = 0x7f070132;

  public static final int green_30_shape_bg = 0x7f070133;

  public static final int green_4_shape_bg = 0x7f070134;

  public static final int green_50_gradient_bg = 0x7f070135;

  public static final int green_5_l_selector_bg = 0x7f070136;

  public static final int green_5_line_bg = 0x7f070137;

  public static final int green_8_shape_bg = 0x7f070138;

  public static final int green_add = 0x7f070139;

  public static final int green_cb = 0x7f07013a;

  public static final int green_circle_bg = 0x7f07013b;

  public static final int green_cmn_shape_bg = 0x7f07013c;

  public static final int green_gradient = 0x7f07013d;

  public static final int green_l_2_bg = 0x7f07013e;

  public static final int green_l_2_press_bg = 0x7f07013f;

  public static final int green_l_5_bg = 0x7f070140;

  public static final int green_l_5_press_bg = 0x7f070141;

  public static final int green_l_selector_bg = 0x7f070142;

  public static final int green_left_15_shape_bg = 0x7f070143;

  public static final int green_left_shape_bg = 0x7f070144;

  public static final int green_pale_bg_30_shape_bg = 0x7f070145;

  public static final int green_pale_left_15_shape_bg = 0x7f070146;

  public static final int green_press_tag_5_shape_bg = 0x7f070147;

  public static final int green_regester_code_bg = 0x7f070148;

  public static final int green_right = 0x7f070149;

  public static final int green_selected = 0x7f07014a;

  public static final int green_selector_bg = 0x7f07014b;

  /**
   * The double underscore plays no part in the order against its neighbour. After green_shape_ the
   * names first differ at '1' against '2', so this name is 0x7f07014c and green_shape_2_selector
   * is 0x7f07014d. The name has to be used exactly as written here, with both underscores, to
   * compile.
   */
  public static final int green_shape_15__selector = 0x7f07014c;

  public static final int green_shape_2_selector = 0x7f07014d;

  public static final int green_shape_30_button_selector = 0x7f07014e;

  public static final int green_shape_30_press_bg = 0x7f07014f;

  public static final int green_tab_press_bg = 0x7f070150;

  public static final int green_tab_selector_bg = 0x7f070151;

  public static final int green_tag_5_shape_bg = 0x7f070152;

  public static final int green_them_l_1_shape_bg = 0x7f070153;

  public static final int green_them_l_3_shape_bg = 0x7f070154;

  public static final int green_theme_60_shape_bg = 0x7f070155;

  public static final int green_title_1_shape_bg = 0x7f070156;

  public static final int green_title_5_shape_bg = 0x7f070157;

  public static final int green_title_selector_bg = 0x7f070158;

  public static final int hint_black = 0x7f070159;

  public static final int home_province_location = 0x7f07015a;

  /**
   * The ic_ names, from 0x7f07015b to ic_remove at 0x7f070162, form one run, and the icon_ names
   * start right after at 0x7f070163. All ic_ names come first because at the third character '_'
   * (0x5f) is below 'o' (0x6f). ic_remove and icon_remove (0x7f070197) are two separate entries
   * with different values, so code has to choose the exact prefix it means.
   */
  public static final int ic_add = 0x7f07015b;

  public static final int ic_clock_black_24dp = 0x7f07015c;

  public static final int ic_keyboard_black_24dp = 0x7f07015d;

  public static final int ic_mtrl_checked_circle = 0x7f07015e;

  public static final int ic_mtrl_chip_checked_black = 0x7f07015f;

  public static final int ic_mtrl_chip_checked_circle = 0x7f070160;

  public static final int ic_mtrl_chip_close_circle = 0x7f070161;

  public static final int ic_remove = 0x7f070162;

  public static final int icon_add = 0x7f070163;

  public static final int icon_address = 0x7f070164;

  public static final int icon_address_gray = 0x7f070165;

  public static final int icon_alipay = 0x7f070166;

  public static final int icon_arrow_drop_down = 0x7f070167;

  public static final int icon_arrow_drop_up = 0x7f070168;

  public static final int icon_certified = 0x7f070169;

  public static final int icon_clear = 0x7f07016a;

  public static final int icon_collect = 0x7f07016b;

  public static final int icon_coupon = 0x7f07016c;

  public static final int icon_daodian = 0x7f07016d;

  public static final int icon_dwc = 0x7f07016e;

  public static final int icon_edit_info = 0x7f07016f;

  public static final int icon_error = 0x7f070170;

  public static final int icon_eye = 0x7f070171;

  public static final int icon_fall = 0x7f070172;

  public static final int icon_fire = 0x7f070173;

  public static final int icon_flat = 0x7f070174;

  public static final int icon_forum = 0x7f070175;

  public static final int icon_forum_delete = 0x7f070176;

  public static final int icon_forum_report = 0x7f070177;

  public static final int icon_history = 0x7f070178;

  public static final int icon_home_baike = 0x7f070179;

  public static final int icon_home_connect = 0x7f07017a;

  public static final int icon_home_course = 0x7f07017b;

  public static final int icon_home_gongdan = 0x7f07017c;

  public static final int icon_home_inspect = 0x7f07017d;

  public static final int icon_home_more = 0x7f07017e;

  public static final int icon_home_org = 0x7f07017f;

  public static final int icon_home_pig = 0x7f070180;

  public static final int icon_home_question = 0x7f070181;

  public static final int icon_home_recruit = 0x7f070182;

  public static final int icon_home_resume = 0x7f070183;

  public static final int icon_home_salebuy = 0x7f070184;

  public static final int icon_home_work = 0x7f070185;

  public static final int icon_home_yellowpage = 0x7f070186;

  public static final int icon_more = 0x7f070187;

  public static final int icon_news = 0x7f070188;

  public static final int icon_order = 0x7f070189;

  public static final int icon_order_online = 0x7f07018a;

  public static final int icon_package_details = 0x7f07018b;

  public static final int icon_pig_comment = 0x7f07018c;

  public static final int icon_point = 0x7f07018d;

  public static final int icon_position_management = 0x7f07018e;

  public static final int icon_price_down = 0x7f07018f;

  public static final int icon_price_flat = 0x7f070190;

  public static final int icon_price_up = 0x7f070191;

  public static final int icon_publish = 0x7f070192;

  public static final int icon_purchase = 0x7f070193;

  public static final int icon_qrcode = 0x7f070194;

  public static final int icon_recruit = 0x7f070195;

  public static final int icon_release_position = 0x7f070196;

  public static final int icon_remove = 0x7f070197;

  public static final int icon_resume = 0x7f070198;

  public static final int icon_resume_management = 0x7f070199;

  public static final int icon_revise = 0x7f07019a;

  public static final int icon_right = 0x7f07019b;

  public static final int icon_rise = 0x7f07019c;

  public static final int icon_sale = 0x7f07019d;

  public static final int icon_search = 0x7f07019e;

  public static final int icon_share = 0x7f07019f;

  public static final int icon_sign_in = 0x7f0701a0;

  public static final int icon_sweep = 0x7f0701a1;

  public static final int icon_thumb_up = 0x7f0701a2;

  public static final int icon_thumb_up_none = 0x7f0701a3;

  public static final int icon_timer = 0x7f0701a4;

  public static final int icon_unchecked = 0x7f0701a5;

  public static final int icon_user_biz = 0x7f0701a6;

  public static final int icon_wallet = 0x7f0701a7;

  public static final int icon_wechat_pay = 0x7f0701a8;

  public static final int icon_y_select = 0x7f0701a9;

  public static final int icon_zbm = 0x7f0701aa;

  /**
   * The im_ names, 0x7f0701ab to 0x7f0701ae, follow icon_zbm and precede image_site. "im_" is
   * below "ima" at the third character, and icon_ is below im_ at the second ('c' against 'm').
   * Short and long prefixes that share letters are placed by the first character where they
   * differ, never by group.
   */
  public static final int im_chatroom_alert_short = 0x7f0701ab;

  public static final int im_history_call = 0x7f0701ac;

  public static final int im_sent_location = 0x7f0701ad;

  public static final int im_setting = 0x7f0701ae;

  public static final int image_site = 0x7f0701af;

  public static final int img_error = 0x7f0701b0;

  public static final int img_psw_bg = 0x7f0701b1;

  public static final int img_resume = 0x7f0701b2;

  public static final int img_right = 0x7f0701b3;

  public static final int img_vedio = 0x7f0701b4;

  public static final int inactive = 0x7f0701b5;

  public static final int info_modify = 0x7f0701b6;

  public static final int info_none = 0x7f0701b7;

  public static final int item_comment_more = 0x7f0701b8;

  public static final int item_video = 0x7f0701b9;

  public static final int job_delete = 0x7f0701ba;

  public static final int kb_back = 0x7f0701bb;

  public static final int kb_down = 0x7f0701bc;

  public static final int key = 0x7f0701bd;

  public static final int keyboard_key_delete_down = 0x7f0701be;

  public static final int left_green_20_shape_bg = 0x7f0701bf;

  public static final int left_right_top_green_shape_bg = 0x7f0701c0;

  public static final int left_white_20_shape_bg = 0x7f0701c1;

  public static final int list_arrow_right = 0x7f0701c2;

  public static final int list_btn_arrow = 0x7f0701c3;

  public static final int list_btn_arrow_right = 0x7f0701c4;

  public static final int list_cancel = 0x7f0701c5;

  public static final int list_checked_popup = 0x7f0701c6;

  public static final int list_delete = 0x7f0701c7;

  public static final int list_his = 0x7f0701c8;

  public static final int list_location = 0x7f0701c9;

  public static final int list_pagedown = 0x7f0701ca;

  public static final int list_pageup = 0x7f0701cb;

  public static final int list_view = 0x7f0701cc;

  public static final int list_view_selector = 0x7f0701cd;

  /**
   * loading takes 0x7f0701ce, and the counters after it sort as text: loading_1 is 0x7f0701cf,
   * loading_10 to loading_12 are 0x1d0 to 0x1d2, and loading_2 is 0x1d3. So loading_1 + 1 gives
   * loading_10, not loading_2. Frame n for n from 2 to 9 is 0x7f0701d3 + (n - 2), for example
   * loading_9 at 0x7f0701da. loading_bg and loading_list then follow, since 'b' and 'l' are above
   * '9'.
   */
  public static final int loading = 0x7f0701ce;

  public static final int loading_1 = 0x7f0701cf;

  public static final int loading_10 = 0x7f0701d0;

  public static final int loading_11 = 0x7f0701d1;

  public static final int loading_12 = 0x7f0701d2;

  public static final int loading_2 = 0x7f0701d3;

  public static final int loading_3 = 0x7f0701d4;

  public static final int loading_4 = 0x7f0701d5;

  public static final int loading_5 = 0x7f0701d6;

  public static final int loading_6 = 0x7f0701d7;

  public static final int loading_7 = 0x7f0701d8;

  public static final int loading_8 = 0x7f0701d9;

  public static final int loading_9 = 0x7f0701da;

  public static final int loading_bg = 0x7f0701db;

  public static final int loading_list = 0x7f0701dc;

  public static final int location_enable = 0x7f0701dd;

  public static final int location_map = 0x7f0701de;

  /**
   * The loginsdk_ names take 0x7f0701df to 0x7f0701e1, between location_map and m1. "loginsdk"
   * comes after "location" because the third character 'g' is above 'c'. The off and on pair is
   * adjacent, with off one lower, because 'f' is below 'n'.
   */
  public static final int loginsdk_findpass_off = 0x7f0701df;

  public static final int loginsdk_findpass_on = 0x7f0701e0;

  public static final int loginsdk_input_delete = 0x7f0701e1;

  /**
   * m1 through m4 hold 0x7f0701e2 to 0x7f0701e5, and male follows at 0x7f0701e6 because '4' is
   * below 'a'. As with f1 to f4 and later v1 to v7, m1 + k gives mk only for k from 0 to 3.
   */
  public static final int m1 = 0x7f0701e2;

  public static final int m2 = 0x7f0701e3;

  public static final int m3 = 0x7f0701e4;

  public static final int m4 = 0x7f0701e5;

  public static final int male = 0x7f0701e6;

  public static final int mall_none_message = 0x7f0701e7;

  public static final int map_bg = 0x7f0701e8;

  public static final int map_bg_press = 0x7f0701e9;

  public static final int map_get_location = 0x7f0701ea;

  public static final int map_gps_pos = 0x7f0701eb;

  public static final int map_marker_btn = 0x7f0701ec;

  public static final int map_marker_prs = 0x7f0701ed;

  public static final int map_numble = 0x7f0701ee;

  /**
   * The material_ names run 0x7f0701ef to 0x7f0701f8. Within the keyboard arrows, the direction
   * words sort as text, so left (0x1f3), next (0x1f4), previous (0x1f5) and right (0x1f6) are not
   * paired with their opposites by value, and code has to name each direction field.
   */
  public static final int material_cursor_drawable = 0x7f0701ef;

  public static final int material_ic_calendar_black_24dp = 0x7f0701f0;

  public static final int material_ic_clear_black_24dp = 0x7f0701f1;

  public static final int material_ic_edit_black_24dp = 0x7f0701f2;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0701f3;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0701f4;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0701f5;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0701f6;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0701f7;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0701f8;

  public static final int mcam_camera = 0x7f0701f9;

  public static final int mcam_cancel = 0x7f0701fa;

  public static final int mcam_ok = 0x7f0701fb;

  public static final int member_manage = 0x7f0701fc;

  public static final int member_none = 0x7f0701fd;

  public static final int member_position = 0x7f0701fe;

  public static final int members = 0x7f0701ff;

  public static final int mic_circle_bg = 0x7f070200;

  public static final int mic_left = 0x7f070201;

  public static final int mic_stop_a7323a = 0x7f070202;

  public static final int mic_white = 0x7f070203;

  public static final int microphone_icon = 0x7f070204;

  public static final int microphone_shade_cut = 0x7f070205;

  public static final int money_close = 0x7f070206;

  public static final int more_bg = 0x7f070207;

  /**
   * The mtrl_ names fill 0x7f070208 to 0x7f070211 and come after the mcam_, member, mic_, money_
   * and more_ names because 't' is above every other second letter used there. Each entry is a
   * distinct id even where two names differ only in a suffix such as _dark.
   */
  public static final int mtrl_dialog_background = 0x7f070208;

  public static final int mtrl_dropdown_arrow = 0x7f070209;

  public static final int mtrl_ic_arrow_drop_down = 0x7f07020a;

  public static final int mtrl_ic_arrow_drop_up = 0x7f07020b;

  public static final int mtrl_ic_cancel = 0x7f07020c;

  public static final int mtrl_ic_error = 0x7f07020d;

  public static final int mtrl_navigation_bar_item_background = 0x7f07020e;

  public static final int mtrl_popupmenu_background = 0x7f07020f;

  public static final int mtrl_popupmenu_background_dark = 0x7f070210;

  public static final int mtrl_tabs_default_indicator = 0x7f070211;

  public static final int my_coupon = 0x7f070212;

  public static final int my_order = 0x7f070213;

  public static final int nav_back = 0x7f070214;

  public static final int nav_fav = 0x7f070215;

  public static final int nav_fav_none = 0x7f070216;

  public static final int nav_selector_bg = 0x7f070217;

  public static final int navigation_empty_icon = 0x7f070218;

  public static final int new_point = 0x7f070219;

  /**
   * The noimg names carry sizes in their text, and they sort as text: 1x1 (0x7f07021a), 1x2
   * (0x7f07021b), 3x4 (0x7f07021c) and 600x275 (0x7f07021d). Here the text order happens to follow
   * the first number, because '1', '3' and '6' rise, but a size starting with a larger first digit
   * and fewer digits would not keep that match.
   */
  public static final int noimg1x1 = 0x7f07021a;

  public static final int noimg1x2 = 0x7f07021b;

  public static final int noimg3x4 = 0x7f07021c;

  public static final int noimg600x275 = 0x7f07021d;

  public static final int nomore_regester_code_bg = 0x7f07021e;

  public static final int nor_green_bt_bg = 0x7f07021f;

  public static final int nor_green_shape_bg = 0x7f070220;

  public static final int nor_pink_shape_bg = 0x7f070221;

  /**
   * The notification_ names hold 0x7f070222 through 0x7f07022c. notify_panel_notification_icon_bg
   * comes right after at 0x7f07022d because "notifi" and "notify" first differ at 'i' against 'y'.
   * Within the run, each pressed name follows its base, for example notification_bg_normal at
   * 0x227 and notification_bg_normal_pressed at 0x228.
   */
  public static final int notification_action_background = 0x7f070222;

  public static final int notification_bg = 0x7f070223;

  public static final int notification_bg_low = 0x7f070224;

  public static final int notification_bg_low_normal = 0x7f070225;

  public static final int notification_bg_low_pressed = 0x7f070226;

  public static final int notification_bg_normal = 0x7f070227;

  public static final int notification_bg_normal_pressed = 0x7f070228;

  public static final int notification_icon_background = 0x7f070229;

  public static final int notification_template_icon_bg = 0x7f07022a;

  public static final int notification_template_icon_low_bg = 0x7f07022b;

  public static final int notification_tile_bg = 0x7f07022c;

  public static final int notify_panel_notification_icon_bg = 0x7f07022d;

  public static final int null_info = 0x7f07022e;

  public static final int null_msg = 0x7f07022f;

  public static final int null_service_info = 0x7f070230;

  public static final int null_yellow_page = 0x7f070231;

  public static final int number = 0x7f070232;

  public static final int op_icon_kanweizhi = 0x7f070233;

  public static final int orange_15_shape_bg = 0x7f070234;

  public static final int orange_2_l_shape_bg = 0x7f070235;

  public static final int orange_30_gradient_selector_bg = 0x7f070236;

  public static final int orange_check = 0x7f070237;

  public static final int orange_close = 0x7f070238;

  public static final int orange_gradient_30 = 0x7f070239;

  public static final int orange_gradient_30_press = 0x7f07023a;

  public static final int orange_l_shape_3_bg = 0x7f07023b;

  public static final int orange_point_bg = 0x7f07023c;

  public static final int orange_right_shape_bg = 0x7f07023d;

  public static final int order = 0x7f07023e;

  public static final int order_fault = 0x7f07023f;

  public static final int order_mobile = 0x7f070240;

  public static final int order_ok = 0x7f070241;

  public static final int order_wait = 0x7f070242;

  public static final int pack_none = 0x7f070243;

  /**
   * These short names are mixed with longer ones by plain text order: paf is 0x7f070244 and pag is
   * 0x7f070245, then the pale_ names and pass fill 0x246 to 0x24e, then pbb, pbc, pdg, pdh and pdk
   * take 0x24f to 0x253, and plh is 0x25b after the person, pic, pig, pink and plan names. Only
   * these values are defined here.
   */
  public static final int paf = 0x7f070244;

  public static final int pag = 0x7f070245;

  public static final int pale_blue_shape_2_bg = 0x7f070246;

  public static final int pale_gray_background_shape_5_bg = 0x7f070247;

  public static final int pale_green_20_shape_bg = 0x7f070248;

  public static final int pale_green_l_bg = 0x7f070249;

  public static final int pale_orange_circle_bg = 0x7f07024a;

  public static final int pale_orange_shape_2_bg = 0x7f07024b;

  public static final int pale_pale_green_shape_60_bg = 0x7f07024c;

  public static final int pale_yellow_20_shape_bg = 0x7f07024d;

  public static final int pass = 0x7f07024e;

  public static final int pbb = 0x7f07024f;

  public static final int pbc = 0x7f070250;

  public static final int pdg = 0x7f070251;

  public static final int pdh = 0x7f070252;

  public static final int pdk = 0x7f070253;

  public static final int person_bg = 0x7f070254;

  public static final int pic_guiding = 0x7f070255;

  public static final int pic_list = 0x7f070256;

  public static final int pig_blue_l_2_bg = 0x7f070257;

  public static final int pink_2_l_shape_bg = 0x7f070258;

  public static final int plan = 0x7f070259;

  public static final int plan_no = 0x7f07025a;

  public static final int plh = 0x7f07025b;

  public static final int point_check = 0x7f07025c;

  public static final int point_mall = 0x7f07025d;

  public static final int position_manage = 0x7f07025e;

  public static final int position_none = 0x7f07025f;

  public static final int post_check = 0x7f070260;

  public static final int post_delete = 0x7f070261;

  public static final int post_map = 0x7f070262;

  public static final int post_none = 0x7f070263;

  public static final int pressed_exit_bt_bg = 0x7f070264;

  public static final int pressed_green_bt_bg = 0x7f070265;

  public static final int product_none = 0x7f070266;

  public static final int progressbar_bg = 0x7f070267;

  public static final int progressbar_refresh = 0x7f070268;

  public static final int pub_close = 0x7f070269;

  public static final int pub_delete_normal_bg = 0x7f07026a;

  public static final int pub_delete_press_bg = 0x7f07026b;

  public static final int pub_delete_selector = 0x7f07026c;

  public static final int publish = 0x7f07026d;

  /**
   * A name that is a prefix of another sorts first, so publish (0x7f07026d) comes before both
   * numbered forms. publish_1080x1920 (0x26e) then precedes publish_110 (0x26f), because after
   * "publish_1" the names differ at '0' against '1', whatever the longer number after it.
   */
  public static final int publish_1080x1920 = 0x7f07026e;

  public static final int publish_110 = 0x7f07026f;

  public static final int publish_buy = 0x7f070270;

  public static final int publish_edit_bg = 0x7f070271;

  public static final int publish_give = 0x7f070272;

  public static final int publish_gray_bg = 0x7f070273;

  public static final int publish_green_bg = 0x7f070274;

  public static final int publish_job = 0x7f070275;

  public static final int publish_lable = 0x7f070276;

  public static final int publish_location = 0x7f070277;

  public static final int publish_pig = 0x7f070278;

  public static final int publish_search = 0x7f070279;

  public static final int publish_searchbar_search = 0x7f07027a;

  public static final int publish_selector = 0x7f07027b;

  public static final int publish_white_bg = 0x7f07027c;

  public static final int published_blue_tag = 0x7f07027d;

  public static final int published_gray_tag = 0x7f07027e;

  public static final int qq140x140 = 0x7f07027f;

  public static final int qr_header = 0x7f070280;

  public static final int qr_text = 0x7f070281;

  public static final int question_mark = 0x7f070282;

  public static final int receive_play_anim = 0x7f070283;

  public static final int recharge = 0x7f070284;

  public static final int recruit_coupon = 0x7f070285;

  public static final int recruit_manage = 0x7f070286;

  public static final int recruit_order = 0x7f070287;

  public static final int recruit_publish = 0x7f070288;

  public static final int recruit_vip_banner = 0x7f070289;

  public static final int red_30_gradient_bg = 0x7f07028a;

  public static final int red_30_gradient_selector_bg = 0x7f07028b;

  public static final int red_30_l_n_shape_bg = 0x7f07028c;

  public static final int red_30_l_shape_bg = 0x7f07028d;

  public static final int red_30_l_shape_selector_bg = 0x7f07028e;

  public static final int red_30_press_gradient_bg = 0x7f07028f;

  public static final int red_30_press_l_shape_bg = 0x7f070290;

  public static final int red_30_right_shape_bg = 0x7f070291;

  public static final int red_3_shape_bg = 0x7f070292;

  public static final int red_add = 0x7f070293;

  public static final int red_button_selector = 0x7f070294;

  public static final int red_exclamation_mark = 0x7f070295;

  public static final int red_l_shape_6_bg = 0x7f070296;

  public static final int red_press_bg = 0x7f070297;

  public static final int red_right = 0x7f070298;

  public static final int red_selector_bg = 0x7f070299;

  public static final int red_shape_30_bg = 0x7f07029a;

  public static final int red_shape_5_bg = 0x7f07029b;

  public static final int red_shape_button_selector = 0x7f07029c;

  public static final int red_talent_edit = 0x7f07029d;

  public static final int refresh = 0x7f07029e;

  public static final int refresh_arrow = 0x7f07029f;

  public static final int refuse_cause = 0x7f0702a0;

  public static final int reply_bg = 0x7f0702a1;

  public static final int report_checkbox_bg = 0x7f0702a2;

  public static final int report_info = 0x7f0702a3;

  public static final int report_reminder = 0x7f0702a4;

  public static final int repub_normal_bg = 0x7f0702a5;

  public static final int repub_press_bg = 0x7f0702a6;

  public static final int repub_selector = 0x7f0702a7;

  public static final int resume_35_bg_dialog_press_bg = 0x7f0702a8;

  public static final int resume_35_green_bg = 0x7f0702a9;

  public static final int resume_35_green_l_bg = 0x7f0702aa;

  public static final int resume_35_green_selector_bg = 0x7f0702ab;

  public static final int resume_collect = 0x7f0702ac;

  public static final int resume_edit = 0x7f0702ad;

  public static final int resume_manage = 0x7f0702ae;

  public static final int resume_phone = 0x7f0702af;

  public static final int resume_salary = 0x7f0702b0;

  public static final int resume_work_state = 0x7f0702b1;

  public static final int right_green_20_shape_bg = 0x7f0702b2;

  public static final int right_white_20_shape_bg = 0x7f0702b3;

  public static final int rtc_bottom_audio = 0x7f0702b4;

  public static final int rtc_bottom_video = 0x7f0702b5;

  public static final int rtc_camera = 0x7f0702b6;

  public static final int rtc_cancel = 0x7f0702b7;

  public static final int rtc_mic_f = 0x7f0702b8;

  public static final int rtc_mic_t = 0x7f0702b9;

  public static final int rtc_speaker_f = 0x7f0702ba;

  public static final int rtc_speaker_t = 0x7f0702bb;

  public static final int rtc_switch = 0x7f0702bc;

  public static final int rtc_video_finish = 0x7f0702bd;

  public static final int rtc_voice = 0x7f0702be;

  /**
   * The same prefix rule orders three near-identical names: rtc_voice (0x7f0702be), then
   * rtc_voice_ with its trailing underscore (0x7f0702bf), then rtc_voice_finish (0x7f0702c0). The
   * trailing underscore is part of the field name, so code must write it out exactly to get
   * 0x7f0702bf.
   */
  public static final int rtc_voice_ = 0x7f0702bf;

  public static final int rtc_voice_finish = 0x7f0702c0;

  /**
   * rz is 0x7f0702c1. It is placed after rtc_voice_finish because 'z' is above 't' at the second
   * character, and before the screen_ names because 'r' is below 's'.
   */
  public static final int rz = 0x7f0702c1;

  public static final int screen_down = 0x7f0702c2;

  public static final int screen_up = 0x7f0702c3;

  public static final int search = 0x7f0702c4;

  public static final int search_bar_input_delet = 0x7f0702c5;

  public static final int search_null = 0x7f0702c6;

  public static final int selected = 0x7f0702c7;

  public static final int sent_play_anim = 0x7f0702c8;

  public static final int settle_order_none = 0x7f0702c9;

  public static final int shadow = 0x7f0702ca;

  public static final int shadow_talent = 0x7f0702cb;

  public static final int share_friends = 0x7f0702cc;

  public static final int share_qq = 0x7f0702cd;

  public static final int share_qzone = 0x7f0702ce;

  public static final int share_weixin = 0x7f0702cf;

  public static final int shop_bg_gray = 0x7f0702d0;

  public static final int shop_bg_green = 0x7f0702d1;

  public static final int shop_bg_red = 0x7f0702d2;

  public static final int shop_refresh = 0x7f0702d3;

  public static final int sidebar_background = 0x7f0702d4;

  public static final int sign_in_btn = 0x7f0702d5;

  public static final int sign_success = 0x7f0702d6;

  public static final int site_edit = 0x7f0702d7;

  public static final int soldout = 0x7f0702d8;

  /**
   * The four splash sizes sort by the text of their first number: 1080x1920 (0x7f0702d9),
   * 1080x2340 (0x7f0702da), 480x800 (0x7f0702db) and 720x1080 (0x7f0702dc). Sorting as text puts
   * both 1080 names first even though 480 is smaller. Code that picks one by screen size has to
   * map sizes to fields itself, because the values do not rise with size.
   */
  public static final int splash_1080x1920 = 0x7f0702d9;

  public static final int splash_1080x2340 = 0x7f0702da;

  public static final int splash_480x800 = 0x7f0702db;

  public static final int splash_720x1080 = 0x7f0702dc;

  public static final int state_down = 0x7f0702dd;

  public static final int sub_color_l_1_shape_bg = 0x7f0702de;

  public static final int tab_call = 0x7f0702df;

  public static final int tab_cart = 0x7f0702e0;

  public static final int tab_cart_none = 0x7f0702e1;

  public static final int tab_chat = 0x7f0702e2;

  public static final int tab_delete = 0x7f0702e3;

  public static final int tab_edit = 0x7f0702e4;

  public static final int tab_home = 0x7f0702e5;

  public static final int tab_home_focus = 0x7f0702e6;

  public static final int tab_job_call = 0x7f0702e7;

  public static final int tab_job_chat = 0x7f0702e8;

  public static final int tab_notice = 0x7f0702e9;

  public static final int tab_notice_focus = 0x7f0702ea;

  public static final int tab_over = 0x7f0702eb;

  public static final int tab_own = 0x7f0702ec;

  public static final int tab_own_focus = 0x7f0702ed;

  public static final int tab_publish = 0x7f0702ee;

  public static final int tag_point = 0x7f0702ef;

  public static final int talent_preview = 0x7f0702f0;

  public static final int talent_refresh = 0x7f0702f1;

  public static final int talent_resume_company = 0x7f0702f2;

  public static final int talent_resume_school = 0x7f0702f3;

  public static final int talent_shape_2_bg = 0x7f0702f4;

  public static final int talent_want_job1 = 0x7f0702f5;

  public static final int talent_want_job2 = 0x7f0702f6;

  public static final int talent_want_job3 = 0x7f0702f7;

  /**
   * task1 to task7 hold 0x7f0702f8 to 0x7f0702fe, so taskn is 0x7f0702f7 + n. For task5 that gives
   * 0x2f7 + 5 = 0x2fc. One past task7 is test_custom_background at 0x7f0702ff, so the run ends at
   * seven.
   */
  public static final int task1 = 0x7f0702f8;

  public static final int task2 = 0x7f0702f9;

  public static final int task3 = 0x7f0702fa;

  public static final int task4 = 0x7f0702fb;

  public static final int task5 = 0x7f0702fc;

  public static final int task6 = 0x7f0702fd;

  public static final int task7 = 0x7f0702fe;

  public static final int test_custom_background = 0x7f0702ff;

  public static final int text_color = 0x7f070300;

  public static final int text_cursor_drawable = 0x7f070301;

  public static final int text_selector = 0x7f070302;

  public static final int text_white_selector = 0x7f070303;

  public static final int title_color_l_3_shape_bg = 0x7f070304;

  public static final int title_color_l_selector_bg = 0x7f070305;

  public static final int title_color_l_shape_3_press_bg = 0x7f070306;

  public static final int toast_suc = 0x7f070307;

  public static final int tooltip_frame_dark = 0x7f070308;

  public static final int tooltip_frame_light = 0x7f070309;

  public static final int top = 0x7f07030a;

  public static final int topup = 0x7f07030b;

  public static final int unread_circle_bg = 0x7f07030c;

  public static final int up = 0x7f07030d;

  public static final int update_header = 0x7f07030e;

  /**
   * The upsdk_ names take six consecutive entries, 0x7f07030f through 0x7f070314. Within them,
   * upsdk_cancel_bg (0x310), upsdk_cancel_normal (0x311) and upsdk_cancel_pressed_bg (0x312) sit
   * in text order, so the pressed and normal forms are one apart only because no other name sorts
   * between them.
   */
  public static final int upsdk_btn_emphasis_normal_layer = 0x7f07030f;

  public static final int upsdk_cancel_bg = 0x7f070310;

  public static final int upsdk_cancel_normal = 0x7f070311;

  public static final int upsdk_cancel_pressed_bg = 0x7f070312;

  public static final int upsdk_third_download_bg = 0x7f070313;

  public static final int upsdk_update_all_button = 0x7f070314;

  public static final int user_avatar = 0x7f070315;

  /**
   * v1 to v7 hold 0x7f070316 through 0x7f07031c, and video_add_volume follows at 0x7f07031d
   * because the digit '7' is below 'i'. Within this set vn equals 0x7f070315 + n, for example v4
   * at 0x315 + 4 = 0x319.
   */
  public static final int v1 = 0x7f070316;

  public static final int v2 = 0x7f070317;

  public static final int v3 = 0x7f070318;

  public static final int v4 = 0x7f070319;

  public static final int v5 = 0x7f07031a;

  public static final int v6 = 0x7f07031b;

  public static final int v7 = 0x7f07031c;

  public static final int video_add_volume = 0x7f07031d;

  public static final int video_back_normal = 0x7f07031e;

  public static final int video_back_pressed = 0x7f07031f;

  public static final int video_back_tiny_normal = 0x7f070320;

  public static final int video_back_tiny_pressed = 0x7f070321;

  public static final int video_backward_icon = 0x7f070322;

  /**
   * Battery levels sort as text, not by number: _10 is 0x7f070323, _100 is 0x324, then _30, _50,
   * _70 and _90 at 0x325 to 0x328. _100 lands second because "10" is a prefix of "100". Code
   * choosing an image by percentage has to pick the field per level, since adding to _10 walks 10,
   * 100, 30 rather than rising levels.
   */
  public static final int video_battery_level_10 = 0x7f070323;

  public static final int video_battery_level_100 = 0x7f070324;

  public static final int video_battery_level_30 = 0x7f070325;

  public static final int video_battery_level_50 = 0x7f070326;

  public static final int video_battery_level_70 = 0x7f070327;

  public static final int video_battery_level_90 = 0x7f070328;

  public static final int video_bottom_bg = 0x7f070329;

  public static final int video_bottom_progress = 0x7f07032a;

  public static final int video_bottom_seek_progress = 0x7f07032b;

  public static final int video_bottom_seek_thumb = 0x7f07032c;

  public static final int video_brightness_video = 0x7f07032d;

  public static final int video_clarity_popwindow_bg = 0x7f07032e;

  public static final int video_click_back_selector = 0x7f07032f;

  public static final int video_click_back_tiny_selector = 0x7f070330;

  public static final int video_click_pause_selector = 0x7f070331;

  public static final int video_click_play_selector = 0x7f070332;

  public static final int video_click_replay_selector = 0x7f070333;

  public static final int video_close_volume = 0x7f070334;

  public static final int video_dialog_progress = 0x7f070335;

  public static final int video_dialog_progress_bg = 0x7f070336;

  public static final int video_enlarge = 0x7f070337;

  public static final int video_forward_icon = 0x7f070338;

  public static final int video_loading = 0x7f070339;

  public static final int video_loading_bg = 0x7f07033a;

  /**
   * Each _normal and _pressed pair is adjacent with normal one lower, because 'n' is below 'p':
   * video_pause_normal is 0x7f07033b and video_pause_pressed is 0x7f07033c. The play and restart
   * pairs follow the same layout at 0x33d/0x33e and 0x33f/0x340, as do the back pairs earlier and
   * the seek thumb pair just below.
   */
  public static final int video_pause_normal = 0x7f07033b;

  public static final int video_pause_pressed = 0x7f07033c;

  public static final int video_play_normal = 0x7f07033d;

  public static final int video_play_pressed = 0x7f07033e;

  public static final int video_restart_normal = 0x7f07033f;

  public static final int video_restart_pressed = 0x7f070340;

  public static final int video_retry_bg = 0x7f070341;

  public static final int video_seek_thumb_normal = 0x7f070342;

  public static final int video_seek_thumb_pressed = 0x7f070343;

  public static final int video_shrink = 0x7f070344;

  public static final int video_title_bg = 0x7f070345;

  public static final int vote_image = 0x7f070346;

  public static final int vote_mark = 0x7f070347;

  public static final int vote_selector_bg = 0x7f070348;

  public static final int vote_shape_5_bg = 0x7f070349;

  public static final int wait = 0x7f07034a;

  public static final int wallet = 0x7f07034b;

  public static final int wallet_bg = 0x7f07034c;

  public static final int wechat140x140 = 0x7f07034d;

  public static final int wechatpay = 0x7f07034e;

  public static final int white_2_bottom_bg = 0x7f07034f;

  public static final int white_arrow = 0x7f070350;

  public static final int white_bg = 0x7f070351;

  public static final int white_bottom_shape_10_bg = 0x7f070352;

  public static final int white_circle_bg = 0x7f070353;

  public static final int white_l_1_shape_bg = 0x7f070354;

  public static final int white_l_shape_5_bg = 0x7f070355;

  public static final int white_radius = 0x7f070356;

  public static final int white_right = 0x7f070357;

  /**
   * Corner sizes in these white_shape_ names sort as text: _10 (0x7f070358) and _15 (0x7f070359)
   * come before _2 (0x7f07035a), _5 (0x7f07035b) and _8 (0x7f07035c), since '1' is the lowest
   * first digit. white_shape_l_5_gray_bg follows at 0x35d because 'l' is above every digit.
   */
  public static final int white_shape_10_bg = 0x7f070358;

  public static final int white_shape_15_bg = 0x7f070359;

  public static final int white_shape_2_bg = 0x7f07035a;

  public static final int white_shape_5_bg = 0x7f07035b;

  public static final int white_shape_8_bg = 0x7f07035c;

  public static final int white_shape_l_5_gray_bg = 0x7f07035d;

  public static final int white_top_shape_10_bg = 0x7f07035e;

  public static final int withdraw = 0x7f07035f;

  public static final int withdrawal = 0x7f070360;

  public static final int write = 0x7f070361;

  public static final int wrong = 0x7f070362;

  public static final int yellow_20_press_shape_bg = 0x7f070363;

  public static final int yellow_20_shape_bg = 0x7f070364;

  public static final int yellow_20_shape_selector_bg = 0x7f070365;

  public static final int yellow_30_l_n_shape_bg = 0x7f070366;

  public static final int yellow_3_shape_bg = 0x7f070367;

  public static final int yellow_background_shape_2_bg = 0x7f070368;

  public static final int yellow_give_5_press_shape_bg = 0x7f070369;

  public static final int yellow_give_5_shape_bg = 0x7f07036a;

  public static final int yellow_give_selector_bg = 0x7f07036b;

  public static final int yellow_gradient_20 = 0x7f07036c;

  public static final int yellow_gradient_20_press = 0x7f07036d;

  public static final int yellow_gradient_selector_bg = 0x7f07036e;

  public static final int yellow_l_shape_5_bg = 0x7f07036f;

  public static final int yellow_right = 0x7f070370;

  /**
   * The last field. Its entry 0x0371 is 881, and 881 - 6 + 1 = 876 fields in all. A name sorting
   * after this one would take 0x7f070372 and move nothing else. A name sorting anywhere earlier
   * shifts every later value by one, so each class that inlined an old value has to be compiled
   * again.
   */
  public static final int yellow_s_shape_30_bg = 0x7f070371;
}
