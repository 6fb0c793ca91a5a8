/*
 * Declares a fixed table of named int constants and nothing else: no method reads or changes them,
 * and other code names a field to get its single number. Each field is a compile-time constant, so
 * the Java compiler copies the number into every class that uses it rather than reading this class
 * at run time. In the order listed, each value is larger than the one before, so no two names
 * share a number. The fields are sorted by name in character-code order, so upper-case letters
 * sort ahead of lower-case ones and both sort ahead of the underscore.
 */
package com.hp.bulletin;

/**
 * The class is final and its only constructor is private, so it can be neither extended nor
 * instantiated elsewhere, and every member is reached statically. Because the values are inlined
 * into the classes that use them, changing a number here leaves the old number in any user that is
 * not recompiled. Renaming a field breaks every reference to it at compile time.
 */
public final class R$id {
    /**
     * The ten all-capital names come first because capital letters have lower character codes than
     * small ones. BLOCK, at 2131296257, is the smallest value in the table.
     */
    public static final int BLOCK = 2131296257;
    public static final int BOTH = 2131296258;
    /**
     * BOTTOM (2131296259) and the lower-case bottom (2131296343) are separate fields because Java
     * names are case-sensitive. Writing one where the other was meant still compiles, but it
     * yields a different number.
     */
    public static final int BOTTOM = 2131296259;
    /**
     * The value before this one is 2131296259 and this one is 2131296262, so two numbers between
     * them belong to no name. A field's position in the list therefore cannot be turned into its
     * value by adding a fixed offset. LEFT and the lower-case left (2131297071) are different
     * fields.
     */
    public static final int LEFT = 2131296262;
    /**
     * NONE (2131296264) and none (2131297306) are distinct constants, as are NORMAL (2131296265)
     * and normal (2131297308). Code that compares against one of them will not match the other.
     */
    public static final int NONE = 2131296264;
    public static final int NORMAL = 2131296265;
    /**
     * RIGHT is 2131296266 and the lower-case right is 2131297478. A switch may list both as case
     * labels, because their values differ.
     */
    public static final int RIGHT = 2131296266;
    public static final int SELECT = 2131296267;
    /**
     * TOP (2131296270) and top (2131297759) are separate, like the other capitalised names that
     * have lower-case twins.
     */
    public static final int TOP = 2131296270;
    /**
     * TRIANGLE is unrelated by value to triangle_down (2131297776) and triangle_up (2131297777),
     * which sit far down the table.
     */
    public static final int TRIANGLE = 2131296271;
    public static final int action = 2131296272;
    /**
     * action0 sorts before action_bar because the digit 0 (code 48) comes before the underscore
     * (code 95). The values follow the same order: 2131296273 comes before 2131296274.
     */
    public static final int action0 = 2131296273;
    public static final int action_bar = 2131296274;
    public static final int action_bar_activity_content = 2131296275;
    public static final int action_bar_container = 2131296276;
    public static final int action_bar_root = 2131296277;
    public static final int action_bar_spinner = 2131296278;
    public static final int action_bar_subtitle = 2131296279;
    public static final int action_bar_title = 2131296280;
    public static final int action_container = 2131296281;
    public static final int action_context_bar = 2131296282;
    public static final int action_divider = 2131296283;
    public static final int action_image = 2131296284;
    public static final int action_menu_divider = 2131296285;
    public static final int action_menu_presenter = 2131296286;
    public static final int action_mode_bar = 2131296287;
    public static final int action_mode_bar_stub = 2131296288;
    public static final int action_mode_close_button = 2131296289;
    public static final int action_text = 2131296290;
    public static final int actions = 2131296291;
    public static final int activity_chooser_view_content = 2131296292;
    public static final int ad_frame_easy_photos = 2131296293;
    public static final int add = 2131296294;
    /**
     * The previous field, add, is 2131296294 and this one is 2131296308, so thirteen unused
     * numbers lie between them. Gaps like this occur throughout the table.
     */
    public static final int alertTitle = 2131296308;
    public static final int all = 2131296309;
    public static final int always = 2131296311;
    public static final int animationTv = 2131296312;
    public static final int appBar = 2131296316;
    public static final int async = 2131296328;
    public static final int auto = 2131296330;
    public static final int automatic = 2131296331;
    public static final int baseline = 2131296337;
    public static final int beginning = 2131296338;
    public static final int blocking = 2131296341;
    public static final int bottom = 2131296343;
    public static final int bottomTv = 2131296346;
    public static final int bottom_line = 2131296347;
    public static final int breakable = 2131296348;
    /**
     * btnCancel, btnClear and btnConfirm take consecutive values, 2131296351 to 2131296353. All
     * values are distinct, so any group of these names can be case labels in one switch without a
     * duplicate-label error.
     */
    public static final int btnCancel = 2131296351;
    public static final int btnClear = 2131296352;
    public static final int btnConfirm = 2131296353;
    public static final int btnLayout = 2131296359;
    public static final int btnSubmit = 2131296364;
    public static final int btnSure = 2131296365;
    public static final int btn_choose = 2131296368;
    public static final int bulletinLayout = 2131296370;
    public static final int bulletinRecycler = 2131296371;
    public static final int buttonPanel = 2131296372;
    public static final int cancel_action = 2131296375;
    public static final int capture_layout = 2131296378;
    public static final int cb = 2131296387;
    /**
     * The value jumps from 2131296387 just above to 2131296415 here, which leaves 27 unused
     * numbers. Such jumps do not break the rule that each value exceeds the previous one.
     */
    public static final int center = 2131296415;
    public static final int centerTv = 2131296416;
    public static final int centre_line = 2131296419;
    public static final int checkbox = 2131296433;
    public static final int chronometer = 2131296441;
    public static final int ckSelect = 2131296481;
    public static final int collapseActionView = 2131296513;
    public static final int collapsingToolbarLayout = 2131296514;
    public static final int column = 2131296515;
    public static final int column_reverse = 2131296516;
    public static final int commonToolbar = 2131296519;
    public static final int commonToolbarCenterTitle = 2131296520;
    public static final int commonTransparentToolbar = 2131296521;
    public static final int container = 2131296527;
    public static final int content = 2131296529;
    public static final int contentFrameLayout = 2131296532;
    public static final int contentPanel = 2131296534;
    public static final int contentText = 2131296536;
    public static final int content_container = 2131296538;
    public static final int coordinator = 2131296542;
    public static final int custom = 2131296554;
    public static final int customPanel = 2131296556;
    public static final int dateRangeView = 2131296562;
    public static final int day = 2131296563;
    public static final int decor_content_parent = 2131296564;
    public static final int defaultStrategy = 2131296565;
    public static final int default_activity_button = 2131296566;
    public static final int degree_seek_bar = 2131296567;
    public static final int deleteButton = 2131296569;
    public static final int design_bottom_sheet = 2131296570;
    public static final int design_menu_item_action_area = 2131296571;
    public static final int design_menu_item_action_area_stub = 2131296572;
    public static final int design_menu_item_text = 2131296573;
    public static final int design_navigation_view = 2131296574;
    public static final int disableHome = 2131296578;
    public static final int div_line = 2131296580;
    public static final int divider = 2131296582;
    public static final int drawable_callback_tag = 2131296596;
    public static final int drawer = 2131296597;
    public static final int edit_query = 2131296604;
    /**
     * edtSearch (2131296611) and etSearch (2131296649) differ in spelling and in value. Each
     * resolves only to its own number.
     */
    public static final int edtSearch = 2131296611;
    public static final int end = 2131296618;
    public static final int end_padder = 2131296619;
    public static final int et = 2131296628;
    public static final int etContent = 2131296632;
    public static final int etInput = 2131296637;
    public static final int etScreenMessage = 2131296648;
    public static final int etSearch = 2131296649;
    public static final int expand_activities_button = 2131296667;
    public static final int expand_icon = 2131296668;
    public static final int expand_layout = 2131296669;
    public static final int expanded_menu = 2131296670;
    public static final int fab = 2131296671;
    public static final int fabBtn = 2131296672;
    public static final int fab_camera = 2131296674;
    public static final int fileFrame = 2131296678;
    public static final int fileLayout = 2131296679;
    public static final int fill = 2131296683;
    public static final int filled = 2131296686;
    public static final int filterBtn = 2131296687;
    public static final int filterView = 2131296688;
    public static final int fixed = 2131296689;
    public static final int flBtn = 2131296690;
    public static final int flContentLayout = 2131296692;
    public static final int flKeyBoard = 2131296693;
    public static final int flVoice = 2131296696;
    public static final int fl_camera = 2131296698;
    public static final int fl_fragment = 2131296700;
    public static final int flex_end = 2131296701;
    public static final int flex_start = 2131296702;
    public static final int footerFrameLayout = 2131296705;
    public static final int forever = 2131296707;
    public static final int fouce_view = 2131296708;
    public static final int fragment_preview = 2131296711;
    public static final int ghost_view = 2131296718;
    public static final int glide_custom_view_target_tag = 2131296719;
    public static final int gone = 2131296721;
    public static final int groupRecycler = 2131296722;
    public static final int group_divider = 2131296723;
    public static final int growthViewBg = 2131296727;
    public static final int guideline = 2131296733;
    /**
     * guideline2 and guideline3 follow guideline because a name that is a prefix of another sorts
     * first. Their values continue the run: 2131296733, 2131296734, 2131296735.
     */
    public static final int guideline2 = 2131296734;
    public static final int guideline3 = 2131296735;
    public static final int hardware = 2131296747;
    public static final int headerFrameLayout = 2131296751;
    public static final int headerTime = 2131296752;
    public static final int headerType = 2131296753;
    public static final int highlight = 2131296754;
    public static final int home = 2131296759;
    public static final int homeAsUp = 2131296760;
    public static final int horizontal = 2131296765;
    public static final int hour = 2131296768;
    public static final int icon = 2131296770;
    public static final int icon_group = 2131296771;
    public static final int ifRoom = 2131296779;
    public static final int imEmptyPic = 2131296780;
    public static final int image = 2131296782;
    public static final int imageView = 2131296783;
    public static final int image_flash = 2131296784;
    public static final int image_photo = 2131296786;
    public static final int image_switch = 2131296788;
    public static final int img_group = 2131296798;
    public static final int img_group_delete = 2131296799;
    public static final int immersion_navigation_bar_view = 2131296802;
    public static final int immersion_status_bar_view = 2131296803;
    public static final int indicatorRead = 2131296808;
    public static final int indicator_container = 2131296809;
    public static final int info = 2131296810;
    public static final int infoLayout = 2131296811;
    public static final int inputExtractAccessories = 2131296812;
    public static final int inputExtractAction = 2131296813;
    public static final int insert_schedule = 2131296816;
    public static final int integrated = 2131296818;
    public static final int invisible = 2131296819;
    public static final int italic = 2131296820;
    public static final int itemIcon = 2131296828;
    public static final int itemLayout = 2131296830;
    public static final int itemTv = 2131296833;
    public static final int item_edit = 2131296834;
    public static final int item_notify = 2131296835;
    public static final int item_share = 2131296836;
    public static final int item_touch_helper_previous_elevation = 2131296838;
    /**
     * Names starting with "iv" plus a capital letter come before every "iv_" name, because
     * capitals have lower codes than the underscore. So ivDelete (2131296882) and iv_delete
     * (2131297023) are far apart and are two different constants.
     */
    public static final int ivBottomNavigationIcon = 2131296852;
    public static final int ivCheckAll = 2131296860;
    public static final int ivCheckBox = 2131296861;
    public static final int ivClearView = 2131296866;
    public static final int ivCloseRecordVoice = 2131296871;
    public static final int ivCommentUserHead = 2131296877;
    public static final int ivDelete = 2131296882;
    public static final int ivEmpty = 2131296893;
    public static final int ivFileIcon = 2131296901;
    public static final int ivHead = 2131296908;
    public static final int ivHighLightMenu = 2131296909;
    public static final int ivLogo = 2131296924;
    public static final int ivMust = 2131296933;
    public static final int ivRightArrow = 2131296948;
    public static final int ivSearch = 2131296953;
    public static final int ivSelect = 2131296957;
    public static final int ivTileImg = 2131296977;
    public static final int ivUnread = 2131296980;
    public static final int ivUserHead = 2131296982;
    /**
     * The "iv_" group begins here at 2131297012, which is 30 above ivUserHead's 2131296982. It
     * runs in alphabetical order up to iv_yellow at 2131297054.
     */
    public static final int iv_album_cover = 2131297012;
    public static final int iv_album_items = 2131297013;
    public static final int iv_back = 2131297015;
    public static final int iv_black = 2131297016;
    public static final int iv_blue = 2131297017;
    public static final int iv_clear = 2131297018;
    public static final int iv_corner = 2131297021;
    public static final int iv_cyan = 2131297022;
    public static final int iv_delete = 2131297023;
    public static final int iv_file_icon = 2131297027;
    public static final int iv_flip = 2131297028;
    public static final int iv_gray = 2131297030;
    public static final int iv_green = 2131297031;
    public static final int iv_loading = 2131297034;
    public static final int iv_long_photo = 2131297035;
    public static final int iv_mirror = 2131297037;
    public static final int iv_orange = 2131297038;
    public static final int iv_padding = 2131297039;
    public static final int iv_photo = 2131297040;
    public static final int iv_photo_view = 2131297041;
    public static final int iv_play = 2131297042;
    public static final int iv_profile = 2131297043;
    public static final int iv_purple = 2131297044;
    public static final int iv_red = 2131297045;
    public static final int iv_replace = 2131297046;
    public static final int iv_rotate = 2131297047;
    public static final int iv_second_menu = 2131297048;
    public static final int iv_selected = 2131297049;
    public static final int iv_selector = 2131297050;
    public static final int iv_tab_icon = 2131297051;
    public static final int iv_white = 2131297053;
    public static final int iv_yellow = 2131297054;
    public static final int jCameraView = 2131297055;
    public static final int labeled = 2131297063;
    public static final int largeLabel = 2131297064;
    public static final int left = 2131297071;
    public static final int li_root = 2131297080;
    /**
     * line1 and line3 precede linear_end_view because digits sort before letters. No line2 field
     * exists, and the values skip from 2131297084 to 2131297086.
     */
    public static final int line1 = 2131297084;
    public static final int line3 = 2131297086;
    public static final int linear_end_view = 2131297102;
    public static final int linear_loading_view = 2131297103;
    public static final int listMode = 2131297106;
    public static final int list_item = 2131297107;
    public static final int llBottom = 2131297116;
    public static final int llComment = 2131297122;
    public static final int llContent = 2131297124;
    public static final int llContext = 2131297126;
    public static final int llCustom = 2131297129;
    public static final int llDownload = 2131297133;
    public static final int llItem = 2131297149;
    public static final int llMagicIndicator = 2131297156;
    public static final int llRecordContent = 2131297177;
    public static final int llRecordVoice = 2131297178;
    public static final int llRightAction = 2131297184;
    public static final int llSelectLayout = 2131297189;
    public static final int llSubComment = 2131297200;
    public static final int ll_color = 2131297218;
    public static final int ll_comment_info = 2131297221;
    public static final int ll_menu = 2131297233;
    public static final int ll_tap = 2131297237;
    public static final int lottie_layer_name = 2131297245;
    /**
     * m_back_line sorts before magicIndicator because the underscore (95) is lower than a (97).
     * The thirteen "m_" names hold the unbroken run 2131297252 through 2131297264, and
     * magicIndicator takes the next number, 2131297265.
     */
    public static final int m_back_line = 2131297252;
    public static final int m_bar_root_view = 2131297253;
    public static final int m_bottom_bar = 2131297254;
    public static final int m_bottom_layout = 2131297255;
    public static final int m_root_view = 2131297256;
    public static final int m_second_level_menu = 2131297257;
    public static final int m_seek_bar = 2131297258;
    public static final int m_selector = 2131297259;
    public static final int m_selector_root = 2131297260;
    public static final int m_tool_bar = 2131297261;
    public static final int m_tool_bar_bottom_line = 2131297262;
    public static final int m_top_bar = 2131297263;
    public static final int m_top_bar_layout = 2131297264;
    public static final int magicIndicator = 2131297265;
    public static final int masked = 2131297271;
    public static final int media_actions = 2131297272;
    public static final int menuRecycler = 2131297280;
    public static final int message = 2131297283;
    public static final int middle = 2131297284;
    public static final int min = 2131297285;
    public static final int mini = 2131297286;
    public static final int month = 2131297288;
    public static final int mtrl_child_content_container = 2131297291;
    public static final int mtrl_internal_children_alpha_tag = 2131297292;
    public static final int multiply = 2131297293;
    public static final int navigation_header_container = 2131297299;
    public static final int never = 2131297301;
    public static final int next = 2131297302;
    /**
     * nonExistent precedes none because capital E (69) sorts before small e (101). This puts
     * 2131297305 just below none's 2131297306.
     */
    public static final int nonExistent = 2131297305;
    public static final int none = 2131297306;
    public static final int normal = 2131297308;
    public static final int normalTitleLine = 2131297309;
    public static final int notification_background = 2131297312;
    public static final int notification_main_column = 2131297313;
    public static final int notification_main_column_container = 2131297314;
    /**
     * options1 through options3 are consecutive, 2131297325 to 2131297327, and optionspicker
     * follows at 2131297328. The digits sort before the letter p.
     */
    public static final int nowrap = 2131297317;
    public static final int options1 = 2131297325;
    public static final int options2 = 2131297326;
    public static final int options3 = 2131297327;
    public static final int optionspicker = 2131297328;
    public static final int outline = 2131297340;
    public static final int outmost_container = 2131297341;
    public static final int packed = 2131297342;
    public static final int parallax = 2131297346;
    public static final int parent = 2131297347;
    public static final int parentPanel = 2131297348;
    public static final int parent_matrix = 2131297349;
    public static final int pb_progress = 2131297353;
    public static final int percent = 2131297354;
    public static final int photoPic = 2131297356;
    public static final int photoRotation = 2131297357;
    public static final int photoView = 2131297358;
    public static final int pin = 2131297359;
    public static final int popLinear = 2131297361;
    public static final int pre = 2131297363;
    public static final int progress = 2131297367;
    public static final int progressBar = 2131297368;
    public static final int progress_circular = 2131297372;
    public static final int progress_frame = 2131297373;
    public static final int progress_horizontal = 2131297374;
    public static final int puzzle = 2131297376;
    public static final int puzzle_view = 2131297377;
    public static final int radio = 2131297378;
    public static final int rcFiles = 2131297410;
    public static final int recMoreEmotion = 2131297414;
    public static final int recOperateBtn = 2131297415;
    public static final int recTopEmotion = 2131297416;
    public static final int recordVoiceBtn = 2131297417;
    public static final int recordVoiceFragment = 2131297418;
    public static final int recyclerCompany = 2131297437;
    public static final int recyclerView = 2131297439;
    public static final int redTitleLine = 2131297443;
    public static final int resetBtn = 2131297461;
    public static final int restart = 2131297463;
    public static final int reverse = 2131297466;
    public static final int right = 2131297478;
    public static final int right_icon = 2131297479;
    public static final int right_side = 2131297480;
    public static final int rlAllDiscuss = 2131297481;
    public static final int rlBack = 2131297483;
    public static final int rlFavorites = 2131297489;
    public static final int rlFile = 2131297490;
    public static final int rlHead = 2131297492;
    public static final int rlMainComment = 2131297493;
    public static final int rlMenu = 2131297494;
    public static final int rlPic = 2131297497;
    public static final int rlPreviewImage = 2131297498;
    public static final int rlProjectMember = 2131297499;
    public static final int rl_permissions_view = 2131297502;
    public static final int rootLayout = 2131297505;
    public static final int root_view_album_items = 2131297507;
    public static final int row = 2131297508;
    public static final int row_reverse = 2131297509;
    public static final int rtvContent = 2131297510;
    public static final int rtv_msg_tip = 2131297511;
    public static final int rv = 2131297513;
    public static final int rvContent = 2131297515;
    public static final int rv_album_items = 2131297524;
    public static final int rv_photos = 2131297526;
    public static final int rv_preview_selected_photos = 2131297527;
    public static final int rv_puzzle_template = 2131297528;
    public static final int rv_topbar = 2131297529;
    public static final int save_image_matrix = 2131297536;
    public static final int save_non_transition_alpha = 2131297537;
    public static final int save_scale_type = 2131297538;
    public static final int screen = 2131297541;
    public static final int screenLayout = 2131297542;
    public static final int scrollIndicatorDown = 2131297545;
    public static final int scrollIndicatorUp = 2131297546;
    /**
     * scrollView (2131297547) and scroll_view (2131297549) differ only by an underscore and a
     * capital. They are distinct constants, so choosing the wrong one compiles silently.
     */
    public static final int scrollView = 2131297547;
    public static final int scroll_view = 2131297549;
    public static final int scrollable = 2131297550;
    public static final int search_badge = 2131297554;
    public static final int search_bar = 2131297555;
    public static final int search_button = 2131297556;
    public static final int search_close_btn = 2131297557;
    public static final int search_edit_frame = 2131297558;
    public static final int search_go_btn = 2131297560;
    public static final int search_mag_icon = 2131297561;
    public static final int search_plate = 2131297562;
    public static final int search_src_text = 2131297564;
    public static final int search_voice_btn = 2131297565;
    public static final int second = 2131297566;
    public static final int selectFileBtn = 2131297577;
    public static final int selectFileFragment = 2131297578;
    public static final int selectItemNoDrawableTitle = 2131297579;
    public static final int selectItemTitle = 2131297580;
    public static final int select_dialog_listview = 2131297589;
    public static final int selected = 2131297590;
    public static final int shortcut = 2131297599;
    public static final int showCustom = 2131297600;
    public static final int showHome = 2131297601;
    public static final int showTitle = 2131297602;
    public static final int singleItem = 2131297606;
    public static final int smallLabel = 2131297609;
    public static final int snackbar_action = 2131297610;
    public static final int snackbar_text = 2131297611;
    public static final int software = 2131297614;
    public static final int space_around = 2131297618;
    public static final int space_between = 2131297619;
    public static final int space_evenly = 2131297620;
    public static final int spacer = 2131297621;
    public static final int span_watcher_tag = 2131297622;
    public static final int splitLine = 2131297624;
    public static final int split_action_bar = 2131297625;
    public static final int spread = 2131297628;
    public static final int spread_inside = 2131297629;
    public static final int src_atop = 2131297630;
    public static final int src_in = 2131297631;
    public static final int src_over = 2131297632;
    public static final int start = 2131297642;
    public static final int start_line = 2131297643;
    public static final int status_bar_latest_event_content = 2131297646;
    public static final int stretch = 2131297647;
    public static final int submenuarrow = 2131297653;
    public static final int submit_area = 2131297654;
    public static final int swipeMenuLayout = 2131297659;
    public static final int swipeRefreshLayout = 2131297660;
    public static final int tabMode = 2131297663;
    public static final int tag_transition_group = 2131297671;
    public static final int tag_unhandled_key_event_manager = 2131297672;
    public static final int tag_unhandled_key_listeners = 2131297673;
    /**
     * text, text2, textSpacerNoButtons and text_calendar_date appear in that order because the
     * name ends first, then a digit (50), then a capital S (83), then the underscore (95). That is
     * plain character-code order.
     */
    public static final int text = 2131297696;
    public static final int text2 = 2131297697;
    public static final int textSpacerNoButtons = 2131297699;
    public static final int textSpacerNoTitle = 2131297700;
    public static final int text_calendar_date = 2131297703;
    public static final int text_date = 2131297705;
    public static final int text_five = 2131297710;
    public static final int text_four = 2131297711;
    public static final int text_input_password_toggle = 2131297712;
    public static final int text_load_more_view = 2131297714;
    public static final int text_one = 2131297717;
    public static final int text_project_group = 2131297719;
    public static final int text_retask = 2131297720;
    public static final int text_six = 2131297721;
    public static final int text_sunday = 2131297723;
    public static final int text_three = 2131297725;
    public static final int text_two = 2131297728;
    public static final int textinput_counter = 2131297729;
    public static final int textinput_error = 2131297730;
    public static final int textinput_helper_text = 2131297731;
    public static final int time = 2131297737;
    public static final int timepicker = 2131297739;
    public static final int title = 2131297741;
    public static final int titleDividerNoCustom = 2131297742;
    public static final int titleLayout = 2131297744;
    public static final int title_container = 2131297751;
    public static final int title_template = 2131297752;
    public static final int tl = 2131297753;
    public static final int toolbarLayout = 2131297757;
    public static final int top = 2131297759;
    public static final int topDivider = 2131297760;
    public static final int topPanel = 2131297761;
    public static final int topTv = 2131297762;
    public static final int touch_outside = 2131297764;
    public static final int transition_current_scene = 2131297767;
    public static final int transition_layout_save = 2131297768;
    public static final int transition_position = 2131297769;
    public static final int transition_scene_layoutid_cache = 2131297770;
    public static final int transition_transform = 2131297771;
    public static final int triangle_down = 2131297776;
    public static final int triangle_up = 2131297777;
    /**
     * triangle_up is 2131297777 and this field is 2131297814, so 36 numbers in between have no
     * name. The "tv" plus capital-letter block starts here and runs up to tvVoice.
     */
    public static final int tvBottomNavigationLabel = 2131297814;
    public static final int tvBottomNavigationNumber = 2131297815;
    public static final int tvBulletinGroup = 2131297816;
    public static final int tvBulletinName = 2131297817;
    public static final int tvBulletinType = 2131297818;
    public static final int tvCanNotPreView = 2131297820;
    public static final int tvCancel = 2131297821;
    public static final int tvCenterLabel = 2131297826;
    public static final int tvCommentUser = 2131297854;
    public static final int tvContent = 2131297863;
    public static final int tvDelete = 2131297879;
    public static final int tvDialogTitle = 2131297886;
    public static final int tvDiscuss = 2131297888;
    public static final int tvDownloadBtn = 2131297893;
    public static final int tvDownloadPreview = 2131297894;
    public static final int tvEmptyBigTips = 2131297898;
    public static final int tvEmptyMiddleTips = 2131297899;
    public static final int tvEmptyMiddleTipsRow2 = 2131297900;
    public static final int tvEndTime = 2131297901;
    public static final int tvFavorites = 2131297912;
    public static final int tvFileDesc = 2131297914;
    public static final int tvFileSize = 2131297916;
    public static final int tvGroupName = 2131297926;
    public static final int tvGroupTitle = 2131297927;
    public static final int tvHighLightMenu = 2131297931;
    public static final int tvItem = 2131297946;
    public static final int tvKeyBoard = 2131297957;
    public static final int tvLabel = 2131297958;
    public static final int tvLeftTextView = 2131297966;
    public static final int tvMenuItemName = 2131297998;
    public static final int tvMessageNotice = 2131298002;
    public static final int tvMessageSet = 2131298003;
    public static final int tvName = 2131298012;
    public static final int tvNames = 2131298014;
    public static final int tvOrgName = 2131298039;
    public static final int tvProjectMember = 2131298057;
    public static final int tvPublisherName = 2131298059;
    public static final int tvRightTextView = 2131298097;
    public static final int tvScanMore = 2131298111;
    public static final int tvSelect = 2131298121;
    public static final int tvSelected = 2131298124;
    public static final int tvSendComment = 2131298127;
    public static final int tvStartTime = 2131298148;
    public static final int tvSubItemContent = 2131298154;
    public static final int tvSummary = 2131298158;
    public static final int tvSure = 2131298159;
    public static final int tvTime = 2131298185;
    public static final int tvTimeTitle = 2131298189;
    public static final int tvTips = 2131298191;
    /**
     * tvTitle (2131298192) and tv_title (2131298277) are separate fields with different values,
     * like tvCancel and tv_cancel.
     */
    public static final int tvTitle = 2131298192;
    public static final int tvToast = 2131298198;
    public static final int tvUnreadNum = 2131298211;
    public static final int tvUserName = 2131298219;
    public static final int tvValue = 2131298227;
    public static final int tvVoice = 2131298228;
    /**
     * tv_Like follows tvVoice because capital V (86) sorts before the underscore (95). tv_Message
     * (2131298236) and tv_message (2131298254) differ only in the case of one letter, yet they are
     * different constants.
     */
    public static final int tv_Like = 2131298235;
    public static final int tv_Message = 2131298236;
    public static final int tv_album_items = 2131298238;
    public static final int tv_album_name = 2131298239;
    public static final int tv_album_photos_count = 2131298240;
    public static final int tv_back = 2131298241;
    public static final int tv_cancel = 2131298242;
    public static final int tv_clear = 2131298243;
    public static final int tv_done = 2131298246;
    public static final int tv_edit = 2131298247;
    public static final int tv_file_info = 2131298248;
    public static final int tv_file_name = 2131298249;
    /**
     * The lower-case tv_message lands after tv_file_name because small m (109) sorts after small f
     * (102). It sorts after the capitalised tv_Message for the same character-code reason.
     */
    public static final int tv_message = 2131298254;
    public static final int tv_number = 2131298258;
    public static final int tv_original = 2131298259;
    public static final int tv_permission = 2131298261;
    public static final int tv_preview = 2131298262;
    public static final int tv_puzzle = 2131298263;
    public static final int tv_sample = 2131298269;
    public static final int tv_selector = 2131298270;
    public static final int tv_subTitle = 2131298271;
    public static final int tv_tab_title = 2131298272;
    public static final int tv_template = 2131298275;
    public static final int tv_text_sticker = 2131298276;
    public static final int tv_title = 2131298277;
    public static final int tv_type = 2131298278;
    public static final int uniform = 2131298284;
    public static final int unlabeled = 2131298285;
    public static final int up = 2131298287;
    /**
     * uploadFileRecycler (2131298288) follows up (2131298287) with no gap, since up is a prefix of
     * it and sorts first.
     */
    public static final int uploadFileRecycler = 2131298288;
    public static final int useLogo = 2131298290;
    public static final int v_selector = 2131298296;
    public static final int vertical = 2131298299;
    public static final int video_preview = 2131298303;
    public static final int view = 2131298304;
    public static final int viewPager = 2131298309;
    public static final int viewPagerPic = 2131298310;
    public static final int viewPagerPicLayout = 2131298311;
    public static final int viewPagerRead = 2131298312;
    public static final int view_offset_helper = 2131298315;
    public static final int view_tree_lifecycle_owner = 2131298316;
    public static final int visible = 2131298317;
    public static final int waterMarkLayout = 2131298320;
    public static final int withText = 2131298325;
    public static final int wrap = 2131298328;
    public static final int wrap_content = 2131298329;
    public static final int wrap_reverse = 2131298330;
    /**
     * year, at 2131298332, is the largest value. That is 2075 above BLOCK's 2131296257, so the
     * range holds 2076 numbers but only 569 names, and the remainder are gaps. Every value stays
     * well below the largest Java int, 2147483647, so none is negative.
     */
    public static final int year = 2131298332;

    /**
     * As the only constructor, and a private one, it blocks creation of instances from outside the
     * class and rules out subclasses. Its body is empty because the class has no instance state to
     * set.
     */
    private R$id() {
    }
}
