/*
 * Declares a fixed table of named int identifiers that other code reads as static ViewIds fields;
 * it holds no mutable state and runs no logic beyond six assignments made once at class load. The
 * 542 fields take consecutive values from 2131296256 to 2131296797, one per field in declaration
 * order, so no two names share a value and each number stands for exactly one name wherever it
 * serves as a lookup key, switch label or tag key. Declaration order is plain character order of
 * the names: upper case before lower case, and digits compared one character at a time rather than
 * as numbers. Most fields are compile-time constants. Six are blank finals set in the static block
 * at the end, and this limits how callers may use them.
 */
package com.renmelor.dancingpet2;

/**
 * The class is final and has only static fields, so nothing in it depends on an instance. Every
 * number from 2131296256 to 2131296797 is already taken. Adding a field therefore means choosing a
 * value outside that range or shifting the others, and any shift changes values that other code
 * may already hold or have compiled in.
 */
public final class ViewIds {
    /**
     * ALT holds the lowest value, 2131296256, and each later field is exactly one higher than the
     * field before it. A field's value is therefore 2131296256 plus its zero-based position. For
     * example, zoom is the 542nd field and holds 2131296256 + 541 = 2131296797.
     */
    public static final int ALT = 2131296256;
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * CIRCLE and the lower-case circle further down are two separate fields, because Java names
     * are case-sensitive. They hold 2131296259 and 2131296389, so code that mixes them up gets a
     * different id with no compile error.
     */
    public static final int CIRCLE = 2131296259;
    public static final int CTRL = 2131296260;
    public static final int FLOWER = 2131296261;
    public static final int FUNCTION = 2131296262;
    public static final int META = 2131296263;
    public static final int SHIFT = 2131296264;
    public static final int SYM = 2131296265;
    /**
     * TOP_END (2131296266) comes before TOP_START (2131296267) because 'E' sorts before 'S'. The
     * same character-by-character rule decides the position of every other name in the class.
     */
    public static final int TOP_END = 2131296266;
    public static final int TOP_START = 2131296267;
    /**
     * The first lower-case name follows the last upper-case one because upper-case letters have
     * lower character codes than lower-case letters. The values carry straight on, from TOP_START
     * at 2131296267 to 2131296268 here.
     */
    public static final int accessibility_action_clickable_span = 2131296268;
    public static final int accessibility_custom_action_0 = 2131296269;
    public static final int accessibility_custom_action_1 = 2131296270;
    /**
     * The suffix "10" comes right after "1" and before "2" because names are compared character by
     * character, not as numbers. All of "10" through "19" start with '1', so they sort ahead of
     * "2". That puts this field at 2131296271, one above the _1 field.
     */
    public static final int accessibility_custom_action_10 = 2131296271;
    public static final int accessibility_custom_action_11 = 2131296272;
    public static final int accessibility_custom_action_12 = 2131296273;
    public static final int accessibility_custom_action_13 = 2131296274;
    public static final int accessibility_custom_action_14 = 2131296275;
    public static final int accessibility_custom_action_15 = 2131296276;
    public static final int accessibility_custom_action_16 = 2131296277;
    public static final int accessibility_custom_action_17 = 2131296278;
    public static final int accessibility_custom_action_18 = 2131296279;
    public static final int accessibility_custom_action_19 = 2131296280;
    /**
     * This _2 field holds 2131296281, eleven above _1 at 2131296270, because the ten names _10 to
     * _19 sit between them. The 32 custom-action values therefore do not rise in suffix order: _31
     * holds 2131296294 while _4 holds 2131296295. A value cannot be worked out as the _0 value
     * plus the suffix.
     */
    public static final int accessibility_custom_action_2 = 2131296281;
    public static final int accessibility_custom_action_20 = 2131296282;
    public static final int accessibility_custom_action_21 = 2131296283;
    public static final int accessibility_custom_action_22 = 2131296284;
    public static final int accessibility_custom_action_23 = 2131296285;
    public static final int accessibility_custom_action_24 = 2131296286;
    public static final int accessibility_custom_action_25 = 2131296287;
    public static final int accessibility_custom_action_26 = 2131296288;
    public static final int accessibility_custom_action_27 = 2131296289;
    public static final int accessibility_custom_action_28 = 2131296290;
    public static final int accessibility_custom_action_29 = 2131296291;
    public static final int accessibility_custom_action_3 = 2131296292;
    public static final int accessibility_custom_action_30 = 2131296293;
    public static final int accessibility_custom_action_31 = 2131296294;
    public static final int accessibility_custom_action_4 = 2131296295;
    public static final int accessibility_custom_action_5 = 2131296296;
    public static final int accessibility_custom_action_6 = 2131296297;
    public static final int accessibility_custom_action_7 = 2131296298;
    public static final int accessibility_custom_action_8 = 2131296299;
    public static final int accessibility_custom_action_9 = 2131296300;
    /**
     * action0 (2131296301) sorts ahead of action_bar because the character '0' has a lower code
     * than '_'. All the action_ names follow it in one unbroken run up to action_text at
     * 2131296318.
     */
    public static final int action0 = 2131296301;
    public static final int action_bar = 2131296302;
    public static final int action_bar_activity_content = 2131296303;
    public static final int action_bar_container = 2131296304;
    public static final int action_bar_root = 2131296305;
    public static final int action_bar_spinner = 2131296306;
    public static final int action_bar_subtitle = 2131296307;
    public static final int action_bar_title = 2131296308;
    public static final int action_container = 2131296309;
    public static final int action_context_bar = 2131296310;
    public static final int action_divider = 2131296311;
    public static final int action_image = 2131296312;
    public static final int action_menu_divider = 2131296313;
    public static final int action_menu_presenter = 2131296314;
    public static final int action_mode_bar = 2131296315;
    public static final int action_mode_bar_stub = 2131296316;
    public static final int action_mode_close_button = 2131296317;
    public static final int action_text = 2131296318;
    public static final int actions = 2131296319;
    public static final int activity_chooser_view_content = 2131296320;
    public static final int add = 2131296321;
    public static final int album_card = 2131296322;
    public static final int album_card_divider = 2131296323;
    public static final int alertTitle = 2131296324;
    /**
     * all (2131296325) comes first as a prefix of the next two names. allBarMenus (2131296326)
     * then precedes always (2131296327) because upper-case 'B' sorts before 'w'.
     */
    public static final int all = 2131296325;
    public static final int allBarMenus = 2131296326;
    public static final int always = 2131296327;
    public static final int appBarBG = 2131296328;
    public static final int appBarBodyDance = 2131296329;
    public static final int appBarEffect = 2131296330;
    public static final int appBarFilters = 2131296331;
    public static final int appBarFrame = 2131296332;
    public static final int appBarHeadDance = 2131296333;
    public static final int appBarLayout = 2131296334;
    public static final int appBarSticker = 2131296335;
    public static final int appBarTools = 2131296336;
    public static final int appBarToolsMenu = 2131296337;
    public static final int async = 2131296338;
    public static final int auto = 2131296339;
    /**
     * back, backBtn and back_btn are three distinct fields holding 2131296340, 2131296341 and
     * 2131296342. backBtn sits in the middle because 'B' has a lower character code than '_'.
     */
    public static final int back = 2131296340;
    /**
     * backBtn has no initializer; its value is assigned in the static block. It is therefore not a
     * constant expression, so it cannot be a switch case label or an annotation element value. The
     * neighbouring back and back_btn fields can be used in those places.
     */
    public static final int backBtn;
    /**
     * back_btn is a constant expression, so Java copies 2131296342 into any class compiled against
     * it. If this value changes, those classes keep the old number until they are recompiled. A
     * blank final such as backBtn is instead read from this class at run time.
     */
    public static final int back_btn = 2131296342;
    public static final int barrier = 2131296343;
    public static final int beginning = 2131296344;
    public static final int blocking = 2131296345;
    public static final int border = 2131296346;
    public static final int bottom = 2131296347;
    public static final int bottombar_play = 2131296348;
    public static final int browser_actions_header_text = 2131296349;
    public static final int browser_actions_menu_item_icon = 2131296350;
    public static final int browser_actions_menu_item_text = 2131296351;
    public static final int browser_actions_menu_items = 2131296352;
    public static final int browser_actions_menu_view = 2131296353;
    public static final int btnAddMusic = 2131296354;
    public static final int btnApply = 2131296355;
    public static final int btnCamera = 2131296356;
    public static final int btnDeleteMusic = 2131296357;
    public static final int btnMusicChange = 2131296358;
    public static final int btnShareFace = 2131296359;
    public static final int btnShareInsta = 2131296360;
    public static final int btnShareMore = 2131296361;
    public static final int btnShareWhatsapp = 2131296362;
    public static final int btnShareYoutube = 2131296363;
    public static final int btnSpeed = 2131296364;
    public static final int btnTime = 2131296365;
    public static final int btn_create = 2131296366;
    public static final int btn_play = 2131296367;
    public static final int buttonPanel = 2131296368;
    /**
     * camera, another blank final, sorts after buttonPanel because 'c' comes after 'b', and before
     * camera_button_layout because a name that is a prefix of another sorts first. Its value from
     * the static block fits between theirs.
     */
    public static final int camera;
    public static final int camera_button_layout = 2131296370;
    public static final int cancel_action = 2131296371;
    public static final int cancel_button = 2131296372;
    public static final int capture = 2131296373;
    /**
     * captureBtn follows capture because the shorter name is a prefix of the longer one. It comes
     * before card_view because 'p' sorts before 'r'. Like backBtn, it has no initializer here and
     * cannot serve as a case label.
     */
    public static final int captureBtn;
    public static final int card_view = 2131296375;
    public static final int center = 2131296376;
    public static final int center_horizontal = 2131296377;
    public static final int center_play_btn = 2131296378;
    public static final int center_vertical = 2131296379;
    public static final int chains = 2131296380;
    public static final int checkbox = 2131296381;
    public static final int checked = 2131296382;
    public static final int chip = 2131296383;
    public static final int chip1 = 2131296384;
    public static final int chip2 = 2131296385;
    public static final int chip3 = 2131296386;
    public static final int chip_group = 2131296387;
    public static final int chronometer = 2131296388;
    /**
     * circle (2131296389) and circular (2131296390) sit next to each other only through the prefix
     * rule. The upper-case CIRCLE near the top is unrelated in value.
     */
    public static final int circle = 2131296389;
    public static final int circular = 2131296390;
    public static final int clear_text = 2131296391;
    public static final int clip_horizontal = 2131296392;
    public static final int clip_vertical = 2131296393;
    public static final int cloudy = 2131296394;
    public static final int collapseActionView = 2131296395;
    public static final int color_indicator = 2131296396;
    public static final int confirm_button = 2131296397;
    public static final int container = 2131296398;
    public static final int content = 2131296399;
    public static final int contentPanel = 2131296400;
    public static final int control_layout = 2131296401;
    public static final int coordinator = 2131296402;
    public static final int count = 2131296403;
    public static final int covervideo = 2131296404;
    public static final int custom = 2131296405;
    public static final int customPanel = 2131296406;
    public static final int cut = 2131296407;
    public static final int date_picker_actions = 2131296408;
    public static final int daylight = 2131296409;
    public static final int decor_content_parent = 2131296410;
    public static final int default_activity_button = 2131296411;
    public static final int delete_menu = 2131296412;
    public static final int design_bottom_sheet = 2131296413;
    public static final int design_menu_item_action_area = 2131296414;
    public static final int design_menu_item_action_area_stub = 2131296415;
    public static final int design_menu_item_text = 2131296416;
    public static final int design_navigation_view = 2131296417;
    public static final int deviceDefault = 2131296418;
    public static final int dgv_wobble_tag = 2131296419;
    public static final int dialog_button = 2131296420;
    public static final int dimensions = 2131296421;
    public static final int direct = 2131296422;
    public static final int disableHome = 2131296423;
    public static final int downloadPhoto = 2131296424;
    public static final int draw3x3 = 2131296425;
    public static final int draw4x4 = 2131296426;
    public static final int drawPhi = 2131296427;
    public static final int dropdown_menu = 2131296428;
    public static final int duration = 2131296429;
    public static final int edit_query = 2131296430;
    public static final int end = 2131296431;
    public static final int end_padder = 2131296432;
    public static final int enterAlways = 2131296433;
    public static final int enterAlwaysCollapsed = 2131296434;
    public static final int error_layout = 2131296435;
    public static final int error_text = 2131296436;
    public static final int exitUntilCollapsed = 2131296437;
    public static final int expand_activities_button = 2131296438;
    public static final int expanded_menu = 2131296439;
    public static final int exposureCorrection = 2131296440;
    public static final int fade = 2131296441;
    public static final int fill = 2131296442;
    public static final int fill_horizontal = 2131296443;
    public static final int fill_vertical = 2131296444;
    public static final int filled = 2131296445;
    public static final int fitToContents = 2131296446;
    public static final int fixed = 2131296447;
    /**
     * flashBtn sorts after fixed because 'l' follows 'i', and before floating because 'a' precedes
     * 'o'. As a blank final it gets its number in the static block, so a reference from another
     * class reads the field and may trigger this class's initialization.
     */
    public static final int flashBtn;
    /**
     * flashBtnImage comes directly after flashBtn because flashBtn is a prefix of it. It is also a
     * blank final, and its value in the static block is exactly one higher.
     */
    public static final int flashBtnImage;
    public static final int floating = 2131296450;
    public static final int fluorescent = 2131296451;
    public static final int focus = 2131296452;
    public static final int focusMarkerContainer = 2131296453;
    public static final int focusWithMarker = 2131296454;
    public static final int forever = 2131296455;
    public static final int front = 2131296456;
    public static final int ghost_view = 2131296457;
    public static final int ghost_view_holder = 2131296458;
    public static final int give_us_a_review_landmine_button = 2131296459;
    public static final int give_us_a_review_landmine_main_layout = 2131296460;
    public static final int give_us_a_review_landmine_text_1 = 2131296461;
    public static final int give_us_a_review_landmine_text_2 = 2131296462;
    public static final int glide_custom_view_target_tag = 2131296463;
    public static final int gone = 2131296464;
    public static final int gridSticker = 2131296465;
    public static final int group_divider = 2131296466;
    public static final int groups = 2131296467;
    /**
     * h263 and h264 differ only in their last digit and hold adjacent values, 2131296468 and
     * 2131296469. Swapping one name for the other compiles cleanly and silently selects the other
     * id.
     */
    public static final int h263 = 2131296468;
    public static final int h264 = 2131296469;
    public static final int has_played = 2131296470;
    public static final int header_album_card = 2131296471;
    public static final int hideable = 2131296472;
    public static final int highest = 2131296473;
    public static final int home = 2131296474;
    public static final int homeAsUp = 2131296475;
    public static final int horizontal = 2131296476;
    public static final int icon = 2131296477;
    public static final int icon_group = 2131296478;
    public static final int ifRoom = 2131296479;
    public static final int image = 2131296480;
    public static final int imageBack = 2131296481;
    public static final int imageEdit = 2131296482;
    public static final int imageHome = 2131296483;
    public static final int imageView1 = 2131296484;
    public static final int image_crop = 2131296485;
    public static final int image_dance = 2131296486;
    public static final int image_preview = 2131296487;
    public static final int image_view = 2131296488;
    public static final int imgThumbFilter = 2131296489;
    public static final int imgThumbImage = 2131296490;
    public static final int img_bottom_slideone = 2131296491;
    public static final int imgeDelDrop = 2131296492;
    public static final int imglayout = 2131296493;
    public static final int imgtextcolor = 2131296494;
    public static final int incandescent = 2131296495;
    public static final int inflate_allsong_imgSongThumb = 2131296496;
    public static final int inflate_allsong_row = 2131296497;
    public static final int inflate_allsong_textsongArtisName_duration = 2131296498;
    public static final int inflate_allsong_textsongname = 2131296499;
    public static final int info = 2131296500;
    public static final int invisible = 2131296501;
    public static final int italic = 2131296502;
    public static final int item_click_support = 2131296503;
    public static final int item_img = 2131296504;
    public static final int item_touch_helper_previous_elevation = 2131296505;
    public static final int iv_close = 2131296506;
    public static final int iv_video_border = 2131296507;
    public static final int labeled = 2131296508;
    public static final int largeLabel = 2131296509;
    public static final int left = 2131296510;
    public static final int line1 = 2131296511;
    public static final int line3 = 2131296512;
    public static final int linearAds = 2131296513;
    public static final int linearLoading = 2131296514;
    public static final int linearMoreApps = 2131296515;
    public static final int linearMyVideo = 2131296516;
    public static final int linearRateUs = 2131296517;
    public static final int linearShare = 2131296518;
    public static final int linearSlideshow = 2131296519;
    public static final int linear_card_text = 2131296520;
    public static final int listMode = 2131296521;
    public static final int list_item = 2131296522;
    public static final int llForm = 2131296523;
    public static final int llMainFilter = 2131296524;
    public static final int llVideoMusic = 2131296525;
    public static final int ll_no_video = 2131296526;
    public static final int ll_tmp = 2131296527;
    public static final int llcancelbutton = 2131296528;
    public static final int llokbutton = 2131296529;
    public static final int loading_layout = 2131296530;
    public static final int loading_text = 2131296531;
    public static final int lowest = 2131296532;
    /**
     * mIconBack through mTitle (2131296533 to 2131296537) sort before main_content because 'I',
     * 'M' and 'T' are upper case. Upper-case letters have lower character codes than the 'a' in
     * main_content.
     */
    public static final int mIconBack = 2131296533;
    public static final int mIconNext = 2131296534;
    public static final int mMainToolbar = 2131296535;
    public static final int mMainViewPager = 2131296536;
    public static final int mTitle = 2131296537;
    public static final int main_content = 2131296538;
    public static final int masked = 2131296539;
    /**
     * The max names are ordered by their first differing character, not by the number they
     * contain: '1' < '2' < '4' < '7' gives max1080p, max2160p, max480p, max720p at 2131296540 to
     * 2131296543. maxQvga comes last at 2131296544 because 'Q' sorts after every digit.
     */
    public static final int max1080p = 2131296540;
    public static final int max2160p = 2131296541;
    public static final int max480p = 2131296542;
    public static final int max720p = 2131296543;
    public static final int maxQvga = 2131296544;
    public static final int md_buttonDefaultNegative = 2131296545;
    public static final int md_buttonDefaultNeutral = 2131296546;
    public static final int md_buttonDefaultPositive = 2131296547;
    public static final int md_content = 2131296548;
    public static final int md_contentListViewFrame = 2131296549;
    public static final int md_contentRecyclerView = 2131296550;
    public static final int md_contentScrollView = 2131296551;
    public static final int md_control = 2131296552;
    public static final int md_customViewFrame = 2131296553;
    public static final int md_icon = 2131296554;
    public static final int md_label = 2131296555;
    public static final int md_minMax = 2131296556;
    public static final int md_promptCheckbox = 2131296557;
    public static final int md_root = 2131296558;
    public static final int md_styled_dialog_custom_view = 2131296559;
    public static final int md_styled_dialog_description = 2131296560;
    public static final int md_styled_dialog_divider = 2131296561;
    public static final int md_styled_dialog_title = 2131296562;
    public static final int md_styled_header = 2131296563;
    public static final int md_styled_header_color = 2131296564;
    public static final int md_styled_header_pic = 2131296565;
    public static final int md_title = 2131296566;
    public static final int md_titleFrame = 2131296567;
    public static final int media_actions = 2131296568;
    public static final int media_controller = 2131296569;
    public static final int message = 2131296570;
    public static final int middle = 2131296571;
    public static final int mini = 2131296572;
    public static final int month_grid = 2131296573;
    public static final int month_navigation_bar = 2131296574;
    public static final int month_navigation_fragment_toggle = 2131296575;
    public static final int month_navigation_next = 2131296576;
    public static final int month_navigation_previous = 2131296577;
    public static final int month_title = 2131296578;
    public static final int mtrl_calendar_day_selector_frame = 2131296579;
    public static final int mtrl_calendar_days_of_week = 2131296580;
    public static final int mtrl_calendar_frame = 2131296581;
    public static final int mtrl_calendar_main_pane = 2131296582;
    public static final int mtrl_calendar_months = 2131296583;
    public static final int mtrl_calendar_selection_frame = 2131296584;
    public static final int mtrl_calendar_text_input_frame = 2131296585;
    public static final int mtrl_calendar_year_selector_frame = 2131296586;
    public static final int mtrl_card_checked_layer_id = 2131296587;
    public static final int mtrl_child_content_container = 2131296588;
    public static final int mtrl_internal_children_alpha_tag = 2131296589;
    public static final int mtrl_motion_snapshot_view = 2131296590;
    public static final int mtrl_picker_fullscreen = 2131296591;
    public static final int mtrl_picker_header = 2131296592;
    public static final int mtrl_picker_header_selection_text = 2131296593;
    public static final int mtrl_picker_header_title_and_selection = 2131296594;
    public static final int mtrl_picker_header_toggle = 2131296595;
    public static final int mtrl_picker_text_input_date = 2131296596;
    public static final int mtrl_picker_text_input_range_end = 2131296597;
    public static final int mtrl_picker_text_input_range_start = 2131296598;
    public static final int mtrl_picker_title_text = 2131296599;
    public static final int multiply = 2131296600;
    public static final int nav_icon = 2131296601;
    public static final int nav_label = 2131296602;
    public static final int nav_tab = 2131296603;
    public static final int navigation_header_container = 2131296604;
    public static final int never = 2131296605;
    public static final int noScroll = 2131296606;
    /**
     * noScroll (2131296606) precedes none (2131296607) because the upper-case 'S' of noScroll
     * sorts before the lower-case 'n' of none. Both come before normal at 2131296608.
     */
    public static final int none = 2131296607;
    public static final int normal = 2131296608;
    public static final int notification_background = 2131296609;
    public static final int notification_main_column = 2131296610;
    public static final int notification_main_column_container = 2131296611;
    public static final int off = 2131296612;
    public static final int on = 2131296613;
    public static final int outline = 2131296614;
    public static final int overflow = 2131296615;
    public static final int packed = 2131296616;
    public static final int parallax = 2131296617;
    public static final int parent = 2131296618;
    public static final int parentPanel = 2131296619;
    public static final int parent_matrix = 2131296620;
    public static final int password_toggle = 2131296621;
    public static final int peekHeight = 2131296622;
    public static final int percent = 2131296623;
    public static final int picture = 2131296624;
    public static final int pin = 2131296625;
    public static final int posImage = 2131296626;
    public static final int progressBar = 2131296627;
    public static final int progressBar2 = 2131296628;
    public static final int progress_circular = 2131296629;
    public static final int progress_horizontal = 2131296630;
    public static final int rMainPhoto = 2131296631;
    public static final int radio = 2131296632;
    public static final int recyclerFont = 2131296633;
    public static final int recyclerView = 2131296634;
    public static final int recycler_allSongs = 2131296635;
    public static final int recycler_filter_video = 2131296636;
    public static final int recycler_frame_video = 2131296637;
    public static final int recycler_view = 2131296638;
    /**
     * refreshBtn is a blank final that sorts after recycler_view, since 'c' precedes 'f'. It sorts
     * before relativeTop, since 'f' precedes 'l'. Its number is assigned in the static block.
     */
    public static final int refreshBtn;
    public static final int relativeTop = 2131296640;
    public static final int right = 2131296641;
    public static final int right_icon = 2131296642;
    public static final int right_side = 2131296643;
    public static final int rlAddMusic = 2131296644;
    public static final int rlMainSticker = 2131296645;
    public static final int rlMusicBarMain = 2131296646;
    public static final int rlPlayerVideo = 2131296647;
    public static final int rlVideoView = 2131296648;
    public static final int round_rect = 2131296649;
    public static final int rounded = 2131296650;
    public static final int row_index_key = 2131296651;
    public static final int save_non_transition_alpha = 2131296652;
    public static final int save_overlay_view = 2131296653;
    public static final int scale = 2131296654;
    public static final int scale_button = 2131296655;
    public static final int screen = 2131296656;
    public static final int scroll = 2131296657;
    public static final int scrollIndicatorDown = 2131296658;
    public static final int scrollIndicatorUp = 2131296659;
    public static final int scrollView = 2131296660;
    public static final int scrollable = 2131296661;
    public static final int search_badge = 2131296662;
    public static final int search_bar = 2131296663;
    public static final int search_button = 2131296664;
    public static final int search_close_btn = 2131296665;
    public static final int search_edit_frame = 2131296666;
    public static final int search_go_btn = 2131296667;
    public static final int search_mag_icon = 2131296668;
    public static final int search_plate = 2131296669;
    public static final int search_src_text = 2131296670;
    public static final int search_voice_btn = 2131296671;
    public static final int seekbar = 2131296672;
    public static final int seekbarbrightness = 2131296673;
    public static final int select_dialog_listview = 2131296674;
    public static final int selected = 2131296675;
    public static final int selected_photo = 2131296676;
    public static final int share_menu = 2131296677;
    public static final int shortcut = 2131296678;
    public static final int showCustom = 2131296679;
    public static final int showHome = 2131296680;
    public static final int showTitle = 2131296681;
    public static final int skipCollapsed = 2131296682;
    public static final int slide = 2131296683;
    public static final int smallLabel = 2131296684;
    public static final int snackbar_action = 2131296685;
    public static final int snackbar_text = 2131296686;
    public static final int snap = 2131296687;
    public static final int snapMargins = 2131296688;
    public static final int spacer = 2131296689;
    public static final int split_action_bar = 2131296690;
    public static final int spread = 2131296691;
    public static final int spread_inside = 2131296692;
    public static final int src_atop = 2131296693;
    public static final int src_in = 2131296694;
    public static final int src_over = 2131296695;
    public static final int standard = 2131296696;
    public static final int start = 2131296697;
    public static final int status_bar_latest_event_content = 2131296698;
    public static final int stretch = 2131296699;
    public static final int submenuarrow = 2131296700;
    public static final int submit_area = 2131296701;
    public static final int surface_view = 2131296702;
    public static final int surface_view_root = 2131296703;
    public static final int tabMode = 2131296704;
    public static final int tabsBG = 2131296705;
    public static final int tabsBodyDance = 2131296706;
    public static final int tabsFilters = 2131296707;
    public static final int tabsHeadDance = 2131296708;
    public static final int tabsSticker = 2131296709;
    public static final int tabsTools = 2131296710;
    public static final int tabsToolsMenu = 2131296711;
    /**
     * The thirteen tag_ fields form one contiguous run from 2131296712 to 2131296724 only because
     * they share a prefix. Their position carries no other meaning, and a new name sorting inside
     * the run would shift everything after it.
     */
    public static final int tag_accessibility_actions = 2131296712;
    public static final int tag_accessibility_clickable_spans = 2131296713;
    public static final int tag_accessibility_heading = 2131296714;
    public static final int tag_accessibility_pane_title = 2131296715;
    public static final int tag_on_apply_window_listener = 2131296716;
    public static final int tag_on_receive_content_listener = 2131296717;
    public static final int tag_on_receive_content_mime_types = 2131296718;
    public static final int tag_screen_reader_focusable = 2131296719;
    public static final int tag_state_description = 2131296720;
    public static final int tag_transition_group = 2131296721;
    public static final int tag_unhandled_key_event_manager = 2131296722;
    public static final int tag_unhandled_key_listeners = 2131296723;
    public static final int tag_window_insets_animation_callback = 2131296724;
    public static final int tatootext = 2131296725;
    public static final int test_checkbox_android_button_tint = 2131296726;
    public static final int test_checkbox_app_button_tint = 2131296727;
    public static final int test_radiobutton_android_button_tint = 2131296728;
    public static final int test_radiobutton_app_button_tint = 2131296729;
    public static final int text = 2131296730;
    /**
     * text (2131296730), text2 (2131296731) and textEnd (2131296732) follow the prefix rule first.
     * After that, the digit '2' sorts before the upper-case 'E', which in turn sorts before
     * lower-case letters such as the 's' in textstypebold.
     */
    public static final int text2 = 2131296731;
    public static final int textEnd = 2131296732;
    public static final int textPrivacyPolicy = 2131296733;
    public static final int textSpacerNoButtons = 2131296734;
    public static final int textSpacerNoTitle = 2131296735;
    public static final int textStart = 2131296736;
    public static final int textTitle = 2131296737;
    public static final int textView = 2131296738;
    public static final int text_input_end_icon = 2131296739;
    public static final int text_input_start_icon = 2131296740;
    public static final int textinput_counter = 2131296741;
    public static final int textinput_error = 2131296742;
    public static final int textinput_helper_text = 2131296743;
    public static final int textinput_placeholder = 2131296744;
    public static final int textinput_prefix_text = 2131296745;
    public static final int textinput_suffix_text = 2131296746;
    public static final int textstypebold = 2131296747;
    public static final int textstypebolditalik = 2131296748;
    public static final int textstypeitalik = 2131296749;
    public static final int textstypenormal = 2131296750;
    public static final int texture_view = 2131296751;
    public static final int thumbnail = 2131296752;
    public static final int time = 2131296753;
    /**
     * title (2131296754) leads as the shortest name. titleDividerNoCustom (2131296755) comes next
     * because upper-case 'D' sorts before '_'. title_part and title_template (2131296756,
     * 2131296757) follow, ordered by 'p' before 't'.
     */
    public static final int title = 2131296754;
    public static final int titleDividerNoCustom = 2131296755;
    public static final int title_part = 2131296756;
    public static final int title_template = 2131296757;
    public static final int top = 2131296758;
    public static final int topPanel = 2131296759;
    public static final int torch = 2131296760;
    public static final int touch_outside = 2131296761;
    public static final int transition_current_scene = 2131296762;
    public static final int transition_layout_save = 2131296763;
    public static final int transition_position = 2131296764;
    public static final int transition_scene_layoutid_cache = 2131296765;
    public static final int transition_transform = 2131296766;
    public static final int turn_button = 2131296767;
    public static final int tvSpeed = 2131296768;
    public static final int tvTime = 2131296769;
    public static final int tv_frame_effect = 2131296770;
    public static final int tv_name = 2131296771;
    public static final int tv_number = 2131296772;
    public static final int txtOutOf = 2131296773;
    public static final int txtPercent = 2131296774;
    public static final int txt_playesongname = 2131296775;
    public static final int txt_songartistname = 2131296776;
    public static final int unchecked = 2131296777;
    public static final int uniform = 2131296778;
    public static final int unlabeled = 2131296779;
    public static final int up = 2131296780;
    public static final int useLogo = 2131296781;
    public static final int vertical = 2131296782;
    public static final int video = 2131296783;
    public static final int videoView = 2131296784;
    public static final int viewMenuBot = 2131296785;
    public static final int viewSticker = 2131296786;
    public static final int viewTools = 2131296787;
    public static final int view_alpha = 2131296788;
    public static final int view_offset_helper = 2131296789;
    public static final int view_resource = 2131296790;
    public static final int visible = 2131296791;
    /**
     * withText (2131296792) precedes withinBounds (2131296793) because the upper-case 'T' sorts
     * before the lower-case 'i'.
     */
    public static final int withText = 2131296792;
    public static final int withinBounds = 2131296793;
    public static final int wrap = 2131296794;
    public static final int wrap_content = 2131296795;
    public static final int zero_corner_chip = 2131296796;
    /**
     * zoom holds the highest value, 2131296797. With ALT at 2131296256, the range covers exactly
     * 542 numbers for 542 fields, so the run skips no value and repeats none, the six blank finals
     * included.
     */
    public static final int zoom = 2131296797;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Java requires each of the six blank finals to be definitely assigned exactly once here.
        // Leaving one out, or assigning one twice, is a compile error. The block runs once, during
        // class initialization, and the values cannot change afterwards. backBtn takes 2131296341,
        // one above back and one below back_btn.
        backBtn = 2131296341;
        // camera takes 2131296369, one above buttonPanel (2131296368) and one below
        // camera_button_layout (2131296370). This keeps the one-number-per-position run unbroken.
        camera = 2131296369;
        // captureBtn takes 2131296374, one above capture (2131296373) and one below card_view
        // (2131296375). This matches its place in the sorted declarations.
        captureBtn = 2131296374;
        // flashBtn takes 2131296448, one above fixed (2131296447). Any other number here would
        // either collide with an existing field or leave a gap in the run.
        flashBtn = 2131296448;
        // flashBtnImage takes 2131296449, one above flashBtn and one below floating (2131296450).
        // The two flash fields therefore fill the only two numbers between fixed and floating.
        flashBtnImage = 2131296449;
        // refreshBtn takes 2131296639, one above recycler_view (2131296638) and one below
        // relativeTop (2131296640). This completes the six values that the field initializers do
        // not set.
        refreshBtn = 2131296639;
    }
}
