/*
 * Holds one int constant per string resource of the app, so code can pass a compact ID to Android
 * calls such as Context.getString or TextView.setText instead of the text itself. Each value packs
 * three fields in the Android resource-ID layout 0xPPTTEEEE: package byte 0x7f, type byte 0x10 and
 * a 16-bit entry index. The 1522 constants run without gaps from entry 0x0000 to 0x05f1. Their
 * order follows the ASCII order of the field names. No state, methods or call order is involved;
 * the class is only read for its constant values.
 */
package com.hp.okr;

/**
 * Declared final with only a private constructor, so the type can be neither subclassed nor
 * instantiated and serves purely as a namespace; callers write R$string.name, the dollar sign
 * being a legal Java identifier character. Each field is a static final int set from a literal, so
 * the Java compiler copies the number into every class that reads it. Changing a value here
 * therefore has no effect on already compiled callers until they are rebuilt, and the fields may
 * appear as switch case labels.
 */
public final class R$string {
  /**
   * Entry 0 of the table, which reads as 2131755008 in decimal. With the top byte 0x7f the sign
   * bit is clear, so this and every later value is positive, and none equals 0, the number Android
   * treats as no resource (Resources.ID_NULL). The abc_ names fill indices 0x00 to 0x26, 39
   * entries.
   */
  public static final int abc_action_bar_home_description = 0x7f100000;

  public static final int abc_action_bar_up_description = 0x7f100001;

  public static final int abc_action_menu_overflow_description = 0x7f100002;

  public static final int abc_action_mode_done = 0x7f100003;

  public static final int abc_activity_chooser_view_see_all = 0x7f100004;

  public static final int abc_activitychooserview_choose_application = 0x7f100005;

  /**
   * abc_capital_off takes 0x06 and abc_capital_on takes 0x07 because, after the shared
   * abc_capital_o, f (0x66) sorts before n (0x6e); this character-by-character rule holds
   * throughout, so alphabetical neighbours are numeric neighbours.
   */
  public static final int abc_capital_off = 0x7f100006;

  public static final int abc_capital_on = 0x7f100007;

  /**
   * Twelve abc_font_family_ entries occupy 0x08 through 0x13. body_1 and body_2 come before button
   * because o sorts before u, and display_1 to display_4 stay adjacent at 0x0c to 0x0f since
   * single-digit suffixes compare the same in character and numeric order.
   */
  public static final int abc_font_family_body_1_material = 0x7f100008;

  public static final int abc_font_family_body_2_material = 0x7f100009;

  public static final int abc_font_family_button_material = 0x7f10000a;

  public static final int abc_font_family_caption_material = 0x7f10000b;

  public static final int abc_font_family_display_1_material = 0x7f10000c;

  public static final int abc_font_family_display_2_material = 0x7f10000d;

  public static final int abc_font_family_display_3_material = 0x7f10000e;

  public static final int abc_font_family_display_4_material = 0x7f10000f;

  public static final int abc_font_family_headline_material = 0x7f100010;

  public static final int abc_font_family_menu_material = 0x7f100011;

  public static final int abc_font_family_subhead_material = 0x7f100012;

  public static final int abc_font_family_title_material = 0x7f100013;

  /**
   * The nine abc_menu_*_shortcut_label names cover 0x14 to 0x1c, ordered alt, ctrl, delete, enter,
   * function, meta, shift, space, sym by their first differing letter; abc_prepend_shortcut_label
   * lands right after them at 0x1d because m sorts before p.
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f100014;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f100015;

  public static final int abc_menu_delete_shortcut_label = 0x7f100016;

  public static final int abc_menu_enter_shortcut_label = 0x7f100017;

  public static final int abc_menu_function_shortcut_label = 0x7f100018;

  public static final int abc_menu_meta_shortcut_label = 0x7f100019;

  public static final int abc_menu_shift_shortcut_label = 0x7f10001a;

  public static final int abc_menu_space_shortcut_label = 0x7f10001b;

  public static final int abc_menu_sym_shortcut_label = 0x7f10001c;

  public static final int abc_prepend_shortcut_label = 0x7f10001d;

  /**
   * abc_search_hint at 0x1e precedes the five abc_searchview_ names at 0x1f to 0x23: after
   * abc_search the underscore (0x5f) is compared with v (0x76), and the underscore is lower. The
   * same rule puts a shorter name directly before its longer extensions wherever one name is a
   * prefix of another.
   */
  public static final int abc_search_hint = 0x7f10001e;

  public static final int abc_searchview_description_clear = 0x7f10001f;

  public static final int abc_searchview_description_query = 0x7f100020;

  public static final int abc_searchview_description_search = 0x7f100021;

  public static final int abc_searchview_description_submit = 0x7f100022;

  public static final int abc_searchview_description_voice = 0x7f100023;

  public static final int abc_shareactionprovider_share_with = 0x7f100024;

  public static final int abc_shareactionprovider_share_with_application = 0x7f100025;

  /**
   * Index 0x26, decimal 38, is the last abc_ entry; accept_invite follows at 0x27 because b in abc
   * sorts before c in acc, which keeps the abc_ block at the very start of the table.
   */
  public static final int abc_toolbar_collapse_description = 0x7f100026;

  public static final int accept_invite = 0x7f100027;

  public static final int accept_report = 0x7f100028;

  /**
   * account_cannot_be_empty at 0x29 and account_has_been_logged_in_elsewhere at 0x2a are adjacent
   * only because c sorts before h after account_; nothing shown ties their IDs together beyond
   * that ordering.
   */
  public static final int account_cannot_be_empty = 0x7f100029;

  public static final int account_has_been_logged_in_elsewhere = 0x7f10002a;

  /**
   * action_ names span 0x2b to 0x30, six entries; action_manage (0x2d) sits immediately before
   * action_manage_card (0x2e) because a name that is a prefix of another sorts first.
   */
  public static final int action_cancel = 0x7f10002b;

  public static final int action_confirm = 0x7f10002c;

  public static final int action_manage = 0x7f10002d;

  public static final int action_manage_card = 0x7f10002e;

  public static final int action_search = 0x7f10002f;

  public static final int action_setting = 0x7f100030;

  /**
   * Eight activity_ entries run from 0x31 to 0x38, with activity_zbar_scanner_internet_tips (0x37)
   * before activity_zbar_scanner_scan_tips (0x38) because i sorts before s.
   */
  public static final int activity_bind_we_chat = 0x7f100031;

  public static final int activity_forget_tips = 0x7f100032;

  public static final int activity_login_password_tips = 0x7f100033;

  public static final int activity_more_task = 0x7f100034;

  public static final int activity_register_tips = 0x7f100035;

  public static final int activity_user_info_init_tips = 0x7f100036;

  public static final int activity_zbar_scanner_internet_tips = 0x7f100037;

  public static final int activity_zbar_scanner_scan_tips = 0x7f100038;

  /**
   * add_ names start at 0x39 and end with add_theme_hint at 0x44; added_successfully then takes
   * 0x45, as the underscore after add (0x5f) is lower than the e in added (0x65).
   */
  public static final int add_check_item = 0x7f100039;

  public static final int add_checklist = 0x7f10003a;

  public static final int add_checklist_menu = 0x7f10003b;

  /**
   * The five add_monitor_opinion_ entries are contiguous at 0x3c to 0x40; within them
   * remark_file_missing (0x3c) precedes remark_hint (0x3d) and remark_missing (0x3e) by plain
   * character order, and title_select closes the run.
   */
  public static final int add_monitor_opinion_remark_file_missing = 0x7f10003c;

  public static final int add_monitor_opinion_remark_hint = 0x7f10003d;

  public static final int add_monitor_opinion_remark_missing = 0x7f10003e;

  public static final int add_monitor_opinion_reply_missing = 0x7f10003f;

  public static final int add_monitor_opinion_title_select = 0x7f100040;

  public static final int add_phone_address_book_warn = 0x7f100041;

  public static final int add_success = 0x7f100042;

  public static final int add_theme = 0x7f100043;

  public static final int add_theme_hint = 0x7f100044;

  public static final int added_successfully = 0x7f100045;

  public static final int address = 0x7f100046;

  public static final int address_book = 0x7f100047;

  /**
   * Twenty-five agc_ names fill 0x48 to 0x60; they are used exactly as spelled and sort among
   * themselves by the characters after agc_, digits ahead of uppercase letters. Because agc sorts
   * before agg, the whole group sits between address_book (0x47) and
   * aggregation_and_classification (0x61).
   */
  public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f100048;

  public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f100049;

  public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f10004a;

  public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f10004b;

  public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f10004c;

  public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f10004d;

  public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f10004e;

  public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f10004f;

  public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f100050;

  public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f100051;

  public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f100052;

  public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f100053;

  public static final int agc_6C6B3B93A39A541F47CB95B8F08281F4958C96852C1DF3FBF88375A342464B0F = 0x7f100054;

  public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f100055;

  public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f100056;

  public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f100057;

  public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f100058;

  public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f100059;

  public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f10005a;

  public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f10005b;

  public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f10005c;

  public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f10005d;

  public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f10005e;

  public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f10005f;

  public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f100060;

  public static final int aggregation_and_classification = 0x7f100061;

  public static final int agree = 0x7f100062;

  public static final int agreement_tip_1 = 0x7f100063;

  /**
   * all has index 0x64, and its four extensions all_application, all_chat, all_have_been_read and
   * all_persons follow at 0x65 to 0x68; the bare name comes first because it is a prefix of the
   * others.
   */
  public static final int all = 0x7f100064;

  public static final int all_application = 0x7f100065;

  public static final int all_chat = 0x7f100066;

  public static final int all_have_been_read = 0x7f100067;

  public static final int all_persons = 0x7f100068;

  /**
   * already (0x69), already_in_home_tab (0x6a) and already_read (0x6b) repeat the prefix rule; in
   * decimal the last is 2131755008 + 107 = 2131755115.
   */
  public static final int already = 0x7f100069;

  public static final int already_in_home_tab = 0x7f10006a;

  public static final int already_read = 0x7f10006b;

  public static final int analyse_bottom_line = 0x7f10006c;

  public static final int android_client = 0x7f10006d;

  /**
   * announcement_ names take 0x6e to 0x72, five entries, right after android_client at 0x6d;
   * announcement_cannot_be_empty leads because c is the lowest next letter among cannot, comment,
   * detail, message and send.
   */
  public static final int announcement_cannot_be_empty = 0x7f10006e;

  public static final int announcement_comment = 0x7f10006f;

  public static final int announcement_detail = 0x7f100070;

  public static final int announcement_message = 0x7f100071;

  public static final int announcement_send = 0x7f100072;

  /**
   * app_name is entry 0x73, so its full value is 2131755008 + 115 = 2131755123 in decimal. That
   * number is what an Android call receives, and Resources.getString throws
   * Resources.NotFoundException if the packaged resource table has no entry with it.
   */
  public static final int app_name = 0x7f100073;

  public static final int app_version_name = 0x7f100074;

  public static final int appbar_scrolling_view_behavior = 0x7f100075;

  /**
   * apply_attention_your_desk (0x76) and apply_follow_your_work_desk (0x77) come before
   * appoint_node_owner (0x78) because l sorts before o; appointing_person_task follows at 0x79
   * because appoint_ with its underscore is lower than appointi.
   */
  public static final int apply_attention_your_desk = 0x7f100076;

  public static final int apply_follow_your_work_desk = 0x7f100077;

  public static final int appoint_node_owner = 0x7f100078;

  public static final int appointing_person_task = 0x7f100079;

  /**
   * approval_ is one of the largest blocks: 106 entries from 0x7a (decimal index 122) to 0xe3
   * (227), and 227 - 122 + 1 = 106. approval_add_detailed opens it because add_d sorts before
   * add_n.
   */
  public static final int approval_add_detailed = 0x7f10007a;

  /**
   * Nine approval_add_node names run from 0x7b to 0x83: the bare name first, then afterward,
   * beforehand, failed, no_option, no_person, success, summary and type in character order.
   */
  public static final int approval_add_node = 0x7f10007b;

  public static final int approval_add_node_afterward = 0x7f10007c;

  public static final int approval_add_node_beforehand = 0x7f10007d;

  public static final int approval_add_node_failed = 0x7f10007e;

  public static final int approval_add_node_no_option = 0x7f10007f;

  public static final int approval_add_node_no_person = 0x7f100080;

  public static final int approval_add_node_success = 0x7f100081;

  public static final int approval_add_node_summary = 0x7f100082;

  public static final int approval_add_node_type = 0x7f100083;

  public static final int approval_adoption = 0x7f100084;

  /**
   * approval_agree (0x85) heads agree_hint (0x86) and agree_title (0x87); approval_adoption sits
   * one below at 0x84 because d sorts before g.
   */
  public static final int approval_agree = 0x7f100085;

  public static final int approval_agree_hint = 0x7f100086;

  public static final int approval_agree_title = 0x7f100087;

  public static final int approval_already_agree = 0x7f100088;

  public static final int approval_already_refuse = 0x7f100089;

  public static final int approval_already_rollback = 0x7f10008a;

  public static final int approval_approval_title = 0x7f10008b;

  public static final int approval_at_member_title = 0x7f10008c;

  public static final int approval_cancel_submit = 0x7f10008d;

  public static final int approval_cancel_success = 0x7f10008e;

  public static final int approval_clear_unread = 0x7f10008f;

  public static final int approval_confirm_submit = 0x7f100090;

  public static final int approval_coordination = 0x7f100091;

  public static final int approval_create_project = 0x7f100092;

  public static final int approval_deal_later = 0x7f100093;

  public static final int approval_detail = 0x7f100094;

  public static final int approval_detailed_title = 0x7f100095;

