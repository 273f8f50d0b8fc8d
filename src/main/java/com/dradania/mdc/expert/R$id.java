package com.dradania.mdc.expert;

/**
 * Each field is the numeric id of a view or id resource, named as in the app's layouts and menus.
 * Every value has the form 0x7f09EEEE. The top byte 0x7f is the app's own resource package. The
 * next byte 0x09 is the type, which is the same for every field here. The low 16 bits are the
 * entry index. For example, 0x7f0902b4 splits into 0x7f, 0x09 and entry 0x02b4, which is 692. Each
 * value must match the entry of the same name in the resource table packaged with the app. If a
 * number is edited here alone, findViewById and similar lookups resolve to another view or return
 * null. The fields are compile-time constants, so javac copies their values into every class that
 * reads them. Changing a value therefore has no effect on callers until they are rebuilt too.
 * Layout XML refers to these ids by name, not by number, so renaming a field breaks those
 * references.
 */
public final class R$id {
  /**
   * Entry indexes start at 0x0000 and run without gaps up to 0x02b4 on the last field, so the
   * class holds 693 ids. Inserting a name shifts the index of every name that sorts after it. That
   * is why the ids must be read through these fields and never hard-coded.
   */
  public static final int ALT = 0x7f090000;

  public static final int CTRL = 0x7f090001;

  public static final int FUNCTION = 0x7f090002;

  public static final int META = 0x7f090003;

  public static final int SHIFT = 0x7f090004;

  public static final int SYM = 0x7f090005;

  /**
   * Names are ordered by raw character code, not alphabetically ignoring case. Uppercase letters
   * (0x41 to 0x5A) come before lowercase, which is why ALT through SYM take the first six indexes
   * and this field follows them.
   */
  public static final int abl_title_bar = 0x7f090006;

  public static final int accordion = 0x7f090007;

  public static final int action0 = 0x7f090008;

  public static final int action_bar = 0x7f090009;

  public static final int action_bar_activity_content = 0x7f09000a;

  public static final int action_bar_container = 0x7f09000b;

  public static final int action_bar_root = 0x7f09000c;

  public static final int action_bar_spinner = 0x7f09000d;

  public static final int action_bar_subtitle = 0x7f09000e;

  public static final int action_bar_title = 0x7f09000f;

  public static final int action_container = 0x7f090010;

  public static final int action_context_bar = 0x7f090011;

  public static final int action_divider = 0x7f090012;

  public static final int action_image = 0x7f090013;

  public static final int action_menu_divider = 0x7f090014;

  public static final int action_menu_presenter = 0x7f090015;

  public static final int action_mode_bar = 0x7f090016;

  public static final int action_mode_bar_stub = 0x7f090017;

  public static final int action_mode_close_button = 0x7f090018;

  public static final int action_settings = 0x7f090019;

  public static final int action_text = 0x7f09001a;

  /**
   * This sorts after action_text because '_' (0x5F) is lower than 'b' (0x62). Inserting
   * "actionX..." would therefore land before the action_ block, not after it.
   */
  public static final int actionbarLayoutId = 0x7f09001b;

  public static final int actions = 0x7f09001c;

  public static final int activity_chooser_view_content = 0x7f09001d;

  public static final int add = 0x7f09001e;

  public static final int album_cover = 0x7f09001f;

  public static final int album_media_count = 0x7f090020;

  public static final int album_name = 0x7f090021;

  public static final int alertTitle = 0x7f090022;

  public static final int all = 0x7f090023;

  public static final int always = 0x7f090024;

  public static final int async = 0x7f090025;

  public static final int auto = 0x7f090026;

  public static final int back = 0x7f090027;

  public static final int back_image_view = 0x7f090028;

  public static final int back_tiny = 0x7f090029;

  public static final int barrier = 0x7f09002a;

  public static final int beginning = 0x7f09002b;

  public static final int blocking = 0x7f09002c;

  public static final int bottom = 0x7f09002d;

  public static final int bottom_progress = 0x7f09002e;

  public static final int bottom_seek_progress = 0x7f09002f;

  public static final int bottom_toolbar = 0x7f090030;

  public static final int brightness_progressbar = 0x7f090031;

  public static final int bt_cancel = 0x7f090032;

  public static final int bt_half_minus = 0x7f090033;

  public static final int bt_half_plus = 0x7f090034;

  public static final int bt_ok = 0x7f090035;

  public static final int bt_ok_del = 0x7f090036;

  public static final int btn_add = 0x7f090037;

  public static final int btn_add_image = 0x7f090038;

  public static final int btn_add_photo = 0x7f090039;

  public static final int btn_add_photo_from_album = 0x7f09003a;

  public static final int btn_add_vid = 0x7f09003b;

  public static final int btn_add_video = 0x7f09003c;

  public static final int btn_attachment = 0x7f09003d;

  public static final int btn_back = 0x7f09003e;

  public static final int btn_bigger = 0x7f09003f;

  public static final int btn_cancel = 0x7f090040;

  public static final int btn_clean = 0x7f090041;

  public static final int btn_clear = 0x7f090042;

