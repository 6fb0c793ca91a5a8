/*
 * Maps string resource names to the int ids that the Android resource system uses to look up text,
 * so code can pass a name such as app_name to a call like Resources.getString(int) instead of a
 * literal. Every member is a public static final int compile-time constant, so javac copies its
 * value into each class that reads it, and changing a value here has no effect on already-compiled
 * callers until they are rebuilt. Nothing changes at run time and no call order matters, because
 * the class holds only constants and cannot be instantiated. The values from 0x7f100000 through
 * 0x7f1005f1 are declared in ascending order, except for one closing block of five.
 */
package com.hp.organization;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and members are reached statically, as in R$string.app_name. The dollar sign is a
 * legal Java identifier character, so this is an ordinary top-level class even though the name
 * reads like a nested one.
 */
public final class R$string {

	/**
	 * Ids use the platform's packed layout 0xPPTTEEEE: 0x7f is the package byte, 0x10 is the type
	 * byte shared by every constant in this class, and the low 16 bits are the entry index.
	 * Tracing 0x7f100000: value >>> 24 gives 0x7f, (value >>> 16) & 0xff gives 0x10, and value &
	 * 0xffff gives entry 0. The top bit is clear, so the id stays positive as an int, 2131755008
	 * in decimal.
	 */
	public static final int abc_action_bar_home_description = 0x7f100000;
	public static final int abc_action_bar_up_description = 0x7f100001;
	public static final int abc_action_menu_overflow_description = 0x7f100002;
	public static final int abc_action_mode_done = 0x7f100003;
	public static final int abc_activity_chooser_view_see_all = 0x7f100004;
	public static final int abc_activitychooserview_choose_application = 0x7f100005;
	public static final int abc_capital_off = 0x7f100006;
	public static final int abc_capital_on = 0x7f100007;
	/**
	 * The twelve font-family ids run from 0x7f100008 to 0x7f100013 with no break in the entry
	 * index. Callers must still name each one rather than add an offset to the first, because the
	 * values can be regenerated on any build.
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
	 * The shortcut-label ids also run without a break, from entry 0x14 to 0x1c, and
	 * abc_prepend_shortcut_label continues at 0x1d. As with the font ids, code that reads these
	 * should use the names, because the adjacency is a product of name order and not something the
	 * constants promise.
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
	public static final int abc_search_hint = 0x7f10001e;
	public static final int abc_searchview_description_clear = 0x7f10001f;
	public static final int abc_searchview_description_query = 0x7f100020;
	public static final int abc_searchview_description_search = 0x7f100021;
	public static final int abc_searchview_description_submit = 0x7f100022;
	public static final int abc_searchview_description_voice = 0x7f100023;
	public static final int abc_shareactionprovider_share_with = 0x7f100024;
	public static final int abc_shareactionprovider_share_with_application = 0x7f100025;
	public static final int abc_toolbar_collapse_description = 0x7f100026;
	/**
	 * The entry index jumps from 0x26 on the line above to 0x2a here, so the ids in this class are
	 * not contiguous. Code must not derive one id from another by arithmetic, and a loop over a
	 * numeric range would reach indices that no constant here names.
	 */
	public static final int account_has_been_logged_in_elsewhere = 0x7f10002a;
	public static final int action_cancel = 0x7f10002b;
	public static final int action_confirm = 0x7f10002c;
	public static final int action_search = 0x7f10002f;
	public static final int action_setting = 0x7f100030;
	public static final int add_check_item = 0x7f100039;
	public static final int add_checklist = 0x7f10003a;
	public static final int add_checklist_menu = 0x7f10003b;
	public static final int add_monitor_opinion_remark_file_missing = 0x7f10003c;
	public static final int add_monitor_opinion_remark_hint = 0x7f10003d;
	public static final int add_monitor_opinion_remark_missing = 0x7f10003e;
	public static final int add_monitor_opinion_reply_missing = 0x7f10003f;
	public static final int add_monitor_opinion_title_select = 0x7f100040;
	public static final int add_theme = 0x7f100043;
	public static final int add_theme_hint = 0x7f100044;
	public static final int added_successfully = 0x7f100045;
	public static final int address_book = 0x7f100047;
	/**
	 * Neighbouring names can sit far apart: address_book is entry 0x47 (71), while this one is
	 * entry 0x62 (98), which is 27 indices later.
	 */
	public static final int agree = 0x7f100062;
	public static final int all = 0x7f100064;