  /**
   * The four approval_fallback entries are contiguous at 0x96 to 0x99: the bare name, then
   * _last_node, _node and _start, with l, n and s deciding the order.
   */
  public static final int approval_fallback = 0x7f100096;

  public static final int approval_fallback_last_node = 0x7f100097;

  public static final int approval_fallback_node = 0x7f100098;

  public static final int approval_fallback_start = 0x7f100099;

  public static final int approval_flow = 0x7f10009a;

  public static final int approval_form_num = 0x7f10009b;

  public static final int approval_give_up = 0x7f10009c;

  public static final int approval_have_not_process = 0x7f10009d;

  public static final int approval_hint_select_please = 0x7f10009e;

  public static final int approval_i_read = 0x7f10009f;

  public static final int approval_in_approval = 0x7f1000a0;

  public static final int approval_input_approval_issue_tip = 0x7f1000a1;

  public static final int approval_just_one_person = 0x7f1000a2;

  public static final int approval_just_show_unread = 0x7f1000a3;

  public static final int approval_needs_handled_by_you = 0x7f1000a4;

  public static final int approval_no_approval_event = 0x7f1000a5;

  public static final int approval_not_joined_organization = 0x7f1000a6;

  public static final int approval_note = 0x7f1000a7;

  /**
   * approval_notice at 0xa8 is followed by five approval_notice_ extensions, up to
   * approval_notice_when_approval at 0xad; 0xad - 0xa8 = 5 confirms that no other name falls
   * between them.
   */
  public static final int approval_notice = 0x7f1000a8;

  public static final int approval_notice_after_approval = 0x7f1000a9;

  public static final int approval_notice_email = 0x7f1000aa;

  public static final int approval_notice_goalgo = 0x7f1000ab;

  public static final int approval_notice_type = 0x7f1000ac;

  public static final int approval_notice_when_approval = 0x7f1000ad;

  public static final int approval_operate_success = 0x7f1000ae;

  /**
   * approval_please_input_ spans 0xaf to 0xb3 with approval_opinion, remark, remark_info,
   * remark_mandatory and remark_optional, ordered by the first differing character, with the bare
   * remark ahead of its extensions.
   */
  public static final int approval_please_input_approval_opinion = 0x7f1000af;

  public static final int approval_please_input_remark = 0x7f1000b0;

  public static final int approval_please_input_remark_info = 0x7f1000b1;

  public static final int approval_please_input_remark_mandatory = 0x7f1000b2;

  public static final int approval_please_input_remark_optional = 0x7f1000b3;

  public static final int approval_re_submit = 0x7f1000b4;

  public static final int approval_recall = 0x7f1000b5;

  public static final int approval_refuse = 0x7f1000b6;

  public static final int approval_reject = 0x7f1000b7;

  public static final int approval_reject_label_text = 0x7f1000b8;

  public static final int approval_remark = 0x7f1000b9;

  public static final int approval_replace_node = 0x7f1000ba;

  public static final int approval_replace_user = 0x7f1000bb;

  public static final int approval_responsible_person = 0x7f1000bc;

  public static final int approval_rollback = 0x7f1000bd;

  public static final int approval_scan_detail = 0x7f1000be;

  public static final int approval_select_department = 0x7f1000bf;

  public static final int approval_select_node_user = 0x7f1000c0;

  public static final int approval_select_people_for_approval = 0x7f1000c1;

  public static final int approval_select_role = 0x7f1000c2;

  public static final int approval_send = 0x7f1000c3;

  public static final int approval_serial_number = 0x7f1000c4;

  /**
   * approval_set_event_on_pc (0xc5) and approval_set_event_on_pc_row_2 (0xc6) are adjacent because
   * the first name is a prefix of the second.
   */
  public static final int approval_set_event_on_pc = 0x7f1000c5;

  public static final int approval_set_event_on_pc_row_2 = 0x7f1000c6;

  public static final int approval_sign = 0x7f1000c7;

  public static final int approval_start_again = 0x7f1000c8;

  public static final int approval_start_approval_fail = 0x7f1000c9;

  public static final int approval_start_approval_success = 0x7f1000ca;

  public static final int approval_submit_note = 0x7f1000cb;

  public static final int approval_submit_note_success = 0x7f1000cc;

  public static final int approval_submit_title = 0x7f1000cd;

  public static final int approval_synergy = 0x7f1000ce;

  /**
   * approval_this_month gets 0xcf and approval_this_week gets 0xd0 because m sorts before w; the
   * IDs follow spelling, not any calendar order.
   */
  public static final int approval_this_month = 0x7f1000cf;

  public static final int approval_this_week = 0x7f1000d0;

  /**
   * approval_time_day, _hours, _range_hint and _range_illegal occupy 0xd1 to 0xd4, ordered by d,
   * h, then r with hint before illegal.
   */
  public static final int approval_time_day = 0x7f1000d1;

  public static final int approval_time_hours = 0x7f1000d2;

  public static final int approval_time_range_hint = 0x7f1000d3;

  public static final int approval_time_range_illegal = 0x7f1000d4;

  public static final int approval_title_approval_main = 0x7f1000d5;

  public static final int approval_title_approval_rule_detail = 0x7f1000d6;

  public static final int approval_title_approval_trail = 0x7f1000d7;

  public static final int approval_title_click_to_edit = 0x7f1000d8;

  public static final int approval_to = 0x7f1000d9;

  public static final int approval_to_sign = 0x7f1000da;

  public static final int approval_toast_share_success = 0x7f1000db;

  public static final int approval_toast_title_missing = 0x7f1000dc;

  public static final int approval_toast_too_much_money = 0x7f1000dd;

  public static final int approval_total = 0x7f1000de;

  public static final int approval_transfer_work = 0x7f1000df;

  public static final int approval_trigger = 0x7f1000e0;

  public static final int approval_update_responsible_person = 0x7f1000e1;

  public static final int approval_urgent = 0x7f1000e2;

  /**
   * approval_withdraw closes the approval_ block at 0xe3; archive follows at 0xe4, decimal
   * 2131755236, because ar sorts after ap.
   */
  public static final int approval_withdraw = 0x7f1000e3;

  public static final int archive = 0x7f1000e4;

  public static final int as_of = 0x7f1000e5;

  public static final int as_of_time = 0x7f1000e6;

  /**
   * assgin_bug, assgin_needs and assgin_task are used as spelled and take 0xe7 to 0xe9; assign
   * falls after them at 0xea because g (0x67) sorts before i (0x69).
   */
  public static final int assgin_bug = 0x7f1000e7;

  public static final int assgin_needs = 0x7f1000e8;

  public static final int assgin_task = 0x7f1000e9;

  public static final int assign = 0x7f1000ea;

  public static final int at_all_person = 0x7f1000eb;

  public static final int at_person = 0x7f1000ec;

  public static final int attend = 0x7f1000ed;

  public static final int authorization_exception = 0x7f1000ee;

  public static final int bind = 0x7f1000ef;

  public static final int bind_success = 0x7f1000f0;

  /**
   * Four bottom_dialog_ entries fill 0xf1 to 0xf4, and bottom_sheet_behavior takes 0xf5 because d
   * sorts before s.
   */
  public static final int bottom_dialog_cancel_manager = 0x7f1000f1;

  public static final int bottom_dialog_remove_member = 0x7f1000f2;

  public static final int bottom_dialog_send_message = 0x7f1000f3;

  public static final int bottom_dialog_set_manager = 0x7f1000f4;

  public static final int bottom_sheet_behavior = 0x7f1000f5;

  public static final int btn_select = 0x7f1000f6;

  /**
   * bul_ holds 20 entries from 0xf7 to 0x10a. The entry index passes 0xff at bul_receipt_summary
   * and reaches 0x100 at bul_reset; the index field is 16 bits wide, so crossing a byte boundary
   * leaves the package and type bytes unchanged.
   */
  public static final int bul_app_name = 0x7f1000f7;

  public static final int bul_deal_later = 0x7f1000f8;

  public static final int bul_end_time = 0x7f1000f9;

  public static final int bul_filter_group_title = 0x7f1000fa;

  public static final int bul_filter_hint = 0x7f1000fb;

  public static final int bul_filter_time_title = 0x7f1000fc;

  public static final int bul_pick_at_least_one = 0x7f1000fd;

  public static final int bul_read_situation = 0x7f1000fe;

  public static final int bul_receipt_summary = 0x7f1000ff;

  public static final int bul_reset = 0x7f100100;

  public static final int bul_search = 0x7f100101;

  public static final int bul_send_receipt = 0x7f100102;

  public static final int bul_start_time = 0x7f100103;

  public static final int bul_time_range_illegal = 0x7f100104;

  /**
   * bul_type_draft, _in_approval, _opinion_collection and _published take 0x105 to 0x108, with d,
   * i, o and p setting the order.
   */
  public static final int bul_type_draft = 0x7f100105;

  public static final int bul_type_in_approval = 0x7f100106;

  public static final int bul_type_opinion_collection = 0x7f100107;

  public static final int bul_type_published = 0x7f100108;

  public static final int bul_unread_bulletin = 0x7f100109;

  public static final int bul_unread_num = 0x7f10010a;

  public static final int button_request_verification_code = 0x7f10010b;

  public static final int callback_chat_message_fail = 0x7f10010c;

  public static final int camera_temp_file_error_easy_photos = 0x7f10010d;

  /**
   * cancel (0x10e) and its four underscore extensions come before canceled (0x113), because after
   * cancel the underscore 0x5f is compared with e 0x65. cancel_easy_photos at 0x110 shows that a
   * trailing _easy_photos has no say in placement.
   */
  public static final int cancel = 0x7f10010e;

  public static final int cancel_authorization = 0x7f10010f;

  public static final int cancel_easy_photos = 0x7f100110;

  public static final int cancel_string = 0x7f100111;

  public static final int cancel_top = 0x7f100112;

  public static final int canceled = 0x7f100113;

  public static final int cant_find_reply_message = 0x7f100114;

  public static final int card_switch_fail = 0x7f100115;

  public static final int change_chat_name = 0x7f100116;

  public static final int change_meeting = 0x7f100117;

  public static final int char_length_limit = 0x7f100118;

  public static final int character_counter_content_description = 0x7f100119;

  public static final int character_counter_pattern = 0x7f10011a;

  /**
   * chat opens a 15-entry run at 0x11b that ends with chat_tip_quit_from_room at 0x129; 0x129 -
   * 0x11b = 14, plus the first entry, gives the count.
   */
  public static final int chat = 0x7f10011b;

  public static final int chat_online_person = 0x7f10011c;

  public static final int chat_reference_approval_address = 0x7f10011d;

  public static final int chat_reference_approval_name = 0x7f10011e;

  public static final int chat_reference_approval_time = 0x7f10011f;

  public static final int chat_room_disband = 0x7f100120;

  public static final int chat_send_file = 0x7f100121;

  public static final int chat_send_location = 0x7f100122;

  public static final int chat_send_quote_message = 0x7f100123;

  public static final int chat_setting = 0x7f100124;

  public static final int chat_tip_close_room = 0x7f100125;

  public static final int chat_tip_delete_from_room = 0x7f100126;

  public static final int chat_tip_invite_2_room = 0x7f100127;

  public static final int chat_tip_open_room = 0x7f100128;

  public static final int chat_tip_quit_from_room = 0x7f100129;

  /**
   * check_ spans 0x12a to 0x132, nine entries; check_by_list precedes check_by_organizational
   * because l sorts before o.
   */
  public static final int check_add_successful = 0x7f10012a;

  public static final int check_by_list = 0x7f10012b;

  public static final int check_by_organizational = 0x7f10012c;

  public static final int check_choice_person = 0x7f10012d;

  public static final int check_delete_successful = 0x7f10012e;

  public static final int check_edit_successful = 0x7f10012f;

  public static final int check_list_empty = 0x7f100130;

  public static final int check_report = 0x7f100131;

  public static final int check_the_item = 0x7f100132;

  public static final int classified_permissions = 0x7f100133;

  public static final int collection = 0x7f100134;

  public static final int comment = 0x7f100135;

  public static final int comment_announcement = 0x7f100136;

  public static final int comment_success = 0x7f100137;

  /**
   * common_used (0x138), common_used_application (0x139) and common_used_up_to_four (0x13a) show
   * the prefix rule, with a before u ordering the two extensions.
   */
  public static final int common_used = 0x7f100138;

  public static final int common_used_application = 0x7f100139;

  public static final int common_used_up_to_four = 0x7f10013a;

  public static final int company = 0x7f10013b;

  public static final int completed = 0x7f10013c;

  public static final int compressing_picture = 0x7f10013d;

  public static final int conclusion = 0x7f10013e;

  public static final int content_nothing_to_hand_over = 0x7f10013f;

  public static final int content_task_approval_reply = 0x7f100140;

  public static final int content_who_comment_your_type = 0x7f100141;

  public static final int content_who_reply_your_comment = 0x7f100142;

  public static final int content_who_report = 0x7f100143;

  public static final int convenient_manager_corporate_directory = 0x7f100144;

  public static final int copy_to_clip_board = 0x7f100145;

  public static final int copy_url = 0x7f100146;

  public static final int count_down_tip = 0x7f100147;

  /**
   * create (0x148) heads the create_ names up to create_task at 0x151; create_enterprise (0x149)
   * precedes its six extensions at 0x14a to 0x14f, and create_success follows them at 0x150.
   */
  public static final int create = 0x7f100148;

  public static final int create_enterprise = 0x7f100149;

  public static final int create_enterprise_edit_team_abbreviation = 0x7f10014a;

  public static final int create_enterprise_edit_team_industry = 0x7f10014b;

  public static final int create_enterprise_edit_team_name = 0x7f10014c;

  public static final int create_enterprise_success = 0x7f10014d;