  public static final int btn_close = 0x7f090043;

  public static final int btn_contrast = 0x7f090044;

  public static final int btn_cur = 0x7f090045;

  public static final int btn_delete = 0x7f090046;

  public static final int btn_edit = 0x7f090047;

  public static final int btn_edit_image = 0x7f090048;

  public static final int btn_expert_desc = 0x7f090049;

  public static final int btn_filter = 0x7f09004a;

  public static final int btn_filter_ok = 0x7f09004b;

  public static final int btn_filter_reset = 0x7f09004c;

  public static final int btn_hide_contrast_image = 0x7f09004d;

  public static final int btn_hide_contrast_record = 0x7f09004e;

  public static final int btn_history = 0x7f09004f;

  public static final int btn_info = 0x7f090050;

  public static final int btn_inverse = 0x7f090051;

  public static final int btn_map = 0x7f090052;

  public static final int btn_mine = 0x7f090053;

  public static final int btn_new = 0x7f090054;

  public static final int btn_new_survey = 0x7f090055;

  public static final int btn_next = 0x7f090056;

  public static final int btn_ok = 0x7f090057;

  public static final int btn_photo = 0x7f090058;

  public static final int btn_pre = 0x7f090059;

  public static final int btn_re_take_photo = 0x7f09005a;

  public static final int btn_recover = 0x7f09005b;

  public static final int btn_reference = 0x7f09005c;

  public static final int btn_save = 0x7f09005d;

  public static final int btn_select_all = 0x7f09005e;

  public static final int btn_smaller = 0x7f09005f;

  public static final int btn_survey = 0x7f090060;

  public static final int btn_survey_history = 0x7f090061;

  public static final int btn_try_again = 0x7f090062;

  public static final int btn_un_upload = 0x7f090063;

  public static final int btn_un_upload_count = 0x7f090064;

  public static final int btn_upload = 0x7f090065;

  public static final int btn_video = 0x7f090066;

  public static final int buttonPanel = 0x7f090067;

  public static final int button_apply = 0x7f090068;

  public static final int button_back = 0x7f090069;

  public static final int button_preview = 0x7f09006a;

  public static final int camera_view = 0x7f09006b;

  public static final int cancel_action = 0x7f09006c;

  public static final int capture_layout = 0x7f09006d;

  public static final int category_btn = 0x7f09006e;

  public static final int cb_delete = 0x7f09006f;

  public static final int center = 0x7f090070;

  public static final int center_horizontal = 0x7f090071;

  public static final int center_vertical = 0x7f090072;

  public static final int chains = 0x7f090073;

  public static final int chb_survey = 0x7f090074;

  public static final int check_view = 0x7f090075;

  public static final int checkbox = 0x7f090076;

  public static final int checkmark = 0x7f090077;

  public static final int child_title = 0x7f090078;

  public static final int chk_culture = 0x7f090079;

  public static final int chk_index_inside = 0x7f09007a;

  public static final int chk_index_outside = 0x7f09007b;

  public static final int chk_not_show_again = 0x7f09007c;

  public static final int chk_option = 0x7f09007d;

  public static final int chk_prep = 0x7f09007e;

  public static final int chk_select = 0x7f09007f;

  public static final int chronometer = 0x7f090080;

  public static final int click_dissmiss = 0x7f090081;

  public static final int clip_horizontal = 0x7f090082;

  public static final int clip_vertical = 0x7f090083;

  public static final int collapseActionView = 0x7f090084;

  public static final int commit = 0x7f090085;

  public static final int container = 0x7f090086;

  public static final int content = 0x7f090087;

  public static final int contentPanel = 0x7f090088;

  public static final int content_viewpage = 0x7f090089;

  public static final int coordinator = 0x7f09008a;

  public static final int cover = 0x7f09008b;

  public static final int cubein = 0x7f09008c;

  public static final int cubeout = 0x7f09008d;

  public static final int current = 0x7f09008e;

  public static final int custom = 0x7f09008f;

  public static final int customPanel = 0x7f090090;

  public static final int decor_content_parent = 0x7f090091;

  public static final int default_activity_button = 0x7f090092;

  public static final int design_bottom_sheet = 0x7f090093;

  public static final int design_menu_item_action_area = 0x7f090094;

  public static final int design_menu_item_action_area_stub = 0x7f090095;

  public static final int design_menu_item_text = 0x7f090096;

  public static final int design_navigation_view = 0x7f090097;

  public static final int dimensions = 0x7f090098;

  public static final int direct = 0x7f090099;

  public static final int disableHome = 0x7f09009a;

  public static final int distance_bar_chart = 0x7f09009b;

  public static final int download_list_text = 0x7f09009c;

  public static final int download_progress_status = 0x7f09009d;

  public static final int download_status_image = 0x7f09009e;

  public static final int downloaded_list_text = 0x7f09009f;

  public static final int drawer_layout = 0x7f0900a0;

  public static final int duration_image_tip = 0x7f0900a1;

  public static final int duration_progressbar = 0x7f0900a2;

  public static final int edit_query = 0x7f0900a3;

