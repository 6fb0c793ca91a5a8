/*
 * Holds the integer IDs of the program's string resources as compile-time constants, one per
 * string name, in a final class that cannot be instantiated. Each value packs the three fields of
 * the Android resource ID format: the top byte 0x7f is the package, the next byte 0x12 is the
 * resource type shared by every constant here, and the low 16 bits are the entry index. An int of
 * this form is what Android lookups such as Context.getString(int) take, and the lookup resolves
 * it against the compiled resource table, so each value must agree with that table. Since every
 * field is a static final int with a constant initializer, javac copies the number itself into
 * each class that reads it. Changing a value here without recompiling all readers therefore leaves
 * them holding the old number.
 */
package com.hp.common;

/**
 * Final, with only a private constructor, so it is neither subclassed nor instantiated and every
 * member is read statically, as in R$string.cancel. The $ is an ordinary identifier character in
 * Java, so source code and imports must spell the class name with it.
 */
public final class R$string {
    /**
     * First entry: 0x7f120000 splits into package 0x7f, type 0x12 and entry index 0x0000, which is
     * 0. As a decimal int it is 32530 * 65536 = 2131886080. It stays positive because the top byte
     * 0x7f is below 0x80. Every later constant keeps the 0x7f12 prefix and differs only in its low
     * 16 bits.
     */
    public static final int abc_action_bar_home_description = 0x7f120000;
    public static final int abc_action_bar_up_description = 0x7f120001;
    public static final int abc_action_menu_overflow_description = 0x7f120002;
    public static final int abc_action_mode_done = 0x7f120003;
    public static final int abc_activity_chooser_view_see_all = 0x7f120004;
    public static final int abc_activitychooserview_choose_application = 0x7f120005;
    public static final int abc_capital_off = 0x7f120006;
    public static final int abc_capital_on = 0x7f120007;
    public static final int abc_font_family_body_1_material = 0x7f120008;
    public static final int abc_font_family_body_2_material = 0x7f120009;
    public static final int abc_font_family_button_material = 0x7f12000a;
    public static final int abc_font_family_caption_material = 0x7f12000b;
    public static final int abc_font_family_display_1_material = 0x7f12000c;
    public static final int abc_font_family_display_2_material = 0x7f12000d;
    public static final int abc_font_family_display_3_material = 0x7f12000e;
    public static final int abc_font_family_display_4_material = 0x7f12000f;
    public static final int abc_font_family_headline_material = 0x7f120010;
    public static final int abc_font_family_menu_material = 0x7f120011;
    public static final int abc_font_family_subhead_material = 0x7f120012;
    public static final int abc_font_family_title_material = 0x7f120013;
    public static final int abc_menu_alt_shortcut_label = 0x7f120014;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f120015;
    public static final int abc_menu_delete_shortcut_label = 0x7f120016;
    public static final int abc_menu_enter_shortcut_label = 0x7f120017;
    public static final int abc_menu_function_shortcut_label = 0x7f120018;
    public static final int abc_menu_meta_shortcut_label = 0x7f120019;
    public static final int abc_menu_shift_shortcut_label = 0x7f12001a;
    public static final int abc_menu_space_shortcut_label = 0x7f12001b;
    public static final int abc_menu_sym_shortcut_label = 0x7f12001c;
    public static final int abc_prepend_shortcut_label = 0x7f12001d;
    public static final int abc_search_hint = 0x7f12001e;
    public static final int abc_searchview_description_clear = 0x7f12001f;
    public static final int abc_searchview_description_query = 0x7f120020;
    public static final int abc_searchview_description_search = 0x7f120021;
    public static final int abc_searchview_description_submit = 0x7f120022;
    public static final int abc_searchview_description_voice = 0x7f120023;
    public static final int abc_shareactionprovider_share_with = 0x7f120024;
    public static final int abc_shareactionprovider_share_with_application = 0x7f120025;
    /**
     * 0x7f120026 gives index 0x26 = 38. It ends a run that starts at 0 and climbs by exactly one
     * per line. The next constant jumps to index 42, so indices 39, 40 and 41 belong to no name in
     * this class.
     */
    public static final int abc_toolbar_collapse_description = 0x7f120026;
    /**
     * From here on the indices are sparse. 0x2a = 42 here, and 0x2b = 43 and 0x2c = 44 follow on
     * the next two lines. A new constant must take its number from the resource table, not from a
     * gap seen in this list.
     */
    public static final int account_has_been_logged_in_elsewhere = 0x7f12002a;
    public static final int action_cancel = 0x7f12002b;
    public static final int action_confirm = 0x7f12002c;
    /**
     * 0x2f = 47 follows 0x2c = 44 on the line above, so indices 45 and 46 are skipped between
     * action_confirm and action_search.
     */
    public static final int action_search = 0x7f12002f;
    public static final int action_setting = 0x7f120030;
    /**
     * As listed, the names sort alphabetically and each value is larger than the one on the line
     * above. add_check_item (0x39 = 57) comes before add_checklist (0x3a = 58) because '_' (0x5F)
     * sorts before 'l' (0x6C) at the first differing character.
     */
    public static final int add_check_item = 0x7f120039;
    public static final int add_checklist = 0x7f12003a;
    public static final int add_checklist_menu = 0x7f12003b;
    public static final int add_monitor_opinion_remark_file_missing = 0x7f12003c;
    public static final int add_monitor_opinion_remark_hint = 0x7f12003d;
    public static final int add_monitor_opinion_remark_missing = 0x7f12003e;
    public static final int add_monitor_opinion_reply_missing = 0x7f12003f;
    public static final int add_monitor_opinion_title_select = 0x7f120040;
    public static final int add_theme = 0x7f120043;
    public static final int add_theme_hint = 0x7f120044;
    public static final int added_successfully = 0x7f120045;
    public static final int address_book = 0x7f120047;
    /**
     * agree is 0x62 = 98, while address_book above it is 0x47 = 71. That leaves 26 indices, 72
     * through 97, unnamed between two neighbouring lines.
     */
    public static final int agree = 0x7f120062;
    public static final int all = 0x7f120064;
    public static final int all_application = 0x7f120065;
    public static final int all_persons = 0x7f120068;
    public static final int already = 0x7f120069;
    public static final int already_read = 0x7f12006b;
    public static final int analyse_bottom_line = 0x7f12006c;
    public static final int android_client = 0x7f12006d;
    public static final int announcement_detail = 0x7f120070;
    public static final int announcement_message = 0x7f120071;
    /**
     * 0x73 = 115. Like every value here, it identifies the entry in the table, not the text, so
     * the text can change in the resource files while this number stays put.
     */
    public static final int app_name = 0x7f120073;
    public static final int appbar_scrolling_view_behavior = 0x7f120075;
    public static final int appoint_node_owner = 0x7f120078;
    public static final int approval_add_node = 0x7f12007b;
    public static final int approval_add_node_afterward = 0x7f12007c;
    public static final int approval_add_node_beforehand = 0x7f12007d;
    public static final int approval_add_node_failed = 0x7f12007e;
    public static final int approval_add_node_no_option = 0x7f12007f;
    public static final int approval_add_node_no_person = 0x7f120080;
    public static final int approval_add_node_success = 0x7f120081;
    public static final int approval_add_node_summary = 0x7f120082;
    public static final int approval_add_node_type = 0x7f120083;
    /**
     * 0xa2 = 162 follows approval_add_node_type at 0x83 = 131. The thirty indices 132 to 161 in
     * between have no constant in this class.
     */
    public static final int approval_just_one_person = 0x7f1200a2;
    public static final int approval_please_input_remark = 0x7f1200b0;
    public static final int approval_select_node_user = 0x7f1200c0;
    /**
     * 0xe4 = 228 follows 0xc0 = 192 on the line above, a gap of 35 unnamed indices.
     */
    public static final int archive = 0x7f1200e4;
    public static final int as_of = 0x7f1200e5;
    public static final int assign = 0x7f1200ea;
    public static final int at_person = 0x7f1200ec;
    public static final int attend = 0x7f1200ed;
    public static final int bind_success = 0x7f1200f0;
    public static final int bottom_sheet_behavior = 0x7f1200f5;
    public static final int btn_select = 0x7f1200f6;
    /**
     * 0x10d = 256 + 13 = 269 is the first index that does not fit in one byte. The entry field is
     * the full low 16 bits, which allows indices up to 65535 under the same 0x7f12 prefix.
     */
    public static final int camera_temp_file_error_easy_photos = 0x7f12010d;
    public static final int cancel = 0x7f12010e;
    public static final int cancel_easy_photos = 0x7f120110;
    public static final int cancel_top = 0x7f120112;
    public static final int canceled = 0x7f120113;
    public static final int character_counter_content_description = 0x7f120119;
    public static final int character_counter_pattern = 0x7f12011a;
    public static final int chat = 0x7f12011b;
    public static final int chat_reference_approval_address = 0x7f12011d;
    public static final int chat_reference_approval_name = 0x7f12011e;
    public static final int chat_reference_approval_time = 0x7f12011f;
    public static final int chat_setting = 0x7f120124;
    public static final int check_add_successful = 0x7f12012a;
    public static final int check_by_list = 0x7f12012b;
    public static final int check_by_organizational = 0x7f12012c;
    public static final int check_choice_person = 0x7f12012d;
    public static final int check_delete_successful = 0x7f12012e;
    public static final int check_edit_successful = 0x7f12012f;
    public static final int check_list_empty = 0x7f120130;
    public static final int collection = 0x7f120134;
    public static final int comment_success = 0x7f120137;
    public static final int common_used_application = 0x7f120139;
    public static final int completed = 0x7f12013c;
    public static final int compressing_picture = 0x7f12013d;
    public static final int create_success = 0x7f120150;
    public static final int customize_every_interval_day = 0x7f120154;
    public static final int customize_every_interval_month = 0x7f120155;
    public static final int customize_every_interval_week = 0x7f120156;
    public static final int customize_every_interval_year = 0x7f120157;
    /**
     * 0x15a = 256 + 90 = 346.
     */
    public static final int day = 0x7f12015a;
    public static final int de = 0x7f12015c;
    public static final int default_tips_data_empty = 0x7f12015e;
    public static final int default_tips_error_refresh = 0x7f12015f;
    public static final int deferred = 0x7f120160;
    public static final int delete = 0x7f120161;
    public static final int delete_failed_try_later = 0x7f120163;
    public static final int description = 0x7f120168;
    public static final int detail = 0x7f120169;
    public static final int dialog_img = 0x7f12016e;
    public static final int discuss_comment = 0x7f120172;
    public static final int disqualification_of_administrator = 0x7f120174;
    public static final int done_easy_photos = 0x7f120175;
    public static final int edit = 0x7f12017d;
    public static final int edit_announcement = 0x7f12017e;
    public static final int edit_discuss_theme_hint = 0x7f120180;
    public static final int edit_easy_photos = 0x7f120181;
    /**
     * The number-word names are ordered by spelling, not by the number the word names. eight is
     * 0x184 = 388, five is 0x1a6 = 422, four is 0x1ba = 442, and one further down is 0x2ca = 714.
     * So the integer value of a constant says nothing about its name.
     */
    public static final int eight = 0x7f120184;
    public static final int email = 0x7f120185;
    public static final int empty_easy_photos = 0x7f120186;
    public static final int enclosure = 0x7f120187;
    public static final int end_time = 0x7f120188;
    public static final int enterprise = 0x7f12018b;
    public static final int error_server_connect_error = 0x7f12018c;
    public static final int error_server_unknown = 0x7f12018d;
    /**
     * The every_*_cycle names sit together only because they share a prefix. The seven values
     * 0x18e to 0x194 (398 to 404) happen to be consecutive.
     */
    public static final int every_day_cycle = 0x7f12018e;
    public static final int every_half_a_year_cycle = 0x7f12018f;
    public static final int every_month_cycle = 0x7f120190;
    public static final int every_other_week_cycle = 0x7f120191;
    public static final int every_quarter_cycle = 0x7f120192;
    public static final int every_week_cycle = 0x7f120193;
    public static final int every_year_cycle = 0x7f120194;
    public static final int exit_work_group = 0x7f120199;
    public static final int expand = 0x7f12019a;
    public static final int expired = 0x7f12019b;
    public static final int fab_transformation_scrim_behavior = 0x7f12019d;
    public static final int fab_transformation_sheet_behavior = 0x7f12019e;
    public static final int failed_find_all_chat_room = 0x7f12019f;
    public static final int favorites_search = 0x7f1201a0;
    public static final int file = 0x7f1201a1;
    public static final int finish = 0x7f1201a5;
    public static final int five = 0x7f1201a6;
    public static final int follow = 0x7f1201a7;
    public static final int followed = 0x7f1201ab;
    public static final int for_room = 0x7f1201b6;
    public static final int forwarding = 0x7f1201b9;
    public static final int four = 0x7f1201ba;
    public static final int from_yesterday = 0x7f1201be;
    public static final int full = 0x7f1201bf;
    public static final int gif_easy_photos = 0x7f1201c0;
    public static final int group = 0x7f1201c4;
    public static final int group_chat = 0x7f1201c5;
    public static final int group_manager = 0x7f1201c6;
    public static final int have_bottom_line = 0x7f1201ce;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1201d3;
    public static final int hide_them = 0x7f1201d5;
    public static final int hinder = 0x7f1201d7;
    public static final int hint_edit_text_comment = 0x7f1201d8;
    public static final int history_drawer_resetting = 0x7f1201db;
    public static final int history_search_error = 0x7f1201dc;
    /**
     * hour (0x1fb = 507) and hours (0x1fc = 508) are separate entries with separate IDs. Code
     * picking between singular and plural has to choose the constant itself.
     */
    public static final int hour = 0x7f1201fb;
    public static final int hours = 0x7f1201fc;
    public static final int how_many_month = 0x7f1201fd;
    public static final int how_many_weeks = 0x7f1201fe;
    public static final int in_change = 0x7f120201;
    public static final int in_progress = 0x7f120202;
    public static final int in_the_project = 0x7f120203;
    public static final int input_please = 0x7f120209;
    public static final int ios_client = 0x7f120216;
    public static final int joined = 0x7f12021e;
    public static final int label_delete = 0x7f120220;
    public static final int label_notify = 0x7f120221;
    public static final int last_report = 0x7f120224;
    public static final int launch_approval = 0x7f120225;
    public static final int launch_discuss = 0x7f120226;
    public static final int launch_meeting = 0x7f120227;
    public static final int launch_theme_discuss = 0x7f120228;
    public static final int load_more = 0x7f12022c;
    public static final int location = 0x7f12022d;
    public static final int login_account_password = 0x7f120234;
    public static final int login_authorized = 0x7f120235;
    public static final int login_scan = 0x7f120239;
    public static final int long_press_camera = 0x7f12023d;
    public static final int loss_effectiven = 0x7f120240;
    public static final int main_filter_hint = 0x7f120241;
    public static final int make_chat_top = 0x7f120247;
    public static final int make_conversation_top = 0x7f120248;
    public static final int man = 0x7f12024b;
    public static final int manager = 0x7f12024c;
    public static final int max_file = 0x7f12024e;
    public static final int message_do_not_disturb = 0x7f120251;
    public static final int message_fallback = 0x7f120252;
    public static final int message_file = 0x7f120253;
    public static final int message_location = 0x7f120256;
    public static final int message_location_info = 0x7f120257;
    public static final int message_new = 0x7f120258;
    public static final int message_reference = 0x7f120259;
    public static final int message_screenshot = 0x7f12025a;
    public static final int message_video = 0x7f12025b;
    /**
     * minute (0x289 = 649) and minutes (0x28a = 650) are likewise two distinct IDs rather than one
     * plural entry.
     */
    public static final int minute = 0x7f120289;
    public static final int minutes = 0x7f12028a;
    public static final int missing_audio_permission = 0x7f12028b;
    public static final int mobile = 0x7f12028c;
    public static final int modify_success = 0x7f12028f;
    public static final int module_picture = 0x7f120290;
    public static final int month = 0x7f120291;
    public static final int more = 0x7f120293;
    public static final int more_load_text = 0x7f120295;
    public static final int more_options = 0x7f120296;
    public static final int msg_no_camera_easy_photos = 0x7f120298;
    public static final int msg_no_file_easy_photos = 0x7f120299;
    public static final int mtrl_chip_close_icon_content_description = 0x7f12029b;
    public static final int network_error = 0x7f12029f;
    public static final int next = 0x7f1202a5;
    public static final int next_report = 0x7f1202a6;
    public static final int ninth = 0x7f1202a7;
    public static final int no_message_record = 0x7f1202af;
    public static final int no_photos_easy_photos = 0x7f1202b2;
    public static final int not_begin = 0x7f1202b3;
    public static final int not_frequent_operate = 0x7f1202b4;
    public static final int not_more_load_text = 0x7f1202b6;
    public static final int not_open = 0x7f1202b7;
    public static final int notice = 0x7f1202b8;
    public static final int number_cycle = 0x7f1202b9;
    public static final int number_of_person = 0x7f1202c1;
    public static final int one = 0x7f1202ca;
    public static final int operate_success = 0x7f1202cc;
    public static final int operation_failed = 0x7f1202cd;
    public static final int original_easy_photos = 0x7f1202d5;
    public static final int password_toggle_content_description = 0x7f1202dc;
    public static final int path_password_eye = 0x7f1202dd;
    public static final int path_password_eye_mask_strike_through = 0x7f1202de;
    public static final int path_password_eye_mask_visible = 0x7f1202df;
    public static final int path_password_strike_through = 0x7f1202e0;
    public static final int pc_client = 0x7f1202e1;
    public static final int pending = 0x7f1202e2;
    public static final int pending_new = 0x7f1202e8;
    public static final int permissions_again_easy_photos = 0x7f1202e9;
    public static final int permissions_die_easy_photos = 0x7f1202ea;
    public static final int personal = 0x7f1202eb;
    public static final int photo_album = 0x7f1202ec;
    public static final int photograph = 0x7f1202ed;
    /**
     * The nine pickerview_* constants, from 0x2ee = 750 through 0x2f6 = 758, form an unbroken run
     * of consecutive indices. Their order follows the alphabet (cancel, clear, day, hours,
     * minutes, month, seconds, submit, year), not any order of time units.
     */
    public static final int pickerview_cancel = 0x7f1202ee;
    public static final int pickerview_clear = 0x7f1202ef;
    public static final int pickerview_day = 0x7f1202f0;
    public static final int pickerview_hours = 0x7f1202f1;
    public static final int pickerview_minutes = 0x7f1202f2;
    public static final int pickerview_month = 0x7f1202f3;
    public static final int pickerview_seconds = 0x7f1202f4;
    public static final int pickerview_submit = 0x7f1202f5;
    public static final int pickerview_year = 0x7f1202f6;
    public static final int picture = 0x7f1202f7;
    public static final int picture_selection_easy_photos = 0x7f1202f8;
    public static final int please_select_data = 0x7f1202fd;
    /**
     * pop_message_menu11 (0x2fe = 766) comes before pop_message_menu2 (0x2ff = 767). The names
     * compare character by character, and '1' sorts before '2', so numeric suffixes do not put
     * these values in numeric order.
     */
    public static final int pop_message_menu11 = 0x7f1202fe;
    public static final int pop_message_menu2 = 0x7f1202ff;
    public static final int pop_message_menu4 = 0x7f120300;
    public static final int pop_message_menu5 = 0x7f120301;
    public static final int pop_message_menu6 = 0x7f120302;
    public static final int pop_message_menu8 = 0x7f120303;
    public static final int pop_message_person = 0x7f120304;
    public static final int pop_notice = 0x7f120305;
    public static final int pop_setting = 0x7f120306;
    public static final int position = 0x7f120307;
    public static final int preview_current_number_easy_photos = 0x7f12030b;
    public static final int private_chat = 0x7f12030e;
    public static final int prompt = 0x7f12031d;
    public static final int push_content_comment = 0x7f120321;
    public static final int push_content_reply = 0x7f120322;
    public static final int puzzle_easy_photos = 0x7f120324;
    public static final int recording_too_short = 0x7f12032e;
    public static final int reduce = 0x7f12032f;
    public static final int refuse = 0x7f120330;
    public static final int related_person = 0x7f120334;
    public static final int relation_business = 0x7f120335;
    public static final int remark = 0x7f120336;
    public static final int remark_success = 0x7f120337;
    public static final int remove_from_list = 0x7f120339;
    public static final int remove_the_group_chat = 0x7f12033d;
    public static final int reply_success = 0x7f12033f;
    public static final int revise = 0x7f120370;
    public static final int rich_img_default = 0x7f120371;
    public static final int save = 0x7f120375;
    public static final int save_fail = 0x7f120376;
    public static final int save_success = 0x7f120377;
    public static final int scan_more = 0x7f120379;
    public static final int search_menu_title = 0x7f12037a;
    public static final int search_project = 0x7f12037d;
    /**
     * 0x37e = 768 + 126 = 894.
     */
    public static final int second = 0x7f12037e;
    public static final int security_level = 0x7f12037f;
    public static final int select = 0x7f120382;
    public static final int select_please = 0x7f120386;
    public static final int select_puzzle_photos = 0x7f120388;
    public static final int selector_action_done_easy_photos = 0x7f120389;
    public static final int selector_easy_photos = 0x7f12038a;
    public static final int selector_folder_all_easy_photos = 0x7f12038b;
    public static final int selector_folder_all_video_photo_easy_photos = 0x7f12038c;
    public static final int selector_folder_video_easy_photos = 0x7f12038d;
    public static final int selector_image_size_error_easy_photos = 0x7f12038e;
    public static final int selector_image_type_error_easy_photos = 0x7f12038f;
    public static final int selector_mutual_exclusion_easy_photos = 0x7f120390;
    public static final int selector_permission_error_easy_photos = 0x7f120391;
    public static final int selector_preview_easy_photos = 0x7f120392;
    public static final int selector_reach_max_hint_easy_photos = 0x7f120393;
    public static final int selector_reach_max_image_hint_easy_photos = 0x7f120394;
    public static final int selector_reach_max_video_hint_easy_photos = 0x7f120395;
    public static final int send = 0x7f120396;
    public static final int set_as_administrator = 0x7f12039a;
    public static final int setting = 0x7f12039c;
    public static final int setting_do_not_disturb = 0x7f12039d;
    public static final int setting_failed = 0x7f12039e;
    public static final int setting_new_message = 0x7f1203a0;
    public static final int setting_success = 0x7f1203a1;
    /**
     * seven is 0x3a3 = 931 and six two lines later is 0x3ab = 939. This again shows that
     * alphabetical order, not the counted number, sets the sequence.
     */
    public static final int seven = 0x7f1203a3;
    public static final int share = 0x7f1203a4;
    public static final int share_success = 0x7f1203a5;
    public static final int share_to = 0x7f1203a6;
    public static final int shelve = 0x7f1203a8;
    public static final int shooting = 0x7f1203a9;
    public static final int six = 0x7f1203ab;
    public static final int star = 0x7f1203ae;
    public static final int start = 0x7f1203af;
    public static final int start_time = 0x7f1203b0;
    public static final int state_abstained = 0x7f1203b1;
    public static final int state_already_passed = 0x7f1203b2;
    public static final int state_approval = 0x7f1203b3;
    public static final int state_been_back = 0x7f1203b4;
    public static final int state_inform_remark = 0x7f1203b5;
    public static final int state_refused = 0x7f1203b6;
    public static final int state_temporary_backlog = 0x7f1203b7;
    public static final int state_terminated = 0x7f1203b8;
    public static final int state_wait_lunch = 0x7f1203b9;
    public static final int state_withdraw = 0x7f1203ba;
    public static final int status = 0x7f1203bb;
    public static final int status_bar_notification_info_overflow = 0x7f1203bc;
    /**
     * 0x3e3 = 995 follows status_bar_notification_info_overflow at 0x3bc = 956, leaving 38 unnamed
     * indices, 957 through 994.
     */
    public static final int tap_take_photo = 0x7f1203e3;
    public static final int tap_take_photo_long_press_camera_split = 0x7f1203e4;
    public static final int task = 0x7f1203e5;
    /**
     * task is 0x3e5 = 997 and task_dept_belong is 0x423 = 1024 + 35 = 1059. That is the widest gap
     * between neighbours in this list: 61 indices, 998 through 1058.
     */
    public static final int task_dept_belong = 0x7f120423;
    public static final int task_detail_edit_hint = 0x7f120424;
    public static final int task_detail_edit_hint_second = 0x7f120425;
    public static final int task_detail_send = 0x7f120426;
    public static final int task_end_location = 0x7f12043c;
    public static final int task_end_need_location = 0x7f12043d;
    public static final int task_end_not_location = 0x7f12043e;
    public static final int task_end_time = 0x7f12043f;
    public static final int task_favorites_detail_title = 0x7f120444;
    public static final int task_favorites_title = 0x7f120445;
    public static final int task_history_member_invite_again = 0x7f120455;
    public static final int task_history_member_title = 0x7f120456;
    public static final int task_max_role_distribute = 0x7f120461;
    public static final int task_max_role_executor = 0x7f120462;
    public static final int task_max_role_liable = 0x7f120463;
    public static final int task_max_role_supervisor = 0x7f120464;
    public static final int task_opinion_approval_reply = 0x7f120479;
    public static final int task_opinion_approval_reply_man = 0x7f12047a;
    public static final int task_org_belong = 0x7f12047b;
    public static final int task_role_belong = 0x7f120495;
    public static final int task_select_belong_team = 0x7f120499;
    public static final int task_select_distribute = 0x7f12049c;
    public static final int task_select_executor = 0x7f12049e;
    public static final int task_select_liable = 0x7f12049f;
    public static final int task_select_organization_first = 0x7f1204a1;
    public static final int task_select_supervisor = 0x7f1204a2;
    public static final int task_status = 0x7f1204b0;
    /**
     * 0x4ed = 1024 + 237 = 1261.
     */
    public static final int team = 0x7f1204ed;
    public static final int team_department = 0x7f1204f0;
    public static final int team_organization = 0x7f1204f6;
    public static final int team_person = 0x7f1204f9;
    public static final int team_role = 0x7f1204fb;
    public static final int template_easy_photos = 0x7f120504;
    public static final int temporarily_no_data = 0x7f120505;
    public static final int text_sticker_date_easy_photos = 0x7f120507;
    public static final int text_sticker_easy_photos = 0x7f120508;
    public static final int text_sticker_hint_easy_photos = 0x7f120509;
    public static final int text_sticker_hint_name_easy_photos = 0x7f12050a;
    public static final int theme_at_relation = 0x7f12050d;
    public static final int theme_processed = 0x7f12050e;
    public static final int theme_unprocessed = 0x7f12050f;
    public static final int this_feature_is_not_supported = 0x7f120511;
    public static final int three = 0x7f120512;
    public static final int tips_in_parsing = 0x7f120515;
    public static final int tips_press_to_say = 0x7f120518;
    public static final int title = 0x7f120519;
    public static final int title_file_preview = 0x7f120529;
    public static final int to_be_confirm = 0x7f12054a;
    /**
     * two is 0x550 = 1360, while three above it is 0x512 = 1298 and zero at the end is 0x5f1 =
     * 1521. Ordering by name, not by the number named, holds for these too.
     */
    public static final int two = 0x7f120550;
    public static final int type_approval = 0x7f120552;
    public static final int ucrop_activity_title = 0x7f120553;
    public static final int ucrop_crop = 0x7f120554;
    public static final int ucrop_rotate = 0x7f120555;
    public static final int ucrop_scale = 0x7f120556;
    public static final int unbind_success = 0x7f120570;
    public static final int unfinished = 0x7f120573;
    public static final int unknown = 0x7f120574;
    public static final int unknown_address = 0x7f120575;
    public static final int unknown_client = 0x7f120576;
    public static final int unknown_region = 0x7f120577;
    public static final int unknown_way = 0x7f120578;
    public static final int unread = 0x7f120579;
    public static final int update_node_owner = 0x7f12057b;
    public static final int user_setting_edit_complete = 0x7f1205a6;
    public static final int user_setting_edit_title = 0x7f1205a7;
    public static final int user_setting_title = 0x7f1205af;
    public static final int vacate = 0x7f1205b2;
    public static final int video_easy_photos = 0x7f1205b5;
    public static final int video_selection_easy_photos = 0x7f1205b6;
    public static final int voice = 0x7f1205b7;
    public static final int wait_agree = 0x7f1205b8;
    public static final int waiting_back = 0x7f1205b9;
    public static final int week = 0x7f1205bb;
    public static final int when_due = 0x7f1205be;
    public static final int when_start = 0x7f1205bf;
    public static final int woman = 0x7f1205c8;
    public static final int word = 0x7f1205c9;
    /**
     * 0x5ed = 1280 + 237 = 1517, so year and yesterday (0x5ef = 1519) are two indices apart.
     */
    public static final int year = 0x7f1205ed;
    public static final int yesterday = 0x7f1205ef;
    /**
     * 0x5f1 = 1521 is the largest value in the class. The 436 constants therefore span indices 0
     * to 1521, and 1522 - 436 = 1086 indices in that range have no name here.
     */
    public static final int zero = 0x7f1205f1;

    /**
     * The only constructor, private and empty, so code outside the class cannot create an
     * instance. No instance is needed because every member is static.
     */
    private R$string() {
    }
}