  public static final int create_enterprise_tip = 0x7f10014e;

  public static final int create_enterprise_tip_2 = 0x7f10014f;

  public static final int create_success = 0x7f100150;

  public static final int create_task = 0x7f100151;

  public static final int crop_title = 0x7f100152;

  public static final int current_version = 0x7f100153;

  /**
   * customize_every_interval_day, _month, _week and _year take 0x154 to 0x157, ordered by their
   * first letters d, m, w, y.
   */
  public static final int customize_every_interval_day = 0x7f100154;

  public static final int customize_every_interval_month = 0x7f100155;

  public static final int customize_every_interval_week = 0x7f100156;

  public static final int customize_every_interval_year = 0x7f100157;

  public static final int cycle = 0x7f100158;

  public static final int data_of_announcement = 0x7f100159;

  public static final int day = 0x7f10015a;

  public static final int day_report = 0x7f10015b;

  public static final int de = 0x7f10015c;

  public static final int deadlines_are_later_today = 0x7f10015d;

  public static final int default_tips_data_empty = 0x7f10015e;

  public static final int default_tips_error_refresh = 0x7f10015f;

  public static final int deferred = 0x7f100160;

  /**
   * delete (0x161) heads six extensions through delete_position_warn (0x167); delete_members
   * (0x164) and delete_members_warn (0x165) stay adjacent by the prefix rule, as do
   * delete_position and delete_position_warn.
   */
  public static final int delete = 0x7f100161;

  public static final int delete_announcement_fail = 0x7f100162;

  public static final int delete_failed_try_later = 0x7f100163;

  public static final int delete_members = 0x7f100164;

  public static final int delete_members_warn = 0x7f100165;

  public static final int delete_position = 0x7f100166;

  public static final int delete_position_warn = 0x7f100167;

  public static final int description = 0x7f100168;

  public static final int detail = 0x7f100169;

  public static final int determine = 0x7f10016a;

  /**
   * dialog_ covers 0x16b to 0x16f, five entries, with cancel_member_manager_content before _title
   * because c sorts before t.
   */
  public static final int dialog_cancel_member_manager_content = 0x7f10016b;

  public static final int dialog_cancel_member_manager_title = 0x7f10016c;

  public static final int dialog_confirm = 0x7f10016d;

  public static final int dialog_img = 0x7f10016e;

  public static final int dialog_remove_member = 0x7f10016f;

  public static final int disband_chat_room_fail = 0x7f100170;

  public static final int disband_group_chat = 0x7f100171;

  public static final int discuss_comment = 0x7f100172;

  public static final int discuss_title = 0x7f100173;

  public static final int disqualification_of_administrator = 0x7f100174;

  public static final int done_easy_photos = 0x7f100175;

  public static final int double_press_to_exit = 0x7f100176;

  public static final int download_fail = 0x7f100177;

  public static final int drag_to_adjust_the_position = 0x7f100178;

  /**
   * drawer_menu_all_enterprise, _enterprise, _enterprise_manager and _switch_enterprise sit at
   * 0x179 to 0x17c.
   */
  public static final int drawer_menu_all_enterprise = 0x7f100179;

  public static final int drawer_menu_enterprise = 0x7f10017a;

  public static final int drawer_menu_enterprise_manager = 0x7f10017b;

  public static final int drawer_menu_switch_enterprise = 0x7f10017c;

  /**
   * edit (0x17d) and six edit_ extensions reach 0x183 at edit_table; edit_easy_photos (0x181)
   * sorts between edit_discuss_theme_hint and edit_hyperlink by its leading e.
   */
  public static final int edit = 0x7f10017d;

  public static final int edit_announcement = 0x7f10017e;

  public static final int edit_chat_name = 0x7f10017f;

  public static final int edit_discuss_theme_hint = 0x7f100180;

  public static final int edit_easy_photos = 0x7f100181;

  public static final int edit_hyperlink = 0x7f100182;

  public static final int edit_table = 0x7f100183;

  /**
   * eight (0x184, decimal 2131755396) is one of the number-word names. These are spread by
   * spelling, so eight, five (0x1a6), four (0x1ba) and one (0x2ca) do not rise in numeric order.
   */
  public static final int eight = 0x7f100184;

  public static final int email = 0x7f100185;

  public static final int empty_easy_photos = 0x7f100186;

  public static final int enclosure = 0x7f100187;

  public static final int end_time = 0x7f100188;

  public static final int energy_distribution_normal = 0x7f100189;

  public static final int enforce_report = 0x7f10018a;

  public static final int enterprise = 0x7f10018b;

  public static final int error_server_connect_error = 0x7f10018c;

  public static final int error_server_unknown = 0x7f10018d;

  /**
   * Seven every_*_cycle entries run 0x18e to 0x194 in letter order: day, half_a_year, month,
   * other_week, quarter, week, year. Their numeric order is unrelated to period length;
   * half_a_year (0x18f) is lower than month (0x190).
   */
  public static final int every_day_cycle = 0x7f10018e;

  public static final int every_half_a_year_cycle = 0x7f10018f;

  public static final int every_month_cycle = 0x7f100190;

  public static final int every_other_week_cycle = 0x7f100191;

  public static final int every_quarter_cycle = 0x7f100192;

  public static final int every_week_cycle = 0x7f100193;

  public static final int every_year_cycle = 0x7f100194;

  public static final int exceeding_warn_value = 0x7f100195;

  public static final int exception_message_main_tab = 0x7f100196;

  public static final int exit_app_warn = 0x7f100197;

  public static final int exit_project_success = 0x7f100198;

  public static final int exit_work_group = 0x7f100199;

  public static final int expand = 0x7f10019a;

  public static final int expired = 0x7f10019b;

  public static final int external_contacts_and_colleagues_tasks = 0x7f10019c;

  public static final int fab_transformation_scrim_behavior = 0x7f10019d;

  public static final int fab_transformation_sheet_behavior = 0x7f10019e;

  public static final int failed_find_all_chat_room = 0x7f10019f;

  public static final int favorites_search = 0x7f1001a0;

  public static final int file = 0x7f1001a1;

  public static final int file_share_exception = 0x7f1001a2;

  public static final int fill_in_your_own_league_building_goals = 0x7f1001a3;

  public static final int find_chat_room_fail = 0x7f1001a4;

  public static final int finish = 0x7f1001a5;

  public static final int five = 0x7f1001a6;

  public static final int follow = 0x7f1001a7;

  public static final int follow_and_info_task = 0x7f1001a8;

  public static final int follow_concern_and_work_status = 0x7f1001a9;

  public static final int follow_meeting_result_changed = 0x7f1001aa;

  public static final int followed = 0x7f1001ab;

  /**
   * font_ names fill 0x1ac to 0x1b5, ten entries, with font_style_heading_1 to _3 at 0x1b2 to
   * 0x1b4 and font_style_normal at 0x1b5.
   */
  public static final int font_color = 0x7f1001ac;

  public static final int font_default_text = 0x7f1001ad;

  public static final int font_highlight_color = 0x7f1001ae;

  public static final int font_insert = 0x7f1001af;

  public static final int font_size = 0x7f1001b0;

  public static final int font_spacing = 0x7f1001b1;

  public static final int font_style_heading_1 = 0x7f1001b2;

  public static final int font_style_heading_2 = 0x7f1001b3;

  public static final int font_style_heading_3 = 0x7f1001b4;

  public static final int font_style_normal = 0x7f1001b5;

  public static final int for_room = 0x7f1001b6;

  public static final int force_task_report_for_you = 0x7f1001b7;

  public static final int forward_success = 0x7f1001b8;

  public static final int forwarding = 0x7f1001b9;

  public static final int four = 0x7f1001ba;

  public static final int fragment_task_title = 0x7f1001bb;

  public static final int free_energy = 0x7f1001bc;

  public static final int freeze_account = 0x7f1001bd;

  public static final int from_yesterday = 0x7f1001be;

  public static final int full = 0x7f1001bf;

  public static final int gif_easy_photos = 0x7f1001c0;

  public static final int go = 0x7f1001c1;

  public static final int go_create_home = 0x7f1001c2;

  public static final int goalgo_privacy_policy = 0x7f1001c3;

  public static final int group = 0x7f1001c4;

  public static final int group_chat = 0x7f1001c5;

  public static final int group_manager = 0x7f1001c6;

  public static final int group_nickname_modify_success = 0x7f1001c7;

  public static final int group_of_announcement = 0x7f1001c8;

  public static final int group_of_application = 0x7f1001c9;

  public static final int hand_over_administrator_warn = 0x7f1001ca;

  public static final int handover_work = 0x7f1001cb;

  public static final int has_as = 0x7f1001cc;

  public static final int has_been_waiting = 0x7f1001cd;

  public static final int have_bottom_line = 0x7f1001ce;

  public static final int have_loss_day = 0x7f1001cf;

  /**
   * heading_4, heading_5 and heading_6 are at 0x1d0 to 0x1d2, far from font_style_heading_1 to _3
   * at 0x1b2 to 0x1b4, because their names start with h rather than f; the six levels form two
   * separate runs.
   */
  public static final int heading_4 = 0x7f1001d0;

  public static final int heading_5 = 0x7f1001d1;

  public static final int heading_6 = 0x7f1001d2;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1001d3;

  public static final int hide_card_hint = 0x7f1001d4;

  public static final int hide_them = 0x7f1001d5;

  public static final int hind_more_message = 0x7f1001d6;

  public static final int hinder = 0x7f1001d7;

  public static final int hint_edit_text_comment = 0x7f1001d8;

  public static final int hint_input_role_name = 0x7f1001d9;

  public static final int hint_string = 0x7f1001da;

  public static final int history_drawer_resetting = 0x7f1001db;

  public static final int history_search_error = 0x7f1001dc;

  public static final int history_version = 0x7f1001dd;

  /**
   * 29 hms_ names occupy 0x1de to 0x1fa, used as spelled; hms_abort (0x1de) precedes
   * hms_abort_message (0x1df) by the prefix rule.
   */
  public static final int hms_abort = 0x7f1001de;

  public static final int hms_abort_message = 0x7f1001df;

  public static final int hms_base_vmall = 0x7f1001e0;

  public static final int hms_bindfaildlg_message = 0x7f1001e1;

  public static final int hms_bindfaildlg_title = 0x7f1001e2;

  public static final int hms_cancel = 0x7f1001e3;

  public static final int hms_check_failure = 0x7f1001e4;

  public static final int hms_check_no_update = 0x7f1001e5;

  public static final int hms_checking = 0x7f1001e6;

  public static final int hms_confirm = 0x7f1001e7;

  public static final int hms_download_failure = 0x7f1001e8;

  public static final int hms_download_no_space = 0x7f1001e9;

  /**
   * hms_download_retry (0x1ea) comes before hms_downloading (0x1eb) because the underscore after
   * download is lower than i.
   */
  public static final int hms_download_retry = 0x7f1001ea;

  public static final int hms_downloading = 0x7f1001eb;

  public static final int hms_downloading_loading = 0x7f1001ec;

  public static final int hms_downloading_new = 0x7f1001ed;

  public static final int hms_gamebox_name = 0x7f1001ee;

  public static final int hms_install = 0x7f1001ef;

  public static final int hms_install_message = 0x7f1001f0;

  public static final int hms_push_channel = 0x7f1001f1;

  public static final int hms_push_google = 0x7f1001f2;

  public static final int hms_push_vmall = 0x7f1001f3;

  public static final int hms_retry = 0x7f1001f4;

  public static final int hms_update = 0x7f1001f5;

  public static final int hms_update_continue = 0x7f1001f6;

  public static final int hms_update_message = 0x7f1001f7;

  public static final int hms_update_message_new = 0x7f1001f8;

  public static final int hms_update_nettype = 0x7f1001f9;

  public static final int hms_update_title = 0x7f1001fa;

  /**
   * hour (0x1fb) and hours (0x1fc) precede how_many_month (0x1fd) because u sorts before w;
   * how_many_weeks then takes 0x1fe.
   */
  public static final int hour = 0x7f1001fb;

  public static final int hours = 0x7f1001fc;

  public static final int how_many_month = 0x7f1001fd;

  public static final int how_many_weeks = 0x7f1001fe;

  public static final int i_have_known = 0x7f1001ff;

  /**
   * i_have_known (0x1ff) and i_know (0x200) straddle a byte boundary of the index, since 0x1ff + 1
   * = 0x200.
   */
  public static final int i_know = 0x7f100200;

  public static final int in_change = 0x7f100201;

  public static final int in_progress = 0x7f100202;

  public static final int in_the_project = 0x7f100203;

  /**
   * input_ spans 0x204 to 0x20b, eight entries, ordered cannot_empty, enterprise_for_sort,
   * enterprise_name, nickname, phone_or_email, please, theme_content, username.
   */
  public static final int input_cannot_empty = 0x7f100204;

  public static final int input_enterprise_for_sort = 0x7f100205;

  public static final int input_enterprise_name = 0x7f100206;

  public static final int input_nickname = 0x7f100207;

  public static final int input_phone_or_email = 0x7f100208;

  public static final int input_please = 0x7f100209;

  public static final int input_theme_content = 0x7f10020a;

  public static final int input_username = 0x7f10020b;

  /**
   * invite (0x20c) leads ten invite names through invite_you_join_my_work_group (0x215); the last
   * two differ only at enterprise versus work_group, and e sorts before w.
   */
  public static final int invite = 0x7f10020c;

  public static final int invite_attend_meeting = 0x7f10020d;

  public static final int invite_fail = 0x7f10020e;

  public static final int invite_join_synergy = 0x7f10020f;

  public static final int invite_join_work_group = 0x7f100210;

  public static final int invite_success = 0x7f100211;