  public static final int edt_desc = 0x7f0900a4;

  public static final int edt_search = 0x7f0900a5;

  public static final int email = 0x7f0900a6;

  public static final int email_sign_in_button = 0x7f0900a7;

  public static final int empty_view = 0x7f0900a8;

  public static final int empty_view_content = 0x7f0900a9;

  public static final int end = 0x7f0900aa;

  public static final int end_padder = 0x7f0900ab;

  public static final int enterAlways = 0x7f0900ac;

  public static final int enterAlwaysCollapsed = 0x7f0900ad;

  public static final int et_desc = 0x7f0900ae;

  public static final int exitUntilCollapsed = 0x7f0900af;

  public static final int expand_activities_button = 0x7f0900b0;

  public static final int expandable_listview = 0x7f0900b1;

  public static final int expanded_menu = 0x7f0900b2;

  public static final int fab = 0x7f0900b3;

  public static final int fab_add = 0x7f0900b4;

  public static final int fab_microphone = 0x7f0900b5;

  public static final int fill = 0x7f0900b6;

  public static final int fill_horizontal = 0x7f0900b7;

  public static final int fill_vertical = 0x7f0900b8;

  public static final int filled = 0x7f0900b9;

  public static final int fixed = 0x7f0900ba;

  public static final int fl_top = 0x7f0900bb;

  public static final int fliphorizontal = 0x7f0900bc;

  public static final int flipvertical = 0x7f0900bd;

  public static final int focus_view = 0x7f0900be;

  public static final int footer = 0x7f0900bf;

  public static final int forever = 0x7f0900c0;

  public static final int fullWebView = 0x7f0900c1;

  public static final int fullscreen = 0x7f0900c2;

  public static final int ghost_view = 0x7f0900c3;

  public static final int gif = 0x7f0900c4;

  public static final int glide_custom_view_target_tag = 0x7f0900c5;

  public static final int gone = 0x7f0900c6;

  public static final int grid = 0x7f0900c7;

  public static final int group_divider = 0x7f0900c8;

  public static final int group_image = 0x7f0900c9;

  public static final int group_text = 0x7f0900ca;

  public static final int groups = 0x7f0900cb;

  public static final int gv_input = 0x7f0900cc;

  public static final int heritage_title_divider = 0x7f0900cd;

  public static final int hint = 0x7f0900ce;

  public static final int home = 0x7f0900cf;

  public static final int homeAsUp = 0x7f0900d0;

  public static final int icon = 0x7f0900d1;

  public static final int icon_group = 0x7f0900d2;

  public static final int ifRoom = 0x7f0900d3;

  public static final int image = 0x7f0900d4;

  /**
   * This comes before image_btn_img_map because 'V' (0x56) is lower than '_' (0x5F). Uppercase
   * letters inside a name also sort before the underscore.
   */
  public static final int imageView = 0x7f0900d5;

  public static final int image_btn_img_map = 0x7f0900d6;

  public static final int image_btn_map = 0x7f0900d7;

  public static final int image_contrast = 0x7f0900d8;

  public static final int image_flash = 0x7f0900d9;

  public static final int image_grid = 0x7f0900da;

  public static final int image_photo = 0x7f0900db;

  public static final int image_switch = 0x7f0900dc;

  public static final int image_view = 0x7f0900dd;

  public static final int imgRichpushBtnBack = 0x7f0900de;

  public static final int imgView = 0x7f0900df;

  public static final int indicator = 0x7f0900e0;

  public static final int info = 0x7f0900e1;

  public static final int info_icon = 0x7f0900e2;

  public static final int info_title = 0x7f0900e3;

  public static final int infowindow_description = 0x7f0900e4;

  public static final int infowindow_title = 0x7f0900e5;

  public static final int invisible = 0x7f0900e6;

  public static final int italic = 0x7f0900e7;

  public static final int item_touch_helper_previous_elevation = 0x7f0900e8;

  public static final int iv_app_logo = 0x7f0900e9;

  public static final int iv_app_name = 0x7f0900ea;

  public static final int iv_arrow = 0x7f0900eb;

  public static final int iv_close = 0x7f0900ec;

  public static final int iv_compltet = 0x7f0900ed;

  public static final int iv_contrast_image = 0x7f0900ee;

  public static final int iv_delete = 0x7f0900ef;

  public static final int iv_filter = 0x7f0900f0;

  public static final int iv_finish = 0x7f0900f1;

  public static final int iv_head = 0x7f0900f2;

  public static final int iv_heritage_info = 0x7f0900f3;

  public static final int iv_history = 0x7f0900f4;

  public static final int iv_icon = 0x7f0900f5;

  public static final int iv_image = 0x7f0900f6;

  public static final int iv_list = 0x7f0900f7;

  public static final int iv_lock = 0x7f0900f8;

  public static final int iv_logo = 0x7f0900f9;

  public static final int iv_map_type = 0x7f0900fa;

  public static final int iv_marker = 0x7f0900fb;

  public static final int iv_medal_icon = 0x7f0900fc;

