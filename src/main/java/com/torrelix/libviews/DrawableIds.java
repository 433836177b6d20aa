/*
 * Mirrors the R.drawable ids as public constants with the same names, grouped as action bar
 * pieces, frame and tile backgrounds, check box and radio states, icons, images, progress and
 * scrubber parts, and tabs. Each field takes its value from its R counterpart when the class
 * initializes. All but two are set in their declarations, and the two dialog header icons are set
 * in the static block at the end. InfoDialogs reads those two header icons for its notices and
 * help dialogs.
 */
package com.torrelix.libviews;

/**
 * This class is a wrapper for R class
 * It provides constants for the drawable resource ids of the library.
 * 
 */
public final class DrawableIds {

    /**
     * Each field name matches its R.drawable name exactly, so renaming a drawable means renaming
     * the field too, or the class stops compiling. This group holds the action bar item in its
     * default, focused and pressed states, then the shadow.
     */
    public static final int actionbar_light_compat_item = R.drawable.actionbar_light_compat_item;
    public static final int actionbar_light_compat_item_focused = R.drawable.actionbar_light_compat_item_focused;
    public static final int actionbar_light_compat_item_pressed = R.drawable.actionbar_light_compat_item_pressed;
    public static final int actionbar_shadow = R.drawable.actionbar_shadow;

	/**
	 * There are six frame backgrounds; the digits in names such as 2blue are part of the resource
	 * names and must match R.
	 */
	public static final int bg_frame_2blue_light = R.drawable.bg_frame_2blue_light;
	public static final int bg_frame_2grey_light = R.drawable.bg_frame_2grey_light;
	public static final int bg_frame_2orange_light = R.drawable.bg_frame_2orange_light;
	public static final int bg_frame_cyan_msgbox = R.drawable.bg_frame_cyan_msgbox;
	public static final int bg_frame_grey_light = R.drawable.bg_frame_grey_light;  
	public static final int bg_frame_transparent_light = R.drawable.bg_frame_transparent_light;
    
	/**
	 * These are noisy tile backgrounds with a bg_ prefix; the unprefixed tile_ pair at the end
	 * refers to different R fields.
	 */
	public static final int bg_tile_darkgrey_noisy = R.drawable.bg_tile_darkgrey_noisy;
	public static final int bg_tile_lightgrey_noisy = R.drawable.bg_tile_lightgrey_noisy;
	
	/**
	 * The ten blue check box states cover on and off, each as disabled-focused, disabled, focused,
	 * normal and pressed.
	 */
	public static final int blue_btn_check_off_disabled_focused_holo_light = R.drawable.blue_btn_check_off_disabled_focused_holo_light;
	public static final int blue_btn_check_off_disabled_holo_light = R.drawable.blue_btn_check_off_disabled_holo_light;
	public static final int blue_btn_check_off_focused_holo_light = R.drawable.blue_btn_check_off_focused_holo_light;
	public static final int blue_btn_check_off_holo_light = R.drawable.blue_btn_check_off_holo_light;
	public static final int blue_btn_check_off_pressed_holo_light = R.drawable.blue_btn_check_off_pressed_holo_light;
	public static final int blue_btn_check_on_disabled_focused_holo_light = R.drawable.blue_btn_check_on_disabled_focused_holo_light;
	public static final int blue_btn_check_on_disabled_holo_light = R.drawable.blue_btn_check_on_disabled_holo_light;
	public static final int blue_btn_check_on_focused_holo_light = R.drawable.blue_btn_check_on_focused_holo_light;
	public static final int blue_btn_check_on_holo_light = R.drawable.blue_btn_check_on_holo_light;
	public static final int blue_btn_check_on_pressed_holo_light = R.drawable.blue_btn_check_on_pressed_holo_light;
	