	public static final int all_application = 0x7f100065;
	public static final int all_persons = 0x7f100068;
	public static final int already = 0x7f100069;
	public static final int already_read = 0x7f10006b;
	public static final int analyse_bottom_line = 0x7f10006c;
	public static final int android_client = 0x7f10006d;
	public static final int announcement_detail = 0x7f100070;
	public static final int announcement_message = 0x7f100071;
	/**
	 * Worked decode: 0x7f100073 splits into package 0x7f, type 0x10 and entry 0x73, which is entry
	 * 115. As a whole decimal int the id is 2131755008 + 115 = 2131755123.
	 */
	public static final int app_name = 0x7f100073;
	public static final int appbar_scrolling_view_behavior = 0x7f100075;
	public static final int appoint_node_owner = 0x7f100078;
	public static final int approval_add_node = 0x7f10007b;
	public static final int approval_add_node_afterward = 0x7f10007c;
	public static final int approval_add_node_beforehand = 0x7f10007d;
	public static final int approval_add_node_failed = 0x7f10007e;
	public static final int approval_add_node_no_option = 0x7f10007f;
	public static final int approval_add_node_no_person = 0x7f100080;
	public static final int approval_add_node_success = 0x7f100081;
	public static final int approval_add_node_summary = 0x7f100082;
	public static final int approval_add_node_type = 0x7f100083;
	/**
	 * The entry index rises from 0x83 on the line above to 0xa2 here, a step of 31, which is
	 * another sign that an id's position in the file says nothing about its distance from the
	 * previous id.
	 */
	public static final int approval_just_one_person = 0x7f1000a2;
	public static final int approval_please_input_remark = 0x7f1000b0;
	public static final int approval_select_node_user = 0x7f1000c0;
	public static final int archive = 0x7f1000e4;
	public static final int as_of = 0x7f1000e5;
	public static final int assign = 0x7f1000ea;
	public static final int at_person = 0x7f1000ec;
	public static final int attend = 0x7f1000ed;
	public static final int bind_success = 0x7f1000f0;
	public static final int bottom_sheet_behavior = 0x7f1000f5;
	public static final int btn_select = 0x7f1000f6;
	public static final int camera_temp_file_error_easy_photos = 0x7f10010d;
	/**
	 * Four cancel-named constants have their own ids: action_cancel (0x7f10002b), cancel
	 * (0x7f10010e), cancel_easy_photos (0x7f100110) and pickerview_cancel (0x7f1002ee). Because
	 * they are separate entries, the text behind one can differ from or change independently of
	 * the others, so a caller must pick the one it means.
	 */
	public static final int cancel = 0x7f10010e;
	public static final int cancel_easy_photos = 0x7f100110;
	public static final int cancel_top = 0x7f100112;
	public static final int canceled = 0x7f100113;

