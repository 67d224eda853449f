/*
 * Fixed integer IDs keyed by resource-style names. Each is a static final int set from a literal,
 * which makes it a compile-time constant that Java compilers copy into the classes using it. A
 * changed value therefore takes effect there only after those classes are recompiled, and the
 * constants can serve as switch case labels. The class is abstract and holds only these fields, so
 * it is used through its names and never instantiated.
 */
package app.resourceids;

public abstract class ResourceIds {
   public static final int action0 = 2131296305;
   public static final int action_bar = 2131296306;
   public static final int action_bar_activity_content = 2131296307;
   public static final int action_bar_container = 2131296308;
   public static final int action_bar_root = 2131296309;
   public static final int action_bar_spinner = 2131296310;
   public static final int action_bar_subtitle = 2131296311;
   public static final int action_bar_title = 2131296312;
   public static final int action_context_bar = 2131296314;
   public static final int action_divider = 2131296315;
   public static final int action_menu_divider = 2131296317;
   public static final int action_menu_presenter = 2131296318;
   public static final int action_mode_bar = 2131296319;
   public static final int action_mode_bar_stub = 2131296320;
   public static final int action_mode_close_button = 2131296321;
   public static final int activity_chooser_view_content = 2131296324;
   public static final int alertTitle = 2131296328;
   public static final int always = 2131296331;
   /**
    * Listing order is not strictly alphabetical or numeric: button_done, 2131296366, comes before
    * beginning, 2131296350. Look a value up by name, not by position.
    */
   public static final int button_done = 2131296366;
   public static final int beginning = 2131296350;
   public static final int buttonPanel = 2131296365;
   public static final int cancel_action = 2131296367;
   public static final int checkbox = 2131296377;
   public static final int chronometer = 2131296379;
   public static final int collapseActionView = 2131296386;
   public static final int contentPanel = 2131296404;
   public static final int custom = 2131296413;
   public static final int customPanel = 2131296414;
   public static final int decor_content_parent = 2131296420;
   public static final int default_activity_button = 2131296421;
   public static final int disableHome = 2131296433;
   public static final int edit_query = 2131296451;
   /**
    * The edit_* constants form one run of names, and their values rise in the same order they are
    * listed.
    */
   public static final int edit_server_host = 2131296452;
   public static final int edit_server_port = 2131296453;
   public static final int edit_start_waiting_time = 2131296454;
   public static final int edit_user_text_delay = 2131296456;
   public static final int edit_user_type = 2131296457;
   public static final int edit_userid = 2131296458;
   public static final int end = 2131296461;
   public static final int end_padder = 2131296463;
   public static final int expand_activities_button = 2131296468;
   public static final int expanded_menu = 2131296469;
   public static final int home = 2131296504;
   public static final int homeAsUp = 2131296505;
   public static final int icon = 2131296507;
   /**
    * The off and on constants come in pairs with adjacent values, off being one less than on. Here
    * that is 2131298228 and 2131298229; partial_result and websearch follow the same pattern.
    */
   public static final int ids_audio_focus_off = 2131298228;
   public static final int ids_audio_focus_on = 2131298229;
   public static final int ifRoom = 2131298231;
   public static final int image = 2131298235;
   public static final int info = 2131298237;
   public static final int line1 = 2131298256;
   public static final int line3 = 2131298257;
   public static final int listMode = 2131298260;
   public static final int list_item = 2131298261;
   public static final int media_actions = 2131298303;
   public static final int middle = 2131298306;
   public static final int multiply = 2131298338;
   public static final int never = 2131298346;
   public static final int none = 2131298352;
   public static final int normal = 2131298353;
   /**
    * The three option_server values are consecutive, 2131298361 through 2131298363, matching
    * suffixes 01 to 03.
    */
   public static final int option_server_01 = 2131298361;
   public static final int option_server_02 = 2131298362;
   public static final int option_server_03 = 2131298363;
   public static final int parentPanel = 2131298375;
   public static final int partial_result_off = 2131298378;
   public static final int partial_result_on = 2131298379;
   public static final int progress_circular = 2131298391;
   public static final int progress_horizontal = 2131298392;
   public static final int radio = 2131298394;
   public static final int screen = 2131298434;
   public static final int scrollIndicatorDown = 2131298436;
   public static final int scrollIndicatorUp = 2131298437;
   public static final int scrollView = 2131298438;
   public static final int search_badge = 2131298442;
   public static final int search_bar = 2131298443;
   public static final int search_button = 2131298445;
   public static final int search_close_btn = 2131298447;
   public static final int search_edit_frame = 2131298448;
   public static final int search_go_btn = 2131298449;
   public static final int search_mag_icon = 2131298450;
   public static final int search_plate = 2131298451;
   public static final int search_src_text = 2131298467;
   public static final int search_voice_btn = 2131298481;
   public static final int select_dialog_listview = 2131298482;
   public static final int shortcut = 2131298486;
   public static final int showCustom = 2131298487;
   public static final int showHome = 2131298488;
   public static final int showTitle = 2131298489;
   public static final int spacer = 2131298499;
   public static final int split_action_bar = 2131298504;
   public static final int src_atop = 2131298508;
   public static final int src_in = 2131298509;
   public static final int src_over = 2131298510;
   public static final int status_bar_latest_event_content = 2131298518;
   public static final int submit_area = 2131298522;
   public static final int tabMode = 2131298524;
   public static final int text = 2131298541;
   public static final int text2 = 2131298542;
   public static final int text_last_session_id = 2131298551;
   public static final int text_log = 2131298552;
   public static final int text_recog_partial_result = 2131298553;
   public static final int text_recog_result = 2131298554;
   public static final int text_version = 2131298555;
   /**
    * Listed after text_version, 2131298555, yet smaller at 2131298544, another case where position
    * does not follow value.
    */
   public static final int textSpacerNoButtons = 2131298544;
   public static final int time = 2131298562;
   public static final int title = 2131298565;
   public static final int title_template = 2131298567;
   public static final int topPanel = 2131298570;
   public static final int up = 2131298586;
   public static final int useLogo = 2131298587;
   public static final int wakeup_sensitivity = 2131298596;
   public static final int wakeup_status = 2131298597;
   public static final int websearch_off = 2131298599;
   public static final int websearch_on = 2131298600;
   public static final int withText = 2131298605;
   public static final int wrap_content = 2131298609;
}