  public static final int iv_mine = 0x7f0900fd;

  public static final int iv_my_location = 0x7f0900fe;

  public static final int iv_new_image = 0x7f0900ff;

  public static final int iv_next = 0x7f090100;

  public static final int iv_ok = 0x7f090101;

  public static final int iv_picture_preview = 0x7f090102;

  public static final int iv_play = 0x7f090103;

  public static final int iv_pre = 0x7f090104;

  public static final int iv_reset = 0x7f090105;

  public static final int iv_right_arrow = 0x7f090106;

  public static final int iv_switch_flash = 0x7f090107;

  public static final int iv_task = 0x7f090108;

  public static final int iv_task_picture = 0x7f090109;

  public static final int iv_thumb = 0x7f09010a;

  public static final int iv_upload_status = 0x7f09010b;

  public static final int iv_video = 0x7f09010c;

  public static final int iv_video_play = 0x7f09010d;

  public static final int jcameraview = 0x7f09010e;

  public static final int labeled = 0x7f09010f;

  public static final int largeLabel = 0x7f090110;

  public static final int layout_bottom = 0x7f090111;

  public static final int layout_top = 0x7f090112;

  public static final int left = 0x7f090113;

  public static final int line1 = 0x7f090114;

  public static final int line3 = 0x7f090115;

  public static final int listMode = 0x7f090116;

  public static final int list_clean_data = 0x7f090117;

  public static final int list_eval_item = 0x7f090118;

  public static final int list_eval_record = 0x7f090119;

  public static final int list_func = 0x7f09011a;

  public static final int list_heritage = 0x7f09011b;

  public static final int list_heritage_info = 0x7f09011c;

  public static final int list_image = 0x7f09011d;

  public static final int list_item = 0x7f09011e;

  public static final int list_multi_option = 0x7f09011f;

  public static final int list_news = 0x7f090120;

  public static final int list_survey_record = 0x7f090121;

  public static final int list_task = 0x7f090122;

  public static final int list_warning = 0x7f090123;

  public static final int liv_medal_icon = 0x7f090124;

  public static final int ll_base_data = 0x7f090125;

  public static final int ll_bottom = 0x7f090126;

  public static final int ll_buttons = 0x7f090127;

  public static final int ll_close = 0x7f090128;

  public static final int ll_content = 0x7f090129;

  public static final int ll_contrast_record = 0x7f09012a;

  public static final int ll_contrast_record_title = 0x7f09012b;

  public static final int ll_data = 0x7f09012c;

  public static final int ll_date = 0x7f09012d;

  public static final int ll_edit_bar = 0x7f09012e;

  public static final int ll_eval_navi = 0x7f09012f;

  public static final int ll_layer = 0x7f090130;

  public static final int ll_left = 0x7f090131;

  public static final int ll_list = 0x7f090132;

  public static final int ll_my_achivement = 0x7f090133;

  public static final int ll_page_switch = 0x7f090134;

  public static final int ll_popup_base = 0x7f090135;

  public static final int ll_record = 0x7f090136;

  public static final int ll_search = 0x7f090137;

  public static final int ll_sort = 0x7f090138;

  public static final int ll_stat_distance = 0x7f090139;

  public static final int ll_stat_survey = 0x7f09013a;

  public static final int ll_stat_use_time = 0x7f09013b;

  public static final int ll_survey = 0x7f09013c;

  public static final int ll_task = 0x7f09013d;

  public static final int ll_tool = 0x7f09013e;

  public static final int ll_tool_bar = 0x7f09013f;

  public static final int loading = 0x7f090140;

  public static final int login = 0x7f090141;

  public static final int login_form = 0x7f090142;

  public static final int login_progress = 0x7f090143;

  public static final int lv_survey_submit = 0x7f090144;

  public static final int map = 0x7f090145;

  public static final int map_view = 0x7f090146;

  public static final int mask = 0x7f090147;

  public static final int masked = 0x7f090148;

  public static final int media = 0x7f090149;

  public static final int media_actions = 0x7f09014a;

  public static final int media_thumbnail = 0x7f09014b;

  public static final int message = 0x7f09014c;

  public static final int middle = 0x7f09014d;

  public static final int mini = 0x7f09014e;

  public static final int miv_pic = 0x7f09014f;

  public static final int mtrl_child_content_container = 0x7f090150;

  public static final int mtrl_internal_children_alpha_tag = 0x7f090151;

  public static final int multiply = 0x7f090152;

  public static final int name = 0x7f090153;

  public static final int name_size = 0x7f090154;

  public static final int navigation_header_container = 0x7f090155;

  public static final int never = 0x7f090156;

  public static final int node_header = 0x7f090157;

  public static final int node_items = 0x7f090158;

  public static final int none = 0x7f090159;

  public static final int normal = 0x7f09015a;

  public static final int notification_background = 0x7f09015b;

  public static final int notification_main_column = 0x7f09015c;

  public static final int notification_main_column_container = 0x7f09015d;

  public static final int original = 0x7f09015e;

  public static final int originalLayout = 0x7f09015f;

  public static final int outline = 0x7f090160;

