/*
 * Maps each string-resource name used by the task module to a fixed int identifier, so code can
 * refer to text through a compile-time constant instead of a literal. Every member is a public
 * static final int with a constant initializer, and the class has one private constructor, so
 * there is no state to change and no call order to follow. Values rise in the same order as the
 * field names sort by character code, and some numbers are skipped. Because each field is a
 * constant variable, the Java compiler copies its value into any class that reads it.
 */
package com.hp.task;

/**
 * The class is final and its only constructor is private, so it is a pure holder: fields are
 * always read as R$string.name and never through an instance. Renaming or removing a field breaks
 * callers at compile time. Changing a value only reaches a caller once that caller is recompiled,
 * because the old number is already copied into its compiled code.
 */
public final class R$string {
    /**
     * Holds the lowest value in the class. From here the abc_ entries step by exactly one through
     * abc_toolbar_collapse_description: 39 fields, so 2131755008 + 38 = 2131755046. Within an
     * unbroken run like this, a neighbour's value can be found by adding one, but that stops
     * holding at the next skip.
     */
    public static final int abc_action_bar_home_description = 2131755008;
    public static final int abc_action_bar_up_description = 2131755009;
    public static final int abc_action_menu_overflow_description = 2131755010;
    public static final int abc_action_mode_done = 2131755011;
    public static final int abc_activity_chooser_view_see_all = 2131755012;
    public static final int abc_activitychooserview_choose_application = 2131755013;
    public static final int abc_capital_off = 2131755014;
    public static final int abc_capital_on = 2131755015;
    public static final int abc_font_family_body_1_material = 2131755016;
    public static final int abc_font_family_body_2_material = 2131755017;
    public static final int abc_font_family_button_material = 2131755018;
    public static final int abc_font_family_caption_material = 2131755019;
    public static final int abc_font_family_display_1_material = 2131755020;
    public static final int abc_font_family_display_2_material = 2131755021;
    public static final int abc_font_family_display_3_material = 2131755022;
    public static final int abc_font_family_display_4_material = 2131755023;
    public static final int abc_font_family_headline_material = 2131755024;
    public static final int abc_font_family_menu_material = 2131755025;
    public static final int abc_font_family_subhead_material = 2131755026;
    public static final int abc_font_family_title_material = 2131755027;
    public static final int abc_menu_alt_shortcut_label = 2131755028;
    public static final int abc_menu_ctrl_shortcut_label = 2131755029;
    public static final int abc_menu_delete_shortcut_label = 2131755030;
    public static final int abc_menu_enter_shortcut_label = 2131755031;
    public static final int abc_menu_function_shortcut_label = 2131755032;
    public static final int abc_menu_meta_shortcut_label = 2131755033;
    public static final int abc_menu_shift_shortcut_label = 2131755034;
    public static final int abc_menu_space_shortcut_label = 2131755035;
    public static final int abc_menu_sym_shortcut_label = 2131755036;
    public static final int abc_prepend_shortcut_label = 2131755037;
    public static final int abc_search_hint = 2131755038;
    public static final int abc_searchview_description_clear = 2131755039;
    public static final int abc_searchview_description_query = 2131755040;
    public static final int abc_searchview_description_search = 2131755041;
    public static final int abc_searchview_description_submit = 2131755042;
    public static final int abc_searchview_description_voice = 2131755043;
    public static final int abc_shareactionprovider_share_with = 2131755044;
    public static final int abc_shareactionprovider_share_with_application = 2131755045;
    public static final int abc_toolbar_collapse_description = 2131755046;
    /**
     * The numbering jumps from 2131755046 to 2131755050, and no field here holds 2131755047 to
     * 2131755049. The table is therefore not dense, and an ID must always be read from its named
     * field, never computed from another one.
     */
    public static final int account_has_been_logged_in_elsewhere = 2131755050;
    public static final int action_cancel = 2131755051;
    public static final int action_confirm = 2131755052;
    public static final int action_search = 2131755055;
    public static final int action_setting = 2131755056;
    /**
     * Another skip follows: action_setting is 2131755056 and this is 2131755065, a step of 9
     * rather than 1.
     */
    public static final int add_check_item = 2131755065;
    public static final int add_checklist = 2131755066;
    public static final int add_checklist_menu = 2131755067;
    public static final int add_monitor_opinion_remark_file_missing = 2131755068;
    public static final int add_monitor_opinion_remark_hint = 2131755069;
    public static final int add_monitor_opinion_remark_missing = 2131755070;
    public static final int add_monitor_opinion_reply_missing = 2131755071;
    public static final int add_monitor_opinion_title_select = 2131755072;
    /**
     * add_theme (2131755075) comes after add_monitor_opinion_title_select (2131755072), which
     * shows that plain letter order, not meaning, decides position.
     */
    public static final int add_theme = 2131755075;
    public static final int add_theme_hint = 2131755076;
    /**
     * The underscore (0x5F) sorts before 'e' (0x65), so add_theme_hint (…076) comes before
     * added_successfully (…077). Ordering is by character code rather than by whole words, and the
     * same rule places cancel_top before canceled and follow before followed.
     */
    public static final int added_successfully = 2131755077;
    public static final int address = 2131755078;
    public static final int address_book = 2131755079;
    /**
     * Jumps from address_book at 2131755079 to 2131755106, a step of 27. Any run of values marked
     * consecutive in these comments covers only the names between such jumps.
     */
    public static final int agree = 2131755106;
    public static final int all = 2131755108;
    public static final int all_application = 2131755109;
    public static final int all_persons = 2131755112;
    public static final int already = 2131755113;
    public static final int already_read = 2131755115;
    public static final int analyse_bottom_line = 2131755116;
    public static final int android_client = 2131755117;
    public static final int announcement_detail = 2131755120;
    public static final int announcement_message = 2131755121;
    /**
     * app_name (…123) precedes appbar_scrolling_view_behavior (…125) because '_' sorts before 'b'.
     * The value 2131755124 between them has no field here.
     */
    public static final int app_name = 2131755123;
    public static final int appbar_scrolling_view_behavior = 2131755125;
    public static final int appoint_node_owner = 2131755128;
    public static final int approval_add_node = 2131755131;
    public static final int approval_add_node_afterward = 2131755132;
    public static final int approval_add_node_beforehand = 2131755133;
    public static final int approval_add_node_failed = 2131755134;
    public static final int approval_add_node_no_option = 2131755135;
    public static final int approval_add_node_no_person = 2131755136;
    public static final int approval_add_node_success = 2131755137;
    public static final int approval_add_node_summary = 2131755138;
    public static final int approval_add_node_type = 2131755139;
    /**
     * After approval_add_node_type at 2131755139, the next approval entry is 2131755170, so the
     * approval_ names form two separate runs rather than one block.
     */
    public static final int approval_just_one_person = 2131755170;
    public static final int approval_please_input_remark = 2131755184;
    public static final int approval_select_node_user = 2131755200;
    public static final int archive = 2131755236;
    public static final int as_of = 2131755237;
    public static final int assign = 2131755242;
    public static final int at_person = 2131755244;
    public static final int attend = 2131755245;
    public static final int bind_success = 2131755248;
    public static final int bottom_sheet_behavior = 2131755253;
    public static final int btn_select = 2131755254;
    /**
     * Names ending in _easy_photos are not grouped together: this one sits at 2131755277,
     * cancel_easy_photos at …280 and done_easy_photos at …381. Because placement follows the
     * leading characters, a family that shares only a suffix is spread across the whole table and
     * has to be found by name search, not by range.
     */
    public static final int camera_temp_file_error_easy_photos = 2131755277;
    /**
     * cancel, cancel_easy_photos, cancel_top and canceled occupy …278, …280, …282 and …283,
     * showing that shared prefixes cluster but do not have to be contiguous.
     */
    public static final int cancel = 2131755278;
    public static final int cancel_easy_photos = 2131755280;
    public static final int cancel_top = 2131755282;
    public static final int canceled = 2131755283;
    public static final int character_counter_content_description = 2131755289;
    public static final int character_counter_pattern = 2131755290;
    public static final int chat = 2131755291;
    public static final int chat_reference_approval_address = 2131755293;
    public static final int chat_reference_approval_name = 2131755294;
    public static final int chat_reference_approval_time = 2131755295;
    public static final int chat_setting = 2131755300;
    public static final int check_add_successful = 2131755306;
    public static final int check_by_list = 2131755307;
    public static final int check_by_organizational = 2131755308;
    public static final int check_choice_person = 2131755309;
    public static final int check_delete_successful = 2131755310;
    public static final int check_edit_successful = 2131755311;
    public static final int check_list_empty = 2131755312;
    public static final int collection = 2131755316;
    public static final int comment = 2131755317;
    public static final int comment_success = 2131755319;
    public static final int common_used_application = 2131755321;
    public static final int completed = 2131755324;
    public static final int compressing_picture = 2131755325;
    public static final int create_success = 2131755344;
    /**
     * The four customize_every_interval_ entries run unbroken from …348 to …351, ordered day,
     * month, week, year by letter order rather than by length of period.
     */
    public static final int customize_every_interval_day = 2131755348;
    public static final int customize_every_interval_month = 2131755349;
    public static final int customize_every_interval_week = 2131755350;
    public static final int customize_every_interval_year = 2131755351;
    public static final int day = 2131755354;
    /**
     * de (…356) sorts after day (…354) because 'a' < 'e'. The short name is used as it stands.
     */
    public static final int de = 2131755356;
    public static final int default_tips_data_empty = 2131755358;
    public static final int default_tips_error_refresh = 2131755359;
    public static final int deferred = 2131755360;
    public static final int delete = 2131755361;
    public static final int delete_failed_try_later = 2131755363;
    public static final int description = 2131755368;
    public static final int detail = 2131755369;
    public static final int dialog_img = 2131755374;
    public static final int discuss_comment = 2131755378;
    public static final int disqualification_of_administrator = 2131755380;
    public static final int done_easy_photos = 2131755381;
    public static final int edit = 2131755389;
    public static final int edit_announcement = 2131755390;
    public static final int edit_discuss_theme_hint = 2131755392;
    public static final int edit_easy_photos = 2131755393;
    public static final int edit_hyperlink = 2131755394;
    public static final int edit_table = 2131755395;
    /**
     * Number words are scattered by spelling, not by numeric value. eight is 2131755396, while one
     * is 2131755722, three is 2131756306 and zero is 2131756529, so comparing these IDs says
     * nothing about the numbers they name.
     */
    public static final int eight = 2131755396;
    public static final int email = 2131755397;
    public static final int empty_easy_photos = 2131755398;
    public static final int enclosure = 2131755399;
    public static final int end_time = 2131755400;
    public static final int enterprise = 2131755403;
    public static final int error_server_connect_error = 2131755404;
    public static final int error_server_unknown = 2131755405;
    /**
     * Seven *_cycle entries run unbroken from 2131755406 to 2131755412. Their order (day,
     * half_a_year, month, other_week, quarter, week, year) comes from letters alone, so it must
     * not be used as an ordering of period lengths.
     */
    public static final int every_day_cycle = 2131755406;
    public static final int every_half_a_year_cycle = 2131755407;
    public static final int every_month_cycle = 2131755408;
    public static final int every_other_week_cycle = 2131755409;
    public static final int every_quarter_cycle = 2131755410;
    public static final int every_week_cycle = 2131755411;
    public static final int every_year_cycle = 2131755412;
    public static final int exit_work_group = 2131755417;
    public static final int expand = 2131755418;
    public static final int expired = 2131755419;
    public static final int fab_transformation_scrim_behavior = 2131755421;
    public static final int fab_transformation_sheet_behavior = 2131755422;
    public static final int failed_find_all_chat_room = 2131755423;
    public static final int favorites_search = 2131755424;
    public static final int file = 2131755425;
    public static final int finish = 2131755429;
    public static final int five = 2131755430;
    public static final int follow = 2131755431;
    public static final int followed = 2131755435;
    public static final int font_color = 2131755436;
    public static final int font_default_text = 2131755437;
    public static final int font_highlight_color = 2131755438;
    public static final int font_insert = 2131755439;
    public static final int font_size = 2131755440;
    public static final int font_spacing = 2131755441;
    /**
     * Heading levels 1 to 3 live here under font_style_ at …442 to …444, while levels 4 to 6 are
     * separate top-level names (heading_4 to heading_6) at …472 to …474. Code that handles all six
     * levels therefore reads from two different blocks.
     */
    public static final int font_style_heading_1 = 2131755442;
    public static final int font_style_heading_2 = 2131755443;
    public static final int font_style_heading_3 = 2131755444;
    public static final int font_style_normal = 2131755445;
    public static final int for_room = 2131755446;
    public static final int forwarding = 2131755449;
    public static final int four = 2131755450;
    public static final int from_yesterday = 2131755454;
    public static final int full = 2131755455;
    public static final int gif_easy_photos = 2131755456;
    public static final int group = 2131755460;
    public static final int group_chat = 2131755461;
    public static final int group_manager = 2131755462;
    public static final int have_bottom_line = 2131755470;
    public static final int heading_4 = 2131755472;
    public static final int heading_5 = 2131755473;
    public static final int heading_6 = 2131755474;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755475;
    public static final int hide_them = 2131755477;
    public static final int hinder = 2131755479;
    public static final int hint_edit_text_comment = 2131755480;
    public static final int history_drawer_resetting = 2131755483;
    public static final int history_search_error = 2131755484;
    /**
     * hour (…515) and hours (…516) are distinct fields with adjacent values. The same holds for
     * minute and minutes at …657 and …658, so singular and plural are separate entries rather than
     * one resource.
     */
    public static final int hour = 2131755515;
    public static final int hours = 2131755516;
    public static final int how_many_month = 2131755517;
    public static final int how_many_weeks = 2131755518;
    public static final int in_change = 2131755521;
    public static final int in_progress = 2131755522;
    public static final int in_the_project = 2131755523;
    public static final int input_please = 2131755529;
    public static final int ios_client = 2131755542;
    public static final int joined = 2131755550;
    public static final int label_delete = 2131755552;
    public static final int label_notify = 2131755553;
    public static final int last_report = 2131755556;
    public static final int launch_approval = 2131755557;
    public static final int launch_discuss = 2131755558;
    public static final int launch_meeting = 2131755559;
    public static final int launch_theme_discuss = 2131755560;
    public static final int load_more = 2131755564;
    public static final int location = 2131755565;
    public static final int login_account_password = 2131755572;
    public static final int login_authorized = 2131755573;
    public static final int login_scan = 2131755577;
    public static final int long_press_camera = 2131755581;
    public static final int loss_effectiven = 2131755584;
    public static final int main_filter_hint = 2131755585;
    public static final int make_chat_top = 2131755591;
    public static final int make_conversation_top = 2131755592;
    public static final int man = 2131755595;
    public static final int manager = 2131755596;
    public static final int max_file = 2131755598;
    public static final int message_do_not_disturb = 2131755601;
    public static final int message_fallback = 2131755602;
    public static final int message_file = 2131755603;
    public static final int message_location = 2131755606;
    public static final int message_location_info = 2131755607;
    public static final int message_new = 2131755608;
    public static final int message_reference = 2131755609;
    public static final int message_screenshot = 2131755610;
    public static final int message_video = 2131755611;
    /**
     * Jumps from message_video at 2131755611 to 2131755657, a step of 46, which is the largest gap
     * among the m names.
     */
    public static final int minute = 2131755657;
    public static final int minutes = 2131755658;
    public static final int missing_audio_permission = 2131755659;
    public static final int mobile = 2131755660;
    public static final int modify_success = 2131755663;
    public static final int module_picture = 2131755664;
    public static final int month = 2131755665;
    public static final int more = 2131755667;
    public static final int more_load_text = 2131755669;
    public static final int more_options = 2131755670;
    public static final int msg_no_camera_easy_photos = 2131755672;
    public static final int msg_no_file_easy_photos = 2131755673;
    public static final int mtrl_chip_close_icon_content_description = 2131755675;
    public static final int network_error = 2131755679;
    public static final int next = 2131755685;
    public static final int next_report = 2131755686;
    public static final int ninth = 2131755687;
    public static final int no_message_record = 2131755695;
    public static final int no_photos_easy_photos = 2131755698;
    public static final int not_begin = 2131755699;
    public static final int not_frequent_operate = 2131755700;
    public static final int not_more_load_text = 2131755702;
    public static final int not_open = 2131755703;
    public static final int notice = 2131755704;
    public static final int number_cycle = 2131755705;
    public static final int number_of_person = 2131755713;
    public static final int ok = 2131755720;
    public static final int one = 2131755722;
    public static final int operate_success = 2131755724;
    public static final int operation_failed = 2131755725;
    public static final int original_easy_photos = 2131755733;
    /**
     * The five path_password_ related entries, from password_toggle_content_description through
     * path_password_strike_through, run unbroken from …740 to …744.
     */
    public static final int password_toggle_content_description = 2131755740;
    public static final int path_password_eye = 2131755741;
    public static final int path_password_eye_mask_strike_through = 2131755742;
    public static final int path_password_eye_mask_visible = 2131755743;
    public static final int path_password_strike_through = 2131755744;
    public static final int pc_client = 2131755745;
    public static final int pending = 2131755746;
    public static final int pending_new = 2131755752;
    public static final int permissions_again_easy_photos = 2131755753;
    public static final int permissions_die_easy_photos = 2131755754;
    public static final int personal = 2131755755;
    public static final int photo_album = 2131755756;
    public static final int photograph = 2131755757;
    /**
     * The nine pickerview_ entries run unbroken from 2131755758 to 2131755766 in letter order
     * (cancel, clear, day, hours, minutes, month, seconds, submit, year), so a time unit's
     * position here does not match its size.
     */
    public static final int pickerview_cancel = 2131755758;
    public static final int pickerview_clear = 2131755759;
    public static final int pickerview_day = 2131755760;
    public static final int pickerview_hours = 2131755761;
    public static final int pickerview_minutes = 2131755762;
    public static final int pickerview_month = 2131755763;
    public static final int pickerview_seconds = 2131755764;
    public static final int pickerview_submit = 2131755765;
    public static final int pickerview_year = 2131755766;
    public static final int picture = 2131755767;
    public static final int picture_selection_easy_photos = 2131755768;
    public static final int please_select_data = 2131755773;
    /**
     * pop_message_menu11 (…774) sorts before pop_message_menu2 (…775) because '1' < '2'. The
     * suffixes present are 11, 2, 4, 5, 6 and 8, so code must not build these names or values from
     * a counter.
     */
    public static final int pop_message_menu11 = 2131755774;
    public static final int pop_message_menu2 = 2131755775;
    public static final int pop_message_menu4 = 2131755776;
    public static final int pop_message_menu5 = 2131755777;
    public static final int pop_message_menu6 = 2131755778;
    public static final int pop_message_menu8 = 2131755779;
    public static final int pop_message_person = 2131755780;
    public static final int pop_notice = 2131755781;
    public static final int pop_setting = 2131755782;
    public static final int position = 2131755783;
    public static final int preview_current_number_easy_photos = 2131755787;
    public static final int private_chat = 2131755790;
    public static final int prompt = 2131755805;
    public static final int push_content_comment = 2131755809;
    public static final int push_content_reply = 2131755810;
    public static final int puzzle_easy_photos = 2131755812;
    public static final int recording_too_short = 2131755822;
    public static final int reduce = 2131755823;
    public static final int refuse = 2131755824;
    public static final int related_person = 2131755828;
    public static final int relation_business = 2131755829;
    public static final int remark = 2131755830;
    public static final int remark_success = 2131755831;
    public static final int remove_from_list = 2131755833;
    public static final int remove_the_group_chat = 2131755837;
    public static final int reply_success = 2131755839;
    public static final int revise = 2131755888;
    public static final int rich_img_default = 2131755889;
    public static final int save = 2131755893;
    public static final int save_fail = 2131755894;
    public static final int save_success = 2131755895;
    public static final int scan_more = 2131755897;
    public static final int search_menu_title = 2131755898;
    public static final int search_project = 2131755901;
    public static final int second = 2131755902;
    public static final int security_level = 2131755903;
    public static final int select = 2131755906;
    public static final int select_please = 2131755910;
    public static final int select_puzzle_photos = 2131755912;
    /**
     * select_puzzle_photos (…912) sorts before this block because '_' < 'o'. The selector_ entries
     * then run unbroken for 13 values, from 2131755913 to 2131755925.
     */
    public static final int selector_action_done_easy_photos = 2131755913;
    public static final int selector_easy_photos = 2131755914;
    public static final int selector_folder_all_easy_photos = 2131755915;
    public static final int selector_folder_all_video_photo_easy_photos = 2131755916;
    public static final int selector_folder_video_easy_photos = 2131755917;
    public static final int selector_image_size_error_easy_photos = 2131755918;
    public static final int selector_image_type_error_easy_photos = 2131755919;
    public static final int selector_mutual_exclusion_easy_photos = 2131755920;
    public static final int selector_permission_error_easy_photos = 2131755921;
    public static final int selector_preview_easy_photos = 2131755922;
    public static final int selector_reach_max_hint_easy_photos = 2131755923;
    public static final int selector_reach_max_image_hint_easy_photos = 2131755924;
    public static final int selector_reach_max_video_hint_easy_photos = 2131755925;
    public static final int send = 2131755926;
    public static final int set_as_administrator = 2131755930;
    public static final int setting = 2131755932;
    public static final int setting_do_not_disturb = 2131755933;
    public static final int setting_failed = 2131755934;
    public static final int setting_new_message = 2131755936;
    public static final int setting_success = 2131755937;
    public static final int seven = 2131755939;
    public static final int share = 2131755940;
    public static final int share_success = 2131755941;
    public static final int share_to = 2131755942;
    public static final int shelve = 2131755944;
    public static final int shooting = 2131755945;
    public static final int six = 2131755947;
    public static final int star = 2131755950;
    public static final int start = 2131755951;
    public static final int start_time = 2131755952;
    /**
     * The ten state_ entries run unbroken from 2131755953 to 2131755962 in letter order, from
     * abstained to withdraw.
     */
    public static final int state_abstained = 2131755953;
    public static final int state_already_passed = 2131755954;
    public static final int state_approval = 2131755955;
    public static final int state_been_back = 2131755956;
    public static final int state_inform_remark = 2131755957;
    public static final int state_refused = 2131755958;
    public static final int state_temporary_backlog = 2131755959;
    public static final int state_terminated = 2131755960;
    public static final int state_wait_lunch = 2131755961;
    public static final int state_withdraw = 2131755962;
    public static final int status = 2131755963;
    public static final int status_bar_notification_info_overflow = 2131755964;
    public static final int tap_take_photo = 2131756003;
    public static final int tap_take_photo_long_press_camera_split = 2131756004;
    /**
     * The task_ block starts at 2131756005 and ends with task_yes at 2131756267. That is a span of
     * 263 values holding 261 fields, because exactly two numbers inside it are skipped.
     */
    public static final int task = 2131756005;
    public static final int task_add_check = 2131756006;
    public static final int task_add_content = 2131756007;
    public static final int task_add_tag = 2131756008;
    public static final int task_add_title = 2131756009;
    public static final int task_ait_person = 2131756010;
    public static final int task_all_read = 2131756011;
    public static final int task_annex = 2131756012;
    public static final int task_answer_and_question = 2131756013;
    public static final int task_approval = 2131756014;
    public static final int task_approval_agree = 2131756015;
    public static final int task_approval_deal_later = 2131756016;
    public static final int task_approval_name = 2131756017;
    public static final int task_approval_recall = 2131756018;
    public static final int task_approval_refuse = 2131756019;
    public static final int task_approval_reject = 2131756020;
    public static final int task_approval_remark = 2131756021;
    public static final int task_approval_restart = 2131756022;
    public static final int task_approval_status = 2131756023;
    public static final int task_approval_termination = 2131756024;
    public static final int task_approval_triggle = 2131756025;
    public static final int task_approval_type = 2131756026;
    public static final int task_approval_wait_start = 2131756027;
    public static final int task_archived = 2131756028;
    public static final int task_as_of_time = 2131756029;
    public static final int task_at_member_title = 2131756030;
    public static final int task_attach_type_company = 2131756031;
    public static final int task_attach_type_department = 2131756032;
    public static final int task_attach_type_personal = 2131756033;
    public static final int task_attach_type_role = 2131756034;
    public static final int task_attribution_no_empty = 2131756035;
    public static final int task_automatically_unfreeze = 2131756036;
    public static final int task_belong_to = 2131756037;
    public static final int task_cancel_completed = 2131756038;
    public static final int task_cancel_relation_okr = 2131756039;
    public static final int task_cancel_task = 2131756040;
    public static final int task_child = 2131756041;
    public static final int task_clear = 2131756042;
    public static final int task_close_comment = 2131756043;
    public static final int task_close_description = 2131756044;
    public static final int task_comment_should_not_empty = 2131756045;
    public static final int task_conclusion = 2131756046;
    public static final int task_confirm_archive = 2131756047;
    public static final int task_confirm_delete = 2131756048;
    public static final int task_confirm_delete_tip = 2131756049;
    public static final int task_confirm_modification = 2131756050;
    /**
     * Lexical order breaks numeric suffixes here: task_create_code_1 is …051, task_create_code_10
     * is …052, and task_create_code_2 through task_create_code_9 follow at …053 to …060. Adding
     * one to code_1 therefore lands on code_10, not code_2. The only suffix whose value equals
     * 2131756051 + (N − 1) is N = 1.
     */
    public static final int task_create_code_1 = 2131756051;
    public static final int task_create_code_10 = 2131756052;
    public static final int task_create_code_2 = 2131756053;
    public static final int task_create_code_3 = 2131756054;
    public static final int task_create_code_4 = 2131756055;
    public static final int task_create_code_5 = 2131756056;
    public static final int task_create_code_6 = 2131756057;
    public static final int task_create_code_7 = 2131756058;
    public static final int task_create_code_8 = 2131756059;
    public static final int task_create_code_9 = 2131756060;
    public static final int task_created = 2131756061;
    public static final int task_creator = 2131756062;
    public static final int task_deadline = 2131756063;
    public static final int task_delay_iv_description = 2131756064;
    public static final int task_delete_remark_success = 2131756065;
    public static final int task_delete_team_success = 2131756066;
    public static final int task_dept_belong = 2131756067;
    public static final int task_detail_edit_hint = 2131756068;
    public static final int task_detail_edit_hint_second = 2131756069;
    public static final int task_detail_send = 2131756070;
    public static final int task_detail_sub_task_title = 2131756071;
    public static final int task_detail_team_title = 2131756072;
    public static final int task_distributor = 2131756073;
    public static final int task_draft_task = 2131756074;
    public static final int task_drawer_title = 2131756075;
    public static final int task_dynamic_approval = 2131756076;
    public static final int task_dynamic_comment_push = 2131756077;
    public static final int task_dynamic_filter = 2131756078;
    public static final int task_dynamic_meeting = 2131756079;
    public static final int task_dynamic_no_comment = 2131756080;
    public static final int task_dynamic_remark = 2131756081;
    public static final int task_dynamic_report_title = 2131756082;
    public static final int task_dynamic_review = 2131756083;
    public static final int task_dynamic_subject = 2131756084;
    public static final int task_dynamic_subject_title = 2131756085;
    public static final int task_edit_check_name = 2131756086;
    public static final int task_edit_confidence_index_success = 2131756087;
    public static final int task_edit_icon_success = 2131756088;
    public static final int task_edit_liable_user_success = 2131756089;
    public static final int task_edit_process_success = 2131756090;
    public static final int task_edit_remark_success = 2131756091;
    public static final int task_end_location = 2131756092;
    public static final int task_end_need_location = 2131756093;
    public static final int task_end_not_location = 2131756094;
    public static final int task_end_time = 2131756095;
    public static final int task_enterprise_ownership = 2131756096;
    public static final int task_executed = 2131756097;
    public static final int task_executor = 2131756098;
    public static final int task_expand_description = 2131756099;
    public static final int task_favorites_detail_title = 2131756100;
    public static final int task_favorites_title = 2131756101;
    public static final int task_finish = 2131756102;
    public static final int task_finish_task = 2131756103;
    public static final int task_focus_on_the_task = 2131756104;
    public static final int task_follow = 2131756105;
    public static final int task_follow_person = 2131756106;
    public static final int task_followed = 2131756107;
    public static final int task_freeze = 2131756108;
    public static final int task_freeze_info = 2131756109;
    public static final int task_goal_okr_kr = 2131756110;
    public static final int task_goal_okr_o = 2131756111;
    public static final int task_goal_select_share_person = 2131756112;
    public static final int task_goal_share_group = 2131756113;
    public static final int task_goal_share_person = 2131756114;
    public static final int task_goal_share_success = 2131756115;
    public static final int task_has_as = 2131756116;
    public static final int task_history_member_invite_again = 2131756117;
    public static final int task_history_member_title = 2131756118;
    public static final int task_in_approval = 2131756119;
    public static final int task_instruction = 2131756120;
    public static final int task_label = 2131756121;
    public static final int task_label_archive = 2131756122;
    public static final int task_label_concern = 2131756123;
    public static final int task_label_create = 2131756124;
    public static final int task_label_execute = 2131756125;
    public static final int task_label_unfollow = 2131756126;
    public static final int task_layer = 2131756127;
    public static final int task_mark = 2131756128;
    /**
     * The four task_max_role_ entries run unbroken from …129 to …132 (distribute, executor,
     * liable, supervisor), in letter order.
     */
    public static final int task_max_role_distribute = 2131756129;
    public static final int task_max_role_executor = 2131756130;
    public static final int task_max_role_liable = 2131756131;
    public static final int task_max_role_supervisor = 2131756132;
    public static final int task_meeting = 2131756133;
    public static final int task_meeting_name = 2131756134;
    public static final int task_meeting_time = 2131756135;
    public static final int task_mission_closed = 2131756136;
    public static final int task_mission_closed_of_time = 2131756137;
    /**
     * task_mission_closed_of_time is …137 and this is …139. The value 2131756138 is the first of
     * the two skips inside the task_ block.
     */
    public static final int task_next_plan = 2131756139;
    public static final int task_no = 2131756140;
    public static final int task_no_dynamic = 2131756141;
    public static final int task_no_edit_permission = 2131756142;
    public static final int task_no_find_info = 2131756143;
    public static final int task_no_have_okr = 2131756144;
    public static final int task_no_optional_tags = 2131756145;
    public static final int task_no_remark = 2131756146;
    public static final int task_no_share_permission = 2131756147;
    public static final int task_no_tags_found = 2131756148;
    public static final int task_no_task = 2131756149;
    public static final int task_not_find_company = 2131756150;
    /**
     * task_not_find_company is …150 and this is …152. The value 2131756151 is the second skip
     * inside the task_ block.
     */
    public static final int task_open_comment = 2131756152;
    public static final int task_opinion_approval_reply = 2131756153;
    public static final int task_opinion_approval_reply_man = 2131756154;
    public static final int task_org_belong = 2131756155;
    public static final int task_org_user_name = 2131756156;
    public static final int task_part_missing = 2131756157;
    public static final int task_planned_time = 2131756158;
    public static final int task_please_select_a_deadline = 2131756159;
    public static final int task_principal = 2131756160;
    public static final int task_principal_2 = 2131756161;
    public static final int task_priority = 2131756162;
    public static final int task_priority_is_not_occupied = 2131756163;
    public static final int task_priority_is_occupied = 2131756164;
    public static final int task_priority_task = 2131756165;
    public static final int task_reference_progress = 2131756166;
    public static final int task_relation_chose = 2131756167;
    public static final int task_relation_direct_okr = 2131756168;
    public static final int task_relation_indirect_okr = 2131756169;
    public static final int task_remark_comment_push_content = 2131756170;
    public static final int task_remark_hint = 2131756171;
    public static final int task_remark_missing = 2131756172;
    public static final int task_report_cycle = 2131756173;
    public static final int task_report_history = 2131756174;
    public static final int task_report_title_relevant_user = 2131756175;
    public static final int task_report_unread = 2131756176;
    public static final int task_review = 2131756177;
    public static final int task_review_dynamic_title = 2131756178;
    public static final int task_review_hint = 2131756179;
    public static final int task_review_msg_missing = 2131756180;
    public static final int task_role_belong = 2131756181;
    public static final int task_search_tag = 2131756182;
    public static final int task_secret = 2131756183;
    public static final int task_select = 2131756184;
    public static final int task_select_belong_team = 2131756185;
    public static final int task_select_belong_to = 2131756186;
    public static final int task_select_company = 2131756187;
    public static final int task_select_distribute = 2131756188;
    public static final int task_select_endtime = 2131756189;
    public static final int task_select_executor = 2131756190;
    public static final int task_select_liable = 2131756191;
    public static final int task_select_liable_user = 2131756192;
    public static final int task_select_organization_first = 2131756193;
    public static final int task_select_supervisor = 2131756194;
    public static final int task_selected = 2131756195;
    public static final int task_set_priority = 2131756196;
    public static final int task_share = 2131756197;
    public static final int task_show_rest_comment = 2131756198;
    public static final int task_source = 2131756199;
    public static final int task_star = 2131756200;
    /**
     * task_star_datail_title (…201) sorts before task_star_date (…202) because "data" < "date" at
     * the fourth letter. The names are kept exactly as written.
     */
    public static final int task_star_datail_title = 2131756201;
    public static final int task_star_date = 2131756202;
    public static final int task_star_num_all = 2131756203;
    public static final int task_star_remain = 2131756204;
    public static final int task_star_title = 2131756205;
    public static final int task_start_earlier_end = 2131756206;
    public static final int task_start_time_end_tip = 2131756207;
    public static final int task_status = 2131756208;
    public static final int task_status_approving = 2131756209;
    public static final int task_status_begin = 2131756210;
    public static final int task_status_finished = 2131756211;
    public static final int task_status_freeze = 2131756212;
    public static final int task_status_late = 2131756213;
    public static final int task_status_not_begin = 2131756214;
    public static final int task_supervisor = 2131756215;
    public static final int task_task_no_empty = 2131756216;
    public static final int task_thaw_the_task = 2131756217;
    public static final int task_title_activity_freeze_task = 2131756218;
    public static final int task_title_activity_img_file = 2131756219;
    public static final int task_title_activity_project_group = 2131756220;
    public static final int task_title_add_discuss_member = 2131756221;
    public static final int task_title_add_report = 2131756222;
    public static final int task_title_assign_task = 2131756223;
    public static final int task_title_assign_task_record = 2131756224;
    public static final int task_title_cycle_config = 2131756225;
    public static final int task_title_discuss_member = 2131756226;
    public static final int task_title_follow_users = 2131756227;
    public static final int task_title_followed_user_tasks = 2131756228;
    public static final int task_title_handover_task = 2131756229;
    public static final int task_title_read_user_activity = 2131756230;
    public static final int task_title_relation_okr = 2131756231;
    public static final int task_title_report_detail = 2131756232;
    public static final int task_title_select_add_monitor_opinion = 2131756233;
    public static final int task_title_select_follow_user = 2131756234;
    public static final int task_title_select_notify_user = 2131756235;
    public static final int task_title_select_report_user = 2131756236;
    public static final int task_title_setting_stars = 2131756237;
    public static final int task_title_task_monitor_list_fragment = 2131756238;
    public static final int task_toast_assign_task_success = 2131756239;
    public static final int task_toast_dynamic_type_select = 2131756240;
    public static final int task_toast_select_assign_member = 2131756241;
    public static final int task_toast_select_department = 2131756242;
    public static final int task_toast_select_executor = 2131756243;
    public static final int task_toast_select_handover_member = 2131756244;
    public static final int task_toast_share_success = 2131756245;
    public static final int task_translate = 2131756246;
    public static final int task_turn_on_task = 2131756247;
    public static final int task_tv_seeting_star = 2131756248;
    public static final int task_tv_star_rechose = 2131756249;
    /**
     * The five task_type_ entries run unbroken from …250 to …254 (function, project, synergy,
     * target, temporary).
     */
    public static final int task_type_function = 2131756250;
    public static final int task_type_project = 2131756251;
    public static final int task_type_synergy = 2131756252;
    public static final int task_type_target = 2131756253;
    public static final int task_type_temporary = 2131756254;
    public static final int task_unfreeze = 2131756255;
    public static final int task_unfreeze_time = 2131756256;
    public static final int task_unsubscribe_the_task = 2131756257;
    public static final int task_urgent = 2131756258;
    public static final int task_user_add_remark = 2131756259;
    /**
     * Every suffix here is a single digit, so letter order and numeric order agree. For n from 1
     * to 7, task_week_n equals 2131756260 + (n − 1); for example, task_week_5 = 2131756264. This
     * arithmetic holds only inside this run.
     */
    public static final int task_week_1 = 2131756260;
    public static final int task_week_2 = 2131756261;
    public static final int task_week_3 = 2131756262;
    public static final int task_week_4 = 2131756263;
    public static final int task_week_5 = 2131756264;
    public static final int task_week_6 = 2131756265;
    public static final int task_week_7 = 2131756266;
    public static final int task_yes = 2131756267;
    /**
     * team (…269) follows task_yes (…267), with …268 unused, and the team_ variants after it are
     * spaced irregularly (…272, …278, …281, …283).
     */
    public static final int team = 2131756269;
    public static final int team_department = 2131756272;
    public static final int team_organization = 2131756278;
    public static final int team_person = 2131756281;
    public static final int team_role = 2131756283;
    public static final int template_easy_photos = 2131756292;
    public static final int temporarily_no_data = 2131756293;
    public static final int text_sticker_date_easy_photos = 2131756295;
    public static final int text_sticker_easy_photos = 2131756296;
    public static final int text_sticker_hint_easy_photos = 2131756297;
    public static final int text_sticker_hint_name_easy_photos = 2131756298;
    public static final int text_to_display = 2131756299;
    public static final int theme_at_relation = 2131756301;
    public static final int theme_processed = 2131756302;
    public static final int theme_unprocessed = 2131756303;
    public static final int this_feature_is_not_supported = 2131756305;
    public static final int three = 2131756306;
    public static final int tips_in_parsing = 2131756309;
    public static final int tips_press_to_say = 2131756312;
    public static final int title = 2131756313;
    public static final int title_file_preview = 2131756329;
    public static final int to_be_confirm = 2131756362;
    public static final int two = 2131756368;
    public static final int type_approval = 2131756370;
    /**
     * The four ucrop_ entries run unbroken from 2131756371 to 2131756374. The next value,
     * unbind_success, jumps to …400.
     */
    public static final int ucrop_activity_title = 2131756371;
    public static final int ucrop_crop = 2131756372;
    public static final int ucrop_rotate = 2131756373;
    public static final int ucrop_scale = 2131756374;
    public static final int unbind_success = 2131756400;
    public static final int unfinished = 2131756403;
    public static final int unknown = 2131756404;
    public static final int unknown_address = 2131756405;
    public static final int unknown_client = 2131756406;
    public static final int unknown_region = 2131756407;
    public static final int unknown_way = 2131756408;
    public static final int unread = 2131756409;
    public static final int update_node_owner = 2131756411;
    /**
     * user_setting_edit_complete and user_setting_edit_title are adjacent (…454, …455), but
     * user_setting_title is …463. A shared prefix does not guarantee neighbouring values.
     */
    public static final int user_setting_edit_complete = 2131756454;
    public static final int user_setting_edit_title = 2131756455;
    public static final int user_setting_title = 2131756463;
    public static final int vacate = 2131756466;
    public static final int video_easy_photos = 2131756469;
    public static final int video_selection_easy_photos = 2131756470;
    public static final int voice = 2131756471;
    public static final int wait_agree = 2131756472;
    public static final int waiting_back = 2131756473;
    public static final int week = 2131756475;
    public static final int when_due = 2131756478;
    public static final int when_start = 2131756479;
    public static final int woman = 2131756488;
    public static final int word = 2131756489;
    public static final int year = 2131756525;
    public static final int yesterday = 2131756527;
    /**
     * Holds the highest value in the class. Across 688 fields the span is 2131756529 − 2131755008
     * = 1521, so 1522 possible values with 688 in use. The top value still sits 15727118 below
     * Integer.MAX_VALUE (2147483647), so every ID is a positive int.
     */
    public static final int zero = 2131756529;

    /**
     * The only constructor, private and empty, so code outside the class cannot create an
     * instance.
     */
    private R$string() {}
}
