/*
 * Declares a table of named int constants that other code can read by name instead of by literal,
 * kept inside a nested holder class. Each field is a public static final int set from a literal,
 * so it is a compile-time constant: javac copies the number into every class that reads it, and a
 * changed value only reaches those readers once they are recompiled. The values start at
 * 2131296256 and rise by exactly one per declaration, ending at 2131296706, so no two names share
 * a value. Nothing here is mutable and no call order is needed; reading a field only triggers
 * ordinary class initialisation.
 */
package free.mp3.downloader.pro;

/**
 * Final, so it cannot be subclassed. Its only member is the nested holder, so callers write
 * AppResources.ViewIdConstants.NAME. There is no explicit constructor, so the compiler supplies a
 * public no-argument one. Any instance made through it holds no state and offers nothing the
 * static access path does not.
 */
public final class AppResources {
    /**
     * Static, so reading its fields needs no AppResources instance, and final, so no subclass can
     * add or hide constants. Fields are declared in ascending code-point order of their names, and
     * values rise with that order. Uppercase letters (65 to 90) sort before the underscore (95),
     * and the underscore sorts before lowercase letters (97 to 122). A name's value follows from
     * where it sorts, not from what it says. All 451 fields form one unbroken run of integers with
     * no unused value between the first and the last.
     */
    public static final class ViewIdConstants {