  public static final int packed = 0x7f090161;

  public static final int pager = 0x7f090162;

  public static final int parallax = 0x7f090163;

  public static final int parent = 0x7f090164;

  public static final int parentPanel = 0x7f090165;

  public static final int parent_matrix = 0x7f090166;

  public static final int parent_title = 0x7f090167;

  public static final int password = 0x7f090168;

  public static final int path = 0x7f090169;

  public static final int pcb_pl_visit_progress = 0x7f09016a;

  public static final int pcb_wch_visit_progress = 0x7f09016b;

  public static final int pdf_view = 0x7f09016c;

  public static final int percent = 0x7f09016d;

  public static final int pin = 0x7f09016e;

  public static final int popLayoutId = 0x7f09016f;

  public static final int pop_value_content = 0x7f090170;

  public static final int pop_value_detail = 0x7f090171;

  public static final int pop_value_score = 0x7f090172;

  public static final int pop_window_layout = 0x7f090173;

  public static final int pre_image = 0x7f090174;

  public static final int progress_circular = 0x7f090175;

  public static final int progress_horizontal = 0x7f090176;

  public static final int progressbar = 0x7f090177;

  public static final int province_download_list = 0x7f090178;

  public static final int pushPrograssBar = 0x7f090179;

  public static final int rad_month = 0x7f09017a;

  public static final int rad_week = 0x7f09017b;

  public static final int rad_year = 0x7f09017c;

  public static final int radio = 0x7f09017d;

  public static final int radio_group = 0x7f09017e;

  public static final int radio_select = 0x7f09017f;

  public static final int rb_pl = 0x7f090180;

  public static final int rb_wch = 0x7f090181;

  public static final int recorder = 0x7f090182;

  public static final int recycler_contrast_photo = 0x7f090183;

  public static final int recycler_files = 0x7f090184;

  public static final int recycler_heritage = 0x7f090185;

  public static final int recycler_images = 0x7f090186;

  public static final int recycler_media = 0x7f090187;

  public static final int recycler_photo = 0x7f090188;

  public static final int recycler_surveys = 0x7f090189;

  public static final int recyclerview = 0x7f09018a;

  public static final int rg_select_wch_or_pl = 0x7f09018b;

  public static final int right = 0x7f09018c;

  public static final int right_icon = 0x7f09018d;

  public static final int right_side = 0x7f09018e;

  public static final int rlRichpushTitleBar = 0x7f09018f;

  public static final int rl_achievement_heritage = 0x7f090190;

  public static final int rl_achievement_prep = 0x7f090191;

  public static final int rl_contrast_image = 0x7f090192;

  public static final int rl_delete = 0x7f090193;

  public static final int rl_edit_bar = 0x7f090194;

  public static final int rl_filter = 0x7f090195;

  public static final int rl_heritage = 0x7f090196;

  public static final int rl_heritage_detail_info_layout = 0x7f090197;

  public static final int rl_heritage_switch = 0x7f090198;

  public static final int rl_index = 0x7f090199;

  public static final int rl_item_parent = 0x7f09019a;

  public static final int rl_latlon_switch = 0x7f09019b;

  public static final int rl_layout_pop_title = 0x7f09019c;

  public static final int rl_logo = 0x7f09019d;

  public static final int rl_main = 0x7f09019e;

  public static final int rl_new_image = 0x7f09019f;

  public static final int rl_parent_view = 0x7f0901a0;

  public static final int rl_pop_close = 0x7f0901a1;

  public static final int rl_progress_bar = 0x7f0901a2;

  public static final int rl_show_privacy_policy_parent_layout = 0x7f0901a3;

  public static final int rl_statics = 0x7f0901a4;

  public static final int rl_task_switch = 0x7f0901a5;

  public static final int rl_title = 0x7f0901a6;

  public static final int rl_weather = 0x7f0901a7;

  public static final int root = 0x7f0901a8;

  public static final int rotatedown = 0x7f0901a9;

  public static final int rotateup = 0x7f0901aa;

  public static final int rv_commit_record_medals = 0x7f0901ab;

  public static final int rv_mileage_medals = 0x7f0901ac;

  public static final int rv_search_heritage = 0x7f0901ad;

  public static final int save_image_matrix = 0x7f0901ae;

  public static final int save_non_transition_alpha = 0x7f0901af;

  public static final int save_scale_type = 0x7f0901b0;

  public static final int sb_progress = 0x7f0901b1;

  public static final int score_circle_view = 0x7f0901b2;

  public static final int screen = 0x7f0901b3;

  public static final int scroll = 0x7f0901b4;

  /**
   * The four scroll* names show the character order in one place. scrollIndicatorDown,
   * scrollIndicatorUp, scrollView, scroll_eval_item, scroll_view_parent, scrollable and scrollview
   * follow 'I' < 'V' < '_' < 'a' < 'v' at the seventh character.
   */
  public static final int scrollIndicatorDown = 0x7f0901b5;

  public static final int scrollIndicatorUp = 0x7f0901b6;