	public static final int character_counter_content_description = 0x7f100119;
	public static final int character_counter_pattern = 0x7f10011a;
	public static final int chat = 0x7f10011b;
	public static final int chat_reference_approval_address = 0x7f10011d;
	public static final int chat_reference_approval_name = 0x7f10011e;
	public static final int chat_reference_approval_time = 0x7f10011f;
	public static final int chat_setting = 0x7f100124;
	public static final int check_add_successful = 0x7f10012a;
	public static final int check_by_list = 0x7f10012b;
	public static final int check_by_organizational = 0x7f10012c;
	public static final int check_choice_person = 0x7f10012d;
	public static final int check_delete_successful = 0x7f10012e;
	public static final int check_edit_successful = 0x7f10012f;
	public static final int check_list_empty = 0x7f100130;
	public static final int collection = 0x7f100134;
	public static final int comment_success = 0x7f100137;
	public static final int common_used_application = 0x7f100139;
	public static final int completed = 0x7f10013c;
	public static final int compressing_picture = 0x7f10013d;
	public static final int create_success = 0x7f100150;
	public static final int customize_every_interval_day = 0x7f100154;
	public static final int customize_every_interval_month = 0x7f100155;
	public static final int customize_every_interval_week = 0x7f100156;
	public static final int customize_every_interval_year = 0x7f100157;
	/**
	 * day (0x7f10015a) and pickerview_day (0x7f1002f0) are likewise distinct ids, as are month and
	 * pickerview_month, and year and pickerview_year. Swapping one for its counterpart compiles
	 * fine but resolves a different entry.
	 */
	public static final int day = 0x7f10015a;
	public static final int de = 0x7f10015c;
	public static final int default_tips_data_empty = 0x7f10015e;
	public static final int default_tips_error_refresh = 0x7f10015f;
	public static final int deferred = 0x7f100160;
	public static final int delete = 0x7f100161;
	public static final int delete_failed_try_later = 0x7f100163;
	public static final int description = 0x7f100168;
	public static final int detail = 0x7f100169;
	public static final int dialog_img = 0x7f10016e;
	public static final int discuss_comment = 0x7f100172;
	public static final int disqualification_of_administrator = 0x7f100174;
	public static final int done_easy_photos = 0x7f100175;
	public static final int edit = 0x7f10017d;
	public static final int edit_announcement = 0x7f10017e;
	public static final int edit_discuss_theme_hint = 0x7f100180;
	public static final int edit_easy_photos = 0x7f100181;
	public static final int eight = 0x7f100184;
	public static final int email = 0x7f100185;
	public static final int empty_easy_photos = 0x7f100186;
	public static final int enclosure = 0x7f100187;
	public static final int end_time = 0x7f100188;
	public static final int enterprise = 0x7f10018b;
	public static final int error_server_connect_error = 0x7f10018c;
	public static final int error_server_unknown = 0x7f10018d;
	public static final int every_day_cycle = 0x7f10018e;
	public static final int every_half_a_year_cycle = 0x7f10018f;
	public static final int every_month_cycle = 0x7f100190;
	public static final int every_other_week_cycle = 0x7f100191;
	public static final int every_quarter_cycle = 0x7f100192;
	public static final int every_week_cycle = 0x7f100193;
	public static final int every_year_cycle = 0x7f100194;
	public static final int exit_work_group = 0x7f100199;
	public static final int expand = 0x7f10019a;
	public static final int expired = 0x7f10019b;
	public static final int fab_transformation_scrim_behavior = 0x7f10019d;
	public static final int fab_transformation_sheet_behavior = 0x7f10019e;
	public static final int failed_find_all_chat_room = 0x7f10019f;
	public static final int favorites_search = 0x7f1001a0;
	public static final int file = 0x7f1001a1;
	public static final int finish = 0x7f1001a5;
	public static final int five = 0x7f1001a6;
	public static final int follow = 0x7f1001a7;
	public static final int followed = 0x7f1001ab;
	public static final int for_room = 0x7f1001b6;
	public static final int forwarding = 0x7f1001b9;
	public static final int four = 0x7f1001ba;
	public static final int from_yesterday = 0x7f1001be;
	public static final int full = 0x7f1001bf;
	public static final int gif_easy_photos = 0x7f1001c0;
	public static final int group = 0x7f1001c4;
	public static final int group_chat = 0x7f1001c5;
	public static final int group_manager = 0x7f1001c6;
	public static final int have_bottom_line = 0x7f1001ce;
	public static final int hide_bottom_view_on_scroll_behavior = 0x7f1001d3;
	public static final int hide_them = 0x7f1001d5;
	public static final int hinder = 0x7f1001d7;
	public static final int hint_edit_text_comment = 0x7f1001d8;
	public static final int history_drawer_resetting = 0x7f1001db;
	public static final int history_search_error = 0x7f1001dc;
	/**
	 * hour and hours take adjacent entries 0x1fb and 0x1fc, just as minute and minutes take 0x289
	 * and 0x28a. Choosing between a singular and a plural name is left to the caller, since each
	 * is a plain id with no count logic attached.
	 */
	public static final int hour = 0x7f1001fb;
	public static final int hours = 0x7f1001fc;
	public static final int how_many_month = 0x7f1001fd;
	public static final int how_many_weeks = 0x7f1001fe;
	public static final int in_change = 0x7f100201;
	public static final int in_progress = 0x7f100202;
	public static final int in_the_project = 0x7f100203;
	public static final int input_please = 0x7f100209;
	public static final int ios_client = 0x7f100216;
	public static final int joined = 0x7f10021e;
	public static final int label_delete = 0x7f100220;
	public static final int label_notify = 0x7f100221;
	public static final int last_report = 0x7f100224;
	public static final int launch_approval = 0x7f100225;
	public static final int launch_discuss = 0x7f100226;
	public static final int launch_meeting = 0x7f100227;
	public static final int launch_theme_discuss = 0x7f100228;
	public static final int load_more = 0x7f10022c;
	public static final int location = 0x7f10022d;
	public static final int login_account_password = 0x7f100234;
	public static final int login_authorized = 0x7f100235;
	public static final int login_scan = 0x7f100239;
	public static final int long_press_camera = 0x7f10023d;
	public static final int loss_effectiven = 0x7f100240;
	public static final int main_filter_hint = 0x7f100241;
	public static final int make_chat_top = 0x7f100247;
	public static final int make_conversation_top = 0x7f100248;
	public static final int man = 0x7f10024b;
	public static final int manager = 0x7f10024c;
	public static final int max_file = 0x7f10024e;
	public static final int message_do_not_disturb = 0x7f100251;
	public static final int message_fallback = 0x7f100252;
	public static final int message_file = 0x7f100253;
	public static final int message_location = 0x7f100256;
	public static final int message_location_info = 0x7f100257;
	public static final int message_new = 0x7f100258;
	public static final int message_reference = 0x7f100259;
	public static final int message_screenshot = 0x7f10025a;
	/**
	 * The letters in this literal are uppercase (0x7F); Java hex literals ignore letter case, so
	 * the value equals 0x7f10025b. That places it in order between message_screenshot at
	 * 0x7f10025a and minute at 0x7f100289.
	 */
	public static final int message_video = 0x7F10025b;
	/**
	 * From message_video at entry 0x25b to this id at 0x289, the index rises by 46, so
	 * neighbouring lines here can be dozens of entries apart.
	 */
	public static final int minute = 0x7f100289;
	public static final int minutes = 0x7f10028a;

