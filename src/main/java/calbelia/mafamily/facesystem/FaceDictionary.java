/*
 * Holds constants for a set of faces: two pack-level resource ids, then numbered entries from 0000
 * to 0040, each made of a tag string, a drawable resource id and a layout resource id that share
 * one number in their names. The class has no methods and no lookup table, so whatever matches
 * tags to images has to read these constants by name. Every int value is a field of the app's
 * generated R class, so the ids themselves come from that class rather than from anything computed
 * here.
 */
package calbelia.mafamily.facesystem;

import com.calbelia.mafamily.R;

/**
 * All members are public static final, so callers read them by name without an instance, and an
 * entry is reached only through its own three constants.
 */
public class FaceDictionary {
	/* 表情包描述信息 */
	public static final int FACE_RESPKG_DESC_ID = R.layout.abc_action_bar_decor;
	/* 表情包表情总数信息 */
	public static final int FACE_NUM_ID = R.anim.abc_fade_in;

	/* facepack类识别集合 */
	/* 标签、表情资源和描述 */
	public static final String FACE_0000_TAG = "/ma`fg_0000";
	/**
	 * FACE_0000_RES is the drawable for the tag above it; every RES constant here is an R.drawable
	 * id, and its tie to a tag rests only on the shared number in the names.
	 */
	public static final int FACE_0000_RES = R.drawable.abc_ab_bottom_solid_dark_holo;
	/**
	 * FACE_0000_DES is an R.layout id, as is every DES constant here; a new entry needs all three
	 * constants with one unused number, and the tag's last four digits must equal that number.
	 */
	public static final int FACE_0000_DES = R.layout.abc_action_bar_decor_include;

	/**
	 * The tags share one fixed prefix, backtick included, and differ only in the last four digits,
	 * here 0001, so code that matches tags in text has to use the exact literal.
	 */
	public static final String FACE_0001_TAG = "/ma`fg_0001";
	public static final int FACE_0001_RES = R.drawable.abc_ab_bottom_solid_light_holo;
	public static final int FACE_0001_DES = R.layout.abc_action_bar_decor_overlay;

	public static final String FACE_0002_TAG = "/ma`fg_0002";
	public static final int FACE_0002_RES = R.drawable.abc_ab_bottom_transparent_dark_holo;
	public static final int FACE_0002_DES = R.layout.abc_action_bar_home;

	public static final String FACE_0003_TAG = "/ma`fg_0003";
	public static final int FACE_0003_RES = R.drawable.abc_ab_bottom_transparent_light_holo;
	public static final int FACE_0003_DES = R.layout.abc_action_bar_tab;

	public static final String FACE_0004_TAG = "/ma`fg_0004";
	public static final int FACE_0004_RES = R.drawable.abc_ab_share_pack_holo_dark;
	public static final int FACE_0004_DES = R.layout.abc_action_bar_tabbar;

	public static final String FACE_0005_TAG = "/ma`fg_0005";
	public static final int FACE_0005_RES = R.drawable.abc_ab_share_pack_holo_light;
	public static final int FACE_0005_DES = R.layout.abc_action_bar_title_item;

	public static final String FACE_0006_TAG = "/ma`fg_0006";
	public static final int FACE_0006_RES = R.drawable.abc_ab_solid_dark_holo;
	public static final int FACE_0006_DES = R.layout.abc_action_bar_view_list_nav_layout;

	public static final String FACE_0007_TAG = "/ma`fg_0007";
	public static final int FACE_0007_RES = R.drawable.abc_ab_solid_light_holo;
	public static final int FACE_0007_DES = R.layout.abc_action_menu_item_layout;

	public static final String FACE_0008_TAG = "/ma`fg_0008";
	public static final int FACE_0008_RES = R.drawable.abc_ab_stacked_solid_dark_holo;
	public static final int FACE_0008_DES = R.layout.abc_action_menu_layout;

	public static final String FACE_0009_TAG = "/ma`fg_0009";
	public static final int FACE_0009_RES = R.drawable.abc_ab_stacked_solid_light_holo;
	public static final int FACE_0009_DES = R.layout.abc_action_mode_bar;

