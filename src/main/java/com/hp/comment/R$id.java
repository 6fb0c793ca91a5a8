/*
 * Holds a fixed table of named int identifiers, one public static final constant per name, so
 * other code can refer to them by name instead of by raw number. The class has no methods, no
 * mutable state and no instances, because its only constructor is private and nothing calls it.
 * Names are listed in character-code order, with all upper-case names first and then the
 * lower-case ones. The hex values rise strictly in that same order, so no value appears twice.
 * Every value has the upper half 0x7f09 and differs only in its low 16 bits.
 */
package com.hp.comment;

/**
 * Because the class is final and its constructor is private, it can be neither subclassed nor
 * instantiated, and its constants are reached only through the class name. Each field is static
 * and final and is set from a literal, so Java treats it as a compile-time constant. The number is
 * inlined into each class that uses it when that class is compiled, so a changed value here
 * reaches that class only after it is recompiled as well.
 */
public final class R$id {
    /**
     * The upper-case names come first because character codes put 'A'–'Z' before 'a'–'z'. Worked
     * number: 0x7f090001 is 0x7f09 × 65536 + 1 = 32521 × 65536 + 1 = 2131296257, and that decimal
     * form is what printing the value as a plain int shows.
     */
    public static final int BLOCK = 0x7f090001;
    /**
     * These fields are constant expressions, so they can serve as switch case labels. Java rejects
     * two case labels with the same value, and the strictly rising values here rule that out for
     * any mix of these names.
     */
    public static final int BOTH = 0x7f090002;
    /**
     * This is a separate constant from the lower-case bottom further down, which is 0x7f090057
     * against 0x7f090003 here. Java names are case-sensitive, so a slip in case silently selects a
     * different number with no compile error.
     */
    public static final int BOTTOM = 0x7f090003;
    /**
     * This is distinct from the lower-case left, which is 0x7f09032f. Choosing the wrong case
     * compiles fine but yields another value.
     */
    public static final int LEFT = 0x7f090006;
    /**
     * This is distinct from the lower-case none at 0x7f09041a. The two hold different numbers even
     * though the names match apart from case.
     */
    public static final int NONE = 0x7f090008;
    /**
     * This is distinct from the lower-case normal at 0x7f09041c. Comparing a value against one of
     * the pair never matches the other.
     */
    public static final int NORMAL = 0x7f090009;
    /**
     * This is distinct from the lower-case right at 0x7f0904c6, as well as from right_icon and
     * right_side, which follow it.
     */
    public static final int RIGHT = 0x7f09000a;
    public static final int SELECT = 0x7f09000b;
    /**
     * This is distinct from the lower-case top at 0x7f0905df, and from topDivider, topPanel and
     * topTv, which follow that one.
     */
    public static final int TOP = 0x7f09000e;
    /**
     * This is the last upper-case name. Its value 0x7f09000f is followed directly by action at
     * 0x7f090010, so the change from upper- to lower-case names leaves no break in the numbering
     * there. The lower-case triangle_down and triangle_up are separate constants.
     */
    public static final int TRIANGLE = 0x7f09000f;
    /**
     * action through add take the unbroken run 0x7f090010 to 0x7f090026. A bare prefix sorts
     * before its longer forms, and '0' (0x30) sorts before '_' (0x5F). That gives action, then
     * action0, then action_bar, and '_' before 's' puts action_text (0x7f090022) ahead of actions
     * (0x7f090023).
     */
    public static final int action = 0x7f090010;
    public static final int action0 = 0x7f090011;
    public static final int action_bar = 0x7f090012;
    public static final int action_bar_activity_content = 0x7f090013;
    public static final int action_bar_container = 0x7f090014;
    public static final int action_bar_root = 0x7f090015;
    public static final int action_bar_spinner = 0x7f090016;
    public static final int action_bar_subtitle = 0x7f090017;
    public static final int action_bar_title = 0x7f090018;
    public static final int action_container = 0x7f090019;
    public static final int action_context_bar = 0x7f09001a;
    public static final int action_divider = 0x7f09001b;
    public static final int action_image = 0x7f09001c;
    public static final int action_menu_divider = 0x7f09001d;
    public static final int action_menu_presenter = 0x7f09001e;
    public static final int action_mode_bar = 0x7f09001f;
    public static final int action_mode_bar_stub = 0x7f090020;
    public static final int action_mode_close_button = 0x7f090021;
    public static final int action_text = 0x7f090022;
    public static final int actions = 0x7f090023;
    public static final int activity_chooser_view_content = 0x7f090024;
    /**
     * ad_frame_easy_photos sorts before add because '_' (0x5F) comes before 'd' (0x64). Its value
     * 0x7f090025 sits just below add at 0x7f090026.
     */
    public static final int ad_frame_easy_photos = 0x7f090025;
    public static final int add = 0x7f090026;
    public static final int alertTitle = 0x7f090034;
    public static final int all = 0x7f090035;
    public static final int always = 0x7f090037;
    public static final int animationTv = 0x7f090038;
    public static final int appBar = 0x7f09003c;
    public static final int async = 0x7f090048;
    public static final int auto = 0x7f09004a;
    public static final int automatic = 0x7f09004b;
    public static final int baseline = 0x7f090051;
    public static final int beginning = 0x7f090052;
    public static final int blocking = 0x7f090055;
    public static final int bottom = 0x7f090057;
    public static final int bottomTv = 0x7f09005a;
    public static final int bottom_line = 0x7f09005b;
    public static final int breakable = 0x7f09005c;
    public static final int btnCancel = 0x7f09005f;
    public static final int btnClear = 0x7f090060;
    public static final int btnConfirm = 0x7f090061;
    public static final int btnLayout = 0x7f090067;
    public static final int btnSubmit = 0x7f09006c;
    public static final int btnSure = 0x7f09006d;
    /**
     * This follows btnSure even though a letter-by-letter reading might expect it earlier. At the
     * fourth character, 'S' (0x53) sorts before '_' (0x5F), so btnSure gets 0x7f09006d and
     * btn_choose gets the larger 0x7f090070.
     */
    public static final int btn_choose = 0x7f090070;
    public static final int buttonPanel = 0x7f090074;
    public static final int cancel_action = 0x7f090077;
    public static final int capture_layout = 0x7f09007a;
    public static final int cb = 0x7f090083;
    public static final int center = 0x7f09009f;
    public static final int centerTv = 0x7f0900a0;
    public static final int centre_line = 0x7f0900a3;
    public static final int checkbox = 0x7f0900b1;
    public static final int chronometer = 0x7f0900b9;
    public static final int ckSelect = 0x7f0900e1;
    public static final int collapseActionView = 0x7f090101;
    public static final int collapsingToolbarLayout = 0x7f090102;
    public static final int column = 0x7f090103;
    public static final int column_reverse = 0x7f090104;
    public static final int commonToolbar = 0x7f090107;
    public static final int commonToolbarCenterTitle = 0x7f090108;
    public static final int commonTransparentToolbar = 0x7f090109;
    public static final int container = 0x7f09010f;
    public static final int content = 0x7f090111;
    public static final int contentFrameLayout = 0x7f090114;
    public static final int contentPanel = 0x7f090116;
    public static final int contentText = 0x7f090118;
    public static final int content_container = 0x7f09011a;
    public static final int coordinator = 0x7f09011e;
    public static final int custom = 0x7f09012a;
    public static final int customPanel = 0x7f09012c;
    public static final int day = 0x7f090133;
    public static final int decor_content_parent = 0x7f090134;
    public static final int defaultStrategy = 0x7f090135;
    public static final int default_activity_button = 0x7f090136;
    public static final int degree_seek_bar = 0x7f090137;
    public static final int deleteButton = 0x7f090139;
    public static final int design_bottom_sheet = 0x7f09013a;
    public static final int design_menu_item_action_area = 0x7f09013b;
    public static final int design_menu_item_action_area_stub = 0x7f09013c;
    public static final int design_menu_item_text = 0x7f09013d;
    public static final int design_navigation_view = 0x7f09013e;
    public static final int disableHome = 0x7f090142;
    public static final int div_line = 0x7f090144;
    public static final int divider = 0x7f090146;
    public static final int drawable_callback_tag = 0x7f090154;
    public static final int edit_query = 0x7f09015c;
    public static final int edtSearch = 0x7f090163;
    public static final int end = 0x7f09016a;
    public static final int end_padder = 0x7f09016b;
    public static final int et = 0x7f090174;
    public static final int etContent = 0x7f090178;
    public static final int etInput = 0x7f09017d;
    public static final int etScreenMessage = 0x7f090188;
    public static final int expand_activities_button = 0x7f09019b;
    public static final int expand_icon = 0x7f09019c;
    public static final int expand_layout = 0x7f09019d;
    public static final int expanded_menu = 0x7f09019e;
    public static final int fab = 0x7f09019f;
    public static final int fabBtn = 0x7f0901a0;
    public static final int fab_camera = 0x7f0901a2;
    public static final int fill = 0x7f0901ab;
    public static final int filled = 0x7f0901ae;
    public static final int fixed = 0x7f0901b1;
    public static final int flBtn = 0x7f0901b2;
    public static final int flContentLayout = 0x7f0901b4;
    public static final int flKeyBoard = 0x7f0901b5;
    public static final int flVoice = 0x7f0901b8;
    public static final int fl_camera = 0x7f0901ba;
    public static final int fl_fragment = 0x7f0901bc;
    public static final int flex_end = 0x7f0901bd;
    public static final int flex_start = 0x7f0901be;
    public static final int footerFrameLayout = 0x7f0901c1;
    public static final int forever = 0x7f0901c3;
    public static final int fouce_view = 0x7f0901c4;
    public static final int fragment_preview = 0x7f0901c7;
    public static final int ghost_view = 0x7f0901ce;
    public static final int glide_custom_view_target_tag = 0x7f0901cf;
    public static final int gone = 0x7f0901d1;
    public static final int group_divider = 0x7f0901d3;
    public static final int growthViewBg = 0x7f0901d7;
    /**
     * guideline, guideline2 and guideline3 take the consecutive values 0x7f0901dd, 0x7f0901de and
     * 0x7f0901df. The bare name comes first because a shorter prefix sorts ahead of any longer
     * name that starts with it.
     */
    public static final int guideline = 0x7f0901dd;
    public static final int guideline2 = 0x7f0901de;
    public static final int guideline3 = 0x7f0901df;
    public static final int hardware = 0x7f0901eb;
    public static final int headerFrameLayout = 0x7f0901ef;
    public static final int highlight = 0x7f0901f2;
    public static final int home = 0x7f0901f7;
    public static final int homeAsUp = 0x7f0901f8;
    public static final int horizontal = 0x7f0901fd;
    public static final int hour = 0x7f090200;
    public static final int icon = 0x7f090202;
    public static final int icon_group = 0x7f090203;
    public static final int ifRoom = 0x7f09020b;
    public static final int imEmptyPic = 0x7f09020c;
    public static final int image = 0x7f09020e;
    public static final int imageView = 0x7f09020f;
    public static final int image_flash = 0x7f090210;
    public static final int image_photo = 0x7f090212;
    public static final int image_switch = 0x7f090214;
    public static final int img_group = 0x7f09021e;
    public static final int img_group_delete = 0x7f09021f;
    public static final int immersion_navigation_bar_view = 0x7f090222;
    public static final int immersion_status_bar_view = 0x7f090223;
    public static final int indicatorRead = 0x7f090228;
    public static final int indicator_container = 0x7f090229;
    public static final int info = 0x7f09022a;
    public static final int inputExtractAccessories = 0x7f09022c;
    public static final int inputExtractAction = 0x7f09022d;
    public static final int insert_schedule = 0x7f090230;
    public static final int integrated = 0x7f090232;
    public static final int invisible = 0x7f090233;
    public static final int italic = 0x7f090234;
    public static final int itemIcon = 0x7f09023c;
    public static final int itemLayout = 0x7f09023e;
    public static final int itemTv = 0x7f090241;
    public static final int item_edit = 0x7f090242;
    public static final int item_notify = 0x7f090243;
    public static final int item_share = 0x7f090244;
    public static final int item_touch_helper_previous_elevation = 0x7f090246;
    public static final int ivBottomNavigationIcon = 0x7f090254;
    public static final int ivClearView = 0x7f090262;
    public static final int ivCloseRecordVoice = 0x7f090267;
    public static final int ivCommentUserHead = 0x7f09026d;
    public static final int ivDelete = 0x7f090272;
    public static final int ivEmpty = 0x7f09027d;
    public static final int ivFileIcon = 0x7f090285;
    public static final int ivHead = 0x7f09028c;
    public static final int ivHighLightMenu = 0x7f09028d;
    public static final int ivMust = 0x7f0902a5;
    public static final int ivRightArrow = 0x7f0902b4;
    public static final int ivSelect = 0x7f0902bd;
    public static final int ivTileImg = 0x7f0902d1;
    public static final int ivUserHead = 0x7f0902d6;
    public static final int iv_album_cover = 0x7f0902f4;
    public static final int iv_album_items = 0x7f0902f5;
    public static final int iv_back = 0x7f0902f7;
    public static final int iv_black = 0x7f0902f8;
    public static final int iv_blue = 0x7f0902f9;
    public static final int iv_clear = 0x7f0902fa;
    public static final int iv_corner = 0x7f0902fd;
    public static final int iv_cyan = 0x7f0902fe;
    /**
     * This is distinct from ivDelete (0x7f090272), which differs only by the underscore and case.
     * The camel-case form sorts earlier because 'D' (0x44) comes before '_' (0x5F), so iv_delete
     * gets the larger 0x7f0902ff.
     */
    public static final int iv_delete = 0x7f0902ff;
    public static final int iv_file_icon = 0x7f090303;
    public static final int iv_flip = 0x7f090304;
    public static final int iv_gray = 0x7f090306;
    public static final int iv_green = 0x7f090307;
    public static final int iv_loading = 0x7f09030a;
    public static final int iv_long_photo = 0x7f09030b;
    public static final int iv_mirror = 0x7f09030d;
    public static final int iv_orange = 0x7f09030e;
    public static final int iv_padding = 0x7f09030f;
    public static final int iv_photo = 0x7f090310;
    /**
     * This is a different constant from photoView (0x7f09044e) despite the shared words. Values
     * are tied to the exact spelling, not to the words in a name.
     */
    public static final int iv_photo_view = 0x7f090311;
    public static final int iv_play = 0x7f090312;
    public static final int iv_profile = 0x7f090313;
    public static final int iv_purple = 0x7f090314;
    public static final int iv_red = 0x7f090315;
    public static final int iv_replace = 0x7f090316;
    public static final int iv_rotate = 0x7f090317;
    public static final int iv_second_menu = 0x7f090318;
    public static final int iv_selected = 0x7f090319;
    public static final int iv_selector = 0x7f09031a;
    public static final int iv_tab_icon = 0x7f09031b;
    public static final int iv_white = 0x7f09031d;
    public static final int iv_yellow = 0x7f09031e;
    public static final int jCameraView = 0x7f09031f;
    public static final int labeled = 0x7f090327;
    public static final int largeLabel = 0x7f090328;
    public static final int left = 0x7f09032f;
    public static final int li_root = 0x7f090338;
    public static final int line1 = 0x7f09033c;
    public static final int line3 = 0x7f09033e;
    public static final int linear_end_view = 0x7f09034e;
    public static final int linear_loading_view = 0x7f09034f;
    public static final int listMode = 0x7f090352;
    public static final int list_item = 0x7f090353;
    public static final int llBottom = 0x7f09035c;
    public static final int llComment = 0x7f090362;
    public static final int llContent = 0x7f090364;
    public static final int llContext = 0x7f090366;
    public static final int llCustom = 0x7f090369;
    public static final int llDownload = 0x7f09036d;
    public static final int llItem = 0x7f09037d;
    public static final int llMagicIndicator = 0x7f090384;
    public static final int llRecordContent = 0x7f090399;
    public static final int llRecordVoice = 0x7f09039a;
    public static final int llRightAction = 0x7f0903a0;
    public static final int llSelectLayout = 0x7f0903a5;
    public static final int llSubComment = 0x7f0903b0;
    public static final int ll_color = 0x7f0903c2;
    public static final int ll_comment_info = 0x7f0903c5;
    public static final int ll_menu = 0x7f0903d1;
    public static final int ll_tap = 0x7f0903d5;
    public static final int lottie_layer_name = 0x7f0903dd;
    /**
     * m_back_line through magicIndicator take the unbroken run 0x7f0903e4 to 0x7f0903f1, fourteen
     * names in a row. Names that start with m_ precede magicIndicator because '_' (0x5F) sorts
     * before 'a' (0x61).
     */
    public static final int m_back_line = 0x7f0903e4;
    public static final int m_bar_root_view = 0x7f0903e5;
    public static final int m_bottom_bar = 0x7f0903e6;
    public static final int m_bottom_layout = 0x7f0903e7;
    public static final int m_root_view = 0x7f0903e8;
    public static final int m_second_level_menu = 0x7f0903e9;
    public static final int m_seek_bar = 0x7f0903ea;
    public static final int m_selector = 0x7f0903eb;
    public static final int m_selector_root = 0x7f0903ec;
    public static final int m_tool_bar = 0x7f0903ed;
    public static final int m_tool_bar_bottom_line = 0x7f0903ee;
    public static final int m_top_bar = 0x7f0903ef;
    public static final int m_top_bar_layout = 0x7f0903f0;
    public static final int magicIndicator = 0x7f0903f1;
    public static final int masked = 0x7f0903f7;
    public static final int media_actions = 0x7f0903f8;
    public static final int menuRecycler = 0x7f090400;
    public static final int message = 0x7f090403;
    public static final int middle = 0x7f090404;
    public static final int min = 0x7f090405;
    public static final int mini = 0x7f090406;
    public static final int month = 0x7f090408;
    public static final int mtrl_child_content_container = 0x7f09040b;
    public static final int mtrl_internal_children_alpha_tag = 0x7f09040c;
    public static final int multiply = 0x7f09040d;
    public static final int navigation_header_container = 0x7f090413;
    public static final int never = 0x7f090415;
    public static final int next = 0x7f090416;
    public static final int nonExistent = 0x7f090419;
    public static final int none = 0x7f09041a;
    public static final int normal = 0x7f09041c;
    public static final int notification_background = 0x7f090420;
    public static final int notification_main_column = 0x7f090421;
    public static final int notification_main_column_container = 0x7f090422;
    public static final int nowrap = 0x7f090425;
    /**
     * options1, options2, options3 and optionspicker take the consecutive values 0x7f09042d to
     * 0x7f090430. The digits '1'–'3' (0x31–0x33) sort before 's' (0x73), so the numbered names
     * come first.
     */
    public static final int options1 = 0x7f09042d;
    public static final int options2 = 0x7f09042e;
    public static final int options3 = 0x7f09042f;
    public static final int optionspicker = 0x7f090430;
    public static final int outline = 0x7f09043c;
    public static final int outmost_container = 0x7f09043d;
    public static final int packed = 0x7f09043e;
    public static final int parallax = 0x7f090442;
    public static final int parent = 0x7f090443;
    public static final int parentPanel = 0x7f090444;
    public static final int parent_matrix = 0x7f090445;
    public static final int pb_progress = 0x7f090449;
    public static final int percent = 0x7f09044a;
    public static final int photoPic = 0x7f09044c;
    public static final int photoRotation = 0x7f09044d;
    public static final int photoView = 0x7f09044e;
    public static final int pin = 0x7f09044f;
    public static final int popLinear = 0x7f090451;
    public static final int pre = 0x7f090453;
    public static final int progress = 0x7f090457;
    public static final int progressBar = 0x7f090458;
    public static final int progress_circular = 0x7f09045c;
    public static final int progress_frame = 0x7f09045d;
    public static final int progress_horizontal = 0x7f09045e;
    public static final int puzzle = 0x7f090460;
    /**
     * puzzle (0x7f090460) and puzzle_view (0x7f090461) sit next to each other, with the bare
     * prefix first.
     */
    public static final int puzzle_view = 0x7f090461;
    public static final int radio = 0x7f090462;
    public static final int rcFiles = 0x7f090482;
    public static final int recMoreEmotion = 0x7f090486;
    public static final int recOperateBtn = 0x7f090487;
    public static final int recTopEmotion = 0x7f090488;
    public static final int recordVoiceBtn = 0x7f090489;
    public static final int recordVoiceFragment = 0x7f09048a;
    public static final int recyclerCompany = 0x7f09049d;
    public static final int recyclerView = 0x7f09049f;
    public static final int restart = 0x7f0904b7;
    public static final int reverse = 0x7f0904ba;
    public static final int right = 0x7f0904c6;
    public static final int right_icon = 0x7f0904c7;
    public static final int right_side = 0x7f0904c8;
    public static final int rlAllDiscuss = 0x7f0904c9;
    public static final int rlBack = 0x7f0904cb;
    public static final int rlFavorites = 0x7f0904d1;
    public static final int rlFile = 0x7f0904d2;
    public static final int rlMainComment = 0x7f0904d5;
    public static final int rlMenu = 0x7f0904d6;
    public static final int rlPic = 0x7f0904d9;
    public static final int rlPreviewImage = 0x7f0904da;
    public static final int rlProjectMember = 0x7f0904db;
    public static final int rl_permissions_view = 0x7f0904de;
    public static final int rootLayout = 0x7f0904e1;
    public static final int root_view_album_items = 0x7f0904e3;
    public static final int row = 0x7f0904e4;
    public static final int row_reverse = 0x7f0904e5;
    public static final int rtvContent = 0x7f0904e6;
    public static final int rtv_msg_tip = 0x7f0904e7;
    public static final int rv = 0x7f0904e9;
    public static final int rvContent = 0x7f0904eb;
    public static final int rv_album_items = 0x7f0904f4;
    public static final int rv_photos = 0x7f0904f6;
    public static final int rv_preview_selected_photos = 0x7f0904f7;
    public static final int rv_puzzle_template = 0x7f0904f8;
    public static final int rv_topbar = 0x7f0904f9;
    public static final int save_image_matrix = 0x7f090500;
    public static final int save_non_transition_alpha = 0x7f090501;
    public static final int save_scale_type = 0x7f090502;
    public static final int screen = 0x7f090505;
    public static final int screenLayout = 0x7f090506;
    public static final int scrollIndicatorDown = 0x7f090509;
    public static final int scrollIndicatorUp = 0x7f09050a;
    /**
     * This is distinct from scroll_view two lines down, which is 0x7f09050d against 0x7f09050b
     * here. 'V' (0x56) sorts before '_' (0x5F), so the camel-case name comes first. Then
     * scrollable (0x7f09050e) follows scroll_view because '_' sorts before 'a'.
     */
    public static final int scrollView = 0x7f09050b;
    public static final int scroll_view = 0x7f09050d;
    public static final int scrollable = 0x7f09050e;
    public static final int search_badge = 0x7f090512;
    public static final int search_bar = 0x7f090513;
    public static final int search_button = 0x7f090514;
    public static final int search_close_btn = 0x7f090515;
    public static final int search_edit_frame = 0x7f090516;
    public static final int search_go_btn = 0x7f090518;
    public static final int search_mag_icon = 0x7f090519;
    public static final int search_plate = 0x7f09051a;
    public static final int search_src_text = 0x7f09051c;
    public static final int search_voice_btn = 0x7f09051d;
    public static final int second = 0x7f09051e;
    public static final int selectFileBtn = 0x7f090529;
    public static final int selectFileFragment = 0x7f09052a;
    public static final int selectItemNoDrawableTitle = 0x7f09052b;
    public static final int selectItemTitle = 0x7f09052c;
    public static final int select_dialog_listview = 0x7f090535;
    public static final int selected = 0x7f090536;
    public static final int shortcut = 0x7f09053f;
    public static final int showCustom = 0x7f090540;
    public static final int showHome = 0x7f090541;
    public static final int showTitle = 0x7f090542;
    public static final int singleItem = 0x7f090546;
    public static final int smallLabel = 0x7f090549;
    public static final int snackbar_action = 0x7f09054a;
    public static final int snackbar_text = 0x7f09054b;
    public static final int software = 0x7f09054e;
    public static final int space_around = 0x7f090552;
    public static final int space_between = 0x7f090553;
    public static final int space_evenly = 0x7f090554;
    public static final int spacer = 0x7f090555;
    public static final int span_watcher_tag = 0x7f090556;
    public static final int split_action_bar = 0x7f090559;
    public static final int spread = 0x7f09055c;
    public static final int spread_inside = 0x7f09055d;
    public static final int src_atop = 0x7f09055e;
    public static final int src_in = 0x7f09055f;
    public static final int src_over = 0x7f090560;
    public static final int start = 0x7f09056a;
    public static final int start_line = 0x7f09056b;
    public static final int status_bar_latest_event_content = 0x7f09056e;
    public static final int stretch = 0x7f09056f;
    public static final int submenuarrow = 0x7f090575;
    public static final int submit_area = 0x7f090576;
    public static final int swipeMenuLayout = 0x7f09057b;
    public static final int swipeRefreshLayout = 0x7f09057c;
    public static final int tabMode = 0x7f09057f;
    public static final int tag_transition_group = 0x7f090587;
    public static final int tag_unhandled_key_event_manager = 0x7f090588;
    public static final int tag_unhandled_key_listeners = 0x7f090589;
    public static final int text = 0x7f0905a0;
    public static final int text2 = 0x7f0905a1;
    public static final int textSpacerNoButtons = 0x7f0905a3;
    public static final int textSpacerNoTitle = 0x7f0905a4;
    public static final int text_calendar_date = 0x7f0905a7;
    public static final int text_date = 0x7f0905a9;
    /**
     * The text_ number-word names are ordered by spelling, not by the number they spell: five
     * 0x7f0905ae, four 0x7f0905af, one 0x7f0905b5, six 0x7f0905b9, three 0x7f0905bd, two
     * 0x7f0905c0. One member's value cannot be worked out from another's by adding or subtracting.
     */
    public static final int text_five = 0x7f0905ae;
    public static final int text_four = 0x7f0905af;
    public static final int text_input_password_toggle = 0x7f0905b0;
    public static final int text_load_more_view = 0x7f0905b2;
    public static final int text_one = 0x7f0905b5;
    public static final int text_project_group = 0x7f0905b7;
    public static final int text_retask = 0x7f0905b8;
    public static final int text_six = 0x7f0905b9;
    public static final int text_sunday = 0x7f0905bb;
    public static final int text_three = 0x7f0905bd;
    public static final int text_two = 0x7f0905c0;
    public static final int textinput_counter = 0x7f0905c1;
    public static final int textinput_error = 0x7f0905c2;
    public static final int textinput_helper_text = 0x7f0905c3;
    public static final int time = 0x7f0905c9;
    public static final int timepicker = 0x7f0905cb;
    public static final int title = 0x7f0905cd;
    public static final int titleDividerNoCustom = 0x7f0905ce;
    public static final int title_container = 0x7f0905d7;
    public static final int title_template = 0x7f0905d8;
    public static final int tl = 0x7f0905d9;
    public static final int toolbarLayout = 0x7f0905dd;
    public static final int top = 0x7f0905df;
    public static final int topDivider = 0x7f0905e0;
    public static final int topPanel = 0x7f0905e1;
    public static final int topTv = 0x7f0905e2;
    public static final int touch_outside = 0x7f0905e4;
    public static final int transition_current_scene = 0x7f0905e7;
    public static final int transition_layout_save = 0x7f0905e8;
    public static final int transition_position = 0x7f0905e9;
    public static final int transition_scene_layoutid_cache = 0x7f0905ea;
    public static final int transition_transform = 0x7f0905eb;
    public static final int triangle_down = 0x7f0905f0;
    public static final int triangle_up = 0x7f0905f1;
    public static final int tvBottomNavigationLabel = 0x7f090616;
    public static final int tvBottomNavigationNumber = 0x7f090617;
    public static final int tvCanNotPreView = 0x7f09061c;
    public static final int tvCancel = 0x7f09061d;
    public static final int tvCenterLabel = 0x7f090622;
    public static final int tvCommentUser = 0x7f09063e;
    public static final int tvContent = 0x7f090647;
    public static final int tvDelete = 0x7f090657;
    public static final int tvDialogTitle = 0x7f09065e;
    public static final int tvDiscuss = 0x7f090660;
    public static final int tvDownloadBtn = 0x7f090665;
    public static final int tvDownloadPreview = 0x7f090666;
    public static final int tvEmptyBigTips = 0x7f09066a;
    public static final int tvEmptyMiddleTips = 0x7f09066b;
    public static final int tvEmptyMiddleTipsRow2 = 0x7f09066c;
    public static final int tvFavorites = 0x7f090678;
    public static final int tvFileDesc = 0x7f09067a;
    public static final int tvFileSize = 0x7f09067c;
    public static final int tvHighLightMenu = 0x7f09068b;
    public static final int tvItem = 0x7f09069a;
    public static final int tvKeyBoard = 0x7f0906a5;
    public static final int tvLabel = 0x7f0906a6;
    public static final int tvLeftTextView = 0x7f0906ae;
    public static final int tvMenuItemName = 0x7f0906ce;
    public static final int tvMessageNotice = 0x7f0906d2;
    public static final int tvMessageSet = 0x7f0906d3;
    public static final int tvName = 0x7f0906dc;
    public static final int tvNames = 0x7f0906de;
    public static final int tvOrgName = 0x7f0906f7;
    public static final int tvProjectMember = 0x7f090709;
    public static final int tvRightTextView = 0x7f090731;
    public static final int tvScanMore = 0x7f09073f;
    public static final int tvSelect = 0x7f090749;
    public static final int tvSelected = 0x7f09074c;
    public static final int tvSendComment = 0x7f09074f;
    public static final int tvSubItemContent = 0x7f09076a;
    public static final int tvSummary = 0x7f09076e;
    public static final int tvSure = 0x7f09076f;
    public static final int tvTime = 0x7f090789;
    public static final int tvTips = 0x7f09078f;
    public static final int tvTitle = 0x7f090790;
    public static final int tvToast = 0x7f090796;
    public static final int tvUserName = 0x7f0907ab;
    public static final int tvValue = 0x7f0907b3;
    public static final int tvVoice = 0x7f0907b4;
    /**
     * tv_Like and tv_Message come after tvVoice and before tv_album_items. '_' (0x5F) sorts after
     * 'V' (0x56), and within the tv_ names the capitals 'L' and 'M' sort before 'a'. Their values
     * 0x7f0907bb and 0x7f0907bc keep exactly that place.
     */
    public static final int tv_Like = 0x7f0907bb;
    public static final int tv_Message = 0x7f0907bc;
    public static final int tv_album_items = 0x7f0907be;
    public static final int tv_album_name = 0x7f0907bf;
    public static final int tv_album_photos_count = 0x7f0907c0;
    public static final int tv_back = 0x7f0907c1;
    /**
     * This is distinct from tvCancel (0x7f09061d) and from btnCancel (0x7f09005f). Here the value
     * is 0x7f0907c2, so each spelling must be used exactly as written.
     */
    public static final int tv_cancel = 0x7f0907c2;
    public static final int tv_clear = 0x7f0907c3;
    public static final int tv_done = 0x7f0907c6;
    public static final int tv_edit = 0x7f0907c7;
    public static final int tv_file_info = 0x7f0907c8;
    public static final int tv_file_name = 0x7f0907c9;
    /**
     * tv_message (0x7f0907ce) and tv_Message (0x7f0907bc) differ only in the case of one letter
     * but hold different numbers. The plain message is a third value, 0x7f090403.
     */
    public static final int tv_message = 0x7f0907ce;
    public static final int tv_number = 0x7f0907d2;
    public static final int tv_original = 0x7f0907d3;
    public static final int tv_permission = 0x7f0907d5;
    public static final int tv_preview = 0x7f0907d6;
    public static final int tv_puzzle = 0x7f0907d7;
    public static final int tv_sample = 0x7f0907dd;
    public static final int tv_selector = 0x7f0907de;
    public static final int tv_subTitle = 0x7f0907df;
    public static final int tv_tab_title = 0x7f0907e0;
    public static final int tv_template = 0x7f0907e3;
    public static final int tv_text_sticker = 0x7f0907e4;
    /**
     * This is distinct from tvTitle (0x7f090790) and from the plain title (0x7f0905cd). Here the
     * value is 0x7f0907e5, and no two of these alias.
     */
    public static final int tv_title = 0x7f0907e5;
    public static final int tv_type = 0x7f0907e6;
    public static final int uniform = 0x7f0907ec;
    public static final int unlabeled = 0x7f0907ed;
    public static final int up = 0x7f0907ef;
    public static final int uploadFileRecycler = 0x7f0907f0;
    public static final int useLogo = 0x7f0907f2;
    public static final int v_selector = 0x7f0907f8;
    public static final int vertical = 0x7f0907fb;
    public static final int video_preview = 0x7f0907ff;
    public static final int view = 0x7f090800;
    public static final int viewPager = 0x7f090805;
    public static final int viewPagerPic = 0x7f090806;
    public static final int viewPagerPicLayout = 0x7f090807;
    public static final int viewPagerRead = 0x7f090808;
    public static final int view_offset_helper = 0x7f09080b;
    public static final int view_tree_lifecycle_owner = 0x7f09080c;
    public static final int visible = 0x7f09080d;
    public static final int waterMarkLayout = 0x7f090810;
    public static final int withText = 0x7f090815;
    public static final int wrap = 0x7f090818;
    public static final int wrap_content = 0x7f090819;
    public static final int wrap_reverse = 0x7f09081a;
    /**
     * This is the highest value in the table. Its low half is 0x081c, which is 2076, so all values
     * lie between 0x7f090001 and 0x7f09081c. Because the listing keeps values strictly rising,
     * each name's value lies between those of its neighbours above and below.
     */
    public static final int year = 0x7f09081c;

    /**
     * The constructor is empty, and nothing inside the class invokes it. Apart from reflection, no
     * instance is ever created, and the table is used only through its static fields.
     */
    private R$id() {
    }
}
