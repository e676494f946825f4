/*
 * Holds static int tables and nothing else: Android resource ids (raw sounds, drawables, view ids,
 * strings) and integer key codes, with no methods. Each entry is read by its position, so the
 * order of entries carries the meaning. Some tables run in parallel: each senceXText/XIndex pair,
 * acCheckID with senceACText, htCheckID with senceHTText, and senceBtnBG with senceBtnBG2.
 * Parallel tables must keep the same length and the same order. An index outside a table's range
 * throws ArrayIndexOutOfBoundsException, so every index a caller computes must stay within the
 * lengths given below.
 */
package cn.DalviTo.com.Data;

import cn.DalviTo.com.R;

//只读资源表与按键码表
public class MyData {

	// Key sounds, indexed by the sound setting minus 1 (setting n = 1..8 plays btnSound[n-1])
	public static final int[] btnSound = {
			R.raw.sound0, R.raw.sound1, R.raw.sound2, R.raw.sound3,
			R.raw.sound4, R.raw.sound5, R.raw.sound6, R.raw.sound7 };

	// AC popup: numberImage by digit 0..9; acCheckID by AC mode (0 auto, 1 cool, 2 xeransis, 3 blast, 4 hot); acWindsImage by wind 0..3 (0 auto); acHImage/acVImage by swing step 0..4 (0 auto)
	public static final int[] numberImage = {
			R.drawable.main_ac_zero, R.drawable.main_ac_one, R.drawable.main_ac_two, R.drawable.main_ac_three, R.drawable.main_ac_four,
			R.drawable.main_ac_five, R.drawable.main_ac_six, R.drawable.main_ac_seven, R.drawable.main_ac_eight, R.drawable.main_ac_nine };
	/**
	 * Five view ids in the same order as senceACText, so one mode value m selects both the checked
	 * view and the scene label. For example, m = 3 gives main_ac_blast here and
	 * main_addsence_ac_blast there.
	 */
	public static final int[] acCheckID = {
			R.id.main_ac_auto, R.id.main_ac_cool, R.id.main_ac_xeransis, R.id.main_ac_blast, R.id.main_ac_hot };
	/**
	 * Four entries. Auto sits at 0, so speeds 1..3 land at their own number: wind 2 gives
	 * info_main_ac_speed_2. A wind of 4 or more is out of range.
	 */
	public static final int[] acWindsImage = {
			R.drawable.info_main_ac_speed_auto, R.drawable.info_main_ac_speed_1, R.drawable.info_main_ac_speed_2, R.drawable.info_main_ac_speed_3 };
	/**
	 * Five entries: auto at 0, then steps 1..4. This has the same shape as acVImage, so one index
	 * scheme serves both swing directions.
	 */
	public static final int[] acHImage = {
			R.drawable.info_main_ac_horizortal_auto, R.drawable.info_main_ac_horizortal_1, R.drawable.info_main_ac_horizortal_2, R.drawable.info_main_ac_horizortal_3, R.drawable.info_main_ac_horizortal_4 };
	/**
	 * The vertical counterpart of acHImage. Valid indexes are 0..4, and step 5 would throw.
	 */
	public static final int[] acVImage = {
			R.drawable.info_main_ac_vertical_auto, R.drawable.info_main_ac_vertical_1, R.drawable.info_main_ac_vertical_2, R.drawable.info_main_ac_vertical_3, R.drawable.info_main_ac_vertical_4 };

