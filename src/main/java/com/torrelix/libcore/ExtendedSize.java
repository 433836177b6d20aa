package com.torrelix.libcore;

/**
 * A Size with a second, alternate width and height pair; swapping and equality cover both pairs.
 */
public class ExtendedSize extends Size {

	public int altWidth = 0;
	public int altHeight = 0;

	public ExtendedSize() {
		super(0, 0);
		altWidth = 0;
		altHeight = 0;
	}

	public ExtendedSize(int altWidth, int altHeight, int width, int height) {
		super(width, height);
		this.altWidth = altWidth;
		this.altHeight = altHeight;
	}

	/**
	 * Only width and height are copied; the alternate pair starts at 0.
	 */
	public ExtendedSize(Size copy) {
		super(copy.width, copy.height);
		altWidth = 0;
		altHeight = 0;
	}

	@Override
	public void swapDimensions() {
		super.swapDimensions();
		final int temp;

		temp = altWidth;
		altWidth = altHeight;
		altHeight = temp;
	}
	
	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o instanceof ExtendedSize) {
			if (o == this) {
				result = true;
			} else {
				ExtendedSize rhs = (ExtendedSize) o;
				if ((rhs.width == width) && (rhs.height == height) && (rhs.altWidth == altWidth) && (rhs.altHeight == altHeight)) {
					result = true;
				} else {
					result = false;
				}
			}

		}
		return result;

	}
}
