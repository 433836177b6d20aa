/*
 * Resource ID arrays for styleables, each paired with index constants that give an attribute's
 * position in its array. Code passes an array to obtainStyledAttributes and reads each value back
 * with the matching index, as FlatButton does with CengaLabs and the CengaLabs_ constants. So each
 * index must equal its element's position.
 */
package com.torrelix.libviews;

/**
 * Holds resource IDs of styleables.
 */
public final class AttrIds {
	public static final int[] ActionBar = {
		0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
	};
	public static final int ActionBar_actionbarCompatItemHomeStyle = 2;
	public static final int ActionBar_actionbarCompatItemStyle = 1;
	public static final int ActionBar_actionbarCompatProgressIndicatorStyle = 3;
	public static final int ActionBar_actionbarCompatTitleStyle = 0;
	public static final int[] BezelImageView = {
		0x7f010004, 0x7f010005
	};
	public static final int BezelImageView_maskDrawable = 0;
	public static final int BezelImageView_borderDrawable = 1;
	/**
	 * Twelve entries, indexed 0 to 11 by the CengaLabs_ constants below. Reordering the array
	 * without renumbering those constants makes each read return the wrong attribute.
	 */
	public static final int[] CengaLabs = {
		0x7f010006, 0x7f010007,
		0x7f010008,
		0x7f010009,
		0x7f01000a,
		0x7f01000b,
		0x7f01000c,
		0x7f01000d,
		0x7f01000e,
		0x7f01000f,
		0x7f010010,
		0x7f010011
	};
	public static final int CengaLabs_theme = 0;
	public static final int CengaLabs_textAppearance = 1;
	public static final int CengaLabs_fontFamily = 2;
	public static final int CengaLabs_fontWeight = 3;
	public static final int CengaLabs_cornerRadius = 4;
	public static final int CengaLabs_textPadding = 5;
	public static final int CengaLabs_size = 6;
	public static final int CengaLabs_isFullFlat = 7;
	public static final int CengaLabs_fieldStyle = 8;
	public static final int CengaLabs_textColor = 9;
	public static final int CengaLabs_backgroundColor = 10;
	public static final int CengaLabs_customBackgroundColor = 11;
}