  public static final int invite_who_join_enterprise = 0x7f100212;

  public static final int invite_you_enterprise_contact = 0x7f100213;

  public static final int invite_you_join_my_enterprise = 0x7f100214;

  public static final int invite_you_join_my_work_group = 0x7f100215;

  /**
   * ios_client is 0x216, while the similarly named android_client (0x6d), pc_client (0x2e1) and
   * unknown_client (0x576) lie far apart, so related names need not have nearby IDs.
   */
  public static final int ios_client = 0x7f100216;

  public static final int is_save_edit_content = 0x7f100217;

  public static final int item_waiting_processing_priority = 0x7f100218;

  public static final int item_waiting_processing_severity = 0x7f100219;

  public static final int job_distribution_normal = 0x7f10021a;

  public static final int join_chat_room_fail = 0x7f10021b;

  public static final int join_message = 0x7f10021c;

  public static final int join_time = 0x7f10021d;

  public static final int joined = 0x7f10021e;

  public static final int know_and_unknow_number = 0x7f10021f;

  public static final int label_delete = 0x7f100220;

  public static final int label_notify = 0x7f100221;

  public static final int label_teams_number = 0x7f100222;

  public static final int lack_of_permissions = 0x7f100223;

  public static final int last_report = 0x7f100224;

  public static final int launch_approval = 0x7f100225;

  public static final int launch_discuss = 0x7f100226;

  public static final int launch_meeting = 0x7f100227;

  public static final int launch_theme_discuss = 0x7f100228;

  public static final int leader_or_executor_temporary_tasks = 0x7f100229;

  public static final int lecture = 0x7f10022a;

  public static final int like = 0x7f10022b;

  public static final int load_more = 0x7f10022c;

  public static final int location = 0x7f10022d;

  public static final int location_information = 0x7f10022e;

  public static final int log_in_to_the_management_on_pc = 0x7f10022f;

  /**
   * login_ names take 0x230 to 0x23c, thirteen entries; login_weChat at 0x23c keeps its uppercase
   * C, and because t (login_tip) sorts before w, the mixed case does not affect its slot.
   */
  public static final int login_account_et_account_error = 0x7f100230;

  public static final int login_account_et_account_hint = 0x7f100231;

  public static final int login_account_et_email_error = 0x7f100232;

  public static final int login_account_et_phone_error = 0x7f100233;

  public static final int login_account_password = 0x7f100234;

  public static final int login_authorized = 0x7f100235;

  public static final int login_im_fail = 0x7f100236;

  public static final int login_out = 0x7f100237;

  public static final int login_password_forget = 0x7f100238;

  public static final int login_scan = 0x7f100239;

  public static final int login_success = 0x7f10023a;

  public static final int login_tip = 0x7f10023b;

  public static final int login_weChat = 0x7f10023c;

  public static final int long_press_camera = 0x7f10023d;

  public static final int long_press_to_move_item = 0x7f10023e;

  public static final int loss_camera_permission = 0x7f10023f;

  public static final int loss_effectiven = 0x7f100240;

  public static final int main_filter_hint = 0x7f100241;

  /**
   * main_tab_drawer_menu_ has five entries at 0x242 to 0x246, ordered about_us, auth_record,
   * customer, login_track, mine_team.
   */
  public static final int main_tab_drawer_menu_about_us = 0x7f100242;

  public static final int main_tab_drawer_menu_auth_record = 0x7f100243;

  public static final int main_tab_drawer_menu_customer = 0x7f100244;

  public static final int main_tab_drawer_menu_login_track = 0x7f100245;

  public static final int main_tab_drawer_menu_mine_team = 0x7f100246;

  /**
   * make_chat_top, make_conversation_top, make_sure_dismiss_team and
   * make_sure_remove_member_of_workgroup sit at 0x247 to 0x24a.
   */
  public static final int make_chat_top = 0x7f100247;

  public static final int make_conversation_top = 0x7f100248;

  public static final int make_sure_dismiss_team = 0x7f100249;

  public static final int make_sure_remove_member_of_workgroup = 0x7f10024a;

  public static final int man = 0x7f10024b;

  public static final int manager = 0x7f10024c;

  public static final int matter_need_deal_with = 0x7f10024d;

  public static final int max_file = 0x7f10024e;

  public static final int me = 0x7f10024f;

  public static final int member_edit = 0x7f100250;

  /**
   * message_ covers 0x251 to 0x25b; message_info1 (0x254) and message_info2 (0x255) are adjacent
   * and differ only in their last digit.
   */
  public static final int message_do_not_disturb = 0x7f100251;

  public static final int message_fallback = 0x7f100252;

  public static final int message_file = 0x7f100253;

  public static final int message_info1 = 0x7f100254;

  public static final int message_info2 = 0x7f100255;

  public static final int message_location = 0x7f100256;

  public static final int message_location_info = 0x7f100257;

  public static final int message_new = 0x7f100258;

  public static final int message_reference = 0x7f100259;

  public static final int message_screenshot = 0x7f10025a;

  public static final int message_video = 0x7f10025b;

  /**
   * met_ is a 44-entry block from 0x25c to 0x287; it follows message_video (0x25b) because s sorts
   * before t in mes versus met.
   */
  public static final int met_add_topic = 0x7f10025c;

  public static final int met_address = 0x7f10025d;

  public static final int met_address_other = 0x7f10025e;

  public static final int met_click_to_select = 0x7f10025f;

  public static final int met_edit = 0x7f100260;

  public static final int met_end_time_is_null = 0x7f100261;

  public static final int met_hint_end_time = 0x7f100262;

  public static final int met_hint_input_meeting_name = 0x7f100263;

  public static final int met_hint_start_time = 0x7f100264;

  public static final int met_input_meeting_issue_tip = 0x7f100265;

  public static final int met_item_people_num = 0x7f100266;

  public static final int met_item_time = 0x7f100267;

  public static final int met_join_user = 0x7f100268;

  public static final int met_meeting_address_and_time = 0x7f100269;

  public static final int met_meeting_invalid = 0x7f10026a;

  public static final int met_meeting_name = 0x7f10026b;

  public static final int met_no_room_select = 0x7f10026c;

  public static final int met_notice_in_app = 0x7f10026d;

  public static final int met_notice_later = 0x7f10026e;

  public static final int met_notice_message_email = 0x7f10026f;

  public static final int met_notice_summary = 0x7f100270;

  public static final int met_notice_users = 0x7f100271;

  public static final int met_notice_way = 0x7f100272;

  public static final int met_organization = 0x7f100273;

  public static final int met_other = 0x7f100274;

  public static final int met_private_file_title = 0x7f100275;

  /**
   * met_proceed_end, _in_audit, _in_meeting and _not_start take 0x276 to 0x279; the order comes
   * from spelling, not from any sequence of stages.
   */
  public static final int met_proceed_end = 0x7f100276;

  public static final int met_proceed_in_audit = 0x7f100277;

  public static final int met_proceed_in_meeting = 0x7f100278;

  public static final int met_proceed_not_start = 0x7f100279;

  public static final int met_room_in_use = 0x7f10027a;

  public static final int met_scan_user = 0x7f10027b;

  public static final int met_start_time_is_null = 0x7f10027c;

  public static final int met_time = 0x7f10027d;

  public static final int met_title_activity_meeting = 0x7f10027e;

  public static final int met_title_activity_meeting_detail = 0x7f10027f;

  public static final int met_title_activity_select_meeting_address = 0x7f100280;

  public static final int met_title_meeting_join_detail = 0x7f100281;

  public static final int met_title_room_status_fragment = 0x7f100282;

  /**
   * met_toast_ names fill 0x283 to 0x286, and met_usage_time closes the met_ block at 0x287,
   * decimal 2131755655.
   */
  public static final int met_toast_notice_failed = 0x7f100283;

  public static final int met_toast_notice_success = 0x7f100284;

  public static final int met_toast_please_select_user = 0x7f100285;

  public static final int met_toast_start_after_end_time = 0x7f100286;

  public static final int met_usage_time = 0x7f100287;

  public static final int mine_string = 0x7f100288;

  /**
   * minute (0x289) precedes minutes (0x28a) by the prefix rule; the two are separate resources
   * with distinct IDs.
   */
  public static final int minute = 0x7f100289;

  public static final int minutes = 0x7f10028a;

  public static final int missing_audio_permission = 0x7f10028b;

  public static final int mobile = 0x7f10028c;

  public static final int modify_failed = 0x7f10028d;

  public static final int modify_my_nickname = 0x7f10028e;

  public static final int modify_success = 0x7f10028f;

  public static final int module_picture = 0x7f100290;

  public static final int month = 0x7f100291;

  public static final int month_report = 0x7f100292;

  public static final int more = 0x7f100293;

  public static final int more_cards = 0x7f100294;

  public static final int more_load_text = 0x7f100295;

  public static final int more_options = 0x7f100296;

  public static final int msg_changed_save = 0x7f100297;

  public static final int msg_no_camera_easy_photos = 0x7f100298;

  public static final int msg_no_file_easy_photos = 0x7f100299;

  public static final int msg_send_exception = 0x7f10029a;

  /**
   * mtrl_chip_close_icon_content_description is entry 0x29b, decimal index 667.
   */
  public static final int mtrl_chip_close_icon_content_description = 0x7f10029b;

  public static final int my_nickname = 0x7f10029c;

  public static final int need_deal_with_fallback_approval = 0x7f10029d;

  public static final int network_connect_fail = 0x7f10029e;

  public static final int network_error = 0x7f10029f;

  public static final int new_announcement = 0x7f1002a0;

  public static final int new_create_team_warn = 0x7f1002a1;

  public static final int new_enters = 0x7f1002a2;

  public static final int new_msg = 0x7f1002a3;

  public static final int new_password = 0x7f1002a4;

  public static final int next = 0x7f1002a5;

  public static final int next_report = 0x7f1002a6;

  public static final int ninth = 0x7f1002a7;

  /**
   * no_ names run 0x2a8 to 0x2b2, eleven entries; no_data (0x2a9) precedes
   * no_data_available_for_the_moment (0x2aa), no_data_follow, no_data_of_announcement and
   * no_data_pending.
   */
  public static final int no_comment_current = 0x7f1002a8;

  public static final int no_data = 0x7f1002a9;

  public static final int no_data_available_for_the_moment = 0x7f1002aa;

  public static final int no_data_follow = 0x7f1002ab;

  public static final int no_data_of_announcement = 0x7f1002ac;

  public static final int no_data_pending = 0x7f1002ad;

  public static final int no_info_position = 0x7f1002ae;

  public static final int no_message_record = 0x7f1002af;

  public static final int no_permission_check_team_info = 0x7f1002b0;

  public static final int no_person_give_a_like = 0x7f1002b1;

  public static final int no_photos_easy_photos = 0x7f1002b2;

  public static final int not_begin = 0x7f1002b3;

  public static final int not_frequent_operate = 0x7f1002b4;

  public static final int not_modify_username = 0x7f1002b5;

  public static final int not_more_load_text = 0x7f1002b6;

  public static final int not_open = 0x7f1002b7;

  public static final int notice = 0x7f1002b8;

  /**
   * number_ holds 15 entries from 0x2b9 to 0x2c7; number_of (0x2bf) precedes number_of_loaf,
   * number_of_person and number_of_persons, and number_of_person sits directly before
   * number_of_persons by the prefix rule.
   */
  public static final int number_cycle = 0x7f1002b9;

  public static final int number_day = 0x7f1002ba;

  public static final int number_day_no_progress = 0x7f1002bb;

  public static final int number_hours = 0x7f1002bc;

  public static final int number_known = 0x7f1002bd;

  public static final int number_minutes = 0x7f1002be;

  public static final int number_of = 0x7f1002bf;

  public static final int number_of_loaf = 0x7f1002c0;

  public static final int number_of_person = 0x7f1002c1;

  public static final int number_of_persons = 0x7f1002c2;

  public static final int number_praise = 0x7f1002c3;

  public static final int number_reply = 0x7f1002c4;

  public static final int number_unknown = 0x7f1002c5;

  public static final int number_unread = 0x7f1002c6;

  public static final int number_year = 0x7f1002c7;

  public static final int ok = 0x7f1002c8;

  public static final int on_the_job = 0x7f1002c9;

  /**
   * one is entry 0x2ca, decimal 2131755722. That is higher than four (0x1ba) and five (0x1a6) but
   * lower than three (0x512), two (0x550) and zero (0x5f1), so no number-word ID follows from its
   * numeral.
   */
  public static final int one = 0x7f1002ca;

  public static final int one_of_message = 0x7f1002cb;

  public static final int operate_success = 0x7f1002cc;

  public static final int operation_failed = 0x7f1002cd;

  /**
   * org_ has seven entries at 0x2ce to 0x2d4, with the three org_title_default_select_ names last
   * at 0x2d2 to 0x2d4.
   */
  public static final int org_close = 0x7f1002ce;

  public static final int org_search_person_name = 0x7f1002cf;

  public static final int org_select_group_name = 0x7f1002d0;

  public static final int org_text_select_complete_button = 0x7f1002d1;

  public static final int org_title_default_select_department = 0x7f1002d2;

  public static final int org_title_default_select_member = 0x7f1002d3;

  public static final int org_title_default_select_role = 0x7f1002d4;

  public static final int original_easy_photos = 0x7f1002d5;

  public static final int other_type = 0x7f1002d6;

  public static final int over_time_cannot_callback_chat_message = 0x7f1002d7;

  public static final int owner_manager_string = 0x7f1002d8;

  /**
   * password_ covers 0x2d9 to 0x2dc, and path_password_ takes the next four, 0x2dd to 0x2e0,
   * because pas sorts before pat.
   */
  public static final int password_cannot_empty = 0x7f1002d9;