	/**
	 * Tag numbers are zero-padded to four digits: a tag built from the number 10 has to read 0010
	 * to equal FACE_0010_TAG.
	 */
	public static final String FACE_0010_TAG = "/ma`fg_0010";
	public static final int FACE_0010_RES = R.drawable.abc_ab_stacked_transparent_dark_holo;
	public static final int FACE_0010_DES = R.layout.abc_action_mode_close_item;

	public static final String FACE_0011_TAG = "/ma`fg_0011";
	public static final int FACE_0011_RES = R.drawable.abc_ab_stacked_transparent_light_holo;
	public static final int FACE_0011_DES = R.layout.abc_activity_chooser_view;

	public static final String FACE_0012_TAG = "/ma`fg_0012";
	public static final int FACE_0012_RES = R.drawable.abc_ab_transparent_dark_holo;
	public static final int FACE_0012_DES = R.layout.abc_activity_chooser_view_include;

	public static final String FACE_0013_TAG = "/ma`fg_0013";
	public static final int FACE_0013_RES = R.drawable.abc_ab_transparent_light_holo;
	public static final int FACE_0013_DES = R.layout.abc_activity_chooser_view_list_item;

	public static final String FACE_0014_TAG = "/ma`fg_0014";
	public static final int FACE_0014_RES = R.drawable.abc_cab_background_bottom_holo_dark;
	public static final int FACE_0014_DES = R.layout.abc_expanded_menu_layout;

	public static final String FACE_0015_TAG = "/ma`fg_0015";
	public static final int FACE_0015_RES = R.drawable.abc_cab_background_bottom_holo_light;
	public static final int FACE_0015_DES = R.layout.abc_list_menu_item_checkbox;

	public static final String FACE_0016_TAG = "/ma`fg_0016";
	public static final int FACE_0016_RES = R.drawable.abc_cab_background_top_holo_dark;
	public static final int FACE_0016_DES = R.layout.abc_list_menu_item_icon;

	public static final String FACE_0017_TAG = "/ma`fg_0017";
	public static final int FACE_0017_RES = R.drawable.abc_cab_background_top_holo_light;
	public static final int FACE_0017_DES = R.layout.abc_list_menu_item_layout;

	public static final String FACE_0018_TAG = "/ma`fg_0018";
	public static final int FACE_0018_RES = R.drawable.abc_ic_ab_back_holo_dark;
	public static final int FACE_0018_DES = R.layout.abc_list_menu_item_radio;

	public static final String FACE_0019_TAG = "/ma`fg_0019";
	public static final int FACE_0019_RES = R.drawable.abc_ic_ab_back_holo_light;
	public static final int FACE_0019_DES = R.layout.abc_popup_menu_item_layout;

	public static final String FACE_0020_TAG = "/ma`fg_0020";
	public static final int FACE_0020_RES = R.drawable.abc_ic_cab_done_holo_dark;
	public static final int FACE_0020_DES = R.layout.abc_search_dropdown_item_icons_2line;

	public static final String FACE_0021_TAG = "/ma`fg_0021";
	public static final int FACE_0021_RES = R.drawable.abc_ic_cab_done_holo_light;
	public static final int FACE_0021_DES = R.layout.abc_search_view;

	public static final String FACE_0022_TAG = "/ma`fg_0022";
	public static final int FACE_0022_RES = R.drawable.abc_ic_clear;
	/**
	 * From entry 0022 on, the DES values are layout ids whose names start with act_ instead of
	 * abc_, while the RES values stay drawable ids.
	 */
	public static final int FACE_0022_DES = R.layout.act_about;

	public static final String FACE_0023_TAG = "/ma`fg_0023";
	public static final int FACE_0023_RES = R.drawable.abc_ic_clear_disabled;
	public static final int FACE_0023_DES = R.layout.act_acountsetting;