  /**
   * This differs from scrollview only in the case of one letter. The two fields hold different
   * ids, 0x7f0901b7 and 0x7f0901bb. A lookup with the wrong one finds a different view or none.
   */
  public static final int scrollView = 0x7f0901b7;

  public static final int scroll_eval_item = 0x7f0901b8;

  public static final int scroll_view_parent = 0x7f0901b9;

  public static final int scrollable = 0x7f0901ba;

  /**
   * This is the lowercase twin of scrollView and is a separate id. Java names are case-sensitive,
   * so the two never refer to the same view.
   */
  public static final int scrollview = 0x7f0901bb;

  public static final int search_badge = 0x7f0901bc;

  public static final int search_bar = 0x7f0901bd;

  public static final int search_button = 0x7f0901be;

  public static final int search_close_btn = 0x7f0901bf;

  public static final int search_edit_frame = 0x7f0901c0;

  public static final int search_go_btn = 0x7f0901c1;

  public static final int search_mag_icon = 0x7f0901c2;

  public static final int search_plate = 0x7f0901c3;

  public static final int search_src_text = 0x7f0901c4;

  public static final int search_voice_btn = 0x7f0901c5;

  public static final int select_dialog_listview = 0x7f0901c6;

  public static final int selected = 0x7f0901c7;

  public static final int selected_album = 0x7f0901c8;

  public static final int shortcut = 0x7f0901c9;

  public static final int showCustom = 0x7f0901ca;

  public static final int showHome = 0x7f0901cb;

  public static final int showTitle = 0x7f0901cc;

  public static final int size = 0x7f0901cd;

  public static final int smallLabel = 0x7f0901ce;

  public static final int snackbar_action = 0x7f0901cf;

  public static final int snackbar_text = 0x7f0901d0;

  public static final int snap = 0x7f0901d1;

  public static final int snapMargins = 0x7f0901d2;

  public static final int spacer = 0x7f0901d3;

  public static final int split_action_bar = 0x7f0901d4;

  public static final int spread = 0x7f0901d5;

  public static final int spread_inside = 0x7f0901d6;

  public static final int src_atop = 0x7f0901d7;

  public static final int src_in = 0x7f0901d8;

  public static final int src_over = 0x7f0901d9;

  public static final int stack = 0x7f0901da;

  public static final int standard = 0x7f0901db;

  public static final int start = 0x7f0901dc;

  public static final int status_bar_latest_event_content = 0x7f0901dd;

  public static final int step_statics = 0x7f0901de;

  public static final int stretch = 0x7f0901df;

  public static final int submenuarrow = 0x7f0901e0;

  public static final int submit_area = 0x7f0901e1;

  public static final int subtitle_divider = 0x7f0901e2;

  public static final int surface_container = 0x7f0901e3;

  public static final int surfaceview = 0x7f0901e4;

  public static final int survey_bar_chart = 0x7f0901e5;

  public static final int swipe_task = 0x7f0901e6;

  public static final int switch_city_texture = 0x7f0901e7;

  public static final int switch_element = 0x7f0901e8;

  public static final int switch_house_area = 0x7f0901e9;

  public static final int switch_house_point = 0x7f0901ea;

  public static final int switch_image = 0x7f0901eb;

  public static final int switch_map = 0x7f0901ec;

  public static final int switch_result_upload = 0x7f0901ed;

  public static final int switch_scope = 0x7f0901ee;

  public static final int switch_street = 0x7f0901ef;

  public static final int switch_survey = 0x7f0901f0;

  public static final int switch_trace = 0x7f0901f1;

  public static final int switch_trace_record = 0x7f0901f2;

  public static final int tabMode = 0x7f0901f3;

  public static final int tablet = 0x7f0901f4;

  public static final int tag_transition_group = 0x7f0901f5;

  public static final int tag_unhandled_key_event_manager = 0x7f0901f6;

  public static final int tag_unhandled_key_listeners = 0x7f0901f7;

  public static final int text = 0x7f0901f8;

  /**
   * The text and text2 ids are adjacent because '2' (0x32) sorts directly after the end of the
   * shorter name "text".
   */
  public static final int text2 = 0x7f0901f9;

  public static final int textSpacerNoButtons = 0x7f0901fa;

  public static final int textSpacerNoTitle = 0x7f0901fb;

  public static final int textStart = 0x7f0901fc;

  public static final int text_input_password_toggle = 0x7f0901fd;

  public static final int textinput_counter = 0x7f0901fe;

  public static final int textinput_error = 0x7f0901ff;

  public static final int textinput_helper_text = 0x7f090200;

  public static final int thumb = 0x7f090201;

  public static final int time = 0x7f090202;

  public static final int title = 0x7f090203;

  public static final int titleDividerNoCustom = 0x7f090204;

  public static final int title_bar = 0x7f090205;

  public static final int title_template = 0x7f090206;

  public static final int toolbar = 0x7f090207;

  public static final int top = 0x7f090208;

  public static final int topPanel = 0x7f090209;

  public static final int top_toolbar = 0x7f09020a;

  public static final int total = 0x7f09020b;

