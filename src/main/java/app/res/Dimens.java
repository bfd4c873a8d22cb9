/*
 * Maps dimension names to fixed int values, one public static final int per name, with no methods,
 * no mutable state and no call order to respect. Other code reads a value by naming the field, so
 * the class is only a lookup from identifier to number. Every initializer is a constant
 * expression, so the Java compiler copies each value into the classes that use it. Editing a
 * number here leaves already-compiled callers holding the old one until they are rebuilt. Values
 * rise strictly in declaration order, and the names are in ASCII order, so an entry added in its
 * sorted place keeps both orders in step.
 */
package app.res;

/**
 * Declared final so no subclass can add to or shadow the table; every member is static and is
 * reached through the class name, for example Dimens.tooltip_margin.
 */
public final class Dimens {
    /**
     * The abc_ run starts here with 78 names on consecutive values, from 2131165844 here through
     * 2131165921 at abc_text_size_title_material_toolbar, a span of 77, so each step adds exactly
     * 1.
     */
    public static final int abc_action_bar_content_inset_material = 2131165844;
    public static final int abc_action_bar_content_inset_with_nav = 2131165845;
    public static final int abc_action_bar_default_height_material = 2131165846;
    public static final int abc_action_bar_default_padding_end_material = 2131165847;
    public static final int abc_action_bar_default_padding_start_material = 2131165848;
    public static final int abc_action_bar_elevation_material = 2131165849;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165850;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165851;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165852;
    public static final int abc_action_bar_stacked_max_height = 2131165853;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165854;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165855;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165856;
    public static final int abc_action_button_min_height_material =2131165857;
    public static final int abc_action_button_min_width_material = 2131165858;
    public static final int abc_action_button_min_width_overflow_material = 2131165859;
    /**
     * Every value in this table is distinct, and each is a constant expression. Any set of these
     * fields can therefore serve as case labels in one switch without a duplicate-label compile
     * error.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131165860;
    public static final int abc_alert_dialog_button_dimen = 2131165861;
    public static final int abc_button_inset_horizontal_material = 2131165862;
    public static final int abc_button_inset_vertical_material = 2131165863;
    public static final int abc_button_padding_horizontal_material = 2131165864;
    public static final int abc_button_padding_vertical_material = 2131165865;
    public static final int abc_cascading_menus_min_smallest_width = 2131165866;
    public static final int abc_config_prefDialogWidth = 2131165867;
    public static final int abc_control_corner_material = 2131165868;
    public static final int abc_control_inset_material = 2131165869;
    public static final int abc_control_padding_material = 2131165870;
    public static final int abc_dialog_corner_radius_material = 2131165871;
    public static final int abc_dialog_fixed_height_major = 2131165872;
    public static final int abc_dialog_fixed_height_minor = 2131165873;
    public static final int abc_dialog_fixed_width_major = 2131165874;
    public static final int abc_dialog_fixed_width_minor = 2131165875;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165876;
    public static final int abc_dialog_list_padding_top_no_title = 2131165877;
    public static final int abc_dialog_min_width_major = 2131165878;
    public static final int abc_dialog_min_width_minor = 2131165879;
    public static final int abc_dialog_padding_material = 2131165880;
    public static final int abc_dialog_padding_top_material = 2131165881;
    public static final int abc_dialog_title_divider_material = 2131165882;
    /**
     * Names ending in _dark and _light come in adjacent pairs whose values differ by 1, dark first
     * because d precedes l in ASCII; here the pair is 2131165883 and 2131165884.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165883;
    public static final int abc_disabled_alpha_material_light = 2131165884;
    public static final int abc_dropdownitem_icon_width = 2131165885;
    public static final int abc_dropdownitem_text_padding_left = 2131165886;
    public static final int abc_dropdownitem_text_padding_right = 2131165887;
    public static final int abc_edit_text_inset_bottom_material = 2131165888;
    public static final int abc_edit_text_inset_horizontal_material = 2131165889;
    public static final int abc_edit_text_inset_top_material = 2131165890;
    public static final int abc_floating_window_z = 2131165891;
    public static final int abc_list_item_height_large_material = 2131165892;
    public static final int abc_list_item_height_material = 2131165893;
    public static final int abc_list_item_height_small_material = 2131165894;
    public static final int abc_list_item_padding_horizontal_material = 2131165895;
    public static final int abc_panel_menu_list_width = 2131165896;
    public static final int abc_progress_bar_height_material = 2131165897;
    public static final int abc_search_view_preferred_height = 2131165898;
    public static final int abc_search_view_preferred_width = 2131165899;
    public static final int abc_seekbar_track_background_height_material = 2131165900;
    public static final int abc_seekbar_track_progress_height_material = 2131165901;
    public static final int abc_select_dialog_padding_start_material = 2131165902;
    public static final int abc_switch_padding = 2131165903;
    /**
     * The abc_text_size_ names take 18 consecutive values, 2131165904 to 2131165921. Their
     * suffixes keep ASCII order, so body_1 precedes display_1 and title_material precedes
     * title_material_toolbar.
     */
    public static final int abc_text_size_body_1_material = 2131165904;
    public static final int abc_text_size_body_2_material = 2131165905;
    public static final int abc_text_size_button_material = 2131165906;
    public static final int abc_text_size_caption_material = 2131165907;
    public static final int abc_text_size_display_1_material = 2131165908;
    public static final int abc_text_size_display_2_material = 2131165909;
    public static final int abc_text_size_display_3_material = 2131165910;
    public static final int abc_text_size_display_4_material = 2131165911;
    public static final int abc_text_size_headline_material = 2131165912;
    public static final int abc_text_size_large_material = 2131165913;
    public static final int abc_text_size_medium_material = 2131165914;
    public static final int abc_text_size_menu_header_material = 2131165915;
    public static final int abc_text_size_menu_material = 2131165916;
    public static final int abc_text_size_small_material = 2131165917;
    public static final int abc_text_size_subhead_material = 2131165918;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165919;
    public static final int abc_text_size_title_material = 2131165920;
    public static final int abc_text_size_title_material_toolbar = 2131165921;
    /**
     * Values jump from 2131165921 to 2131165930, leaving 8 unused numbers between the abc_ and
     * compat_ runs. The ascending order still holds, and compat_ then runs 7 consecutive values to
     * 2131165936.
     */
    public static final int compat_button_inset_horizontal_material = 2131165930;
    public static final int compat_button_inset_vertical_material = 2131165931;
    public static final int compat_button_padding_horizontal_material = 2131165932;
    public static final int compat_button_padding_vertical_material = 2131165933;
    public static final int compat_control_corner_material = 2131165934;
    public static final int compat_notification_large_icon_max_height = 2131165935;
    public static final int compat_notification_large_icon_max_width = 2131165936;
    /**
     * A gap of 56 unused numbers (2131165937 to 2131165992) comes before this pair. Another gap of
     * 3 (2131165995 to 2131165997) follows before the highlight_ entries.
     */
    public static final int disabled_alpha_material_dark = 2131165993;
    public static final int disabled_alpha_material_light = 2131165994;
    /**
     * The highlight_ and hint_ entries run contiguously over seven values, 2131165998 to
     * 2131166004. hint_pressed_ sorts after hint_alpha_ because a precedes p.
     */
    public static final int highlight_alpha_material_colored = 2131165998;
    public static final int highlight_alpha_material_dark = 2131165999;
    public static final int highlight_alpha_material_light = 2131166000;
    public static final int hint_alpha_material_dark = 2131166001;
    public static final int hint_alpha_material_light = 2131166002;
    public static final int hint_pressed_alpha_material_dark = 2131166003;
    public static final int hint_pressed_alpha_material_light = 2131166004;
    /**
     * The largest jump in this table sits here, from 2131166004 to 2131166213, leaving 208 numbers
     * unassigned. The notification_ names then take 15 consecutive values through 2131166227.
     */
    public static final int notification_action_icon_size = 2131166213;
    public static final int notification_action_text_size = 2131166214;
    public static final int notification_big_circle_margin = 2131166215;
    public static final int notification_content_margin_start = 2131166216;
    public static final int notification_large_icon_height = 2131166217;
    public static final int notification_large_icon_width = 2131166218;
    public static final int notification_main_column_padding_top = 2131166219;
    public static final int notification_media_narrow_margin = 2131166220;
    public static final int notification_right_icon_size = 2131166221;
    public static final int notification_right_side_padding_top = 2131166222;
    public static final int notification_small_icon_background_padding = 2131166223;
    public static final int notification_small_icon_size_as_large = 2131166224;
    public static final int notification_subtext_size = 2131166225;
    public static final int notification_top_pad = 2131166226;
    public static final int notification_top_pad_large_text = 2131166227;
    /**
     * After 6 unused numbers (2131166228 to 2131166233), the tooltip_ group takes 8 consecutive
     * values ending at 2131166241.
     */
    public static final int tooltip_corner_radius = 2131166234;
    public static final int tooltip_horizontal_padding = 2131166235;
    public static final int tooltip_margin = 2131166236;
    public static final int tooltip_precise_anchor_extra_offset = 2131166237;
    public static final int tooltip_precise_anchor_threshold = 2131166238;
    public static final int tooltip_vertical_padding = 2131166239;
    public static final int tooltip_y_offset_non_touch = 2131166240;
    /**
     * 2131166241 is the highest value here and stays below every value in Drawables, whose lowest
     * is 2131230729, 64488 higher, so no field here equals one there. All values are positive and
     * well under Integer.MAX_VALUE, 2147483647.
     */
    public static final int tooltip_y_offset_touch = 2131166241;
}