  public static final int password_input_limit = 0x7f1002da;

  public static final int password_regex_verify_tips = 0x7f1002db;

  public static final int password_toggle_content_description = 0x7f1002dc;

  public static final int path_password_eye = 0x7f1002dd;

  public static final int path_password_eye_mask_strike_through = 0x7f1002de;

  public static final int path_password_eye_mask_visible = 0x7f1002df;

  public static final int path_password_strike_through = 0x7f1002e0;

  public static final int pc_client = 0x7f1002e1;

  public static final int pending = 0x7f1002e2;

  /**
   * pending (0x2e2) precedes pending_chan_dao_bug, _need and _task at 0x2e3 to 0x2e5.
   */
  public static final int pending_chan_dao_bug = 0x7f1002e3;

  public static final int pending_chan_dao_need = 0x7f1002e4;

  public static final int pending_chan_dao_task = 0x7f1002e5;

  public static final int pending_fragment_title = 0x7f1002e6;

  public static final int pending_matters = 0x7f1002e7;

  public static final int pending_new = 0x7f1002e8;

  public static final int permissions_again_easy_photos = 0x7f1002e9;

  public static final int permissions_die_easy_photos = 0x7f1002ea;

  public static final int personal = 0x7f1002eb;

  public static final int photo_album = 0x7f1002ec;

  public static final int photograph = 0x7f1002ed;

  /**
   * Nine pickerview_ entries span 0x2ee to 0x2f6, ordered cancel, clear, day, hours, minutes,
   * month, seconds, submit, year; minutes (0x2f2) precedes month (0x2f3) because i sorts before o.
   */
  public static final int pickerview_cancel = 0x7f1002ee;

  public static final int pickerview_clear = 0x7f1002ef;

  public static final int pickerview_day = 0x7f1002f0;

  public static final int pickerview_hours = 0x7f1002f1;

  public static final int pickerview_minutes = 0x7f1002f2;

  public static final int pickerview_month = 0x7f1002f3;

  public static final int pickerview_seconds = 0x7f1002f4;

  public static final int pickerview_submit = 0x7f1002f5;

  public static final int pickerview_year = 0x7f1002f6;

  public static final int picture = 0x7f1002f7;

  public static final int picture_selection_easy_photos = 0x7f1002f8;

  public static final int please_choose_place = 0x7f1002f9;

  public static final int please_install_app = 0x7f1002fa;

  public static final int please_login_again_share = 0x7f1002fb;

  public static final int please_put_phone = 0x7f1002fc;

  public static final int please_select_data = 0x7f1002fd;

  /**
   * pop_message_menu11 (0x2fe) comes before pop_message_menu2 (0x2ff) because names compare
   * character by character and 1 sorts before 2, so numeric suffixes do not order by value. The
   * index also crosses from 0x2ff to 0x300 at pop_message_menu4.
   */
  public static final int pop_message_menu11 = 0x7f1002fe;

  public static final int pop_message_menu2 = 0x7f1002ff;

  public static final int pop_message_menu4 = 0x7f100300;

  public static final int pop_message_menu5 = 0x7f100301;

  public static final int pop_message_menu6 = 0x7f100302;

  public static final int pop_message_menu8 = 0x7f100303;

  public static final int pop_message_person = 0x7f100304;

  public static final int pop_notice = 0x7f100305;

  public static final int pop_setting = 0x7f100306;

  public static final int position = 0x7f100307;

  public static final int position_add_btn = 0x7f100308;

  public static final int position_assigned_duties_warn = 0x7f100309;

  public static final int position_edit_btn = 0x7f10030a;

  public static final int preview_current_number_easy_photos = 0x7f10030b;

  public static final int privacy_agreement = 0x7f10030c;

  public static final int privacy_policy = 0x7f10030d;

  public static final int private_chat = 0x7f10030e;

  /**
   * project_ spans 0x30f to 0x31c, fourteen entries, with eight project_toast_ names at 0x314 to
   * 0x31b.
   */
  public static final int project_add_member = 0x7f10030f;

  public static final int project_add_member_success = 0x7f100310;

  public static final int project_approval_failed = 0x7f100311;

  public static final int project_create_success = 0x7f100312;

  public static final int project_department_member = 0x7f100313;

  public static final int project_toast_department_exist = 0x7f100314;

  public static final int project_toast_input_level = 0x7f100315;

  public static final int project_toast_input_manager = 0x7f100316;

  public static final int project_toast_input_project_name = 0x7f100317;

  public static final int project_toast_input_select_company = 0x7f100318;

  public static final int project_toast_input_select_department = 0x7f100319;

  public static final int project_toast_member_select_once = 0x7f10031a;

  public static final int project_toast_no_more_create = 0x7f10031b;

  public static final int project_work_group_member = 0x7f10031c;

  public static final int prompt = 0x7f10031d;

  public static final int published_in = 0x7f10031e;

  public static final int push_cat_body = 0x7f10031f;

  public static final int push_cat_head = 0x7f100320;

  public static final int push_content_comment = 0x7f100321;

  public static final int push_content_reply = 0x7f100322;

  public static final int put_in_too_much_effort = 0x7f100323;

  public static final int puzzle_easy_photos = 0x7f100324;

  public static final int quarter_report = 0x7f100325;

  /**
   * query_ has four entries, 0x326 to 0x329.
   */
  public static final int query_announcement_fail = 0x7f100326;

  public static final int query_chat_room_members_fail = 0x7f100327;

  public static final int query_child_list_fail = 0x7f100328;

  public static final int query_latest_announcement_fail = 0x7f100329;

  public static final int quit_group_chat = 0x7f10032a;

  public static final int quit_group_hint = 0x7f10032b;

  public static final int quit_group_success = 0x7f10032c;

  public static final int quit_string = 0x7f10032d;

  public static final int recording_too_short = 0x7f10032e;

  public static final int reduce = 0x7f10032f;

  public static final int refuse = 0x7f100330;

  public static final int refuse_invite = 0x7f100331;

  public static final int refuse_success = 0x7f100332;

  public static final int register_et_verification_hint = 0x7f100333;

  public static final int related_person = 0x7f100334;

  public static final int relation_business = 0x7f100335;

  public static final int remark = 0x7f100336;

  public static final int remark_success = 0x7f100337;

  public static final int remind_attention = 0x7f100338;

  public static final int remove_from_list = 0x7f100339;

  public static final int remove_group_member_hint = 0x7f10033a;

  public static final int remove_string = 0x7f10033b;

  public static final int remove_success = 0x7f10033c;

  public static final int remove_the_group_chat = 0x7f10033d;

  public static final int reply_message = 0x7f10033e;

  public static final int reply_success = 0x7f10033f;

  /**
   * report opens a 48-entry run at 0x340 (decimal index 832) that ends at report_work_plan, 0x36f
   * (879); 879 - 832 + 1 = 48.
   */
  public static final int report = 0x7f100340;

  public static final int report_attach_file = 0x7f100341;

  public static final int report_calendar = 0x7f100342;

  public static final int report_can_not_be_blank = 0x7f100343;

  public static final int report_choose_organization = 0x7f100344;

  public static final int report_choose_report_time = 0x7f100345;

  public static final int report_choose_schedule_time = 0x7f100346;

  public static final int report_choose_schedule_type = 0x7f100347;

  public static final int report_company = 0x7f100348;

  public static final int report_complete = 0x7f100349;

  public static final int report_create_time = 0x7f10034a;

  public static final int report_custom = 0x7f10034b;

  public static final int report_daily = 0x7f10034c;

  public static final int report_edit = 0x7f10034d;

  public static final int report_edit_success = 0x7f10034e;

  public static final int report_edit_time = 0x7f10034f;

  public static final int report_end_time = 0x7f100350;

  public static final int report_enter_content = 0x7f100351;

  public static final int report_i_had_received = 0x7f100352;

  public static final int report_i_sent = 0x7f100353;

  public static final int report_load_last_template = 0x7f100354;

  public static final int report_not_join_any_organizations = 0x7f100355;

  public static final int report_organization = 0x7f100356;

  public static final int report_overwrite_edited = 0x7f100357;

  public static final int report_relation_approval = 0x7f100358;

  public static final int report_relation_chose = 0x7f100359;

  public static final int report_relation_meeting = 0x7f10035a;

  public static final int report_report_time = 0x7f10035b;

  public static final int report_report_to_and_send_to_the_project_team_must_choose_one = 0x7f10035c;

  public static final int report_report_to_user = 0x7f10035d;

  public static final int report_report_type = 0x7f10035e;

  public static final int report_reporter = 0x7f10035f;

  public static final int report_send_to_group = 0x7f100360;

  public static final int report_send_to_people = 0x7f100361;

  /**
   * report_status_0 to report_status_3 are consecutive at 0x362 to 0x365, so for these four the
   * suffix digit equals the ID minus 0x362. That holds only because single digits sort in numeric
   * order.
   */
  public static final int report_status_0 = 0x7f100362;

  public static final int report_status_1 = 0x7f100363;

  public static final int report_status_2 = 0x7f100364;

  public static final int report_status_3 = 0x7f100365;

  public static final int report_submit = 0x7f100366;

  public static final int report_title_activity_select_report_type = 0x7f100367;

  public static final int report_title_activity_work_report = 0x7f100368;

  public static final int report_title_activity_work_report_detail = 0x7f100369;

  public static final int report_title_select_member = 0x7f10036a;

  public static final int report_title_select_send_member = 0x7f10036b;

  public static final int report_to_be_viewed = 0x7f10036c;

  public static final int report_to_people = 0x7f10036d;

  public static final int report_work = 0x7f10036e;

  public static final int report_work_plan = 0x7f10036f;

  public static final int revise = 0x7f100370;

  public static final int rich_img_default = 0x7f100371;

  public static final int richer_management_enterprise_applications = 0x7f100372;

  public static final int risk_items_for_approval = 0x7f100373;

  public static final int risk_warning_dialog_title = 0x7f100374;

  public static final int save = 0x7f100375;

  public static final int save_fail = 0x7f100376;

  public static final int save_success = 0x7f100377;

  public static final int scan_and_scan = 0x7f100378;

  public static final int scan_more = 0x7f100379;

  public static final int search_menu_title = 0x7f10037a;

  public static final int search_no_result = 0x7f10037b;

  public static final int search_place = 0x7f10037c;

  public static final int search_project = 0x7f10037d;

  public static final int second = 0x7f10037e;

  public static final int security_level = 0x7f10037f;

  public static final int see_detail = 0x7f100380;

  public static final int see_more_relevant_members = 0x7f100381;

  public static final int select = 0x7f100382;

  public static final int select_enterprise = 0x7f100383;

  public static final int select_industry = 0x7f100384;

  public static final int select_least_one_other_members = 0x7f100385;

  public static final int select_please = 0x7f100386;

  public static final int select_position = 0x7f100387;

  public static final int select_puzzle_photos = 0x7f100388;

  /**
   * Thirteen selector_ names, each ending in _easy_photos, run 0x389 to 0x395. Other _easy_photos
   * names such as cancel_easy_photos (0x110) and done_easy_photos (0x175) sit far away, because
   * placement follows the start of a name.
   */
  public static final int selector_action_done_easy_photos = 0x7f100389;

  public static final int selector_easy_photos = 0x7f10038a;

  public static final int selector_folder_all_easy_photos = 0x7f10038b;

  public static final int selector_folder_all_video_photo_easy_photos = 0x7f10038c;

  public static final int selector_folder_video_easy_photos = 0x7f10038d;

  public static final int selector_image_size_error_easy_photos = 0x7f10038e;

  public static final int selector_image_type_error_easy_photos = 0x7f10038f;

  public static final int selector_mutual_exclusion_easy_photos = 0x7f100390;

  public static final int selector_permission_error_easy_photos = 0x7f100391;

  public static final int selector_preview_easy_photos = 0x7f100392;

  public static final int selector_reach_max_hint_easy_photos = 0x7f100393;

  public static final int selector_reach_max_image_hint_easy_photos = 0x7f100394;

  public static final int selector_reach_max_video_hint_easy_photos = 0x7f100395;

  public static final int send = 0x7f100396;

  public static final int send_announcement = 0x7f100397;

  public static final int send_fail = 0x7f100398;

  public static final int send_invite = 0x7f100399;

  public static final int set_as_administrator = 0x7f10039a;

  public static final int set_group_nickname_fail = 0x7f10039b;

  public static final int setting = 0x7f10039c;

  public static final int setting_do_not_disturb = 0x7f10039d;

  public static final int setting_failed = 0x7f10039e;

  public static final int setting_failed_try_later = 0x7f10039f;

  public static final int setting_new_message = 0x7f1003a0;

  public static final int setting_success = 0x7f1003a1;

  public static final int setting_user_name_edit_hint = 0x7f1003a2;

  /**
   * seven (0x3a3) and six (0x3ab) sit eight entries apart, with seven names from share through
   * show_more_message between them.
   */
  public static final int seven = 0x7f1003a3;

  public static final int share = 0x7f1003a4;

  public static final int share_success = 0x7f1003a5;

  public static final int share_to = 0x7f1003a6;

  public static final int share_to_chat_room = 0x7f1003a7;

  public static final int shelve = 0x7f1003a8;

  public static final int shooting = 0x7f1003a9;

  public static final int show_more_message = 0x7f1003aa;

  public static final int six = 0x7f1003ab;

  public static final int splash_okr = 0x7f1003ac;

  public static final int splash_okr_content = 0x7f1003ad;

  public static final int star = 0x7f1003ae;

  public static final int start = 0x7f1003af;

  public static final int start_time = 0x7f1003b0;