	// HT100 screens: amBtnID by AM fragment button (0 find, 1 rewind, 2 wind, 3 keep, 4 previous, 5 next, 6..21 preset 1..16); modeGroup by surround mode 0..3; gdGroup/zdGroup/ddGroup by filter choice; htCheckID by input number minus 1 (input 1..15)
	public static final int[] amBtnID = {
			R.id.main_ht100_am_findchannelr, R.id.main_ht100_am_rewind, R.id.main_ht100_am_wind,
			R.id.main_ht100_am_keepchannelr, R.id.main_ht100_am_previous, R.id.main_ht100_am_next,
			R.id.main_ht100_am_rect1, R.id.main_ht100_am_rect2, R.id.main_ht100_am_rect3,
			R.id.main_ht100_am_rect4, R.id.main_ht100_am_rect5, R.id.main_ht100_am_rect6,
			R.id.main_ht100_am_rect7, R.id.main_ht100_am_rect8, R.id.main_ht100_am_rect9,
			R.id.main_ht100_am_rect10, R.id.main_ht100_am_rect11, R.id.main_ht100_am_rect12,
			R.id.main_ht100_am_rect13, R.id.main_ht100_am_rect14, R.id.main_ht100_am_rect15,
			R.id.main_ht100_am_rect16 };
	/**
	 * Four radio ids: 0 direct, 1 downmix, 2 music, 3 cinema.
	 */
	public static final int[] modeGroup = {
			R.id.main_mode_direct, R.id.main_mode_downmix, R.id.main_mode_music, R.id.main_mode_cinema };
	/**
	 * Only two choices, so a gd index must be 0 or 1, while zdGroup and ddGroup take 0..2.
	 */
	public static final int[] gdGroup = {
			R.id.main_mode_gd_one, R.id.main_mode_gd_two };
	/**
	 * Three ids, so valid choices are 0..2.
	 */
	public static final int[] zdGroup = {
			R.id.main_mode_zd_one, R.id.main_mode_zd_two, R.id.main_mode_zd_three };
	/**
	 * Three ids, the same length as zdGroup but with its own views. An index valid for one of the
	 * two is valid for the other, yet the two point at different radio buttons.
	 */
	public static final int[] ddGroup = {
			R.id.main_mode_dd_one, R.id.main_mode_dd_two, R.id.main_mode_dd_three };
	/**
	 * Fifteen ids. Input n sits at n - 1: input 1 gives main_ht_hdmi1 at 0, and input 15 gives
	 * main_ht_am at 14. senceHTText names the same input at n, because that table has an extra
	 * ignore entry in front.
	 */
	public static final int[] htCheckID = {
			R.id.main_ht_hdmi1, R.id.main_ht_hdmi2, R.id.main_ht_hdmi3, R.id.main_ht_hdmi4, R.id.main_ht_ypdpr,
			R.id.main_ht_svideo, R.id.main_ht_cvbs, R.id.main_ht_usb, R.id.main_ht_sd, R.id.main_ht_ipod,
			R.id.main_ht_aux, R.id.main_ht_cox, R.id.main_ht_optical, R.id.main_ht_fm, R.id.main_ht_am };

	// Scene buttons, indexed by the background id chosen in the scene image list: senceBtnBG is the scene button's pressed/unpressed background, senceBtnBG2 its picture in the editor
	public static final int[] senceBtnBG = {
			R.drawable.info_sence_1, R.drawable.info_sence_2, R.drawable.info_sence_3, R.drawable.info_sence_4, R.drawable.info_sence_5, R.drawable.info_sence_6,
			R.drawable.info_sence_7, R.drawable.info_sence_8, R.drawable.info_sence_9, R.drawable.info_sence_10, R.drawable.info_sence_11, R.drawable.info_sence_12,
			R.drawable.info_sence_13, R.drawable.info_sence_14, R.drawable.info_sence_15, R.drawable.info_sence_16, R.drawable.info_sence_17, R.drawable.info_sence_18,
			R.drawable.info_sence_19, R.drawable.info_sence_20, R.drawable.info_sence_21, R.drawable.info_sence_22, R.drawable.info_sence_23, R.drawable.info_sence_24,
			R.drawable.info_sence_25, R.drawable.info_sence_26, R.drawable.info_sence_27, R.drawable.info_sence_28, R.drawable.info_sence_29, R.drawable.info_sence_30,
			R.drawable.info_sence_31, R.drawable.info_sence_32, R.drawable.info_sence_33, R.drawable.info_sence_34, R.drawable.info_sence_35, R.drawable.info_sence_36,
			R.drawable.info_sence_37, R.drawable.info_sence_38, R.drawable.info_sence_39, R.drawable.info_sence_40, R.drawable.info_sence_41, R.drawable.info_sence_42,
			R.drawable.info_sence_43, R.drawable.info_sence_44, R.drawable.info_sence_45, R.drawable.info_sence_46, R.drawable.info_sence_47, R.drawable.info_sence_48,
			R.drawable.info_sence_49, R.drawable.info_sence_50, R.drawable.info_sence_51, R.drawable.info_sence_52, R.drawable.info_sence_53, R.drawable.info_sence_54,
			R.drawable.info_sence_55, R.drawable.info_sence_56, R.drawable.info_sence_57, R.drawable.info_sence_58, R.drawable.info_sence_59, R.drawable.info_sence_60,
			R.drawable.info_sence_61, R.drawable.info_sence_62, R.drawable.info_sence_63, R.drawable.info_sence_64, R.drawable.info_sence_65, R.drawable.info_sence_66,
			R.drawable.info_sence_67, R.drawable.info_sence_68, R.drawable.info_sence_69, R.drawable.info_sence_70, R.drawable.info_sence_71, R.drawable.info_sence_72 };
	/**
	 * 72 entries, the same length and order as senceBtnBG. One background id b therefore gives
	 * senceBtnBG[b] for the button and senceBtnBG2[b] for the editor; b = 0 gives info_sence_1 and
	 * main_sence_1_u. Valid ids run from 0 to 71.
	 */
	public static final int[] senceBtnBG2 = {
			R.drawable.main_sence_1_u, R.drawable.main_sence_2_u, R.drawable.main_sence_3_u, R.drawable.main_sence_4_u, R.drawable.main_sence_5_u, R.drawable.main_sence_6_u,
			R.drawable.main_sence_7_u, R.drawable.main_sence_8_u, R.drawable.main_sence_9_u, R.drawable.main_sence_10_u, R.drawable.main_sence_11_u, R.drawable.main_sence_12_u,
			R.drawable.main_sence_13_u, R.drawable.main_sence_14_u, R.drawable.main_sence_15_u, R.drawable.main_sence_16_u, R.drawable.main_sence_17_u, R.drawable.main_sence_18_u,
			R.drawable.main_sence_19_u, R.drawable.main_sence_20_u, R.drawable.main_sence_21_u, R.drawable.main_sence_22_u, R.drawable.main_sence_23_u, R.drawable.main_sence_24_u,
			R.drawable.main_sence_25_u, R.drawable.main_sence_26_u, R.drawable.main_sence_27_u, R.drawable.main_sence_28_u, R.drawable.main_sence_29_u, R.drawable.main_sence_30_u,
			R.drawable.main_sence_31_u, R.drawable.main_sence_32_u, R.drawable.main_sence_33_u, R.drawable.main_sence_34_u, R.drawable.main_sence_35_u, R.drawable.main_sence_36_u,
			R.drawable.main_sence_37_u, R.drawable.main_sence_38_u, R.drawable.main_sence_39_u, R.drawable.main_sence_40_u, R.drawable.main_sence_41_u, R.drawable.main_sence_42_u,
			R.drawable.main_sence_43_u, R.drawable.main_sence_44_u, R.drawable.main_sence_45_u, R.drawable.main_sence_46_u, R.drawable.main_sence_47_u, R.drawable.main_sence_48_u,
			R.drawable.main_sence_49_u, R.drawable.main_sence_50_u, R.drawable.main_sence_51_u, R.drawable.main_sence_52_u, R.drawable.main_sence_53_u, R.drawable.main_sence_54_u,
			R.drawable.main_sence_55_u, R.drawable.main_sence_56_u, R.drawable.main_sence_57_u, R.drawable.main_sence_58_u, R.drawable.main_sence_59_u, R.drawable.main_sence_60_u,
			R.drawable.main_sence_61_u, R.drawable.main_sence_62_u, R.drawable.main_sence_63_u, R.drawable.main_sence_64_u, R.drawable.main_sence_65_u, R.drawable.main_sence_66_u,
			R.drawable.main_sence_67_u, R.drawable.main_sence_68_u, R.drawable.main_sence_69_u, R.drawable.main_sence_70_u, R.drawable.main_sence_71_u, R.drawable.main_sence_72_u };

