/*
 * Holds the ad view's background color and four paddings. The default constructor gives a
 * transparent background and no padding, and the second constructor takes the paddings in top,
 * right, bottom, left order.
 */
package com.torrelix.libcore;

import android.graphics.Color;

public class AdStyle {

	public int	backgroundColor;
	public int	paddingTop;
	public int	paddingBottom;
	public int	paddingRight;
	public int	paddingLeft;

	public AdStyle() {
		super();
		this.backgroundColor = Color.TRANSPARENT;
		this.paddingTop = 0;
		this.paddingBottom = 0;
		this.paddingRight = 0;
		this.paddingLeft = 0;
	}

	public AdStyle(int backgroundColor, int paddingTop, int paddingRight, int paddingBottom, int paddingLeft) {
		super();
		this.backgroundColor = backgroundColor;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
		this.paddingLeft = paddingLeft;
	}

}