  /**
   * state_ has ten entries from 0x3b1 to 0x3ba; status (0x3bb) follows because e in state sorts
   * before u in status.
   */
  public static final int state_abstained = 0x7f1003b1;

  public static final int state_already_passed = 0x7f1003b2;

  public static final int state_approval = 0x7f1003b3;

  public static final int state_been_back = 0x7f1003b4;

  public static final int state_inform_remark = 0x7f1003b5;

  public static final int state_refused = 0x7f1003b6;

  public static final int state_temporary_backlog = 0x7f1003b7;

  public static final int state_terminated = 0x7f1003b8;

  public static final int state_wait_lunch = 0x7f1003b9;

  public static final int state_withdraw = 0x7f1003ba;

  public static final int status = 0x7f1003bb;

  public static final int status_bar_notification_info_overflow = 0x7f1003bc;

  /**
   * Twenty-four camelCase str names fill 0x3bd to 0x3d4. They land after
   * status_bar_notification_info_overflow (0x3bc) because r sorts after a. Within them an
   * uppercase letter (0x41 to 0x5a) sorts before any lowercase one.
   */
  public static final int strNetworkTipsCancelBtn = 0x7f1003bd;

  public static final int strNetworkTipsConfirmBtn = 0x7f1003be;

  public static final int strNetworkTipsMessage = 0x7f1003bf;

  public static final int strNetworkTipsTitle = 0x7f1003c0;

  public static final int strNotificationClickToContinue = 0x7f1003c1;

  public static final int strNotificationClickToInstall = 0x7f1003c2;

  public static final int strNotificationClickToRetry = 0x7f1003c3;

  public static final int strNotificationClickToView = 0x7f1003c4;

  /**
   * strNotificationDownloadError (0x3c5) and strNotificationDownloadSucc (0x3c6) come before
   * strNotificationDownloading (0x3c7) because, after Download, the uppercase E and S sort ahead
   * of lowercase i.
   */
  public static final int strNotificationDownloadError = 0x7f1003c5;

  public static final int strNotificationDownloadSucc = 0x7f1003c6;

  public static final int strNotificationDownloading = 0x7f1003c7;

  public static final int strNotificationHaveNewVersion = 0x7f1003c8;

  /**
   * strToastCheckUpgradeError (0x3c9) precedes strToastCheckingUpgrade (0x3ca) because U (0x55) is
   * lower than i (0x69).
   */
  public static final int strToastCheckUpgradeError = 0x7f1003c9;

  public static final int strToastCheckingUpgrade = 0x7f1003ca;

  public static final int strToastYourAreTheLatestVersion = 0x7f1003cb;

  public static final int strUpgradeDialogCancelBtn = 0x7f1003cc;

  public static final int strUpgradeDialogContinueBtn = 0x7f1003cd;

  public static final int strUpgradeDialogFeatureLabel = 0x7f1003ce;

  public static final int strUpgradeDialogFileSizeLabel = 0x7f1003cf;

  public static final int strUpgradeDialogInstallBtn = 0x7f1003d0;

  public static final int strUpgradeDialogRetryBtn = 0x7f1003d1;

  public static final int strUpgradeDialogUpdateTimeLabel = 0x7f1003d2;

  public static final int strUpgradeDialogUpgradeBtn = 0x7f1003d3;

  public static final int strUpgradeDialogVersionLabel = 0x7f1003d4;

  /**
   * string_known (0x3d5) follows strUpgradeDialogVersionLabel (0x3d4), the last camelCase entry,
   * because after str the uppercase U sorts before lowercase i.
   */
  public static final int string_known = 0x7f1003d5;

  public static final int string_reply = 0x7f1003d6;

  public static final int successfully_sent = 0x7f1003d7;

  /**
   * Eight summary_*_task entries run 0x3d8 to 0x3df, ordered assign, check, duty, execute, follow,
   * risk, supervise, transfer.
   */
  public static final int summary_assign_task = 0x7f1003d8;

  public static final int summary_check_task = 0x7f1003d9;

  public static final int summary_duty_task = 0x7f1003da;

  public static final int summary_execute_task = 0x7f1003db;

  public static final int summary_follow_task = 0x7f1003dc;

  public static final int summary_risk_task = 0x7f1003dd;

  public static final int summary_supervise_task = 0x7f1003de;

  public static final int summary_transfer_task = 0x7f1003df;

  public static final int sure_password = 0x7f1003e0;

  public static final int sure_unbind = 0x7f1003e1;

  public static final int system_language = 0x7f1003e2;

  public static final int tap_take_photo = 0x7f1003e3;

  public static final int tap_take_photo_long_press_camera_split = 0x7f1003e4;

  /**
   * task opens the largest block: 263 entries from 0x3e5 (decimal index 997, value 2131756005) to
   * task_yes at 0x4eb (1259), since 1259 - 997 + 1 = 263.
   */
  public static final int task = 0x7f1003e5;

  public static final int task_add_check = 0x7f1003e6;

  public static final int task_add_content = 0x7f1003e7;

  public static final int task_add_tag = 0x7f1003e8;

  public static final int task_add_title = 0x7f1003e9;

  public static final int task_ait_person = 0x7f1003ea;

  public static final int task_all_read = 0x7f1003eb;

  public static final int task_annex = 0x7f1003ec;

  public static final int task_answer_and_question = 0x7f1003ed;

  /**
   * task_approval (0x3ee) and thirteen task_approval_ extensions run to task_approval_wait_start
   * at 0x3fb, each placed by its spelling as written.
   */
  public static final int task_approval = 0x7f1003ee;

  public static final int task_approval_agree = 0x7f1003ef;

  public static final int task_approval_deal_later = 0x7f1003f0;

  public static final int task_approval_name = 0x7f1003f1;

  public static final int task_approval_recall = 0x7f1003f2;

  public static final int task_approval_refuse = 0x7f1003f3;

  public static final int task_approval_reject = 0x7f1003f4;

  public static final int task_approval_remark = 0x7f1003f5;

  public static final int task_approval_restart = 0x7f1003f6;

  public static final int task_approval_status = 0x7f1003f7;

  public static final int task_approval_termination = 0x7f1003f8;

  public static final int task_approval_triggle = 0x7f1003f9;

  public static final int task_approval_type = 0x7f1003fa;

  public static final int task_approval_wait_start = 0x7f1003fb;

  public static final int task_archived = 0x7f1003fc;

  public static final int task_as_of_time = 0x7f1003fd;

  public static final int task_at_member_title = 0x7f1003fe;

  /**
   * task_attach_type_company (0x3ff) through _role (0x402) straddle 0x3ff to 0x400; the index is a
   * single 16-bit field, so the step is still plus one.
   */
  public static final int task_attach_type_company = 0x7f1003ff;

  public static final int task_attach_type_department = 0x7f100400;

  public static final int task_attach_type_personal = 0x7f100401;

  public static final int task_attach_type_role = 0x7f100402;

  public static final int task_attribution_no_empty = 0x7f100403;

  public static final int task_automatically_unfreeze = 0x7f100404;

  public static final int task_belong_to = 0x7f100405;

  public static final int task_cancel_completed = 0x7f100406;

  public static final int task_cancel_relation_okr = 0x7f100407;

  public static final int task_cancel_task = 0x7f100408;

  public static final int task_child = 0x7f100409;

  public static final int task_clear = 0x7f10040a;

  public static final int task_close_comment = 0x7f10040b;

  public static final int task_close_description = 0x7f10040c;

  public static final int task_comment_should_not_empty = 0x7f10040d;

  public static final int task_conclusion = 0x7f10040e;

  public static final int task_confirm_archive = 0x7f10040f;

  public static final int task_confirm_delete = 0x7f100410;

  public static final int task_confirm_delete_tip = 0x7f100411;

  public static final int task_confirm_modification = 0x7f100412;

  /**
   * task_create_code_1 is 0x413, but task_create_code_10 is 0x414 and task_create_code_2 is 0x415,
   * because 1 followed by 0 sorts before 2; task_create_code_9 ends the run at 0x41c. Adding the
   * code number to a base value does not give these IDs.
   */
  public static final int task_create_code_1 = 0x7f100413;

  public static final int task_create_code_10 = 0x7f100414;

  public static final int task_create_code_2 = 0x7f100415;

  public static final int task_create_code_3 = 0x7f100416;

  public static final int task_create_code_4 = 0x7f100417;

  public static final int task_create_code_5 = 0x7f100418;

  public static final int task_create_code_6 = 0x7f100419;

  public static final int task_create_code_7 = 0x7f10041a;

  public static final int task_create_code_8 = 0x7f10041b;

  public static final int task_create_code_9 = 0x7f10041c;

  public static final int task_created = 0x7f10041d;

  public static final int task_creator = 0x7f10041e;

  public static final int task_deadline = 0x7f10041f;

  public static final int task_delay_iv_description = 0x7f100420;

  public static final int task_delete_remark_success = 0x7f100421;

  public static final int task_delete_team_success = 0x7f100422;

  public static final int task_dept_belong = 0x7f100423;

  public static final int task_detail_edit_hint = 0x7f100424;

  public static final int task_detail_edit_hint_second = 0x7f100425;

  public static final int task_detail_send = 0x7f100426;

  public static final int task_detail_sub_task_title = 0x7f100427;

  public static final int task_detail_team_title = 0x7f100428;

  public static final int task_distributor = 0x7f100429;

  public static final int task_draft_task = 0x7f10042a;

  public static final int task_drawer_title = 0x7f10042b;

  /**
   * task_dynamic_ covers 0x42c to 0x435, ten entries, with task_dynamic_subject (0x434) directly
   * before task_dynamic_subject_title (0x435).
   */
  public static final int task_dynamic_approval = 0x7f10042c;

  public static final int task_dynamic_comment_push = 0x7f10042d;

  public static final int task_dynamic_filter = 0x7f10042e;

  public static final int task_dynamic_meeting = 0x7f10042f;

  public static final int task_dynamic_no_comment = 0x7f100430;

  public static final int task_dynamic_remark = 0x7f100431;

  public static final int task_dynamic_report_title = 0x7f100432;

  public static final int task_dynamic_review = 0x7f100433;

  public static final int task_dynamic_subject = 0x7f100434;

  public static final int task_dynamic_subject_title = 0x7f100435;

  public static final int task_edit_check_name = 0x7f100436;

  public static final int task_edit_confidence_index_success = 0x7f100437;

  public static final int task_edit_icon_success = 0x7f100438;

  public static final int task_edit_liable_user_success = 0x7f100439;

  public static final int task_edit_process_success = 0x7f10043a;

  public static final int task_edit_remark_success = 0x7f10043b;

  public static final int task_end_location = 0x7f10043c;

  public static final int task_end_need_location = 0x7f10043d;

  public static final int task_end_not_location = 0x7f10043e;

  public static final int task_end_time = 0x7f10043f;

  public static final int task_enterprise_ownership = 0x7f100440;

  public static final int task_executed = 0x7f100441;

  public static final int task_executor = 0x7f100442;

  public static final int task_expand_description = 0x7f100443;

  public static final int task_favorites_detail_title = 0x7f100444;

  public static final int task_favorites_title = 0x7f100445;

  public static final int task_finish = 0x7f100446;

  public static final int task_finish_task = 0x7f100447;

  public static final int task_focus_on_the_task = 0x7f100448;

  public static final int task_follow = 0x7f100449;

  public static final int task_follow_person = 0x7f10044a;

  public static final int task_followed = 0x7f10044b;

  public static final int task_freeze = 0x7f10044c;

  public static final int task_freeze_info = 0x7f10044d;

  /**
   * task_goal_okr_kr (0x44e) precedes task_goal_okr_o (0x44f) because k sorts before o; the
   * task_goal_ run ends at task_goal_share_success, 0x453.
   */
  public static final int task_goal_okr_kr = 0x7f10044e;

  public static final int task_goal_okr_o = 0x7f10044f;

  public static final int task_goal_select_share_person = 0x7f100450;

  public static final int task_goal_share_group = 0x7f100451;

  public static final int task_goal_share_person = 0x7f100452;

  public static final int task_goal_share_success = 0x7f100453;

  public static final int task_has_as = 0x7f100454;

  public static final int task_history_member_invite_again = 0x7f100455;

  public static final int task_history_member_title = 0x7f100456;

  public static final int task_in_approval = 0x7f100457;

  public static final int task_instruction = 0x7f100458;

  public static final int task_label = 0x7f100459;

  public static final int task_label_archive = 0x7f10045a;

  public static final int task_label_concern = 0x7f10045b;

  public static final int task_label_create = 0x7f10045c;

  public static final int task_label_execute = 0x7f10045d;

  public static final int task_label_unfollow = 0x7f10045e;

  public static final int task_layer = 0x7f10045f;

  public static final int task_mark = 0x7f100460;

  /**
   * task_max_role_distribute, _executor, _liable and _supervisor take 0x461 to 0x464.
   */
  public static final int task_max_role_distribute = 0x7f100461;

  public static final int task_max_role_executor = 0x7f100462;

  public static final int task_max_role_liable = 0x7f100463;

  public static final int task_max_role_supervisor = 0x7f100464;

  public static final int task_meeting = 0x7f100465;

  public static final int task_meeting_name = 0x7f100466;

  public static final int task_meeting_time = 0x7f100467;

  public static final int task_mission_closed = 0x7f100468;

  public static final int task_mission_closed_of_time = 0x7f100469;

  public static final int task_name = 0x7f10046a;

  public static final int task_next_plan = 0x7f10046b;

  public static final int task_no = 0x7f10046c;

  public static final int task_no_dynamic = 0x7f10046d;

  public static final int task_no_edit_permission = 0x7f10046e;

  public static final int task_no_find_info = 0x7f10046f;

  public static final int task_no_have_okr = 0x7f100470;

