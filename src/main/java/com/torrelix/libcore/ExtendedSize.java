package com.torrelix.libcore;

/**
 * A Size with a position, x and y; swapping and equality cover both pairs.
 */
public class ExtendedSize extends Size {

	public int x = 0;
	public int y = 0;

	public ExtendedSize() {
		super(0, 0);
		x = 0;
		y = 0;
	}

	public ExtendedSize(int x, int y, int width, int height) {
		super(width, height);
		this.x = x;
		this.y = y;
	}

	/**
	 * Only width and height are copied; the position starts at 0.
	 */
	public ExtendedSize(Size copy) {
		super(copy.width, copy.height);
		x = 0;
		y = 0;
	}

	@Override
	public void swapDimensions() {
		super.swapDimensions();
		final int temp;

		temp = x;
		x = y;
		y = temp;
	}
	
	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o instanceof ExtendedSize) {
			if (o == this) {
				result = true;
			} else {
				ExtendedSize rhs = (ExtendedSize) o;
				if ((rhs.width == width) && (rhs.height == height) && (rhs.x == x) && (rhs.y == y)) {
					result = true;
				} else {
					result = false;
				}
			}

		}
		return result;

	}
}