	/**
	 * The radio button states follow the same ten on/off combinations as the check box group
	 * above.
	 */
	public static final int btn_radio_off_disabled_focused_holo_light = R.drawable.btn_radio_off_disabled_focused_holo_light;
	public static final int btn_radio_off_disabled_holo_light = R.drawable.btn_radio_off_disabled_holo_light;
	public static final int btn_radio_off_focused_holo_light = R.drawable.btn_radio_off_focused_holo_light;
	public static final int btn_radio_off_holo_light = R.drawable.btn_radio_off_holo_light;
	public static final int btn_radio_off_pressed_holo_light = R.drawable.btn_radio_off_pressed_holo_light;
	public static final int btn_radio_on_disabled_focused_holo_light = R.drawable.btn_radio_on_disabled_focused_holo_light;
	public static final int btn_radio_on_disabled_holo_light = R.drawable.btn_radio_on_disabled_holo_light;
	public static final int btn_radio_on_focused_holo_light = R.drawable.btn_radio_on_focused_holo_light;
	public static final int btn_radio_on_holo_light = R.drawable.btn_radio_on_holo_light;
	public static final int btn_radio_on_pressed_holo_light = R.drawable.btn_radio_on_pressed_holo_light;
	
	/**
	 * These are the blue check box and radio drawables whose names carry no state.
	 */
	public static final int button_check_holo_light_blue = R.drawable.button_check_holo_light_blue;
	public static final int button_radio_holo_light_blue = R.drawable.button_radio_holo_light_blue;
	
	/**
	 * These are the round footer and header elements, in wheat and cyan.
	 */
	public static final int elem_footer_round_wheat = R.drawable.elem_footer_round_wheat;
	public static final int elem_header_round_cyan = R.drawable.elem_header_round_cyan;
	
	/**
	 * Four bar icons come first, then the two dialog header icons, which are declared blank here
	 * and filled in by the static block.
	 */
	public static final int ic_bar_gallery = R.drawable.ic_bar_gallery;
	public static final int ic_bar_settings = R.drawable.ic_bar_settings;
	public static final int ic_bar_switchcamera = R.drawable.ic_bar_switchcamera;
	public static final int ic_bar_tellfriends = R.drawable.ic_bar_tellfriends;
    /**
     * This is a blank final with no initializer, so the static block must assign it exactly once
     * or the class does not compile.
     */
    public static final int ic_dlg_header_help;
    public static final int ic_dlg_header_notices;

	/**
	 * These are the help icons, including a transparent one; ic_home follows them.
	 */
	public static final int ic_help_camera = R.drawable.ic_help_camera;
	public static final int ic_help_flash = R.drawable.ic_help_flash;
	public static final int ic_help_follow = R.drawable.ic_help_follow;
	public static final int ic_help_note = R.drawable.ic_help_note;
	public static final int ic_help_settings = R.drawable.ic_help_settings;
	public static final int ic_help_share = R.drawable.ic_help_share;
	public static final int ic_help_tellfriends = R.drawable.ic_help_tellfriends;
	public static final int ic_help_transparent = R.drawable.ic_help_transparent;
	public static final int ic_home = R.drawable.ic_home;

	/**
	 * This group holds the launcher icon and the menu icons, then mini variants for promo and
	 * update.
	 */
	public static final int ic_launcher = R.drawable.ic_launcher;
	public static final int ic_menu_about = R.drawable.ic_menu_about;
	public static final int ic_menu_help = R.drawable.ic_menu_help;
    public static final int ic_menu_promo = R.drawable.ic_menu_promo;
    public static final int ic_menu_rate = R.drawable.ic_menu_rate;
    public static final int ic_menu_settings = R.drawable.ic_menu_settings;
    public static final int ic_menu_update = R.drawable.ic_menu_update;
    public static final int ic_mini_promo = R.drawable.ic_mini_promo;
    public static final int ic_mini_update = R.drawable.ic_mini_update;
    