        /**
         * The first and smallest value. Names starting with an uppercase letter sort ahead of
         * every lowercase name, so the eleven entries from ALT to TOP_START take 2131296256
         * through 2131296266. AppBarLayout falls between ALT and BOTTOM_END because its second
         * character 'p' (112) comes after 'L' (76) and its first character 'A' comes before 'B'.
         */
        public static final int ALT = 2131296256;
        public static final int AppBarLayout = 2131296257;
        public static final int BOTTOM_END = 2131296258;
        public static final int BOTTOM_START = 2131296259;
        public static final int CTRL = 2131296260;
        public static final int FUNCTION = 2131296261;
        public static final int META = 2131296262;
        public static final int SHIFT = 2131296263;
        public static final int SYM = 2131296264;
        public static final int TOP_END = 2131296265;
        public static final int TOP_START = 2131296266;
        /**
         * The lowercase names begin here at 2131296267, one past TOP_START. This entry sorts
         * before the accessibility_custom_action_ series because their names first differ at 'a'
         * versus 'c' after the shared "accessibility_" prefix.
         */
        public static final int accessibility_action_clickable_span = 2131296267;
        /**
         * The numeric suffixes are compared as text, not as numbers, so _0 is 2131296268 and _1 is
         * 2131296269. Next come _10 through _19 at 2131296270 to 2131296279, and only then _2 at
         * 2131296280. Likewise _20 is 2131296281, _3 is 2131296291 and _9 is 2131296299. A value
         * cannot be computed by adding the suffix to a base. Code that needs the nth action should
         * reference the named field.
         */
        public static final int accessibility_custom_action_0 = 2131296268;
        public static final int accessibility_custom_action_1 = 2131296269;
        public static final int accessibility_custom_action_10 = 2131296270;
        public static final int accessibility_custom_action_11 = 2131296271;
        public static final int accessibility_custom_action_12 = 2131296272;
        public static final int accessibility_custom_action_13 = 2131296273;
        public static final int accessibility_custom_action_14 = 2131296274;
        public static final int accessibility_custom_action_15 = 2131296275;
        public static final int accessibility_custom_action_16 = 2131296276;
        public static final int accessibility_custom_action_17 = 2131296277;
        public static final int accessibility_custom_action_18 = 2131296278;
        public static final int accessibility_custom_action_19 = 2131296279;
        public static final int accessibility_custom_action_2 = 2131296280;
        public static final int accessibility_custom_action_20 = 2131296281;
        public static final int accessibility_custom_action_21 = 2131296282;
        public static final int accessibility_custom_action_22 = 2131296283;
        public static final int accessibility_custom_action_23 = 2131296284;
        public static final int accessibility_custom_action_24 = 2131296285;
        public static final int accessibility_custom_action_25 = 2131296286;
        public static final int accessibility_custom_action_26 = 2131296287;
        public static final int accessibility_custom_action_27 = 2131296288;
        public static final int accessibility_custom_action_28 = 2131296289;
        public static final int accessibility_custom_action_29 = 2131296290;
        public static final int accessibility_custom_action_3 = 2131296291;
        public static final int accessibility_custom_action_30 = 2131296292;
        public static final int accessibility_custom_action_31 = 2131296293;
        public static final int accessibility_custom_action_4 = 2131296294;
        public static final int accessibility_custom_action_5 = 2131296295;
        public static final int accessibility_custom_action_6 = 2131296296;
        public static final int accessibility_custom_action_7 = 2131296297;
        public static final int accessibility_custom_action_8 = 2131296298;
        public static final int accessibility_custom_action_9 = 2131296299;
        /**
         * Several ordering cases meet in this block. action0 (2131296300) precedes actionMenu
         * because '0' (48) is below 'M' (77). actionShuffle (2131296303) precedes action_bar
         * (2131296304) because 'S' (83) is below '_' (95). Later, action_text (2131296320)
         * precedes actions (2131296321) because '_' is below 's'.
         */
        public static final int action0 = 2131296300;
        public static final int actionMenu = 2131296301;
        public static final int actionRepeat = 2131296302;
        public static final int actionShuffle = 2131296303;
        public static final int action_bar = 2131296304;
        public static final int action_bar_activity_content = 2131296305;
        public static final int action_bar_container = 2131296306;
        public static final int action_bar_root = 2131296307;
        public static final int action_bar_spinner = 2131296308;
        public static final int action_bar_subtitle = 2131296309;
        public static final int action_bar_title = 2131296310;
        public static final int action_container = 2131296311;
        public static final int action_context_bar = 2131296312;
        public static final int action_divider = 2131296313;
        public static final int action_image = 2131296314;
        public static final int action_menu_divider = 2131296315;
        public static final int action_menu_presenter = 2131296316;
        public static final int action_mode_bar = 2131296317;
        public static final int action_mode_bar_stub = 2131296318;
        public static final int action_mode_close_button = 2131296319;
        public static final int action_text = 2131296320;
        public static final int actions = 2131296321;
        public static final int activity_chooser_view_content = 2131296322;
        /**
         * Shorter names that are a prefix of longer ones come first. For example, add (2131296323)
         * precedes adjust_height, which differs at its third character 'd' versus 'j'. all
         * (2131296330) precedes always (2131296331) because "all" is a prefix of "always".
         */
        public static final int add = 2131296323;
        public static final int adjust_height = 2131296324;
        public static final int adjust_width = 2131296325;
        public static final int albumArt = 2131296326;
        public static final int albumMenu = 2131296327;
        public static final int albumTitle = 2131296328;
        public static final int alertTitle = 2131296329;
        public static final int all = 2131296330;
        public static final int always = 2131296331;
        public static final int appListView = 2131296332;
        public static final int appLogo = 2131296333;
        /**
         * appName (2131296334) and app_name (2131296335) are separate constants with separate
         * values. Java identifiers are case-sensitive and the underscore counts as a character.
         * They sort in this order because 'N' (78) is below '_' (95). Code that refers to one of
         * them always gets that constant's value.
         */
        public static final int appName = 2131296334;
        public static final int app_name = 2131296335;
        public static final int app_toolbar = 2131296336;
        public static final int art = 2131296337;
        public static final int artistArt = 2131296338;
        public static final int artistInfo = 2131296339;
        public static final int artistMenu = 2131296340;
        public static final int artistTitle = 2131296341;
        public static final int async = 2131296342;
        public static final int auto = 2131296343;
        public static final int autocomplete_text = 2131296344;
        public static final int barrier = 2131296345;
        public static final int beginning = 2131296346;
        public static final int blocking = 2131296347;
        public static final int bottom = 2131296348;
        public static final int browser_actions_header_text = 2131296349;
        public static final int browser_actions_menu_item_icon = 2131296350;
        public static final int browser_actions_menu_item_text = 2131296351;
        public static final int browser_actions_menu_items = 2131296352;
        public static final int browser_actions_menu_view = 2131296353;
        /**
         * btnMiniNext (2131296354) and btnMiniPrev (2131296355) come before btnNext (2131296356),
         * because after the shared "btn" the letter 'M' (77) is below 'N' (78). The run continues
         * through btnPlay and btnPrev. bufferPlay follows at 2131296359 because 'u' is above 't'.
         */
        public static final int btnMiniNext = 2131296354;
        public static final int btnMiniPrev = 2131296355;
        public static final int btnNext = 2131296356;
        public static final int btnPlay = 2131296357;
        public static final int btnPrev = 2131296358;
        public static final int bufferPlay = 2131296359;
        public static final int buttonPanel = 2131296360;
        public static final int cancel_action = 2131296361;
        public static final int cancel_button = 2131296362;
        public static final int center = 2131296363;
        public static final int center_horizontal = 2131296364;
        public static final int center_vertical = 2131296365;
        public static final int chains = 2131296366;
        /**
         * checkNotShow (2131296367) sorts ahead of checkbox (2131296368) because the uppercase 'N'
         * is below the lowercase 'b'. checkbox precedes checked because they first differ at 'b'
         * versus 'e'. Sorting by code point therefore interleaves camel-case and lowercase names
         * rather than grouping either style together.
         */
        public static final int checkNotShow = 2131296367;
        public static final int checkbox = 2131296368;
        public static final int checked = 2131296369;
        public static final int chip = 2131296370;
        public static final int chip_group = 2131296371;
        public static final int chronometer = 2131296372;
        public static final int clear_text = 2131296373;
        public static final int clip_horizontal = 2131296374;
        public static final int clip_vertical = 2131296375;
        public static final int close = 2131296376;
        public static final int collapseActionView = 2131296377;
        public static final int confirm_button = 2131296378;
        public static final int container = 2131296379;
        public static final int content = 2131296380;
        public static final int contentPanel = 2131296381;
        /**
         * content_pager (2131296382) follows contentPanel (2131296381) because the underscore (95)
         * is above 'P' (80). It precedes content_tabs because 'p' is below 't'. The same
         * uppercase-before-underscore rule puts parentPanel ahead of parent_matrix further down.
         */
        public static final int content_pager = 2131296382;
        public static final int content_tabs = 2131296383;
        public static final int coordinator = 2131296384;
        public static final int crash_reporting_present = 2131296385;
        public static final int custom = 2131296386;
        public static final int customPanel = 2131296387;
        public static final int cut = 2131296388;
        public static final int dark = 2131296389;
        public static final int dataBinding = 2131296390;
        public static final int date_picker_actions = 2131296391;
        public static final int decor_content_parent = 2131296392;
        public static final int default_activity_button = 2131296393;
        public static final int desc = 2131296394;
        public static final int design_bottom_sheet = 2131296395;
        public static final int design_menu_item_action_area = 2131296396;
        public static final int design_menu_item_action_area_stub = 2131296397;
        public static final int design_menu_item_text = 2131296398;
        public static final int design_navigation_view = 2131296399;
        public static final int dialog_button = 2131296400;
        public static final int dialog_number_message = 2131296401;
        public static final int dimensions = 2131296402;
        public static final int direct = 2131296403;
        public static final int disableHome = 2131296404;
        public static final int downloadIcon = 2131296405;
        public static final int dropdown_menu = 2131296406;
        public static final int edit_query = 2131296407;
        public static final int end = 2131296408;
        public static final int end_padder = 2131296409;
        public static final int enterAlways = 2131296410;
        public static final int enterAlwaysCollapsed = 2131296411;
        public static final int exitUntilCollapsed = 2131296412;
        /**
         * Names sharing the exo_ prefix form one contiguous block from 2131296413 to 2131296434,
         * twenty-two values. The block comes after exitUntilCollapsed ('i' below 'o') and before
         * expand_activities_button ('o' below 'p'). Within it, names are again ordered by code
         * point, so exo_ffwd comes before exo_next, and exo_rew before exo_shuffle.
         */
        public static final int exo_ad_overlay = 2131296413;
        public static final int exo_artwork = 2131296414;
        public static final int exo_buffering = 2131296415;
        public static final int exo_content_frame = 2131296416;
        public static final int exo_controller = 2131296417;
        public static final int exo_controller_placeholder = 2131296418;
        public static final int exo_duration = 2131296419;
        public static final int exo_error_message = 2131296420;
        public static final int exo_ffwd = 2131296421;
        public static final int exo_next = 2131296422;
        public static final int exo_overlay = 2131296423;
        public static final int exo_pause = 2131296424;
        public static final int exo_play = 2131296425;
        public static final int exo_position = 2131296426;
        public static final int exo_prev = 2131296427;
        public static final int exo_progress = 2131296428;
        public static final int exo_repeat_toggle = 2131296429;
        public static final int exo_rew = 2131296430;
        public static final int exo_shuffle = 2131296431;
        public static final int exo_shutter = 2131296432;
        public static final int exo_subtitles = 2131296433;
        public static final int exo_track_selection_view = 2131296434;
        public static final int expand_activities_button = 2131296435;
        public static final int expanded_menu = 2131296436;
        public static final int fabCreateBtn = 2131296437;
        public static final int fade = 2131296438;
        /**
         * fill (2131296439) comes first, then fill_horizontal and fill_vertical, then filled
         * (2131296442). filled lands after both underscore names because '_' (95) is below 'e'
         * (101). filter_chip follows at 2131296443 because "fill" and "filt" differ at 'l' versus
         * 't'.
         */
        public static final int fill = 2131296439;
        public static final int fill_horizontal = 2131296440;
        public static final int fill_vertical = 2131296441;
        public static final int filled = 2131296442;
        public static final int filter_chip = 2131296443;
        public static final int fit = 2131296444;
        public static final int fitToContents = 2131296445;
        public static final int fixed = 2131296446;
        public static final int fixed_height = 2131296447;
        public static final int fixed_width = 2131296448;
        public static final int forever = 2131296449;
        public static final int genreArt = 2131296450;
        public static final int genreInfo = 2131296451;
        public static final int genreMenu = 2131296452;
        public static final int genreTitle = 2131296453;
        public static final int ghost_view = 2131296454;
        public static final int glide_custom_view_target_tag = 2131296455;
        public static final int gone = 2131296456;
        public static final int group_divider = 2131296457;
        public static final int groups = 2131296458;
        public static final int hideable = 2131296459;
        public static final int home = 2131296460;
        public static final int homeAsUp = 2131296461;
        public static final int icon = 2131296462;
        public static final int icon_frame = 2131296463;
        public static final int icon_group = 2131296464;
        public static final int icon_only = 2131296465;
        public static final int ifRoom = 2131296466;
        public static final int image = 2131296467;
        public static final int info = 2131296468;
        /**
         * instancePlayingIndicator (2131296469) follows info (2131296468) because "inf" and "ins"
         * differ at 'f' versus 's'. It precedes invisible because 's' is below 'v'.
         */
        public static final int instancePlayingIndicator = 2131296469;
        public static final int invisible = 2131296470;
        public static final int italic = 2131296471;
        public static final int item_touch_helper_previous_elevation = 2131296472;
        public static final int labeled = 2131296473;
        public static final int largeLabel = 2131296474;
        public static final int left = 2131296475;
        public static final int light = 2131296476;
        public static final int line1 = 2131296477;
        public static final int line3 = 2131296478;
        public static final int list = 2131296479;
        /**
         * listFragment, listMode and list_item take 2131296480 to 2131296482 in that order. 'F'
         * (70) is below 'M' (77), which is below '_' (95). miniPlayFragment (2131296494) and
         * miniPlayer (2131296495) below are ordered the same way, since 'F' is below 'e'.
         */
        public static final int listFragment = 2131296480;
        public static final int listMode = 2131296481;
        public static final int list_item = 2131296482;
        public static final int main = 2131296483;
        public static final int mainDrawer = 2131296484;
        public static final int mainTabs = 2131296485;
        public static final int masked = 2131296486;
        public static final int media_actions = 2131296487;
        public static final int menu_clear_notifications = 2131296488;
        public static final int menu_restart = 2131296489;
        public static final int message = 2131296490;
        public static final int middle = 2131296491;
        public static final int mini = 2131296492;
        public static final int miniArt = 2131296493;
        public static final int miniPlayFragment = 2131296494;
        public static final int miniPlayer = 2131296495;
        public static final int month_grid = 2131296496;
        public static final int month_navigation_bar = 2131296497;
        public static final int month_navigation_fragment_toggle = 2131296498;
        public static final int month_navigation_next = 2131296499;
        public static final int month_navigation_previous = 2131296500;
        public static final int month_title = 2131296501;
        /**
         * The mtrl_ prefix gives one contiguous run from 2131296502 to 2131296520. It sits between
         * month_title and multiply because "mo" precedes "mt" and "mt" precedes "mu".
         */
        public static final int mtrl_calendar_day_selector_frame = 2131296502;
        public static final int mtrl_calendar_days_of_week = 2131296503;
        public static final int mtrl_calendar_frame = 2131296504;
        public static final int mtrl_calendar_selection_frame = 2131296505;
        public static final int mtrl_calendar_text_input_frame = 2131296506;
        public static final int mtrl_calendar_viewpager = 2131296507;
        public static final int mtrl_calendar_year_selector_frame = 2131296508;
        public static final int mtrl_card_checked_layer_id = 2131296509;
        public static final int mtrl_child_content_container = 2131296510;
        public static final int mtrl_internal_children_alpha_tag = 2131296511;
        public static final int mtrl_picker_fullscreen = 2131296512;
        public static final int mtrl_picker_header = 2131296513;
        public static final int mtrl_picker_header_selection_text = 2131296514;
        public static final int mtrl_picker_header_title_and_selection = 2131296515;
        public static final int mtrl_picker_header_toggle = 2131296516;
        public static final int mtrl_picker_text_input_date = 2131296517;
        public static final int mtrl_picker_text_input_range_end = 2131296518;
        public static final int mtrl_picker_text_input_range_start = 2131296519;
        public static final int mtrl_picker_title_text = 2131296520;
        public static final int multiply = 2131296521;
        public static final int nameLayout = 2131296522;
        public static final int nameText = 2131296523;
        public static final int nav_about = 2131296524;
        public static final int nav_controller_view_tag = 2131296525;
        public static final int nav_equalizer = 2131296526;
        public static final int nav_manage = 2131296527;
        public static final int nav_premium = 2131296528;
        public static final int nav_rate = 2131296529;
        public static final int nav_share = 2131296530;
        public static final int nav_view = 2131296531;
        /**
         * navigation_header_container (2131296532) comes after every nav_ entry, the last of which
         * is nav_view at 2131296531. At the fourth character, "nav_" has '_' (95) and "navi" has
         * 'i' (105).
         */
        public static final int navigation_header_container = 2131296532;
        public static final int never = 2131296533;
        public static final int next = 2131296534;
        public static final int noScroll = 2131296535;
        public static final int none = 2131296536;
        public static final int normal = 2131296537;
        /**
         * notShow (2131296538) precedes notification_background (2131296539) because 'S' (83) is
         * below 'i' (105). It follows normal because "nor" precedes "not".
         */
        public static final int notShow = 2131296538;
        public static final int notification_background = 2131296539;
        public static final int notification_main_column = 2131296540;
        public static final int notification_main_column_container = 2131296541;
        public static final int nowPlayingQueueFragment = 2131296542;
        public static final int off = 2131296543;
        public static final int on = 2131296544;
        public static final int onAttachStateChangeListener = 2131296545;
        public static final int onDateChanged = 2131296546;
        public static final int one = 2131296547;
        public static final int outline = 2131296548;
        public static final int packed = 2131296549;
        public static final int pager = 2131296550;
        public static final int parallax = 2131296551;
        public static final int parent = 2131296552;
        public static final int parentPanel = 2131296553;
        public static final int parent_matrix = 2131296554;
        public static final int password_toggle = 2131296555;
        public static final int peekHeight = 2131296556;
        public static final int percent = 2131296557;
        public static final int pin = 2131296558;
        public static final int play = 2131296559;
        public static final int playlistArt = 2131296560;
        public static final int playlistContainer = 2131296561;
        public static final int playlistMenu = 2131296562;
        public static final int playlistQueueFragment = 2131296563;
        public static final int playlistTitle = 2131296564;
        public static final int prev = 2131296565;
        public static final int progressBar = 2131296566;
        public static final int progress_circular = 2131296567;
        public static final int progress_horizontal = 2131296568;
        public static final int radio = 2131296569;
        public static final int rate_desc = 2131296570;
        public static final int rate_header = 2131296571;
        public static final int recycler_view = 2131296572;
        public static final int refreshLayout = 2131296573;
        /**
         * repeat_all, repeat_none and repeat_one hold the three consecutive values 2131296574,
         * 2131296575 and 2131296576. Their order is alphabetical and does not follow any playback
         * meaning. Because they are compile-time constants, they can serve directly as case labels
         * in a switch over an int.
         */
        public static final int repeat_all = 2131296574;
        public static final int repeat_none = 2131296575;
        public static final int repeat_one = 2131296576;
        public static final int right = 2131296577;
        public static final int right_icon = 2131296578;
        public static final int right_side = 2131296579;
        public static final int root = 2131296580;
        public static final int rounded = 2131296581;
        public static final int save_image_matrix = 2131296582;
        public static final int save_non_transition_alpha = 2131296583;
        public static final int save_scale_type = 2131296584;
        public static final int scale = 2131296585;
        public static final int screen = 2131296586;
        public static final int scroll = 2131296587;
        /**
         * scrollIndicatorDown and scrollIndicatorUp (2131296588, 2131296589) come before
         * scrollView (2131296590), since 'I' is below 'V'. scrollView in turn comes before
         * scrollable (2131296591), since uppercase 'V' is below lowercase 'a'.
         */
        public static final int scrollIndicatorDown = 2131296588;
        public static final int scrollIndicatorUp = 2131296589;
        public static final int scrollView = 2131296590;
        public static final int scrollable = 2131296591;
        /**
         * searchView (2131296592) comes before every search_ entry because 'V' is below '_'. The
         * search_ run then fills 2131296593 to 2131296602 in code-point order.
         */
        public static final int searchView = 2131296592;
        public static final int search_badge = 2131296593;
        public static final int search_bar = 2131296594;
        public static final int search_button = 2131296595;
        public static final int search_close_btn = 2131296596;
        public static final int search_edit_frame = 2131296597;
        public static final int search_go_btn = 2131296598;
        public static final int search_mag_icon = 2131296599;
        public static final int search_plate = 2131296600;
        public static final int search_src_text = 2131296601;
        public static final int search_voice_btn = 2131296602;
        /**
         * seekBar (2131296603) and seekbar (2131296604) differ only in the case of one letter, and
         * 'B' (66) sorts before 'b' (98). Both compile as distinct fields. A reference that gets
         * the case wrong still compiles and yields the neighbouring value, so the compiler will
         * not catch it.
         */
        public static final int seekBar = 2131296603;
        public static final int seekbar = 2131296604;
        public static final int seekbar_value = 2131296605;
        /**
         * selectStorage (2131296606), select_dialog_listview (2131296607) and selected
         * (2131296608) show all three character classes at the same position. At the seventh
         * character they have 'S' (83), '_' (95) and 'e' (101).
         */
        public static final int selectStorage = 2131296606;
        public static final int select_dialog_listview = 2131296607;
        public static final int selected = 2131296608;
        public static final int settingsFragment = 2131296609;
        public static final int shadow = 2131296610;
        public static final int shortcut = 2131296611;
        public static final int showCustom = 2131296612;
        public static final int showHome = 2131296613;
        public static final int showTitle = 2131296614;
        public static final int skipCollapsed = 2131296615;
        public static final int slide = 2131296616;
        public static final int smallLabel = 2131296617;
        public static final int smile_rating = 2131296618;
        public static final int snackbar_action = 2131296619;
        public static final int snackbar_text = 2131296620;
        public static final int snap = 2131296621;
        public static final int snapMargins = 2131296622;
        /**
         * The song entries run from songAlbum (2131296623) to songTitleLayout (2131296634), then
         * song_menu and song_name at 2131296635 and 2131296636. The underscore names come last
         * because '_' is above 'T'. songName (2131296631) and song_name (2131296636) are therefore
         * five apart and are separate constants.
         */
        public static final int songAlbum = 2131296623;
        public static final int songAlbumLayout = 2131296624;
        public static final int songArt = 2131296625;
        public static final int songArtist = 2131296626;
        public static final int songArtistLayout = 2131296627;
        public static final int songCount = 2131296628;
        public static final int songDur = 2131296629;
        public static final int songMiniName = 2131296630;
        public static final int songName = 2131296631;
        public static final int songPos = 2131296632;
        public static final int songTitle = 2131296633;
        public static final int songTitleLayout = 2131296634;
        public static final int song_menu = 2131296635;
        public static final int song_name = 2131296636;
        public static final int soryText = 2131296637;
        public static final int spacer = 2131296638;
        public static final int spherical_view = 2131296639;
        public static final int spinner = 2131296640;
        public static final int split_action_bar = 2131296641;
        public static final int spread = 2131296642;
        public static final int spread_inside = 2131296643;
        public static final int src_atop = 2131296644;
        public static final int src_in = 2131296645;
        public static final int src_over = 2131296646;
        public static final int standard = 2131296647;
        public static final int start = 2131296648;
        public static final int status_bar_latest_event_content = 2131296649;
        public static final int stretch = 2131296650;
        public static final int submenuarrow = 2131296651;
        public static final int submit_area = 2131296652;
        public static final int surface_view = 2131296653;
        public static final int switchWidget = 2131296654;
        public static final int tabMode = 2131296655;
        /**
         * The tag_ names occupy 2131296656 through 2131296663. tag_accessibility_actions precedes
         * tag_accessibility_clickable_spans because 'a' is below 'c'. The whole run follows
         * tabMode because "tab" precedes "tag".
         */
        public static final int tag_accessibility_actions = 2131296656;
        public static final int tag_accessibility_clickable_spans = 2131296657;
        public static final int tag_accessibility_heading = 2131296658;
        public static final int tag_accessibility_pane_title = 2131296659;
        public static final int tag_screen_reader_focusable = 2131296660;
        public static final int tag_transition_group = 2131296661;
        public static final int tag_unhandled_key_event_manager = 2131296662;
        public static final int tag_unhandled_key_listeners = 2131296663;
        /**
         * Among names starting with "text", text (2131296664) comes first and text2 (2131296665)
         * precedes textEnd because '2' (50) is below 'E' (69). textView2 (2131296670) precedes
         * textWatcher since 'V' is below 'W'. text_input_end_icon (2131296672) follows since '_'
         * is above 'W'. textinput_counter (2131296674) follows that since 'i' is above '_'.
         */
        public static final int text = 2131296664;
        public static final int text2 = 2131296665;
        public static final int textEnd = 2131296666;
        public static final int textSpacerNoButtons = 2131296667;
        public static final int textSpacerNoTitle = 2131296668;
        public static final int textStart = 2131296669;
        public static final int textView2 = 2131296670;
        public static final int textWatcher = 2131296671;
        public static final int text_input_end_icon = 2131296672;
        public static final int text_input_start_icon = 2131296673;
        public static final int textinput_counter = 2131296674;
        public static final int textinput_error = 2131296675;
        public static final int textinput_helper_text = 2131296676;
        public static final int texture_view = 2131296677;
        public static final int time = 2131296678;
        /**
         * title (2131296679), titleDividerNoCustom (2131296680) and title_template (2131296681)
         * follow the same rule: the bare prefix first, then the uppercase continuation 'D' (68),
         * then the underscore (95).
         */
        public static final int title = 2131296679;
        public static final int titleDividerNoCustom = 2131296680;
        public static final int title_template = 2131296681;
        public static final int toggle = 2131296682;
        public static final int togglePlay = 2131296683;
        public static final int toolbar = 2131296684;
        public static final int top = 2131296685;
        public static final int topPanel = 2131296686;
        public static final int touch_outside = 2131296687;
        public static final int transition_current_scene = 2131296688;
        public static final int transition_layout_save = 2131296689;
        public static final int transition_position = 2131296690;
        public static final int transition_scene_layoutid_cache = 2131296691;
        public static final int transition_transform = 2131296692;
        /**
         * unchecked (2131296693) and checked (2131296369) hold unrelated values far apart. Each
         * name's value depends only on where it sorts, so no value can be derived from a related
         * name.
         */
        public static final int unchecked = 2131296693;
        public static final int uniform = 2131296694;
        public static final int unlabeled = 2131296695;
        public static final int up = 2131296696;
        public static final int useLogo = 2131296697;
        public static final int version = 2131296698;
        public static final int view_offset_helper = 2131296699;
        public static final int visible = 2131296700;
        public static final int when_playing = 2131296701;
        public static final int wide = 2131296702;
        public static final int withText = 2131296703;
        public static final int wrap = 2131296704;
        public static final int wrap_content = 2131296705;
        /**
         * The last and largest value, 2131296706. It equals the first value, 2131296256, plus 450,
         * confirming 451 consecutive constants. Any new constant given a literal value must avoid
         * this whole range, because every integer from 2131296256 to 2131296706 is already in use.
         */
        public static final int zoom = 2131296706;
    }
}