	public static final int missing_audio_permission = 0x7f10028b;
	public static final int mobile = 0x7f10028c;
	public static final int modify_success = 0x7f10028f;
	public static final int module_picture = 0x7f100290;
	public static final int month = 0x7f100291;
	public static final int more = 0x7f100293;
	public static final int more_load_text = 0x7f100295;
	public static final int more_options = 0x7f100296;
	public static final int msg_no_camera_easy_photos = 0x7f100298;
	public static final int msg_no_file_easy_photos = 0x7f100299;
	public static final int mtrl_chip_close_icon_content_description = 0x7f10029b;
	public static final int network_error = 0x7f10029f;
	public static final int next = 0x7f1002a5;
	public static final int next_report = 0x7f1002a6;
	public static final int ninth = 0x7f1002a7;
	public static final int no_message_record = 0x7f1002af;
	public static final int no_photos_easy_photos = 0x7f1002b2;
	public static final int not_begin = 0x7f1002b3;
	public static final int not_frequent_operate = 0x7f1002b4;
	public static final int not_more_load_text = 0x7f1002b6;
	public static final int not_open = 0x7f1002b7;
	public static final int notice = 0x7f1002b8;
	public static final int number_cycle = 0x7f1002b9;
	public static final int number_of_person = 0x7f1002c1;
	/**
	 * The number-word names do not rise with the numbers they spell: eight is 0x7f100184, five
	 * 0x7f1001a6, four 0x7f1001ba, one 0x7f1002ca and zero 0x7f1005f1. Mapping a digit to one of
	 * these therefore needs an explicit name-by-name table rather than a base id plus the digit.
	 */
	public static final int one = 0x7f1002ca;
	public static final int operate_success = 0x7f1002cc;
	public static final int operation_failed = 0x7f1002cd;
	public static final int org_close = 0x7f1002ce;
	public static final int org_search_person_name = 0x7f1002cf;
	public static final int original_easy_photos = 0x7f1002d5;
	public static final int password_toggle_content_description = 0x7f1002dc;
	public static final int path_password_eye = 0x7f1002dd;
	public static final int path_password_eye_mask_strike_through = 0x7f1002de;
	public static final int path_password_eye_mask_visible = 0x7f1002df;
	public static final int path_password_strike_through = 0x7f1002e0;
	public static final int pc_client = 0x7f1002e1;
	public static final int pending = 0x7f1002e2;
	public static final int pending_new = 0x7f1002e8;
	public static final int permissions_again_easy_photos = 0x7f1002e9;
	public static final int permissions_die_easy_photos = 0x7f1002ea;
	public static final int personal = 0x7f1002eb;
	public static final int photo_album = 0x7f1002ec;
	public static final int photograph = 0x7f1002ed;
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
	public static final int please_select_data = 0x7f1002fd;
	/**
	 * pop_message_menu11 (0x7f1002fe) comes before pop_message_menu2 (0x7f1002ff) because the
	 * names sort character by character, and '1' sorts before '2'. The digits in these names say
	 * nothing about which id is larger.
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
	public static final int preview_current_number_easy_photos = 0x7f10030b;
	public static final int private_chat = 0x7f10030e;
	public static final int prompt = 0x7f10031d;
	public static final int push_content_comment = 0x7f100321;
	public static final int push_content_reply = 0x7f100322;
	public static final int puzzle_easy_photos = 0x7f100324;
	public static final int recording_too_short = 0x7f10032e;
	public static final int reduce = 0x7f10032f;
	public static final int refuse = 0x7f100330;
	public static final int related_person = 0x7f100334;
	public static final int relation_business = 0x7f100335;
	public static final int remark = 0x7f100336;
	public static final int remark_success = 0x7f100337;
	public static final int remove_from_list = 0x7f100339;
	public static final int remove_the_group_chat = 0x7f10033d;
	public static final int reply_success = 0x7f10033f;
	public static final int revise = 0x7f100370;
	public static final int rich_img_default = 0x7f100371;
	public static final int save = 0x7f100375;
	public static final int save_fail = 0x7f100376;
	public static final int save_success = 0x7f100377;
	public static final int scan_more = 0x7f100379;
	public static final int search_menu_title = 0x7f10037a;
	public static final int search_project = 0x7f10037d;
	public static final int second = 0x7f10037e;
	public static final int security_level = 0x7f10037f;
	public static final int select = 0x7f100382;
	public static final int select_please = 0x7f100386;
	public static final int select_puzzle_photos = 0x7f100388;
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
	public static final int set_as_administrator = 0x7f10039a;
	public static final int setting = 0x7f10039c;
	public static final int setting_do_not_disturb = 0x7f10039d;
	public static final int setting_failed = 0x7f10039e;
	public static final int setting_new_message = 0x7f1003a0;
	public static final int setting_success = 0x7f1003a1;
	public static final int seven = 0x7f1003a3;
	public static final int share = 0x7f1003a4;
	public static final int share_success = 0x7f1003a5;
	public static final int share_to = 0x7f1003a6;
	public static final int shelve = 0x7f1003a8;
	public static final int shooting = 0x7f1003a9;
	public static final int six = 0x7f1003ab;
	public static final int star = 0x7f1003ae;
	public static final int start = 0x7f1003af;
	public static final int start_time = 0x7f1003b0;
	/**
	 * The ten state_ ids fill the consecutive entries 0x3b1 through 0x3ba. Since each is a
	 * compile-time constant, it is legal as a case label in a switch, which lets code choose among
	 * them by name. A raw id written out, for example to storage, only makes sense next to this
	 * exact table.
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
	public static final int tap_take_photo = 0x7f1003e3;
	public static final int tap_take_photo_long_press_camera_split = 0x7f1003e4;

	public static final int task = 0x7f1003e5;

	/**
	 * Between task at entry 0x3e5 and this id at 0x423, the index rises by 62. That is the largest
	 * step between successive ids in the ascending run, so range checks based on nearby ids would
	 * sweep across 61 indices that this class does not name.
	 */
	public static final int task_dept_belong = 0x7f100423;
	public static final int task_detail_edit_hint = 0x7f100424;
	public static final int task_detail_edit_hint_second = 0x7f100425;
	public static final int task_detail_send = 0x7f100426;
	public static final int task_end_location = 0x7f10043c;
	public static final int task_end_need_location = 0x7f10043d;
	public static final int task_end_not_location = 0x7f10043e;
	public static final int task_end_time = 0x7f10043f;
	public static final int task_favorites_detail_title = 0x7f100444;
	public static final int task_favorites_title = 0x7f100445;
	public static final int task_history_member_invite_again = 0x7f100455;
	public static final int task_history_member_title = 0x7f100456;
	public static final int task_max_role_distribute = 0x7f100461;
	public static final int task_max_role_executor = 0x7f100462;
	public static final int task_max_role_liable = 0x7f100463;
	public static final int task_max_role_supervisor = 0x7f100464;
	public static final int task_opinion_approval_reply = 0x7f100479;
	public static final int task_opinion_approval_reply_man = 0x7f10047a;
	public static final int task_org_belong = 0x7f10047b;
	public static final int task_role_belong = 0x7f100495;
	public static final int task_select_belong_team = 0x7f100499;
	public static final int task_select_distribute = 0x7f10049c;
	public static final int task_select_executor = 0x7f10049e;
	public static final int task_select_liable = 0x7f10049f;
	public static final int task_select_organization_first = 0x7f1004a1;
	public static final int task_select_supervisor = 0x7f1004a2;
	public static final int task_status = 0x7f1004b0;
	/**
	 * team at entry 0x4ed follows task_status at 0x4b0, a step of 61 and the second largest in the
	 * run; 0x4ed is entry 1261.
	 */
	public static final int team = 0x7f1004ed;
	public static final int team_department = 0x7f1004f0;
	public static final int team_organization = 0x7f1004f6;
	public static final int team_person = 0x7f1004f9;
	public static final int team_role = 0x7f1004fb;
	public static final int template_easy_photos = 0x7f100504;
	public static final int temporarily_no_data = 0x7f100505;
	public static final int text_sticker_date_easy_photos = 0x7f100507;
	public static final int text_sticker_easy_photos = 0x7f100508;
	public static final int text_sticker_hint_easy_photos = 0x7f100509;
	public static final int text_sticker_hint_name_easy_photos = 0x7f10050a;
	public static final int theme_at_relation = 0x7f10050d;
	public static final int theme_processed = 0x7f10050e;
	public static final int theme_unprocessed = 0x7f10050f;
	public static final int this_feature_is_not_supported = 0x7f100511;
	public static final int three = 0x7f100512;
	public static final int tips_in_parsing = 0x7f100515;
	public static final int tips_press_to_say = 0x7f100518;
	public static final int title = 0x7f100519;
	public static final int title_file_preview = 0x7f100529;
	public static final int to_be_confirm = 0x7f10054a;
	public static final int two = 0x7f100550;
	public static final int type_approval = 0x7f100552;
	/**
	 * The four ucrop_ ids take the consecutive entries 0x553 to 0x556, directly after
	 * type_approval at 0x552, which again follows name order.
	 */
	public static final int ucrop_activity_title = 0x7f100553;
	public static final int ucrop_crop = 0x7f100554;
	public static final int ucrop_rotate = 0x7f100555;
	public static final int ucrop_scale = 0x7f100556;
	public static final int unbind_success = 0x7f100570;
	public static final int unfinished = 0x7f100573;
	public static final int unknown = 0x7f100574;
	public static final int unknown_address = 0x7f100575;
	public static final int unknown_client = 0x7f100576;
	public static final int unknown_region = 0x7f100577;
	public static final int unknown_way = 0x7f100578;
	public static final int unread = 0x7f100579;
	public static final int update_node_owner = 0x7f10057b;
	public static final int user_setting_edit_complete = 0x7f1005a6;
	public static final int user_setting_edit_title = 0x7f1005a7;
	public static final int user_setting_title = 0x7f1005af;
	public static final int vacate = 0x7f1005b2;
	public static final int video_easy_photos = 0x7f1005b5;
	public static final int video_selection_easy_photos = 0x7f1005b6;
	public static final int voice = 0x7f1005b7;
	public static final int wait_agree = 0x7f1005b8;
	public static final int waiting_back = 0x7f1005b9;
	public static final int week = 0x7f1005bb;
	public static final int when_due = 0x7f1005be;
	public static final int when_start = 0x7f1005bf;
	public static final int woman = 0x7f1005c8;
	public static final int word = 0x7f1005c9;
	/**
	 * year sits at entry 0x5ed (1517), while word on the line above is at 0x5c9 (1481), a step of
	 * 36.
	 */
	public static final int year = 0x7f1005ed;
	public static final int yesterday = 0x7f1005ef;
	/**
	 * This is the highest id in the class: entry 0x5f1 is 1280 + 240 + 1 = 1521. Every constant
	 * here lies between 0x7f100000 and 0x7f1005f1 inclusive, so a check that an id belongs to this
	 * class can test that range, though not every value inside the range has a name.
	 */
	public static final int zero = 0x7f1005f1;

	/**
	 * These five are declared after the ascending run, but their ids, 0x7f1002d0 to 0x7f1002d4,
	 * fall between org_search_person_name (0x7f1002cf) and original_easy_photos (0x7f1002d5).
	 * Order in this file is therefore not id order here, and none of the five repeats a value
	 * declared above.
	 */
	public static final int org_title_default_select_member = 0x7f1002d3;
	public static final int org_title_default_select_department = 0x7f1002d2;
	public static final int org_title_default_select_role = 0x7f1002d4;
	public static final int org_text_select_complete_button = 0x7f1002d1;
	/**
	 * org_select_group_name holds the lowest id of the closing block (0x7f1002d0) even though it
	 * is declared last. Anything that relies on declaration order, such as reflecting over fields
	 * in the order a runtime happens to return them, must sort by value if it needs id order.
	 */
	public static final int org_select_group_name = 0x7f1002d0;

	/**
	 * As the only constructor and private, it blocks instances from outside the class, so the
	 * fields are used only statically. Its body is empty because the class keeps no instance
	 * state.
	 */
	private R$string() {
	}
}
