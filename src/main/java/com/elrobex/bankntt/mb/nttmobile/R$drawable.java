/*
 * Maps drawable names to int resource IDs for the rest of the app, one public static final int per
 * drawable. Callers pass these ints to Android calls that load or set a drawable, and those calls
 * look the ID up in the packaged resources. There are no methods, no mutable state and no required
 * call order. The 512 values rise by one per field in declaration order, from 0x7f080007 to
 * 0x7f080206, so no two fields share an ID. Each field is a constant variable with a literal
 * initializer, so Java copies its value into any class that reads it at compile time.
 */
package com.elrobex.bankntt.mb.nttmobile;

/**
 * The class is final and declares nothing but static constants, so an instance would carry no
 * data; read the fields through the class name. Because each field is a compile-time constant, a
 * changed value here reaches other classes only after they are recompiled. The fields can also
 * serve as case labels in a switch over a drawable ID.
 */
public final class R$drawable {
    /**
     * The first ID, 0x7f080007, starts the sequence. The next field is 0x7f080008 and each later
     * field adds one, so any field's value can be checked by counting entries from here.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f080007;
    public static final int abc_action_bar_item_background_material=0x7f080008;
    /**
     * An ID here only selects a resource. The int carries no size, state or theme, so names ending
     * in _material, _mtrl_alpha or _holo_dark are told apart solely by which constant the caller
     * picks.
     */
    public static final int abc_btn_borderless_material=0x7f080009;
    /**
     * abc_btn_check_material (0x7f08000a) and abc_btn_check_material_anim (0x7f08000b) are
     * independent constants. Code that wants the _anim one must name it; adding one to the plain
     * ID reaches it only because of this exact ordering.
     */
    public static final int abc_btn_check_material=0x7f08000a;
    public static final int abc_btn_check_material_anim=0x7f08000b;
    /**
     * The numeric suffixes _000 and _015 belong to the names only. Their IDs, 0x7f08000c and
     * 0x7f08000d, differ by one, not fifteen, so a suffix can never be turned into an ID by
     * arithmetic.
     */
    public static final int abc_btn_check_to_on_mtrl_000=0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f08000d;
    public static final int abc_btn_colored_material=0x7f08000e;
    public static final int abc_btn_default_mtrl_shape=0x7f08000f;
    public static final int abc_btn_radio_material=0x7f080010;
    public static final int abc_btn_radio_material_anim=0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f080013;
    /**
     * The same holds here: _00001 and _00012 map to 0x7f080014 and 0x7f080015, one apart rather
     * than eleven.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080015;
    public static final int abc_cab_background_internal_bg=0x7f080016;
    public static final int abc_cab_background_top_material=0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f080018;
    public static final int abc_control_background_material=0x7f080019;
    public static final int abc_dialog_material_background=0x7f08001a;
    public static final int abc_edit_text_material=0x7f08001b;
    public static final int abc_ic_ab_back_material=0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08001d;
    public static final int abc_ic_clear_material=0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08001f;
    public static final int abc_ic_go_search_api_material=0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080022;
    public static final int abc_ic_menu_overflow_material=0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f080026;
    public static final int abc_ic_search_api_material=0x7f080027;
    /**
     * The 16dp, 36dp and 48dp star names get 0x7f080028, 0x7f080029 and 0x7f08002a. The size
     * appears only in the name, so choosing a size means choosing the constant.
     */
    public static final int abc_ic_star_black_16dp=0x7f080028;
    public static final int abc_ic_star_black_36dp=0x7f080029;
    public static final int abc_ic_star_black_48dp=0x7f08002a;
    public static final int abc_ic_star_half_black_16dp=0x7f08002b;
    public static final int abc_ic_star_half_black_36dp=0x7f08002c;
    public static final int abc_ic_star_half_black_48dp=0x7f08002d;
    public static final int abc_ic_voice_search_api_material=0x7f08002e;
    /**
     * In each holo_dark and holo_light pair in this run, the light ID is the dark ID plus one, for
     * example 0x7f08002f and 0x7f080030. That is a fact of this numbering, not a rule code can
     * depend on.
     */
    public static final int abc_item_background_holo_dark=0x7f08002f;
    public static final int abc_item_background_holo_light=0x7f080030;
    public static final int abc_list_divider_material=0x7f080031;
    public static final int abc_list_divider_mtrl_alpha=0x7f080032;
    public static final int abc_list_focused_holo=0x7f080033;
    public static final int abc_list_longpressed_holo=0x7f080034;
    public static final int abc_list_pressed_holo_dark=0x7f080035;
    public static final int abc_list_pressed_holo_light=0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light=0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark=0x7f080039;
    public static final int abc_list_selector_disabled_holo_light=0x7f08003a;
    public static final int abc_list_selector_holo_dark=0x7f08003b;
    public static final int abc_list_selector_holo_light=0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f08003d;
    public static final int abc_popup_background_mtrl_mult=0x7f08003e;
    public static final int abc_ratingbar_indicator_material=0x7f08003f;
    public static final int abc_ratingbar_material=0x7f080040;
    public static final int abc_ratingbar_small_material=0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f080046;
    public static final int abc_seekbar_thumb_material=0x7f080047;
    public static final int abc_seekbar_tick_mark_material=0x7f080048;
    public static final int abc_seekbar_track_material=0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha=0x7f08004a;
    public static final int abc_spinner_textfield_background_material=0x7f08004b;
    public static final int abc_switch_thumb_material=0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha=0x7f08004d;
    public static final int abc_tab_indicator_material=0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f08004f;
    public static final int abc_text_cursor_material=0x7f080050;
    /**
     * The left, middle and right text-select handle names each come as a dark and light pair of
     * adjacent IDs, 0x7f080051 through 0x7f080056, six constants in all.
     */
    public static final int abc_text_select_handle_left_mtrl_dark=0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light=0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark=0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light=0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark=0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light=0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha=0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f08005a;
    public static final int abc_textfield_search_material=0x7f08005b;
    /**
     * abc_vector_test holds 0x7f08005c, the last abc_ row. The abc_ block therefore takes 86
     * consecutive IDs starting at 0x7f080007, since 0x5c minus 0x07 plus one is 86.
     */
    public static final int abc_vector_test=0x7f08005c;
    /**
     * active_dot (0x7f08005d) and inactive_dot (0x7f0801a2) are 325 entries apart. Code that swaps
     * between the two must hold both constants rather than derive one from the other.
     */
    public static final int active_dot=0x7f08005d;
    public static final int atm_ntt=0x7f08005e;
    /**
     * avd_hide_password and avd_show_password are adjacent but distinct IDs, 0x7f08005f and
     * 0x7f080060. A view that alternates them must pass the chosen constant each time.
     */
    public static final int avd_hide_password=0x7f08005f;
    public static final int avd_show_password=0x7f080060;
    /**
     * banner_bifast_ntt, bifast_reg, ic_bifast, ic_registrasi_bifast and img_banner_bifast each
     * have their own ID. Similar names never resolve to each other.
     */
    public static final int banner_bifast_ntt=0x7f080061;
    public static final int bg_atm=0x7f080062;
    public static final int bg_bottom_sheet_dialog_fragment=0x7f080063;
    public static final int bg_calendar=0x7f080064;
    public static final int bg_card=0x7f080065;
    public static final int bg_card_pulsa=0x7f080066;
    public static final int bg_chart_green=0x7f080067;
    public static final int bg_chart_orange=0x7f080068;
    public static final int bg_chart_purple=0x7f080069;
    public static final int bg_chart_red=0x7f08006a;
    public static final int bg_circle=0x7f08006b;
    public static final int bg_corner=0x7f08006c;
    public static final int bg_count_white=0x7f08006d;
    public static final int bg_cropper=0x7f08006e;
    public static final int bg_cursor_nominal=0x7f08006f;
    /**
     * bg_editext_eror (0x7f080070) and bg_edittext (0x7f080071) are different fields. A reference
     * must use the identifier exactly as declared to get the intended ID.
     */
    public static final int bg_editext_eror=0x7f080070;
    public static final int bg_edittext=0x7f080071;
    public static final int bg_form_separator=0x7f080072;
    public static final int bg_gray=0x7f080073;
    public static final int bg_highlight_edittext=0x7f080074;
    public static final int bg_input_form=0x7f080075;
    public static final int bg_nominal=0x7f080076;
    public static final int bg_notification=0x7f080077;
    public static final int bg_otp=0x7f080078;
    public static final int bg_pulsa=0x7f080079;
    /**
     * bg_rec_corner, bg_rec_corner2, bg_rec_corner_shadow and bg_rec_corner_z take 0x7f08007a
     * through 0x7f08007d. The suffix decides which resource loads and has no other effect here.
     */
    public static final int bg_rec_corner=0x7f08007a;
    public static final int bg_rec_corner2=0x7f08007b;
    public static final int bg_rec_corner_shadow=0x7f08007c;
    public static final int bg_rec_corner_z=0x7f08007d;
    public static final int bg_row_favcon=0x7f08007e;
    /**
     * The four bg_sd_ names run from 0x7f08007f to 0x7f080082. bg_tabungan at 0x7f080085 is a
     * separate resource from bg_sd_tabungan at 0x7f080082.
     */
    public static final int bg_sd_deposito=0x7f08007f;
    public static final int bg_sd_giro=0x7f080080;
    public static final int bg_sd_loan=0x7f080081;
    public static final int bg_sd_tabungan=0x7f080082;
    public static final int bg_search=0x7f080083;
    public static final int bg_spinner=0x7f080084;
    public static final int bg_tabungan=0x7f080085;
    public static final int bg_white=0x7f080086;
    public static final int bi_icon=0x7f080087;
    public static final int bifast_reg=0x7f080088;
    public static final int border_spinner=0x7f080089;
    public static final int btn_bg_login=0x7f08008a;
    /**
     * The checked and unchecked checkbox names, with the two transitions between them, occupy
     * 0x7f08008b to 0x7f08008e. Each direction of change is its own constant.
     */
    public static final int btn_checkbox_checked_mtrl=0x7f08008b;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f08008c;
    public static final int btn_checkbox_unchecked_mtrl=0x7f08008d;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f08008e;
    /**
     * btn_circle through btn_circle_red are eight separate IDs, 0x7f08008f to 0x7f080096. The
     * trailing digits and words are part of the names, not offsets.
     */
    public static final int btn_circle=0x7f08008f;
    public static final int btn_circle2=0x7f080090;
    public static final int btn_circle3=0x7f080091;
    public static final int btn_circle_blue=0x7f080092;
    public static final int btn_circle_nosolid=0x7f080093;
    public static final int btn_circle_nosolid_led=0x7f080094;
    public static final int btn_circle_nosolid_x=0x7f080095;
    public static final int btn_circle_red=0x7f080096;
    public static final int btn_close=0x7f080097;
    public static final int btn_corner_blue=0x7f080098;
    public static final int btn_default=0x7f080099;
    public static final int btn_end_call=0x7f08009a;
    public static final int btn_login=0x7f08009b;
    public static final int btn_logout=0x7f08009c;
    public static final int btn_logout_cancel=0x7f08009d;
    public static final int btn_menu=0x7f08009e;
    public static final int btn_mute=0x7f08009f;
    public static final int btn_no_solid=0x7f0800a0;
    /**
     * The radio names mirror the checkbox group above, with off, on and both transitions at
     * 0x7f0800a1 to 0x7f0800a4.
     */
    public static final int btn_radio_off_mtrl=0x7f0800a1;
    public static final int btn_radio_off_to_on_mtrl_animation=0x7f0800a2;
    public static final int btn_radio_on_mtrl=0x7f0800a3;
    public static final int btn_radio_on_to_off_mtrl_animation=0x7f0800a4;
    public static final int btn_search=0x7f0800a5;
    public static final int btn_selected=0x7f0800a6;
    /**
     * btn_setuju, btn_setuju_green and btn_setuju_z are three independent IDs, 0x7f0800a7 to
     * 0x7f0800a9.
     */
    public static final int btn_setuju=0x7f0800a7;
    public static final int btn_setuju_green=0x7f0800a8;
    public static final int btn_setuju_z=0x7f0800a9;
    public static final int btn_switch_camera=0x7f0800aa;
    public static final int btn_tambah=0x7f0800ab;
    public static final int btn_tambah_rek=0x7f0800ac;
    public static final int btn_token=0x7f0800ad;
    public static final int btn_voice=0x7f0800ae;
    /**
     * The names without an underscore, btnakun through btnsearch, sit at 0x7f0800af to 0x7f0800b3.
     * btnsearch, btn_search (0x7f0800a5) and search_btn (0x7f0801f8) are three different IDs.
     */
    public static final int btnakun=0x7f0800af;
    public static final int btnhistori=0x7f0800b0;
    public static final int btnhome=0x7f0800b1;
    public static final int btnpesan=0x7f0800b2;
    public static final int btnsearch=0x7f0800b3;
    public static final int button_search_selector=0x7f0800b4;
    public static final int calendar=0x7f0800b5;
    /**
     * circle_pin and circle_pin_2 are 0x7f0800b6 and 0x7f0800b7. Code showing filled and empty pin
     * positions must pick between them explicitly.
     */
    public static final int circle_pin=0x7f0800b6;
    public static final int circle_pin_2=0x7f0800b7;
    public static final int common_full_open_on_phone=0x7f0800b8;
    /**
     * The eighteen signin_btn entries starting here run from 0x7f0800b9 to 0x7f0800ca. Dark or
     * light, icon or text, and focused, normal or disabled show up only in their names.
     */
    public static final int common_google_signin_btn_icon_dark=0x7f0800b9;
    public static final int common_google_signin_btn_icon_dark_focused=0x7f0800ba;
    public static final int common_google_signin_btn_icon_dark_normal=0x7f0800bb;
    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f0800bc;
    public static final int common_google_signin_btn_icon_disabled=0x7f0800bd;
    public static final int common_google_signin_btn_icon_light=0x7f0800be;
    public static final int common_google_signin_btn_icon_light_focused=0x7f0800bf;
    public static final int common_google_signin_btn_icon_light_normal=0x7f0800c0;
    public static final int common_google_signin_btn_icon_light_normal_background=0x7f0800c1;
    public static final int common_google_signin_btn_text_dark=0x7f0800c2;
    public static final int common_google_signin_btn_text_dark_focused=0x7f0800c3;
    public static final int common_google_signin_btn_text_dark_normal=0x7f0800c4;
    public static final int common_google_signin_btn_text_dark_normal_background=0x7f0800c5;
    public static final int common_google_signin_btn_text_disabled=0x7f0800c6;
    public static final int common_google_signin_btn_text_light=0x7f0800c7;
    public static final int common_google_signin_btn_text_light_focused=0x7f0800c8;
    public static final int common_google_signin_btn_text_light_normal=0x7f0800c9;
    public static final int common_google_signin_btn_text_light_normal_background=0x7f0800ca;
    /**
     * common_silent_bg_toast and common_silent_ic_loading are 0x7f0800cb and 0x7f0800cc.
     * ic_common_silent_back and ic_common_silent_footer, at 0x7f080102 and 0x7f080103, are
     * separate despite the shared words.
     */
    public static final int common_silent_bg_toast=0x7f0800cb;
    public static final int common_silent_ic_loading=0x7f0800cc;
    /**
     * The three crop_image_menu IDs, 0x7f0800cd to 0x7f0800cf, are independent; no rotation
     * direction can be computed from another.
     */
    public static final int crop_image_menu_flip=0x7f0800cd;
    public static final int crop_image_menu_rotate_left=0x7f0800ce;
    public static final int crop_image_menu_rotate_right=0x7f0800cf;
    public static final int design_bottom_navigation_item_background=0x7f0800d0;
    public static final int design_fab_background=0x7f0800d1;
    /**
     * design_ic_visibility, design_ic_visibility_off, design_password_eye, ic_visible and
     * ic_visible_white are five distinct IDs. Callers must choose the exact one they mean.
     */
    public static final int design_ic_visibility=0x7f0800d2;
    public static final int design_ic_visibility_off=0x7f0800d3;
    public static final int design_password_eye=0x7f0800d4;
    public static final int design_snackbar_background=0x7f0800d5;
    public static final int et_token=0x7f0800d6;
    public static final int focus_inner=0x7f0800d7;
    public static final int focus_outer=0x7f0800d8;
    public static final int form_separator=0x7f0800d9;
    /**
     * The five frame_ktp_dalam names occupy 0x7f0800da to 0x7f0800de. The _1, _2 and _3 suffixes
     * do not match the low digits of the IDs; noline_1 is 0x7f0800dc.
     */
    public static final int frame_ktp_dalam=0x7f0800da;
    public static final int frame_ktp_dalam_noline=0x7f0800db;
    public static final int frame_ktp_dalam_noline_1=0x7f0800dc;
    public static final int frame_ktp_dalam_noline_2=0x7f0800dd;
    public static final int frame_ktp_dalam_noline_3=0x7f0800de;
    public static final int frame_selfie=0x7f0800df;
    public static final int googleg_disabled_color_18=0x7f0800e0;
    public static final int googleg_standard_color_18=0x7f0800e1;
    public static final int gray_circle=0x7f0800e2;
    public static final int guideline_diri=0x7f0800e3;
    public static final int guideline_ktp=0x7f0800e4;
    public static final int ic_002_flash_on_indicator=0x7f0800e5;
    /**
     * ic_account, ic_account_selected and ic_account_unselected are 0x7f0800e6 to 0x7f0800e8. The
     * plain name is a third resource, not a default for the other two. ic_history and ic_home
     * follow the same three-way pattern at 0x7f080115 and 0x7f080118.
     */
    public static final int ic_account=0x7f0800e6;
    public static final int ic_account_selected=0x7f0800e7;
    public static final int ic_account_unselected=0x7f0800e8;
    public static final int ic_activation=0x7f0800e9;
    public static final int ic_add=0x7f0800ea;
    public static final int ic_airplane=0x7f0800eb;
    public static final int ic_application=0x7f0800ec;
    public static final int ic_arrow_down=0x7f0800ed;
    public static final int ic_arrow_right=0x7f0800ee;
    public static final int ic_arrow_up=0x7f0800ef;
    public static final int ic_back=0x7f0800f0;
    public static final int ic_bifast=0x7f0800f1;
    public static final int ic_bpjs=0x7f0800f2;
    public static final int ic_btn_password=0x7f0800f3;
    public static final int ic_calendar_black_24dp=0x7f0800f4;
    public static final int ic_call=0x7f0800f5;
    public static final int ic_call_end=0x7f0800f6;
    public static final int ic_camera_white=0x7f0800f7;
    public static final int ic_cancel=0x7f0800f8;
    public static final int ic_cancel_white=0x7f0800f9;
    public static final int ic_cashin=0x7f0800fa;
    public static final int ic_cashout=0x7f0800fb;
    public static final int ic_chart=0x7f0800fc;
    public static final int ic_check=0x7f0800fd;
    public static final int ic_chevron_right=0x7f0800fe;
    public static final int ic_clear_black_24dp=0x7f0800ff;
    public static final int ic_close=0x7f080100;
    public static final int ic_coins=0x7f080101;
    public static final int ic_common_silent_back=0x7f080102;
    public static final int ic_common_silent_footer=0x7f080103;
    public static final int ic_contact=0x7f080104;
    public static final int ic_delete=0x7f080105;
    public static final int ic_deposit=0x7f080106;
    public static final int ic_detail_proxy=0x7f080107;
    public static final int ic_digital_loan1=0x7f080108;
    public static final int ic_direction=0x7f080109;
    public static final int ic_done_white=0x7f08010a;
    public static final int ic_edit_black_24dp=0x7f08010b;
    public static final int ic_failed=0x7f08010c;
    public static final int ic_favorite=0x7f08010d;
    public static final int ic_fingerprint=0x7f08010e;
    public static final int ic_flash=0x7f08010f;
    public static final int ic_gallery=0x7f080110;
    public static final int ic_giro=0x7f080111;
    /**
     * ic_help, ic_help_2x and ic_help_3x are three resources with IDs 0x7f080112 to 0x7f080114.
     * Because their names differ, the resource system treats them as unrelated, and the caller
     * must choose one.
     */
    public static final int ic_help=0x7f080112;
    public static final int ic_help_2x=0x7f080113;
    public static final int ic_help_3x=0x7f080114;
    public static final int ic_history=0x7f080115;
    public static final int ic_history_selected=0x7f080116;
    public static final int ic_history_unselected=0x7f080117;
    public static final int ic_home=0x7f080118;
    public static final int ic_home_selected=0x7f080119;
    public static final int ic_home_unselected=0x7f08011a;
    public static final int ic_interview_filled=0x7f08011b;
    public static final int ic_keyboard_arrow_left_black_24dp=0x7f08011c;
    public static final int ic_keyboard_arrow_right_black_24dp=0x7f08011d;
    public static final int ic_kredit_merdeka=0x7f08011e;
    public static final int ic_ktp=0x7f08011f;
    /**
     * ic_ktp (0x7f08011f), ic_ktp_first (0x7f080120) and img_ktp (0x7f08018f) are separate
     * constants.
     */
    public static final int ic_ktp_first=0x7f080120;
    public static final int ic_launcher_background=0x7f080121;
    public static final int ic_launcher_foreground=0x7f080122;
    public static final int ic_loan=0x7f080123;
    public static final int ic_loan_pns=0x7f080124;
    public static final int ic_location=0x7f080125;
    /**
     * ic_logo, ic_logo_new, img_logo (0x7f080190), img_logomb (0x7f080191) and logo_fds
     * (0x7f0801a7) each resolve to their own drawable.
     */
    public static final int ic_logo=0x7f080126;
    public static final int ic_logo_new=0x7f080127;
    public static final int ic_logout=0x7f080128;
    public static final int ic_lokasi=0x7f080129;
    public static final int ic_menu_arrow_down_black_24dp=0x7f08012a;
    public static final int ic_menu_arrow_up_black_24dp=0x7f08012b;
    public static final int ic_menu_search=0x7f08012c;
    /**
     * ic_message22 (0x7f08012d) is unrelated to the selected and unselected message pair right
     * after it, despite the shared stem.
     */
    public static final int ic_message22=0x7f08012d;
    public static final int ic_message_selected=0x7f08012e;
    public static final int ic_message_unselected=0x7f08012f;
    public static final int ic_mobile=0x7f080130;
    public static final int ic_mtrl_checked_circle=0x7f080131;
    public static final int ic_mtrl_chip_checked_black=0x7f080132;
    public static final int ic_mtrl_chip_checked_circle=0x7f080133;
    public static final int ic_mtrl_chip_close_circle=0x7f080134;
    public static final int ic_norton=0x7f080135;
    public static final int ic_note=0x7f080136;
    public static final int ic_notification=0x7f080137;
    public static final int ic_npwp=0x7f080138;
    public static final int ic_other_bank=0x7f080139;
    public static final int ic_overbooking=0x7f08013a;
    public static final int ic_pac=0x7f08013b;
    /**
     * ic_password, ic_password_new and ic_btn_password (0x7f0800f3) are three independent IDs.
     */
    public static final int ic_password=0x7f08013c;
    public static final int ic_password_new=0x7f08013d;
    public static final int ic_pbb=0x7f08013e;
    public static final int ic_pdam=0x7f08013f;
    public static final int ic_pendidikan=0x7f080140;
    public static final int ic_pending=0x7f080141;
    public static final int ic_pending_baru=0x7f080142;
    public static final int ic_pln=0x7f080143;
    /**
     * ic_qris_new, ic_qris_new_black, icon_qris, iconqris, img_qris and qris_ntt are six different
     * IDs. Changing one name in a caller changes which image appears.
     */
    public static final int ic_qris_new=0x7f080144;
    public static final int ic_qris_new_black=0x7f080145;
    public static final int ic_registrasi_bifast=0x7f080146;
    public static final int ic_rotate=0x7f080147;
    public static final int ic_samsat=0x7f080148;
    public static final int ic_samsat_black=0x7f080149;
    public static final int ic_saving=0x7f08014a;
    public static final int ic_scan_qr=0x7f08014b;
    public static final int ic_screenshot=0x7f08014c;
    public static final int ic_search=0x7f08014d;
    public static final int ic_self_register=0x7f08014e;
    public static final int ic_share=0x7f08014f;
    public static final int ic_simulasi_pinjaman=0x7f080150;
    public static final int ic_simulasi_pinjaman2=0x7f080151;
    public static final int ic_soft_token=0x7f080152;
    public static final int ic_start=0x7f080153;
    public static final int ic_submitted=0x7f080154;
    public static final int ic_success=0x7f080155;
    public static final int ic_take_photo=0x7f080156;
    public static final int ic_technology=0x7f080157;
    public static final int ic_telkom=0x7f080158;
    public static final int ic_telkom_w=0x7f080159;
    public static final int ic_telkomsel=0x7f08015a;
    public static final int ic_tv_w=0x7f08015b;
    public static final int ic_userid=0x7f08015c;
    public static final int ic_userid_new=0x7f08015d;
    public static final int ic_va=0x7f08015e;
    public static final int ic_video_call=0x7f08015f;
    public static final int ic_visible=0x7f080160;
    public static final int ic_visible_white=0x7f080161;
    /**
     * The icd_ rows, 0x7f080162 to 0x7f08016b, do not alias the ic_ rows with matching words. For
     * example, icd_check is 0x7f080163 while ic_check is 0x7f0800fd.
     */
    public static final int icd_cashin=0x7f080162;
    public static final int icd_check=0x7f080163;
    public static final int icd_checkled=0x7f080164;
    public static final int icd_chevron_down=0x7f080165;
    public static final int icd_chevron_up=0x7f080166;
    public static final int icd_failed=0x7f080167;
    public static final int icd_pickup=0x7f080168;
    public static final int icd_process=0x7f080169;
    public static final int icd_processled=0x7f08016a;
    public static final int icd_refresh=0x7f08016b;
    /**
     * ico_gallery (0x7f08016c) and ic_gallery (0x7f080110) are different resources. The same goes
     * for ico_photocamera and ic_camera_white.
     */
    public static final int ico_gallery=0x7f08016c;
    public static final int ico_photocamera=0x7f08016d;
    /**
     * The 72 in icon_72 belongs to the name only; its ID is 0x7f08016e.
     */
    public static final int icon_72=0x7f08016e;
    public static final int icon_digital_loan=0x7f08016f;
    public static final int icon_primary=0x7f080170;
    public static final int icon_qris=0x7f080171;
    public static final int iconqris=0x7f080172;
    /**
     * iimg_banner1 to 6 (0x7f080173 to 0x7f080178) and img_banner1 to 8 (0x7f08017f to 0x7f080186)
     * are two separate runs. Stepping past iimg_banner6 by one lands on img_3 at 0x7f080179.
     */
    public static final int iimg_banner1=0x7f080173;
    public static final int iimg_banner2=0x7f080174;
    public static final int iimg_banner3=0x7f080175;
    public static final int iimg_banner4=0x7f080176;
    public static final int iimg_banner5=0x7f080177;
    public static final int iimg_banner6=0x7f080178;
    public static final int img_3=0x7f080179;
    public static final int img_activation_success=0x7f08017a;
    public static final int img_aora=0x7f08017b;
    public static final int img_axis=0x7f08017c;
    public static final int img_background=0x7f08017d;
    public static final int img_background_new=0x7f08017e;
    /**
     * If code adds an index to img_banner1, it reaches img_banner8 at plus seven (0x7f080186) and
     * img_banner_bifast at plus eight. Any such loop depends on this exact numbering and must stop
     * at seven.
     */
    public static final int img_banner1=0x7f08017f;
    public static final int img_banner2=0x7f080180;
    public static final int img_banner3=0x7f080181;
    public static final int img_banner4=0x7f080182;
    public static final int img_banner5=0x7f080183;
    public static final int img_banner6=0x7f080184;
    public static final int img_banner7=0x7f080185;
    public static final int img_banner8=0x7f080186;
    public static final int img_banner_bifast=0x7f080187;
    /**
     * img_bg_login (0x7f080188) and btn_bg_login (0x7f08008a) are separate IDs despite the shared
     * words.
     */
    public static final int img_bg_login=0x7f080188;
    public static final int img_bpjs=0x7f080189;
    public static final int img_card=0x7f08018a;
    public static final int img_empty_payment=0x7f08018b;
    public static final int img_header=0x7f08018c;
    public static final int img_im3=0x7f08018d;
    public static final int img_indosat=0x7f08018e;
    public static final int img_ktp=0x7f08018f;
    public static final int img_logo=0x7f080190;
    public static final int img_logomb=0x7f080191;
    public static final int img_logout=0x7f080192;
    public static final int img_mncvision=0x7f080193;
    public static final int img_mtr=0x7f080194;
    public static final int img_mtr2=0x7f080195;
    public static final int img_mtr3=0x7f080196;
    public static final int img_okvision=0x7f080197;
    public static final int img_pln=0x7f080198;
    public static final int img_portfolio=0x7f080199;
    public static final int img_profile=0x7f08019a;
    public static final int img_qris=0x7f08019b;
    public static final int img_smart=0x7f08019c;
    public static final int img_splashscreen=0x7f08019d;
    public static final int img_telkomsel=0x7f08019e;
    public static final int img_telkomvision=0x7f08019f;
    public static final int img_toptv=0x7f0801a0;
    public static final int img_xl=0x7f0801a1;
    public static final int inactive_dot=0x7f0801a2;
    public static final int interview_method_selector=0x7f0801a3;
    public static final int interview_text_selector=0x7f0801a4;
    /**
     * key_delete and key_enter are adjacent IDs, 0x7f0801a5 and 0x7f0801a6, and are chosen
     * independently.
     */
    public static final int key_delete=0x7f0801a5;
    public static final int key_enter=0x7f0801a6;
    public static final int logo_fds=0x7f0801a7;
    public static final int lokasi_circle=0x7f0801a8;
    /**
     * The thirteen md_ rows run from 0x7f0801a9 to 0x7f0801b5. Where a _dark variant exists, it is
     * the next ID, as with md_btn_selected at 0x7f0801a9 and md_btn_selected_dark at 0x7f0801aa.
     * This class does not read any theme or mode, so the caller must pick the variant.
     */
    public static final int md_btn_selected=0x7f0801a9;
    public static final int md_btn_selected_dark=0x7f0801aa;
    public static final int md_btn_selector=0x7f0801ab;
    public static final int md_btn_selector_dark=0x7f0801ac;
    public static final int md_btn_selector_ripple=0x7f0801ad;
    public static final int md_btn_selector_ripple_dark=0x7f0801ae;
    public static final int md_btn_shape=0x7f0801af;
    public static final int md_item_selected=0x7f0801b0;
    public static final int md_item_selected_dark=0x7f0801b1;
    public static final int md_nav_back=0x7f0801b2;
    public static final int md_selector=0x7f0801b3;
    public static final int md_selector_dark=0x7f0801b4;
    public static final int md_transparent=0x7f0801b5;
    public static final int mtrl_dialog_background=0x7f0801b6;
    public static final int mtrl_dropdown_arrow=0x7f0801b7;
    public static final int mtrl_ic_arrow_drop_down=0x7f0801b8;
    public static final int mtrl_ic_arrow_drop_up=0x7f0801b9;
    public static final int mtrl_ic_cancel=0x7f0801ba;
    public static final int mtrl_ic_error=0x7f0801bb;
    public static final int mtrl_popupmenu_background=0x7f0801bc;
    public static final int mtrl_popupmenu_background_dark=0x7f0801bd;
    public static final int mtrl_tabs_default_indicator=0x7f0801be;
    public static final int navigation_empty_icon=0x7f0801bf;
    /**
     * The eleven notification_ rows run from 0x7f0801c0 to 0x7f0801ca.
     * notify_panel_notification_icon_bg at 0x7f0801cb is a separate entry.
     */
    public static final int notification_action_background=0x7f0801c0;
    public static final int notification_bg=0x7f0801c1;
    public static final int notification_bg_low=0x7f0801c2;
    public static final int notification_bg_low_normal=0x7f0801c3;
    public static final int notification_bg_low_pressed=0x7f0801c4;
    public static final int notification_bg_normal=0x7f0801c5;
    public static final int notification_bg_normal_pressed=0x7f0801c6;
    public static final int notification_icon_background=0x7f0801c7;
    public static final int notification_template_icon_bg=0x7f0801c8;
    public static final int notification_template_icon_low_bg=0x7f0801c9;
    public static final int notification_tile_bg=0x7f0801ca;
    public static final int notify_panel_notification_icon_bg=0x7f0801cb;
    /**
     * ntt_icon (0x7f0801cc) and ntt_iconn (0x7f0801cd) are distinct; each spelling yields its own
     * drawable.
     */
    public static final int ntt_icon=0x7f0801cc;
    public static final int ntt_iconn=0x7f0801cd;
    /**
     * "cytalin_button_backgroud" and "cytalin_button_background" below are both present as
     * separate entries with separate IDs. A reference to one never resolves to the other's image.
     */
    public static final int cytalin_button_backgroud=0x7f0801ce;
    public static final int cytalin_button_background=0x7f0801cf;
    /**
     * The 36 camera, face and liveness names here run from 0x7f0801ce to 0x7f0801f1 and sit
     * between ntt_iconn and profile. ID order in this class is therefore not alphabetical, and a
     * lookup from ID to name cannot assume sorted names.
     */
    public static final int cytalin_camera_actionbar_translucent=0x7f0801d0;
    public static final int cytalin_camera_alt_white_48dp=0x7f0801d1;
    public static final int cytalin_camera_bg_pressed=0x7f0801d2;
    public static final int cytalin_camera_bg_pressed_exit_fading=0x7f0801d3;
    /**
     * The three shutter names, new, default and pressed, have their own IDs, 0x7f0801d4 to
     * 0x7f0801d6. A pressed look comes from choosing that constant, not from anything in the int.
     */
    public static final int cytalin_camera_btn_new_shutter=0x7f0801d4;
    public static final int cytalin_camera_btn_shutter_default=0x7f0801d5;
    public static final int cytalin_camera_btn_shutter_pressed=0x7f0801d6;
    public static final int cytalin_camera_camera_bg=0x7f0801d7;
    public static final int cytalin_camera_guide_face_line=0x7f0801d8;
    public static final int cytalin_camera_list_pressed_holo_light=0x7f0801d9;
    public static final int cytalin_camera_setting_picker=0x7f0801da;
    /**
     * circular_progress_bar, its _bg_transparent form and its _inner form are three IDs,
     * 0x7f0801db to 0x7f0801dd.
     */
    public static final int cytalin_circular_progress_bar=0x7f0801db;
    public static final int cytalin_circular_progress_bar_bg_transparent=0x7f0801dc;
    public static final int cytalin_circular_progress_bar_inner=0x7f0801dd;
    public static final int cytalin_face_black_shadow=0x7f0801de;
    public static final int cytalin_face_black_shadow2=0x7f0801df;
    /**
     * The minimum1 to minimum3 suffixes are name parts only; minimum1 is 0x7f0801e0 and minimum3
     * is 0x7f0801e2.
     */
    public static final int cytalin_face_idcard_shade_skeleton_minimum1=0x7f0801e0;
    public static final int cytalin_face_idcard_shade_skeleton_minimum2=0x7f0801e1;
    public static final int cytalin_face_idcard_shade_skeleton_minimum3=0x7f0801e2;
    /**
     * face_login_button_backgroud has its own ID, 0x7f0801e3, separate from both button background
     * entries above.
     */
    public static final int cytalin_face_login_button_backgroud=0x7f0801e3;
    public static final int cytalin_face_rect=0x7f0801e4;
    public static final int cytalin_face_skeleton_minimum2=0x7f0801e5;
    public static final int cytalin_face_white_36dp=0x7f0801e6;
    public static final int cytalin_hint_text_wrapper=0x7f0801e7;
    public static final int cytalin_image_grey600_48dp=0x7f0801e8;
    /**
     * Each liveness finish name has a neighbouring _tablet_selector ID, for example 0x7f0801e9 and
     * 0x7f0801ea. This class does not detect the device type, so callers choose the tablet form
     * themselves.
     */
    public static final int cytalin_liveness_finish_button_selector=0x7f0801e9;
    public static final int cytalin_liveness_finish_button_tablet_selector=0x7f0801ea;
    public static final int cytalin_liveness_finish_retry=0x7f0801eb;
    public static final int cytalin_liveness_finish_retry_tablet_selector=0x7f0801ec;
    public static final int cytalin_liveness_finish_return_selector=0x7f0801ed;
    public static final int cytalin_liveness_finish_return_tablet_selector=0x7f0801ee;
    public static final int cytalin_scan_line=0x7f0801ef;
    /**
     * start_button_selector (0x7f0801f0) and its tablet form (0x7f0801f1) follow the same pairing
     * as the finish buttons.
     */
    public static final int cytalin_start_button_selector=0x7f0801f0;
    public static final int cytalin_start_button_tablet_selector=0x7f0801f1;
    /**
     * profile (0x7f0801f2) and img_profile (0x7f08019a) are different resources, 344 entries
     * apart.
     */
    public static final int profile=0x7f0801f2;
    public static final int progress_bar_oob=0x7f0801f3;
    /**
     * The down and up arrow names are adjacent IDs, 0x7f0801f4 and 0x7f0801f5, and are chosen
     * separately.
     */
    public static final int pulltorefresh_down_arrow=0x7f0801f4;
    public static final int pulltorefresh_up_arrow=0x7f0801f5;
    public static final int qris_ntt=0x7f0801f6;
    /**
     * rounded_corner, bg_corner (0x7f08006c) and the bg_rec_corner group are all independent
     * constants.
     */
    public static final int rounded_corner=0x7f0801f7;
    public static final int search_btn=0x7f0801f8;
    public static final int search_btn_push=0x7f0801f9;
    /**
     * search_edit_text_bg_default, _selected and _selector are 0x7f0801fa to 0x7f0801fc. Passing
     * _selector does not change which int the other two hold.
     */
    public static final int search_edit_text_bg_default=0x7f0801fa;
    public static final int search_edit_text_bg_selected=0x7f0801fb;
    public static final int search_edit_text_bg_selector=0x7f0801fc;
    public static final int shape_dotted_padding=0x7f0801fd;
    public static final int spinner_selector=0x7f0801fe;
    /**
     * tab_bg_selector, tab_selected_bg and tab_unselected_bg occupy 0x7f0801ff to 0x7f080201.
     */
    public static final int tab_bg_selector=0x7f0801ff;
    public static final int tab_selected_bg=0x7f080200;
    public static final int tab_unselected_bg=0x7f080201;
    public static final int test_custom_background=0x7f080202;
    /**
     * tooltip_frame_dark and tooltip_frame_light are adjacent IDs, 0x7f080203 and 0x7f080204.
     */
    public static final int tooltip_frame_dark=0x7f080203;
    public static final int tooltip_frame_light=0x7f080204;
    /**
     * transparent (0x7f080205) and md_transparent (0x7f0801b5) are separate resources.
     */
    public static final int transparent=0x7f080205;
    /**
     * white_radius ends the sequence at 0x7f080206. Any int outside 0x7f080007 to 0x7f080206
     * matches no field in this class.
     */
    public static final int white_radius=0x7f080206;
}