	// Scene action texts: senceACText by AC mode 0..4; senceHTText by HT100 input (0 = ignore, 1..15 inputs)
	public static final int[] senceACText = {
			R.string.main_addsence_ac_auto, R.string.main_addsence_ac_cool, R.string.main_addsence_ac_xeransis,
			R.string.main_addsence_ac_blast, R.string.main_addsence_ac_hot };
	/**
	 * Sixteen entries: ignore at 0, then the inputs in htCheckID order. senceHTText[n] and
	 * htCheckID[n - 1] name the same input; for n = 14 these are main_addsence_ht_fm and
	 * main_ht_fm (htCheckID index 13). Input 0 has no htCheckID entry.
	 */
	public static final int[] senceHTText = {
			R.string.main_addsence_ht_ignore, R.string.main_addsence_ht_hdmi1, R.string.main_addsence_ht_hdmi2,
			R.string.main_addsence_ht_hdmi3, R.string.main_addsence_ht_hdmi4, R.string.main_addsence_ht_ypdpr,
			R.string.main_addsence_ht_svideo, R.string.main_addsence_ht_cvbs, R.string.main_addsence_ht_usb,
			R.string.main_addsence_ht_sd, R.string.main_addsence_ht_ipod, R.string.main_addsence_ht_aux,
			R.string.main_addsence_ht_cox, R.string.main_addsence_ht_optical, R.string.main_addsence_ht_fm,
			R.string.main_addsence_ht_am };