  public static final int touch_outside = 0x7f09020c;

  public static final int transition_current_scene = 0x7f09020d;

  public static final int transition_layout_save = 0x7f09020e;

  public static final int transition_position = 0x7f09020f;

  public static final int transition_scene_layoutid_cache = 0x7f090210;

  public static final int transition_transform = 0x7f090211;

  public static final int tree_items = 0x7f090212;

  public static final int tvRichpushTitle = 0x7f090213;

  public static final int tv_a_year_count = 0x7f090214;

  public static final int tv_achievement_name = 0x7f090215;

  public static final int tv_achievement_rule = 0x7f090216;

  public static final int tv_achievement_time = 0x7f090217;

  public static final int tv_agree_to_use_app = 0x7f090218;

  public static final int tv_alert = 0x7f090219;

  public static final int tv_base_info = 0x7f09021a;

  public static final int tv_base_info_detail = 0x7f09021b;

  public static final int tv_brightness = 0x7f09021c;

  public static final int tv_center_number = 0x7f09021d;

  public static final int tv_city = 0x7f09021e;

  public static final int tv_content = 0x7f09021f;

  public static final int tv_contrast_image_label = 0x7f090220;

  public static final int tv_contrast_survey_date = 0x7f090221;

  public static final int tv_contrast_survey_desc = 0x7f090222;

  public static final int tv_contrast_survey_name = 0x7f090223;

  public static final int tv_count = 0x7f090224;

  public static final int tv_current = 0x7f090225;

  public static final int tv_current_percent = 0x7f090226;

  public static final int tv_daily_distance = 0x7f090227;

  public static final int tv_daily_distance_date = 0x7f090228;

  public static final int tv_daily_survey_count = 0x7f090229;

  public static final int tv_daily_survey_count_date = 0x7f09022a;

  public static final int tv_daily_use_time = 0x7f09022b;

  public static final int tv_daily_use_time_date = 0x7f09022c;

  public static final int tv_date = 0x7f09022d;

  public static final int tv_default = 0x7f09022e;

  public static final int tv_desc = 0x7f09022f;

  public static final int tv_duration = 0x7f090230;

  public static final int tv_eval_index = 0x7f090231;

  public static final int tv_expert_eval_desc = 0x7f090232;

  public static final int tv_expert_score = 0x7f090233;

  public static final int tv_filter = 0x7f090234;

  public static final int tv_font_size = 0x7f090235;

  public static final int tv_forecast_info = 0x7f090236;

  public static final int tv_forecast_info_detail = 0x7f090237;

  public static final int tv_func_name = 0x7f090238;

  public static final int tv_heritage_info = 0x7f090239;

  public static final int tv_heritage_name = 0x7f09023a;

  public static final int tv_heritage_name_first_spell = 0x7f09023b;

  public static final int tv_heritage_province = 0x7f09023c;

  public static final int tv_heritage_score = 0x7f09023d;

  public static final int tv_heritage_switch = 0x7f09023e;

  public static final int tv_heritage_title = 0x7f09023f;

  public static final int tv_heritage_type = 0x7f090240;

  public static final int tv_humidity = 0x7f090241;

  public static final int tv_image = 0x7f090242;

  public static final int tv_img_map = 0x7f090243;

  public static final int tv_index = 0x7f090244;

  public static final int tv_index_files = 0x7f090245;

  public static final int tv_index_intro = 0x7f090246;

  public static final int tv_index_law = 0x7f090247;

  public static final int tv_index_name = 0x7f090248;

  public static final int tv_index_rule = 0x7f090249;

  public static final int tv_index_score = 0x7f09024a;

  public static final int tv_index_title = 0x7f09024b;

  public static final int tv_info_title = 0x7f09024c;

  public static final int tv_jcbg_count = 0x7f09024d;

  public static final int tv_lab_base_info = 0x7f09024e;

  public static final int tv_lab_forecast_info = 0x7f09024f;

  public static final int tv_lab_survey_record = 0x7f090250;

  public static final int tv_label = 0x7f090251;

  public static final int tv_label_1 = 0x7f090252;

  public static final int tv_latlon = 0x7f090253;

  public static final int tv_latlon_switch = 0x7f090254;

  public static final int tv_latlon_title = 0x7f090255;

  public static final int tv_map = 0x7f090256;

  public static final int tv_medal_detail = 0x7f090257;

  public static final int tv_medal_name = 0x7f090258;

  public static final int tv_medal_requirement = 0x7f090259;

  public static final int tv_medal_status = 0x7f09025a;

  public static final int tv_message = 0x7f09025b;

  public static final int tv_miles = 0x7f09025c;

  public static final int tv_monitor_data_count = 0x7f09025d;

  public static final int tv_name = 0x7f09025e;

  public static final int tv_new_image_label = 0x7f09025f;

  public static final int tv_not_agree_and_exit = 0x7f090260;

  public static final int tv_pgbg_count = 0x7f090261;

  public static final int tv_picture_count = 0x7f090262;

  public static final int tv_pl_has_surveyed = 0x7f090263;

  public static final int tv_pm25 = 0x7f090264;

