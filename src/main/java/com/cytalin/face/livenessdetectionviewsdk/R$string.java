/*
 * Maps string resource names to fixed int identifiers, one public static final constant per name,
 * with no methods, no mutable state and no required call order. Every field is a constant
 * expression, so the compiler copies its value into any class that reads it. A changed number
 * therefore reaches those classes only after they are recompiled too.
 */
package com.cytalin.face.livenessdetectionviewsdk;

/**
 * The class is final and holds only static constants, so it cannot be subclassed and fields are
 * read directly as R$string.name without creating an instance.
 */
public final class R$string {

    /**
     * Values rise strictly in declaration order and are all distinct, and declaration order is the
     * character order of the names across the whole class, so each new name's position fixes where
     * its ID falls; for example abc_activity_chooser_view_see_all (0x7f130004) precedes
     * abc_activitychooserview_choose_application (0x7f130005) because '_' sorts before 'c'.
     */
    public static final int abc_action_bar_home_description             = 0x7f130000;
    public static final int abc_action_bar_up_description               = 0x7f130001;
    public static final int abc_action_menu_overflow_description        = 0x7f130002;
    public static final int abc_action_mode_done                        = 0x7f130003;
    public static final int abc_activity_chooser_view_see_all           = 0x7f130004;
    public static final int abc_activitychooserview_choose_application  = 0x7f130005;
    public static final int abc_capital_off                             = 0x7f130006;
    public static final int abc_capital_on                              = 0x7f130007;
    /**
     * The sequence is not contiguous: 0x7f130007 is followed by 0x7f130012, skipping ten values,
     * so an ID cannot be found by adding an offset to a neighbouring one.
     */
    public static final int abc_search_hint                             = 0x7f130012;
    public static final int abc_searchview_description_clear            = 0x7f130013;
    public static final int abc_searchview_description_query            = 0x7f130014;
    public static final int abc_searchview_description_search           = 0x7f130015;
    public static final int abc_searchview_description_submit           = 0x7f130016;
    public static final int abc_searchview_description_voice            = 0x7f130017;
    public static final int abc_shareactionprovider_share_with          = 0x7f130018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f130019;
    public static final int abc_toolbar_collapse_description            = 0x7f13001a;
    /**
     * Another gap follows here: 0x7f13001a jumps to 0x7f13001d, and app_name jumps again to
     * 0x7f1302a2 for the next constant.
     */
    public static final int app_name                                    = 0x7f13001d;
    /**
     * The cytalin_camera_ constants run without gaps from 0x7f1302a2 through 0x7f1302f1, 80
     * consecutive values for the 80 names, so inside this block each ID is exactly one more than
     * the one above it.
     */
    public static final int cytalin_camera_app_name                    = 0x7f1302a2;
    public static final int cytalin_camera_camera_disabled             = 0x7f1302a3;
    public static final int cytalin_camera_camera_error_title          = 0x7f1302a4;
    public static final int cytalin_camera_camera_menu_more_label      = 0x7f1302a5;
    public static final int cytalin_camera_cannot_connect_camera       = 0x7f1302a6;
    public static final int cytalin_camera_count_down_title_text       = 0x7f1302a7;
    public static final int cytalin_camera_dialog_ok                   = 0x7f1302a8;
    public static final int cytalin_camera_effect_none                 = 0x7f1302a9;
    public static final int cytalin_camera_find_faces                  = 0x7f1302aa;
    public static final int cytalin_camera_find_no_faces               = 0x7f1302ab;
    public static final int cytalin_camera_flash_off                   = 0x7f1302ac;
    public static final int cytalin_camera_flash_on                    = 0x7f1302ad;
    public static final int cytalin_camera_image_file_name_format      = 0x7f1302ae;
    public static final int cytalin_camera_out_of_memory_warning       = 0x7f1302af;
    /**
     * These countdown labels are ordered by name (fifteen, off, one, ten, three), not by the count
     * each word spells, so their IDs do not rise with the count.
     */
    public static final int cytalin_camera_pref_camera_countdown_label_fifteen = 0x7f1302b0;
    public static final int cytalin_camera_pref_camera_countdown_label_off = 0x7f1302b1;
    public static final int cytalin_camera_pref_camera_countdown_label_one = 0x7f1302b2;
    public static final int cytalin_camera_pref_camera_countdown_label_ten = 0x7f1302b3;
    public static final int cytalin_camera_pref_camera_countdown_label_three = 0x7f1302b4;
    /**
     * For auto, off and on there are separate entry_ and label_ constants, each with its own ID,
     * so the two members of a pair are linked only by their names.
     */
    public static final int cytalin_camera_pref_camera_flashmode_default = 0x7f1302b5;
    public static final int cytalin_camera_pref_camera_flashmode_entry_auto = 0x7f1302b6;
    public static final int cytalin_camera_pref_camera_flashmode_entry_off = 0x7f1302b7;
    public static final int cytalin_camera_pref_camera_flashmode_entry_on = 0x7f1302b8;
    public static final int cytalin_camera_pref_camera_flashmode_label = 0x7f1302b9;
    public static final int cytalin_camera_pref_camera_flashmode_label_auto = 0x7f1302ba;
    public static final int cytalin_camera_pref_camera_flashmode_label_off = 0x7f1302bb;
    public static final int cytalin_camera_pref_camera_flashmode_label_on = 0x7f1302bc;
    public static final int cytalin_camera_pref_camera_flashmode_no_flash = 0x7f1302bd;
    public static final int cytalin_camera_pref_camera_flashmode_title = 0x7f1302be;
    public static final int cytalin_camera_pref_camera_focusmode_entry_auto = 0x7f1302bf;
    public static final int cytalin_camera_pref_camera_focusmode_entry_infinity = 0x7f1302c0;
    public static final int cytalin_camera_pref_camera_focusmode_entry_macro = 0x7f1302c1;
    public static final int cytalin_camera_pref_camera_focusmode_label_auto = 0x7f1302c2;
    public static final int cytalin_camera_pref_camera_focusmode_label_infinity = 0x7f1302c3;
    public static final int cytalin_camera_pref_camera_focusmode_label_macro = 0x7f1302c4;
    public static final int cytalin_camera_pref_camera_focusmode_title = 0x7f1302c5;
    /**
     * hdr_plus_default sits after hdr_label because 'p' sorts after 'l', which is why it does not
     * directly follow hdr_default.
     */
    public static final int cytalin_camera_pref_camera_hdr_default = 0x7f1302c6;
    public static final int cytalin_camera_pref_camera_hdr_label = 0x7f1302c7;
    public static final int cytalin_camera_pref_camera_hdr_plus_default = 0x7f1302c8;
    /**
     * Back and front each have an entry_ and a label_ constant with distinct IDs, alongside a
     * separate default and title.
     */
    public static final int cytalin_camera_pref_camera_id_default = 0x7f1302c9;
    public static final int cytalin_camera_pref_camera_id_entry_back = 0x7f1302ca;
    public static final int cytalin_camera_pref_camera_id_entry_front = 0x7f1302cb;
    public static final int cytalin_camera_pref_camera_id_label_back = 0x7f1302cc;
    public static final int cytalin_camera_pref_camera_id_label_front = 0x7f1302cd;
    public static final int cytalin_camera_pref_camera_id_title = 0x7f1302ce;
    /**
     * Name order, not size order, fixes these IDs: 13mp gets 0x7f1302cf, ahead of 1_3mp
     * (0x7f1302d0) and 1mp (0x7f1302d2), because '3' sorts before '_' and '_' before 'm'.
     */
    public static final int cytalin_camera_pref_camera_picturesize_entry_13mp = 0x7f1302cf;
    public static final int cytalin_camera_pref_camera_picturesize_entry_1_3mp = 0x7f1302d0;
    public static final int cytalin_camera_pref_camera_picturesize_entry_1_5mp = 0x7f1302d1;
    public static final int cytalin_camera_pref_camera_picturesize_entry_1mp = 0x7f1302d2;
    public static final int cytalin_camera_pref_camera_picturesize_entry_2mp = 0x7f1302d3;
    public static final int cytalin_camera_pref_camera_picturesize_entry_2mp_wide = 0x7f1302d4;
    public static final int cytalin_camera_pref_camera_picturesize_entry_3mp = 0x7f1302d5;
    public static final int cytalin_camera_pref_camera_picturesize_entry_4mp = 0x7f1302d6;
    public static final int cytalin_camera_pref_camera_picturesize_entry_5mp = 0x7f1302d7;
    public static final int cytalin_camera_pref_camera_picturesize_entry_8mp = 0x7f1302d8;
    public static final int cytalin_camera_pref_camera_picturesize_entry_qvga = 0x7f1302d9;
    public static final int cytalin_camera_pref_camera_picturesize_entry_vga = 0x7f1302da;
    public static final int cytalin_camera_pref_camera_picturesize_title = 0x7f1302db;
    public static final int cytalin_camera_pref_camera_scenemode_title = 0x7f1302dc;
    public static final int cytalin_camera_pref_camera_settings_category = 0x7f1302dd;
    /**
     * The four timer_ constants fall in name order: default, sound_default, sound_title, then
     * title.
     */
    public static final int cytalin_camera_pref_camera_timer_default = 0x7f1302de;
    public static final int cytalin_camera_pref_camera_timer_sound_default = 0x7f1302df;
    public static final int cytalin_camera_pref_camera_timer_sound_title = 0x7f1302e0;
    public static final int cytalin_camera_pref_camera_timer_title = 0x7f1302e1;
    public static final int cytalin_camera_pref_camera_video_flashmode_default = 0x7f1302e2;
    public static final int cytalin_camera_pref_camera_whitebalance_default = 0x7f1302e3;
    /**
     * The pref_exposure_ constants come after every pref_camera_ one because 'e' sorts after 'c'.
     */
    public static final int cytalin_camera_pref_exposure_default = 0x7f1302e4;
    public static final int cytalin_camera_pref_exposure_label = 0x7f1302e5;
    public static final int cytalin_camera_pref_exposure_title = 0x7f1302e6;
    public static final int cytalin_camera_sd_cannot_used              = 0x7f1302e7;
    public static final int cytalin_camera_set_duration                = 0x7f1302e8;
    /**
     * setting_off and setting_off_value are distinct IDs, as are setting_on and setting_on_value,
     * so code reading one member of a pair does not get the other.
     */
    public static final int cytalin_camera_setting_off                 = 0x7f1302e9;
    public static final int cytalin_camera_setting_off_value           = 0x7f1302ea;
    public static final int cytalin_camera_setting_on                  = 0x7f1302eb;
    public static final int cytalin_camera_setting_on_value            = 0x7f1302ec;
    public static final int cytalin_camera_tap_to_focus                = 0x7f1302ed;
    /**
     * The time_lapse_ constants follow name order (hours, interval_set, minutes, seconds) and
     * close the contiguous block at 0x7f1302f1.
     */
    public static final int cytalin_camera_time_lapse_hours            = 0x7f1302ee;
    public static final int cytalin_camera_time_lapse_interval_set     = 0x7f1302ef;
    public static final int cytalin_camera_time_lapse_minutes          = 0x7f1302f0;
    public static final int cytalin_camera_time_lapse_seconds          = 0x7f1302f1;
    /**
     * The last constant jumps from 0x7f1302f1 to 0x7f130318, leaving a gap after the
     * cytalin_camera_ block.
     */
    public static final int status_bar_notification_info_overflow       = 0x7f130318;
}