	public static final String FACE_0024_TAG = "/ma`fg_0024";
	public static final int FACE_0024_RES = R.drawable.abc_ic_clear_holo_light;
	public static final int FACE_0024_DES = R.layout.act_add_ele;

	public static final String FACE_0025_TAG = "/ma`fg_0025";
	public static final int FACE_0025_RES = R.drawable.abc_ic_clear_normal;
	public static final int FACE_0025_DES = R.layout.act_add_member_old;

	public static final String FACE_0026_TAG = "/ma`fg_0026";
	public static final int FACE_0026_RES = R.drawable.abc_ic_clear_search_api_disabled_holo_light;
	public static final int FACE_0026_DES = R.layout.act_addmemberbyacount;

	public static final String FACE_0027_TAG = "/ma`fg_0027";
	public static final int FACE_0027_RES = R.drawable.abc_ic_clear_search_api_holo_light;
	public static final int FACE_0027_DES = R.layout.act_alert;

	public static final String FACE_0028_TAG = "/ma`fg_0028";
	public static final int FACE_0028_RES = R.drawable.abc_ic_commit_search_api_holo_dark;
	public static final int FACE_0028_DES = R.layout.act_applyfor;

	public static final String FACE_0029_TAG = "/ma`fg_0029";
	public static final int FACE_0029_RES = R.drawable.abc_ic_commit_search_api_holo_light;
	public static final int FACE_0029_DES = R.layout.act_capture;

	public static final String FACE_0030_TAG = "/ma`fg_0030";
	public static final int FACE_0030_RES = R.drawable.abc_ic_go;
	public static final int FACE_0030_DES = R.layout.act_change_pwd;

	public static final String FACE_0031_TAG = "/ma`fg_0031";
	public static final int FACE_0031_RES = R.drawable.abc_ic_go_search_api_holo_light;
	public static final int FACE_0031_DES = R.layout.act_change_tel;

	public static final String FACE_0032_TAG = "/ma`fg_0032";
	public static final int FACE_0032_RES = R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark;
	public static final int FACE_0032_DES = R.layout.act_change_tel_new;

	public static final String FACE_0033_TAG = "/ma`fg_0033";
	public static final int FACE_0033_RES = R.drawable.abc_ic_menu_moreoverflow_normal_holo_light;
	public static final int FACE_0033_DES = R.layout.act_changeresults;

	public static final String FACE_0034_TAG = "/ma`fg_0034";
	public static final int FACE_0034_RES = R.drawable.abc_ic_menu_share_holo_dark;
	public static final int FACE_0034_DES = R.layout.act_codeadd_member;

	public static final String FACE_0035_TAG = "/ma`fg_0035";
	public static final int FACE_0035_RES = R.drawable.abc_ic_menu_share_holo_light;
	public static final int FACE_0035_DES = R.layout.act_coinmall;

	public static final String FACE_0036_TAG = "/ma`fg_0036";
	public static final int FACE_0036_RES = R.drawable.abc_ic_search;
	public static final int FACE_0036_DES = R.layout.act_ele_list;

	public static final String FACE_0037_TAG = "/ma`fg_0037";
	public static final int FACE_0037_RES = R.drawable.abc_ic_search_api_holo_light;
	public static final int FACE_0037_DES = R.layout.act_eye_helper;

	public static final String FACE_0038_TAG = "/ma`fg_0038";
	public static final int FACE_0038_RES = R.drawable.abc_ic_voice_search;
	public static final int FACE_0038_DES = R.layout.act_guide;

	public static final String FACE_0039_TAG = "/ma`fg_0039";
	public static final int FACE_0039_RES = R.drawable.abc_ic_voice_search_api_holo_light;
	public static final int FACE_0039_DES = R.layout.act_help;

	public static final String FACE_0040_TAG = "/ma`fg_0040";
	public static final int FACE_0040_RES = R.drawable.abc_item_background_holo_dark;
	/**
	 * Entry 0040 closes the numbered range; the next entry would use 0041 both in its constant
	 * names and at the end of its tag.
	 */
	public static final int FACE_0040_DES = R.layout.act_help_detail_webview;

}