	// IR scene actions, one pair per Main_Addsence_X editor (its mytext and indexs, same order): XText[i] names the key whose code is XIndex[i]
	public static final int[] senceTVText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_mute, R.string.main_addsence_btn_menu,
			R.string.main_addsence_btn_input, R.string.main_addsence_btn_info, R.string.main_addsence_btn_across,
			R.string.main_addsence_btn_a_channel, R.string.main_addsence_btn_next_channel, R.string.main_addsence_btn_vola,
			R.string.main_addsence_btn_vols, R.string.main_addsence_btn_up, R.string.main_addsence_btn_down,
			R.string.main_addsence_btn_left, R.string.main_addsence_btn_right, R.string.main_addsence_btn_enter,
			R.string.main_addsence_btn_back, R.string.main_addsence_btn_zero, R.string.main_addsence_btn_one,
			R.string.main_addsence_btn_two, R.string.main_addsence_btn_three, R.string.main_addsence_btn_four,
			R.string.main_addsence_btn_five, R.string.main_addsence_btn_six, R.string.main_addsence_btn_seven,
			R.string.main_addsence_btn_eight, R.string.main_addsence_btn_nine };
	/**
	 * 26 codes for the 26 labels. Power at 0 pairs with 0x02, and zero at 16 pairs with 0x22.
	 * One..nine at 17..25 take the consecutive codes 0x18..0x20, so the digit keys are not
	 * contiguous with zero.
	 */
	public static final int[] senceTVIndex = {
			0x02, 0x01, 0x03, 0x05, 0x09, 0x23, 0x0E, 0x11, 0x0C, 0x0F,
			0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x22, 0x18, 0x19, 0x1A,
			0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x20 };
	/**
	 * 36 labels, the same list and order as senceHDMPText.
	 */
	public static final int[] senceDVDText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_rew, R.string.main_addsence_btn_speed,
			R.string.main_addsence_btn_play, R.string.main_addsence_btn_pause, R.string.main_addsence_btn_stop,
			R.string.main_addsence_btn_previous, R.string.main_addsence_btn_next, R.string.main_addsence_btn_vola,
			R.string.main_addsence_btn_vols, R.string.main_addsence_btn_a_channel, R.string.main_addsence_btn_next_channel,
			R.string.main_addsence_btn_menu, R.string.main_addsence_btn_across, R.string.main_addsence_btn_main,
			R.string.main_addsence_btn_info, R.string.main_addsence_btn_trk, R.string.main_addsence_btn_title,
			R.string.main_addsence_btn_mute, R.string.main_addsence_btn_set, R.string.main_addsence_btn_back,
			R.string.main_addsence_btn_enter, R.string.main_addsence_btn_up, R.string.main_addsence_btn_down,
			R.string.main_addsence_btn_left, R.string.main_addsence_btn_right, R.string.main_addsence_btn_zero,
			R.string.main_addsence_btn_one, R.string.main_addsence_btn_two, R.string.main_addsence_btn_three,
			R.string.main_addsence_btn_four, R.string.main_addsence_btn_five, R.string.main_addsence_btn_six,
			R.string.main_addsence_btn_seven, R.string.main_addsence_btn_eight, R.string.main_addsence_btn_nine };
	/**
	 * 36 codes. Enter at 21 gives 85, up/down/left/right at 22..25 give 81..84, and zero at 26
	 * gives 11. One..nine at 27..35 give 1..9, so each digit from one to nine is its own code
	 * here.
	 */
	public static final int[] senceDVDIndex = {
			24, 30, 31, 26, 27, 25, 28, 29, 22, 23,
			20, 21, 12, 10, 13, 14, 15, 16, 17, 18,
			19, 85, 81, 82, 83, 84, 11, 1, 2, 3,
			4, 5, 6, 7, 8, 9 };
	/**
	 * 33 labels. The first ten keys match the DVD table, but from position 10 the order differs:
	 * menu follows vols directly, and there is no a_channel/next_channel pair. Code values
	 * therefore cannot be copied across by position.
	 */
	public static final int[] senceBDText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_rew, R.string.main_addsence_btn_speed,
			R.string.main_addsence_btn_play, R.string.main_addsence_btn_pause, R.string.main_addsence_btn_stop,
			R.string.main_addsence_btn_previous, R.string.main_addsence_btn_next, R.string.main_addsence_btn_vola,
			R.string.main_addsence_btn_vols, R.string.main_addsence_btn_menu, R.string.main_addsence_btn_across,
			R.string.main_addsence_btn_change_title, R.string.main_addsence_btn_change_sound, R.string.main_addsence_btn_mute,
			R.string.main_addsence_btn_option, R.string.main_addsence_btn_input, R.string.main_addsence_btn_enter,
			R.string.main_addsence_btn_back, R.string.main_addsence_btn_up, R.string.main_addsence_btn_down,
			R.string.main_addsence_btn_left, R.string.main_addsence_btn_right, R.string.main_addsence_btn_zero,
			R.string.main_addsence_btn_one, R.string.main_addsence_btn_two, R.string.main_addsence_btn_three,
			R.string.main_addsence_btn_four, R.string.main_addsence_btn_five, R.string.main_addsence_btn_six,
			R.string.main_addsence_btn_seven, R.string.main_addsence_btn_eight, R.string.main_addsence_btn_nine };
	/**
	 * 33 codes. Enter and back at 17 and 18 give 85 and 86, up..right at 19..22 give 81..84, zero
	 * at 23 gives 11, and one..nine give 1..9.
	 */
	public static final int[] senceBDIndex = {
			20, 26, 27, 22, 23, 21, 24, 25, 18, 19,
			12, 10, 14, 15, 16, 13, 17, 85, 86, 81,
			82, 83, 84, 11, 1, 2, 3, 4, 5, 6,
			7, 8, 9 };
	/**
	 * 36 labels, identical in list and order to senceDVDText.
	 */
	public static final int[] senceHDMPText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_rew, R.string.main_addsence_btn_speed,
			R.string.main_addsence_btn_play, R.string.main_addsence_btn_pause, R.string.main_addsence_btn_stop,
			R.string.main_addsence_btn_previous, R.string.main_addsence_btn_next, R.string.main_addsence_btn_vola,
			R.string.main_addsence_btn_vols, R.string.main_addsence_btn_a_channel, R.string.main_addsence_btn_next_channel,
			R.string.main_addsence_btn_menu, R.string.main_addsence_btn_across, R.string.main_addsence_btn_main,
			R.string.main_addsence_btn_info, R.string.main_addsence_btn_trk, R.string.main_addsence_btn_title,
			R.string.main_addsence_btn_mute, R.string.main_addsence_btn_set, R.string.main_addsence_btn_back,
			R.string.main_addsence_btn_enter, R.string.main_addsence_btn_up, R.string.main_addsence_btn_down,
			R.string.main_addsence_btn_left, R.string.main_addsence_btn_right, R.string.main_addsence_btn_zero,
			R.string.main_addsence_btn_one, R.string.main_addsence_btn_two, R.string.main_addsence_btn_three,
			R.string.main_addsence_btn_four, R.string.main_addsence_btn_five, R.string.main_addsence_btn_six,
			R.string.main_addsence_btn_seven, R.string.main_addsence_btn_eight, R.string.main_addsence_btn_nine };
	/**
	 * Element for element the same values as senceDVDIndex, written in hex: power 0x18 = 24, enter
	 * 0x55 = 85, zero 0x0B = 11. The DVD and HDMP editors therefore send the same code for the
	 * same key.
	 */
	public static final int[] senceHDMPIndex = {
			0x18, 0x1E, 0x1F, 0x1A, 0x1B, 0x19, 0x1C, 0x1D, 0x16, 0x17,
			0x14, 0x15, 0x0C, 0x0A, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x12,
			0x13, 0x55, 0x51, 0x52, 0x53, 0x54, 0x0B, 0x01, 0x02, 0x03,
			0x04, 0x05, 0x06, 0x07, 0x08, 0x09 };
	/**
	 * 33 labels. The channel keys sit at 1 and 2, right after power, unlike in the BD table.
	 */
	public static final int[] senceSatText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_a_channel, R.string.main_addsence_btn_next_channel,
			R.string.main_addsence_btn_vola, R.string.main_addsence_btn_vols, R.string.main_addsence_btn_play,
			R.string.main_addsence_btn_pause, R.string.main_addsence_btn_stop, R.string.main_addsence_btn_previous,
			R.string.main_addsence_btn_next, R.string.main_addsence_btn_speed, R.string.main_addsence_btn_rew,
			R.string.main_addsence_btn_menu, R.string.main_addsence_btn_across, R.string.main_addsence_btn_lookback,
			R.string.main_addsence_btn_bilingual, R.string.main_addsence_btn_guide, R.string.main_addsence_btn_enter,
			R.string.main_addsence_btn_back, R.string.main_addsence_btn_up, R.string.main_addsence_btn_down,
			R.string.main_addsence_btn_left, R.string.main_addsence_btn_right, R.string.main_addsence_btn_zero,
			R.string.main_addsence_btn_one, R.string.main_addsence_btn_two, R.string.main_addsence_btn_three,
			R.string.main_addsence_btn_four, R.string.main_addsence_btn_five, R.string.main_addsence_btn_six,
			R.string.main_addsence_btn_seven, R.string.main_addsence_btn_eight, R.string.main_addsence_btn_nine };
	/**
	 * 33 codes. Power gives 20, a_channel gives 17 and next_channel gives 16, so next gets the
	 * lower code. Enter and back at 17 and 18 give 85 and 86, and zero at 23 gives 11.
	 */
	public static final int[] senceSatIndex = {
			20, 17, 16, 18, 19, 22, 23, 21, 24, 25,
			27, 26, 12, 10, 13, 14, 15, 85, 86, 81,
			82, 83, 84, 11, 1, 2, 3, 4, 5, 6,
			7, 8, 9 };
	/**
	 * 37 labels. Enter and back sit at 21 and 22, and the digits zero..nine at 27..36.
	 */
	public static final int[] senceModText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_a_channel, R.string.main_addsence_btn_next_channel,
			R.string.main_addsence_btn_vola, R.string.main_addsence_btn_vols, R.string.main_addsence_btn_play,
			R.string.main_addsence_btn_pause, R.string.main_addsence_btn_stop, R.string.main_addsence_btn_previous,
			R.string.main_addsence_btn_next, R.string.main_addsence_btn_rew, R.string.main_addsence_btn_speed,
			R.string.main_addsence_btn_language, R.string.main_addsence_btn_channel_old, R.string.main_addsence_btn_main,
			R.string.main_addsence_btn_guide, R.string.main_addsence_btn_mute, R.string.main_addsence_btn_i,
			R.string.main_addsence_btn_r, R.string.main_addsence_btn_g, R.string.main_addsence_btn_y,
			R.string.main_addsence_btn_enter, R.string.main_addsence_btn_back, R.string.main_addsence_btn_up,
			R.string.main_addsence_btn_down, R.string.main_addsence_btn_left, R.string.main_addsence_btn_right,
			R.string.main_addsence_btn_zero, R.string.main_addsence_btn_one, R.string.main_addsence_btn_two,
			R.string.main_addsence_btn_three, R.string.main_addsence_btn_four, R.string.main_addsence_btn_five,
			R.string.main_addsence_btn_six, R.string.main_addsence_btn_seven, R.string.main_addsence_btn_eight,
			R.string.main_addsence_btn_nine };
	/**
	 * 37 codes. Here the digits zero..nine map straight to 0x00..0x09, whereas in the DVD and BD
	 * tables zero gets 11. Enter gives 0x55, back 0x56, and up..right 0x51..0x54.
	 */
	public static final int[] senceModIndex = {
			0x1D, 0x10, 0x11, 0x12, 0x13, 0x14, 0x1C, 0x19, 0x17, 0x18,
			0x1A, 0x1B, 0x20, 0x22, 0x1F, 0x0E, 0x16, 0x1E, 0x0A, 0x0B,
			0x0C, 0x55, 0x56, 0x51, 0x52, 0x53, 0x54, 0x00, 0x01, 0x02,
			0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09 };
	/**
	 * The same 26 labels as senceTVText, in the same order.
	 */
	public static final int[] senceCatvText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_mute, R.string.main_addsence_btn_menu,
			R.string.main_addsence_btn_input, R.string.main_addsence_btn_info, R.string.main_addsence_btn_across,
			R.string.main_addsence_btn_a_channel, R.string.main_addsence_btn_next_channel, R.string.main_addsence_btn_vola,
			R.string.main_addsence_btn_vols, R.string.main_addsence_btn_up, R.string.main_addsence_btn_down,
			R.string.main_addsence_btn_left, R.string.main_addsence_btn_right, R.string.main_addsence_btn_enter,
			R.string.main_addsence_btn_back, R.string.main_addsence_btn_zero, R.string.main_addsence_btn_one,
			R.string.main_addsence_btn_two, R.string.main_addsence_btn_three, R.string.main_addsence_btn_four,
			R.string.main_addsence_btn_five, R.string.main_addsence_btn_six, R.string.main_addsence_btn_seven,
			R.string.main_addsence_btn_eight, R.string.main_addsence_btn_nine };
	/**
	 * Element for element the same values as senceTVIndex, written in decimal: 35 = 0x23, 34 =
	 * 0x22, 81 = 0x51. The two editors therefore send identical codes.
	 */
	public static final int[] senceCatvIndex = {
			2, 1, 3, 5, 9, 35, 14, 17, 12, 15,
			81, 82, 83, 84, 85, 86, 34, 24, 25, 26,
			27, 28, 29, 30, 31, 32 };
	/**
	 * Eleven labels, with home_e and menu_e at 1 and 2.
	 */
	public static final int[] senceMiboxText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_home_e, R.string.main_addsence_btn_menu_e,
			R.string.main_addsence_btn_vola, R.string.main_addsence_btn_vols, R.string.main_addsence_btn_up,
			R.string.main_addsence_btn_down, R.string.main_addsence_btn_left, R.string.main_addsence_btn_right,
			R.string.main_addsence_btn_enter, R.string.main_addsence_btn_back };
	/**
	 * Eleven codes, a reordering of 1..11. Vola and vols at 3 and 4 take 10 and 11, and up, down,
	 * left, right, enter and back at 5..10 take 4..9.
	 */
	public static final int[] senceMinboxIndex = {
			1, 2, 3, 10, 11, 4, 5, 6, 7, 8,
			9 };
	/**
	 * Eight labels, the same list and order as senceTapeText and senceVcrText.
	 */
	public static final int[] senceCDText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_play, R.string.main_addsence_btn_pause,
			R.string.main_addsence_btn_stop, R.string.main_addsence_btn_speed, R.string.main_addsence_btn_rew,
			R.string.main_addsence_btn_previous, R.string.main_addsence_btn_next };
	/**
	 * Eight codes. Power gives 0x33, and the transport keys fall in 0x3e..0x44; for example, speed
	 * at 4 gives 0x3f and previous at 6 gives 0x3e.
	 */
	public static final int[] senceCDIndex = {
			0x33, 0x41, 0x42, 0x40, 0x3f, 0x43, 0x3e, 0x44 };
	/**
	 * The same eight labels as senceCDText.
	 */
	public static final int[] senceTapeText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_play, R.string.main_addsence_btn_pause,
			R.string.main_addsence_btn_stop, R.string.main_addsence_btn_speed, R.string.main_addsence_btn_rew,
			R.string.main_addsence_btn_previous, R.string.main_addsence_btn_next };
	/**
	 * The same values as senceCDIndex; 0x3F and 0x3f are the same number.
	 */
	public static final int[] senceTapeIndex = {
			0x33, 0x41, 0x42, 0x40, 0x3F, 0x43, 0x3E, 0x44 };
	/**
	 * The same eight labels as senceCDText.
	 */
	public static final int[] senceVcrText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_play, R.string.main_addsence_btn_pause,
			R.string.main_addsence_btn_stop, R.string.main_addsence_btn_speed, R.string.main_addsence_btn_rew,
			R.string.main_addsence_btn_previous, R.string.main_addsence_btn_next };
	/**
	 * The same codes as senceCDIndex in decimal: 51 = 0x33, 65 = 0x41, 68 = 0x44. CD, Tape and Vcr
	 * therefore send identical codes for the same key.
	 */
	public static final int[] senceVcrIndex = {
			51, 65, 66, 64, 63, 67, 62, 68 };
	/**
	 * 26 labels.
	 */
	public static final int[] senceProText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_standby, R.string.main_addsence_btn_mute,
			R.string.main_addsence_btn_menu, R.string.main_addsence_btn_reset, R.string.main_addsence_btn_select,
			R.string.main_addsence_btn_vola, R.string.main_addsence_btn_vols, R.string.main_addsence_btn_zoonin,
			R.string.main_addsence_btn_focusa, R.string.main_addsence_btn_focuss, R.string.main_addsence_btn_freeze,
			R.string.main_addsence_btn_input, R.string.main_addsence_btn_adjust, R.string.main_addsence_btn_setting,
			R.string.main_addsence_btn_image, R.string.main_addsence_btn_angle, R.string.main_addsence_btn_computer,
			R.string.main_addsence_btn_audio, R.string.main_addsence_btn_usb, R.string.main_addsence_btn_enter,
			R.string.main_addsence_btn_back, R.string.main_addsence_btn_up, R.string.main_addsence_btn_down,
			R.string.main_addsence_btn_left, R.string.main_addsence_btn_right };
	/**
	 * 26 codes. Zoonin at 8 starts a run of 1..12 that ends with usb at 19. Enter and back give 85
	 * and 86, and up..right give 81..84.
	 */
	public static final int[] senceProIndex = {
			30, 31, 32, 35, 33, 34, 37, 38, 1, 2,
			3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
			85, 86, 81, 82, 83, 84 };
	/**
	 * 47 labels, the longest of the action tables.
	 */
	public static final int[] senceFcmdText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_dvdktv, R.string.main_addsence_btn_replace,
			R.string.main_addsence_btn_play, R.string.main_addsence_btn_spots, R.string.main_addsence_btn_music_vola,
			R.string.main_addsence_btn_music_vols, R.string.main_addsence_btn_mic_vola, R.string.main_addsence_btn_mic_vols,
			R.string.main_addsence_btn_input, R.string.main_addsence_btn_modify, R.string.main_addsence_btn_popup1,
			R.string.main_addsence_btn_pageup, R.string.main_addsence_btn_pagedown, R.string.main_addsence_btn_key_old,
			R.string.main_addsence_btn_lead, R.string.main_addsence_btn_key_up, R.string.main_addsence_btn_key_down,
			R.string.main_addsence_btn_key_man, R.string.main_addsence_btn_key_woman, R.string.main_addsence_btn_icon,
			R.string.main_addsence_btn_query, R.string.main_addsence_btn_again, R.string.main_addsence_btn_suspend,
			R.string.main_addsence_btn_pause, R.string.main_addsence_btn_clear, R.string.main_addsence_btn_loop,
			R.string.main_addsence_btn_melody, R.string.main_addsence_btn_setting, R.string.main_addsence_btn_catalogue,
			R.string.main_addsence_btn_softwaremenu, R.string.main_addsence_btn_enter, R.string.main_addsence_btn_back,
			R.string.main_addsence_btn_up, R.string.main_addsence_btn_down, R.string.main_addsence_btn_left,
			R.string.main_addsence_btn_right, R.string.main_addsence_btn_zero, R.string.main_addsence_btn_one,
			R.string.main_addsence_btn_two, R.string.main_addsence_btn_three, R.string.main_addsence_btn_four,
			R.string.main_addsence_btn_five, R.string.main_addsence_btn_six, R.string.main_addsence_btn_seven,
			R.string.main_addsence_btn_eight, R.string.main_addsence_btn_nine };
	/**
	 * 47 codes. They mostly rise with position, but key_up, key_down and key_man at 16..18 give
	 * 18, 21 and 19, and key_woman gives 20. Reordering one of the two arrays without the other
	 * silently sends the wrong code rather than failing.
	 */
	public static final int[] senceFcmdIndex = {
			34, 35, 36, 37, 38, 39, 40, 41, 42, 12,
			10, 13, 14, 15, 16, 17, 18, 21, 19, 20,
			22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
			32, 85, 86, 81, 82, 83, 84, 11, 1, 2,
			3, 4, 5, 6, 7, 8, 9 };
	/**
	 * 42 labels.
	 */
	public static final int[] senceAVText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_standby, R.string.main_addsence_btn_mute,
			R.string.main_addsence_btn_menu_main, R.string.main_addsence_btn_topmenu, R.string.main_addsence_btn_menu,
			R.string.main_addsence_btn_vola, R.string.main_addsence_btn_vols, R.string.main_addsence_btn_add10,
			R.string.main_addsence_btn_clear, R.string.main_addsence_btn_movie, R.string.main_addsence_btn_music,
			R.string.main_addsence_btn_play1, R.string.main_addsence_btn_party, R.string.main_addsence_btn_stereo,
			R.string.main_addsence_btn_bd, R.string.main_addsence_btn_satcbl, R.string.main_addsence_btn_tv,
			R.string.main_addsence_btn_usb, R.string.main_addsence_btn_dvd, R.string.main_addsence_btn_vaux,
			R.string.main_addsence_btn_tuner, R.string.main_addsence_btn_dvr, R.string.main_addsence_btn_cd,
			R.string.main_addsence_btn_phiono, R.string.main_addsence_btn_dock, R.string.main_addsence_btn_enter,
			R.string.main_addsence_btn_back, R.string.main_addsence_btn_up, R.string.main_addsence_btn_down,
			R.string.main_addsence_btn_left, R.string.main_addsence_btn_right, R.string.main_addsence_btn_zero,
			R.string.main_addsence_btn_one, R.string.main_addsence_btn_two, R.string.main_addsence_btn_three,
			R.string.main_addsence_btn_four, R.string.main_addsence_btn_five, R.string.main_addsence_btn_six,
			R.string.main_addsence_btn_seven, R.string.main_addsence_btn_eight, R.string.main_addsence_btn_nine };
	/**
	 * 42 codes. Enter at 26 gives 85, but back at 27 gives 36, not 86 as in the BD and Sat tables.
	 * Up..right at 28..31 give 81..84, and zero at 32 gives 11.
	 */
	public static final int[] senceAVIndex = {
			30, 31, 32, 33, 34, 35, 37, 38, 12, 10,
			13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
			23, 24, 26, 27, 28, 29, 85, 36, 81, 82,
			83, 84, 11, 1, 2, 3, 4, 5, 6, 7,
			8, 9 };
	/**
	 * Fifteen labels, grouped as up/stop/down or on/off per device, with safety_on last.
	 */
	public static final int[] senceCreatorText = {
			R.string.main_addsence_btn_lift_up, R.string.main_addsence_btn_lift_stop, R.string.main_addsence_btn_lift_down,
			R.string.main_addsence_btn_screen_up, R.string.main_addsence_btn_screen_stop, R.string.main_addsence_btn_screen_down,
			R.string.main_addsence_btn_power_on, R.string.main_addsence_btn_power_off, R.string.main_addsence_btn_lamp1_on,
			R.string.main_addsence_btn_lamp1_off, R.string.main_addsence_btn_lamp2_on, R.string.main_addsence_btn_lamp2_off,
			R.string.main_addsence_btn_lamp3_on, R.string.main_addsence_btn_lamp3_off, R.string.main_addsence_btn_safety_on };
	/**
	 * The first key of each group takes 0x01..0x07: lift up, screen up, power on, lamp1..3 on and
	 * safety on. Each second key is the first plus 7, giving 0x08..0x0d. Lift down takes 0x0f and
	 * screen down 0x10.
	 */
	public static final int[] senceCreatorIndex = {
			0x01, 0x08, 0x0f, 0x02, 0x09, 0x10, 0x03, 0x0a, 0x04, 0x0b,
			0x05, 0x0c, 0x06, 0x0d, 0x07 };
	/**
	 * Nine labels.
	 */
	public static final int[] senceFanText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_speeds, R.string.main_addsence_btn_speeda,
			R.string.main_addsence_btn_rookv, R.string.main_addsence_btn_rookh, R.string.main_addsence_btn_winds,
			R.string.main_addsence_btn_windm, R.string.main_addsence_btn_humidify, R.string.main_addsence_btn_timer };
	/**
	 * Codes 1..9 in label order, so each code equals its position plus one.
	 */
	public static final int[] senceFanIndex = {
			0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09 };
	/**
	 * Twelve labels. Here vols comes before vola, the reverse of the other tables.
	 */
	public static final int[] senceBustvText = {
			R.string.main_addsence_btn_power, R.string.main_addsence_btn_homepage, R.string.main_addsence_btn_menu,
			R.string.main_addsence_btn_playpause, R.string.main_addsence_btn_ok, R.string.main_addsence_btn_back,
			R.string.main_addsence_btn_vols, R.string.main_addsence_btn_vola, R.string.main_addsence_btn_up,
			R.string.main_addsence_btn_down, R.string.main_addsence_btn_left, R.string.main_addsence_btn_right };
	/**
	 * Codes 1..12 in order, so each code equals its position plus one; for example, vols at 6
	 * gives 7.
	 */
	public static final int[] senceBustvIndex = {
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11, 12 };
}