    /**
     * There are six warning icons, each copied straight from its R field.
     */
    public static final int ic_warn_beta = R.drawable.ic_warn_beta;
    public static final int ic_warn_childs = R.drawable.ic_warn_childs;
    public static final int ic_warn_eye = R.drawable.ic_warn_eye;
    public static final int ic_warn_heart = R.drawable.ic_warn_heart;
    public static final int ic_warn_update = R.drawable.ic_warn_update;
    public static final int ic_warn_warnings = R.drawable.ic_warn_warnings;
    
	/**
	 * Each image is a separate R field; nothing here chooses between the larger and normal or the
	 * dark and light logo variants.
	 */
	public static final int img_app_icon_v2 = R.drawable.img_app_icon_v2;
	public static final int img_feedback_v2 = R.drawable.img_feedback_v2;
	public static final int img_torrelix_logo_larger_dark = R.drawable.img_torrelix_logo_larger_dark;
    public static final int img_torrelix_logo_larger_light = R.drawable.img_torrelix_logo_larger_light;
    public static final int img_torrelix_logo_normal_light = R.drawable.img_torrelix_logo_normal_light;
	public static final int img_tellfriends_v2 = R.drawable.img_tellfriends_v2;
    
    /**
     * These are the progress drawables and their selectors, in blue and green.
     */
    public static final int progress_holo_light_blue = R.drawable.progress_holo_light_blue;
    public static final int progress_holo_light_green = R.drawable.progress_holo_light_green;
    public static final int progress_selector_holo_light_blue = R.drawable.progress_selector_holo_light_blue;
    public static final int progress_selector_holo_light_green = R.drawable.progress_selector_holo_light_green;

    /**
     * Scrubber parts come in blue and green pairs for each control state and for primary and
     * secondary; only the track has a single light version.
     */
    public static final int scrubber_control_disabled_holo_blue = R.drawable.scrubber_control_disabled_holo_blue;
    public static final int scrubber_control_disabled_holo_green = R.drawable.scrubber_control_disabled_holo_green;
    public static final int scrubber_control_focused_holo_blue = R.drawable.scrubber_control_focused_holo_blue;
    public static final int scrubber_control_focused_holo_green = R.drawable.scrubber_control_focused_holo_green;
    public static final int scrubber_control_normal_holo_blue = R.drawable.scrubber_control_normal_holo_blue;
    public static final int scrubber_control_normal_holo_green = R.drawable.scrubber_control_normal_holo_green;
    public static final int scrubber_control_pressed_holo_blue = R.drawable.scrubber_control_pressed_holo_blue;
    public static final int scrubber_control_pressed_holo_green = R.drawable.scrubber_control_pressed_holo_green;
    public static final int scrubber_primary_holo_blue = R.drawable.scrubber_primary_holo_blue;
    public static final int scrubber_primary_holo_green = R.drawable.scrubber_primary_holo_green;
    public static final int scrubber_secondary_holo_blue = R.drawable.scrubber_secondary_holo_blue;
    public static final int scrubber_secondary_holo_green = R.drawable.scrubber_secondary_holo_green;
    public static final int scrubber_track_holo_light = R.drawable.scrubber_track_holo_light;
    
    /**
     * These are the tab drawables for focus, indicator, press, selected and unselected.
     */
    public static final int tab_focus = R.drawable.tab_focus;
    public static final int tab_indicator = R.drawable.tab_indicator;
    public static final int tab_press = R.drawable.tab_press;
    public static final int tab_selected = R.drawable.tab_selected;
    public static final int tab_unselected = R.drawable.tab_unselected;
    
    /**
     * These unprefixed noisy tiles are separate from the bg_tile_ pair above.
     */
    public static final int tile_darkgrey_noisy = R.drawable.tile_darkgrey_noisy;
    public static final int tile_lightgrey_noisy = R.drawable.tile_lightgrey_noisy;

	static {
		// Static initializers run in textual order, so this block runs after every field
		// initializer above; both header icon ids are set here and nowhere else.
		ic_dlg_header_help = R.drawable.ic_dlg_header_help;
		ic_dlg_header_notices = R.drawable.ic_dlg_header_notices;
	}
}