  public static final int task_no_optional_tags = 0x7f100471;

  public static final int task_no_remark = 0x7f100472;

  public static final int task_no_share_permission = 0x7f100473;

  public static final int task_no_tags_found = 0x7f100474;

  public static final int task_no_task = 0x7f100475;

  public static final int task_not_find_company = 0x7f100476;

  public static final int task_of_concern = 0x7f100477;

  public static final int task_open_comment = 0x7f100478;

  public static final int task_opinion_approval_reply = 0x7f100479;

  public static final int task_opinion_approval_reply_man = 0x7f10047a;

  public static final int task_org_belong = 0x7f10047b;

  public static final int task_org_user_name = 0x7f10047c;

  public static final int task_part_missing = 0x7f10047d;

  public static final int task_planned_time = 0x7f10047e;

  public static final int task_please_select_a_deadline = 0x7f10047f;

  /**
   * task_principal (0x480) and task_principal_2 (0x481) are adjacent by the prefix rule; no
   * task_principal_1 exists in the table.
   */
  public static final int task_principal = 0x7f100480;

  public static final int task_principal_2 = 0x7f100481;

  public static final int task_priority = 0x7f100482;

  public static final int task_priority_is_not_occupied = 0x7f100483;

  public static final int task_priority_is_occupied = 0x7f100484;

  public static final int task_priority_task = 0x7f100485;

  public static final int task_reference_progress = 0x7f100486;

  public static final int task_relation_chose = 0x7f100487;

  public static final int task_relation_direct_okr = 0x7f100488;

  public static final int task_relation_indirect_okr = 0x7f100489;

  public static final int task_remark_comment_push_content = 0x7f10048a;

  public static final int task_remark_hint = 0x7f10048b;

  public static final int task_remark_missing = 0x7f10048c;

  public static final int task_report_cycle = 0x7f10048d;

  public static final int task_report_history = 0x7f10048e;

  public static final int task_report_title_relevant_user = 0x7f10048f;

  public static final int task_report_unread = 0x7f100490;

  public static final int task_review = 0x7f100491;

  public static final int task_review_dynamic_title = 0x7f100492;

  public static final int task_review_hint = 0x7f100493;

  public static final int task_review_msg_missing = 0x7f100494;

  public static final int task_role_belong = 0x7f100495;

  public static final int task_search_tag = 0x7f100496;

  public static final int task_secret = 0x7f100497;

  public static final int task_select = 0x7f100498;

  public static final int task_select_belong_team = 0x7f100499;

  public static final int task_select_belong_to = 0x7f10049a;

  public static final int task_select_company = 0x7f10049b;

  public static final int task_select_distribute = 0x7f10049c;

  public static final int task_select_endtime = 0x7f10049d;

  public static final int task_select_executor = 0x7f10049e;

  public static final int task_select_liable = 0x7f10049f;

  public static final int task_select_liable_user = 0x7f1004a0;

  public static final int task_select_organization_first = 0x7f1004a1;

  public static final int task_select_supervisor = 0x7f1004a2;

  public static final int task_selected = 0x7f1004a3;

  public static final int task_set_priority = 0x7f1004a4;

  public static final int task_share = 0x7f1004a5;

  public static final int task_show_rest_comment = 0x7f1004a6;

  public static final int task_source = 0x7f1004a7;

  /**
   * task_star (0x4a8) and its five extensions up to task_star_title (0x4ad) come before
   * task_start_earlier_end (0x4ae), because the underscore after star is lower than t.
   */
  public static final int task_star = 0x7f1004a8;

  public static final int task_star_datail_title = 0x7f1004a9;

  public static final int task_star_date = 0x7f1004aa;

  public static final int task_star_num_all = 0x7f1004ab;

  public static final int task_star_remain = 0x7f1004ac;

  public static final int task_star_title = 0x7f1004ad;

  public static final int task_start_earlier_end = 0x7f1004ae;

  public static final int task_start_time_end_tip = 0x7f1004af;

  /**
   * task_status (0x4b0) is followed by six task_status_ names up to 0x4b6, ordered approving,
   * begin, finished, freeze, late, not_begin; not_begin comes last even though begin is second.
   */
  public static final int task_status = 0x7f1004b0;

  public static final int task_status_approving = 0x7f1004b1;

  public static final int task_status_begin = 0x7f1004b2;

  public static final int task_status_finished = 0x7f1004b3;

  public static final int task_status_freeze = 0x7f1004b4;

  public static final int task_status_late = 0x7f1004b5;

  public static final int task_status_not_begin = 0x7f1004b6;

  public static final int task_supervisor = 0x7f1004b7;

  public static final int task_task_no_empty = 0x7f1004b8;

  public static final int task_thaw_the_task = 0x7f1004b9;

  /**
   * task_title_ spans 0x4ba to 0x4ce, 21 entries, from task_title_activity_freeze_task to
   * task_title_task_monitor_list_fragment.
   */
  public static final int task_title_activity_freeze_task = 0x7f1004ba;

  public static final int task_title_activity_img_file = 0x7f1004bb;

  public static final int task_title_activity_project_group = 0x7f1004bc;

  public static final int task_title_add_discuss_member = 0x7f1004bd;

  public static final int task_title_add_report = 0x7f1004be;

  public static final int task_title_assign_task = 0x7f1004bf;

  public static final int task_title_assign_task_record = 0x7f1004c0;

  public static final int task_title_cycle_config = 0x7f1004c1;

  public static final int task_title_discuss_member = 0x7f1004c2;

  public static final int task_title_follow_users = 0x7f1004c3;

  public static final int task_title_followed_user_tasks = 0x7f1004c4;

  public static final int task_title_handover_task = 0x7f1004c5;

  public static final int task_title_read_user_activity = 0x7f1004c6;

  public static final int task_title_relation_okr = 0x7f1004c7;

  public static final int task_title_report_detail = 0x7f1004c8;

  public static final int task_title_select_add_monitor_opinion = 0x7f1004c9;

  public static final int task_title_select_follow_user = 0x7f1004ca;

  public static final int task_title_select_notify_user = 0x7f1004cb;

  public static final int task_title_select_report_user = 0x7f1004cc;

  public static final int task_title_setting_stars = 0x7f1004cd;

  public static final int task_title_task_monitor_list_fragment = 0x7f1004ce;

  /**
   * Seven task_toast_ names take 0x4cf to 0x4d5.
   */
  public static final int task_toast_assign_task_success = 0x7f1004cf;

  public static final int task_toast_dynamic_type_select = 0x7f1004d0;

  public static final int task_toast_select_assign_member = 0x7f1004d1;

  public static final int task_toast_select_department = 0x7f1004d2;

  public static final int task_toast_select_executor = 0x7f1004d3;

  public static final int task_toast_select_handover_member = 0x7f1004d4;

  public static final int task_toast_share_success = 0x7f1004d5;

  public static final int task_translate = 0x7f1004d6;

  public static final int task_turn_on_task = 0x7f1004d7;

  public static final int task_tv_seeting_star = 0x7f1004d8;

  public static final int task_tv_star_rechose = 0x7f1004d9;

  /**
   * task_type_function, _project, _synergy, _target and _temporary sit at 0x4da to 0x4de.
   */
  public static final int task_type_function = 0x7f1004da;

  public static final int task_type_project = 0x7f1004db;

  public static final int task_type_synergy = 0x7f1004dc;

  public static final int task_type_target = 0x7f1004dd;

  public static final int task_type_temporary = 0x7f1004de;

  public static final int task_unfreeze = 0x7f1004df;

  public static final int task_unfreeze_time = 0x7f1004e0;

  public static final int task_unsubscribe_the_task = 0x7f1004e1;

  public static final int task_urgent = 0x7f1004e2;

  public static final int task_user_add_remark = 0x7f1004e3;

  /**
   * task_week_1 to task_week_7 are consecutive at 0x4e4 to 0x4ea; with single-digit suffixes the
   * digit equals the ID minus 0x4e3, for example 0x4e7 - 0x4e3 = 4 for task_week_4.
   */
  public static final int task_week_1 = 0x7f1004e4;

  public static final int task_week_2 = 0x7f1004e5;

  public static final int task_week_3 = 0x7f1004e6;

  public static final int task_week_4 = 0x7f1004e7;

  public static final int task_week_5 = 0x7f1004e8;

  public static final int task_week_6 = 0x7f1004e9;

  public static final int task_week_7 = 0x7f1004ea;

  public static final int task_yes = 0x7f1004eb;

  /**
   * tasks_and_recurring_tasks (0x4ec) comes after every task_ name, including task_yes (0x4eb),
   * because the underscore after task is lower than s.
   */
  public static final int tasks_and_recurring_tasks = 0x7f1004ec;

  /**
   * team opens 21 entries at 0x4ed that end with team_user_board_role at 0x501; team_user_board
   * (0x4fe) precedes its _dept, _group and _role extensions.
   */
  public static final int team = 0x7f1004ed;

  public static final int team_activity_title_default = 0x7f1004ee;

  public static final int team_belong_to = 0x7f1004ef;

  public static final int team_department = 0x7f1004f0;

  public static final int team_dept_type = 0x7f1004f1;

  public static final int team_none_selected = 0x7f1004f2;

  public static final int team_online_persons = 0x7f1004f3;

  public static final int team_org_contact = 0x7f1004f4;

  public static final int team_org_type = 0x7f1004f5;

  public static final int team_organization = 0x7f1004f6;

  public static final int team_other_department = 0x7f1004f7;

  public static final int team_owner = 0x7f1004f8;

  public static final int team_person = 0x7f1004f9;

  public static final int team_risk_warning_dialog_tips = 0x7f1004fa;

  public static final int team_role = 0x7f1004fb;

  public static final int team_role_type = 0x7f1004fc;

  public static final int team_self_department = 0x7f1004fd;

  public static final int team_user_board = 0x7f1004fe;

  public static final int team_user_board_dept = 0x7f1004ff;

  public static final int team_user_board_group = 0x7f100500;

  public static final int team_user_board_role = 0x7f100501;

  public static final int teamwork_carries_some_risk = 0x7f100502;

  public static final int teamwork_normal = 0x7f100503;

  public static final int template_easy_photos = 0x7f100504;

  public static final int temporarily_no_data = 0x7f100505;

  public static final int text_message_is_not_supported = 0x7f100506;

  /**
   * text_sticker_date_easy_photos (0x507), text_sticker_easy_photos (0x508) and the two hint names
   * (0x509, 0x50a) are ordered by d, e and h, then hint_easy before hint_name.
   */
  public static final int text_sticker_date_easy_photos = 0x7f100507;

  public static final int text_sticker_easy_photos = 0x7f100508;

  public static final int text_sticker_hint_easy_photos = 0x7f100509;

  public static final int text_sticker_hint_name_easy_photos = 0x7f10050a;

  public static final int text_to_display = 0x7f10050b;

  public static final int the_following_team_invites_you_to_join = 0x7f10050c;

  public static final int theme_at_relation = 0x7f10050d;

  public static final int theme_processed = 0x7f10050e;

  public static final int theme_unprocessed = 0x7f10050f;

  public static final int there_are_no_current_members = 0x7f100510;

  public static final int this_feature_is_not_supported = 0x7f100511;

  public static final int three = 0x7f100512;

  /**
   * tip_approval_detail_can_not_read and tip_task_can_not_read (0x513, 0x514) come before
   * tips_in_parsing (0x515), because the underscore after tip is lower than s.
   */
  public static final int tip_approval_detail_can_not_read = 0x7f100513;

  public static final int tip_task_can_not_read = 0x7f100514;

  public static final int tips_in_parsing = 0x7f100515;

  public static final int tips_modify_member = 0x7f100516;

  public static final int tips_modify_team_role_name = 0x7f100517;

  public static final int tips_press_to_say = 0x7f100518;

  /**
   * title opens a 49-entry block at 0x519 (decimal index 1305) that ends with title_zbar_scanner
   * at 0x549 (1353); title_acitvity_select_at_user at 0x51b is placed by its spelling as written.
   */
  public static final int title = 0x7f100519;

  public static final int title_about_us = 0x7f10051a;

  public static final int title_acitvity_select_at_user = 0x7f10051b;

  public static final int title_add_handle = 0x7f10051c;

  public static final int title_app_history = 0x7f10051d;

  public static final int title_baidu_map = 0x7f10051e;

  public static final int title_business_goals = 0x7f10051f;

  public static final int title_comment_reply_activity = 0x7f100520;

  public static final int title_contacts_invite_member = 0x7f100521;

  public static final int title_create_team = 0x7f100522;

  public static final int title_create_work_group = 0x7f100523;

  public static final int title_developing = 0x7f100524;

  public static final int title_dissolution_of_team = 0x7f100525;

  public static final int title_edit_team_name = 0x7f100526;

  public static final int title_email_setting = 0x7f100527;

  public static final int title_enterprise_manager = 0x7f100528;

  public static final int title_file_preview = 0x7f100529;

  public static final int title_fragment_approval = 0x7f10052a;

  public static final int title_fragment_message = 0x7f10052b;

  public static final int title_fragment_place_project = 0x7f10052c;

  public static final int title_fragment_task = 0x7f10052d;

  public static final int title_fragment_tool = 0x7f10052e;

  public static final int title_invitation_notice = 0x7f10052f;

  public static final int title_inviting_member = 0x7f100530;

  public static final int title_modify_password = 0x7f100531;

  public static final int title_modify_team_role = 0x7f100532;

  public static final int title_new_create_team = 0x7f100533;

  public static final int title_new_team_role = 0x7f100534;

  public static final int title_phone_email = 0x7f100535;

  public static final int title_project_search = 0x7f100536;

  public static final int title_receive_record_fragment = 0x7f100537;

  public static final int title_search_result = 0x7f100538;