  public static final int tv_preparation_list = 0x7f090265;

  public static final int tv_progress = 0x7f090266;

  public static final int tv_reason = 0x7f090267;

  public static final int tv_score = 0x7f090268;

  public static final int tv_setting = 0x7f090269;

  public static final int tv_show_privacy_policy_button_text = 0x7f09026a;

  public static final int tv_size = 0x7f09026b;

  public static final int tv_sort = 0x7f09026c;

  public static final int tv_sort_dis = 0x7f09026d;

  public static final int tv_sort_name = 0x7f09026e;

  public static final int tv_sort_year = 0x7f09026f;

  public static final int tv_stat_distance = 0x7f090270;

  public static final int tv_stat_survey = 0x7f090271;

  public static final int tv_stat_use_time = 0x7f090272;

  public static final int tv_status = 0x7f090273;

  public static final int tv_survey_count = 0x7f090274;

  public static final int tv_survey_name = 0x7f090275;

  public static final int tv_survey_record = 0x7f090276;

  public static final int tv_survey_record_detail = 0x7f090277;

  public static final int tv_survey_statics = 0x7f090278;

  public static final int tv_surveyed_heritage_name = 0x7f090279;

  public static final int tv_task_deadline = 0x7f09027a;

  public static final int tv_task_name = 0x7f09027b;

  public static final int tv_task_switch = 0x7f09027c;

  public static final int tv_task_title = 0x7f09027d;

  public static final int tv_temperature = 0x7f09027e;

  public static final int tv_text = 0x7f09027f;

  public static final int tv_time = 0x7f090280;

  public static final int tv_title = 0x7f090281;

  public static final int tv_total_distance = 0x7f090282;

  public static final int tv_total_survey_count = 0x7f090283;

  public static final int tv_total_use_time = 0x7f090284;

  public static final int tv_tri_month_count = 0x7f090285;

  public static final int tv_upload_status = 0x7f090286;

  public static final int tv_user_name = 0x7f090287;

  public static final int tv_user_type = 0x7f090288;

  public static final int tv_value = 0x7f090289;

  public static final int tv_volume = 0x7f09028a;

  public static final int tv_wch_has_surveyed = 0x7f09028b;

  public static final int tv_weather_text = 0x7f09028c;

  public static final int tv_wind_direction = 0x7f09028d;

  public static final int tv_wind_power = 0x7f09028e;

  public static final int tv_world_cultural_heritage = 0x7f09028f;

  public static final int tv_year = 0x7f090290;

  public static final int txt_title = 0x7f090291;

  public static final int txt_unsubmit = 0x7f090292;

  public static final int uniform = 0x7f090293;

  public static final int unlabeled = 0x7f090294;

  public static final int up = 0x7f090295;

  public static final int upload_progress = 0x7f090296;

  public static final int useLogo = 0x7f090297;

  public static final int use_time_bar_chart = 0x7f090298;

  public static final int v_divider = 0x7f090299;

  public static final int video_duration = 0x7f09029a;

  public static final int video_play_button = 0x7f09029b;

  public static final int video_preview = 0x7f09029c;

  /**
   * This is separate from view_video and video_preview. Each name keeps its own entry index even
   * where the names look alike.
   */
  public static final int videoplayer = 0x7f09029d;

  public static final int view1 = 0x7f09029e;

  public static final int view2 = 0x7f09029f;

  public static final int view_filter_bg = 0x7f0902a0;

  public static final int view_line = 0x7f0902a1;

  public static final int view_offset_helper = 0x7f0902a2;

  public static final int view_pager = 0x7f0902a3;

  public static final int view_pager_contrast_image = 0x7f0902a4;

  public static final int view_pager_image = 0x7f0902a5;

  public static final int view_video = 0x7f0902a6;

  public static final int view_volume = 0x7f0902a7;

  public static final int visible = 0x7f0902a8;

  public static final int volume_image_tip = 0x7f0902a9;

  public static final int volume_progressbar = 0x7f0902aa;

  public static final int wave_side_bar_heritage = 0x7f0902ab;

  public static final int web_progressbar = 0x7f0902ac;

  /**
   * web_view, webview and fullWebView are three distinct ids, 0x7f0902ad, 0x7f0902ae and
   * 0x7f0900c1. Each matches only a view declared under that exact name.
   */
  public static final int web_view = 0x7f0902ad;

  /**
   * This sorts after web_view because '_' (0x5F) is lower than 'v' (0x76).
   */
  public static final int webview = 0x7f0902ae;

  public static final int withText = 0x7f0902af;

  public static final int wrap = 0x7f0902b0;

  public static final int wrap_content = 0x7f0902b1;

  public static final int wvPopwin = 0x7f0902b2;

  public static final int zoomin = 0x7f0902b3;

  /**
   * This is the highest index in the range, 0x02b4, or 692. A new name that sorts after "zoomout"
   * would take 0x7f0902b5 and leave every existing value unchanged. Any other new name renumbers
   * every field that sorts after it.
   */
  public static final int zoomout = 0x7f0902b4;
}