  public static final int title_select_contact = 0x7f100539;

  public static final int title_select_role = 0x7f10053a;

  public static final int title_sex_setting = 0x7f10053b;

  public static final int title_system_announcement = 0x7f10053c;

  public static final int title_team_activity = 0x7f10053d;

  public static final int title_team_manage_activity = 0x7f10053e;

  public static final int title_team_mission_objectives = 0x7f10053f;

  public static final int title_team_name = 0x7f100540;

  public static final int title_telephone_setting = 0x7f100541;

  public static final int title_transfer_team = 0x7f100542;

  public static final int title_transfer_work = 0x7f100543;

  public static final int title_user_login_track = 0x7f100544;

  public static final int title_user_name = 0x7f100545;

  public static final int title_user_setting = 0x7f100546;

  public static final int title_username_setting = 0x7f100547;

  public static final int title_wechat_account = 0x7f100548;

  public static final int title_zbar_scanner = 0x7f100549;

  public static final int to_be_confirm = 0x7f10054a;

  public static final int to_deal_with = 0x7f10054b;

  /**
   * toast_ names fill 0x54c to 0x54f, four entries.
   */
  public static final int toast_bulletin_delete = 0x7f10054c;

  public static final int toast_bulletin_no_permission = 0x7f10054d;

  public static final int toast_chat_room_missing = 0x7f10054e;

  public static final int toast_limit_retain_item = 0x7f10054f;

  /**
   * two is 0x550, decimal 2131756368, which is above three (0x512) and one (0x2ca).
   */
  public static final int two = 0x7f100550;

  public static final int two_password_inconsistent = 0x7f100551;

  public static final int type_approval = 0x7f100552;

  /**
   * ucrop_activity_title, ucrop_crop, ucrop_rotate and ucrop_scale take 0x553 to 0x556.
   */
  public static final int ucrop_activity_title = 0x7f100553;

  public static final int ucrop_crop = 0x7f100554;

  public static final int ucrop_rotate = 0x7f100555;

  public static final int ucrop_scale = 0x7f100556;

  /**
   * un_deal_view_ holds 24 entries, 0x557 to 0x56e. The mixed case inside names such as
   * un_deal_view_askForLeave never decides an order here, because neighbours already differ at a
   * lowercase letter.
   */
  public static final int un_deal_view_agree = 0x7f100557;

  public static final int un_deal_view_agree_follow = 0x7f100558;

  public static final int un_deal_view_all = 0x7f100559;

  public static final int un_deal_view_askForLeave = 0x7f10055a;

  public static final int un_deal_view_dealWith = 0x7f10055b;

  public static final int un_deal_view_disagree_follow = 0x7f10055c;

  public static final int un_deal_view_input_remark = 0x7f10055d;

  public static final int un_deal_view_input_reply = 0x7f10055e;

  public static final int un_deal_view_invite_failure = 0x7f10055f;

  public static final int un_deal_view_join = 0x7f100560;

  public static final int un_deal_view_jump_pc_deal = 0x7f100561;

  public static final int un_deal_view_just = 0x7f100562;

  public static final int un_deal_view_know = 0x7f100563;

  public static final int un_deal_view_not_more = 0x7f100564;

  public static final int un_deal_view_operation_success = 0x7f100565;

  public static final int un_deal_view_over_due_card_warning = 0x7f100566;

  public static final int un_deal_view_over_due_chat_room = 0x7f100567;

  public static final int un_deal_view_refuse = 0x7f100568;

  public static final int un_deal_view_remain_time = 0x7f100569;

  public static final int un_deal_view_reply = 0x7f10056a;

  public static final int un_deal_view_sort_by_get_time = 0x7f10056b;

  public static final int un_deal_view_sort_by_wait_time = 0x7f10056c;

  public static final int un_deal_view_urge_title = 0x7f10056d;

  public static final int un_deal_view_view = 0x7f10056e;

  /**
   * unbind (0x56f), unbind_success and unbind_wechat_warn precede unbindle (0x572), because the
   * underscore is lower than l.
   */
  public static final int unbind = 0x7f10056f;

  public static final int unbind_success = 0x7f100570;

  public static final int unbind_wechat_warn = 0x7f100571;

  public static final int unbindle = 0x7f100572;

  public static final int unfinished = 0x7f100573;

  /**
   * unknown (0x574) precedes unknown_address, unknown_client, unknown_region and unknown_way at
   * 0x575 to 0x578.
   */
  public static final int unknown = 0x7f100574;

  public static final int unknown_address = 0x7f100575;

  public static final int unknown_client = 0x7f100576;

  public static final int unknown_region = 0x7f100577;

  public static final int unknown_way = 0x7f100578;

  public static final int unread = 0x7f100579;

  public static final int update_image_limit_number = 0x7f10057a;

  public static final int update_node_owner = 0x7f10057b;

  public static final int upload_fail = 0x7f10057c;

  public static final int upload_success = 0x7f10057d;

  /**
   * 25 upsdk_ names occupy 0x57e to 0x596, used as spelled; the upsdk_third_app_dl_ entries
   * cluster at 0x593 to 0x595.
   */
  public static final int upsdk_app_dl_installing = 0x7f10057e;

  public static final int upsdk_app_download_info_new = 0x7f10057f;

  public static final int upsdk_app_download_installing = 0x7f100580;

  public static final int upsdk_app_size = 0x7f100581;

  public static final int upsdk_app_version = 0x7f100582;

  public static final int upsdk_appstore_install = 0x7f100583;

  public static final int upsdk_apptouch_store_url = 0x7f100584;

  public static final int upsdk_cancel = 0x7f100585;

  public static final int upsdk_checking_update_prompt = 0x7f100586;

  public static final int upsdk_choice_update = 0x7f100587;

  public static final int upsdk_connect_server_fail_prompt_toast = 0x7f100588;

  public static final int upsdk_detail = 0x7f100589;

  public static final int upsdk_getting_message_fail_prompt_toast = 0x7f10058a;

  public static final int upsdk_no_available_network_prompt_toast = 0x7f10058b;

  public static final int upsdk_ota_app_name = 0x7f10058c;

  public static final int upsdk_ota_cancel = 0x7f10058d;

  public static final int upsdk_ota_force_cancel_new = 0x7f10058e;

  public static final int upsdk_ota_notify_updatebtn = 0x7f10058f;

  public static final int upsdk_ota_title = 0x7f100590;

  public static final int upsdk_storage_utils = 0x7f100591;

  public static final int upsdk_store_url = 0x7f100592;

  public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f100593;

  public static final int upsdk_third_app_dl_install_failed = 0x7f100594;

  public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f100595;

  public static final int upsdk_update_check_no_new_version = 0x7f100596;

  /**
   * urge_approval_result, urge_deal_with and urge_your_approval (0x597 to 0x599) come before urged
   * (0x59a) and urged_success (0x59b), because the underscore is lower than d.
   */
  public static final int urge_approval_result = 0x7f100597;

  public static final int urge_deal_with = 0x7f100598;

  public static final int urge_your_approval = 0x7f100599;

  public static final int urged = 0x7f10059a;

  public static final int urged_success = 0x7f10059b;

  public static final int used_card = 0x7f10059c;

  public static final int user_agreement = 0x7f10059d;

  /**
   * user_info_ has seven entries at 0x59e to 0x5a4 and user_setting_ has eleven at 0x5a6 to 0x5b0,
   * with user_name_regex_verify_tips at 0x5a5 between them because n sorts between i and s.
   */
  public static final int user_info_bind_we_chat_user_hint = 0x7f10059e;

  public static final int user_info_change_password_again_hint = 0x7f10059f;

  public static final int user_info_change_password_hint = 0x7f1005a0;

  public static final int user_info_init_et_new_password_hint = 0x7f1005a1;

  public static final int user_info_init_et_password_hint = 0x7f1005a2;

  public static final int user_info_init_et_tip_password_hint = 0x7f1005a3;

  public static final int user_info_init_et_user_name_hint = 0x7f1005a4;

  public static final int user_name_regex_verify_tips = 0x7f1005a5;

  public static final int user_setting_edit_complete = 0x7f1005a6;

  public static final int user_setting_edit_title = 0x7f1005a7;

  public static final int user_setting_email_modify = 0x7f1005a8;

  public static final int user_setting_modify_head = 0x7f1005a9;

  /**
   * user_setting_phoneNumber_modify (0x5aa) keeps its capital N; its neighbours differ earlier at
   * m and r, so the case does not move it.
   */
  public static final int user_setting_phoneNumber_modify = 0x7f1005aa;

  public static final int user_setting_restore_default_head = 0x7f1005ab;

  public static final int user_setting_sex_cancel = 0x7f1005ac;

  public static final int user_setting_sex_man = 0x7f1005ad;

  public static final int user_setting_sex_woman = 0x7f1005ae;

  public static final int user_setting_title = 0x7f1005af;

  public static final int user_setting_username_modify = 0x7f1005b0;

  public static final int username_cannot_be_empty = 0x7f1005b1;

  public static final int vacate = 0x7f1005b2;

  public static final int verify_account = 0x7f1005b3;

  public static final int verify_code_send = 0x7f1005b4;

  public static final int video_easy_photos = 0x7f1005b5;

  public static final int video_selection_easy_photos = 0x7f1005b6;

  public static final int voice = 0x7f1005b7;

  public static final int wait_agree = 0x7f1005b8;

  public static final int waiting_back = 0x7f1005b9;

  public static final int waiting_for_your_report = 0x7f1005ba;

  public static final int week = 0x7f1005bb;

  public static final int week_report = 0x7f1005bc;

  public static final int when_as_of = 0x7f1005bd;

  public static final int when_due = 0x7f1005be;

  public static final int when_start = 0x7f1005bf;

  /**
   * who_ names fill 0x5c0 to 0x5c7, eight entries.
   */
  public static final int who_callback_msg = 0x7f1005c0;

  public static final int who_give_a_like = 0x7f1005c1;

  public static final int who_invite_add = 0x7f1005c2;

  public static final int who_is_what = 0x7f1005c3;

  public static final int who_reply_who = 0x7f1005c4;

  public static final int who_report = 0x7f1005c5;

  public static final int who_task = 0x7f1005c6;

  public static final int who_work_desk = 0x7f1005c7;

  public static final int woman = 0x7f1005c8;

  public static final int word = 0x7f1005c9;

  /**
   * work_group_ is a 34-entry block from 0x5ca to 0x5eb; its fourteen work_group_hint_ names sit
   * at 0x5cd to 0x5da.
   */
  public static final int work_group_company_level = 0x7f1005ca;

  public static final int work_group_department_level = 0x7f1005cb;

  public static final int work_group_enterprise_level = 0x7f1005cc;

  public static final int work_group_hint_add_company_collaborator = 0x7f1005cd;

  public static final int work_group_hint_add_department = 0x7f1005ce;

  public static final int work_group_hint_company = 0x7f1005cf;

  public static final int work_group_hint_department = 0x7f1005d0;

  public static final int work_group_hint_end_time = 0x7f1005d1;

  public static final int work_group_hint_input_milestone = 0x7f1005d2;

  public static final int work_group_hint_manager = 0x7f1005d3;

  public static final int work_group_hint_milestone = 0x7f1005d4;

  public static final int work_group_hint_project = 0x7f1005d5;

  public static final int work_group_hint_project_name = 0x7f1005d6;

  public static final int work_group_hint_select_company = 0x7f1005d7;

  public static final int work_group_hint_select_department = 0x7f1005d8;

  public static final int work_group_hint_sow = 0x7f1005d9;

  public static final int work_group_hint_start_time = 0x7f1005da;

  public static final int work_group_input_collaborator_account = 0x7f1005db;

  public static final int work_group_match_company = 0x7f1005dc;

  public static final int work_group_milestone_time = 0x7f1005dd;

  public static final int work_group_out_stone_time = 0x7f1005de;

  public static final int work_group_person_level = 0x7f1005df;

  public static final int work_group_please_select_company = 0x7f1005e0;

  public static final int work_group_please_select_department = 0x7f1005e1;

  public static final int work_group_please_select_project_level = 0x7f1005e2;

  public static final int work_group_project_level = 0x7f1005e3;

  public static final int work_group_task_statistics = 0x7f1005e4;

  /**
   * The seven work_group_toast_ entries run 0x5e5 to 0x5eb; work_group_toast_start_time_ahead is
   * last because st sorts after se in select_company.
   */
  public static final int work_group_toast_input_end_time = 0x7f1005e5;

  public static final int work_group_toast_input_milestone_description = 0x7f1005e6;

  public static final int work_group_toast_input_milestone_time = 0x7f1005e7;

  public static final int work_group_toast_input_start_time = 0x7f1005e8;

  public static final int work_group_toast_no_collaborator = 0x7f1005e9;

  public static final int work_group_toast_select_company = 0x7f1005ea;

  public static final int work_group_toast_start_time_ahead = 0x7f1005eb;

  public static final int write_report = 0x7f1005ec;

  /**
   * year (0x5ed) precedes year_report (0x5ee); yesterday (0x5ef) follows because a sorts before s.
   */
  public static final int year = 0x7f1005ed;

  public static final int year_report = 0x7f1005ee;

  public static final int yesterday = 0x7f1005ef;

  public static final int you_have_not_installed_the_wechat_client = 0x7f1005f0;

  /**
   * zero is the last entry, 0x5f1 = 1521, so its value is 2131755008 + 1521 = 2131756529; the
   * class holds 1522 constants, indices 0 through 1521, with none skipped.
   */
  public static final int zero = 0x7f1005f1;

  /**
   * The only constructor is private and empty, so no instance can be created outside this class
   * and none is created inside it; all access goes through the static fields.
   */
  private R$string() {}
}
