/*
 * A mutable width and height pair with swap and area. Since equals uses instanceof, a Size equals
 * an ExtendedSize with the same width and height whatever its x and y.
 */
package com.torrelix.libcore;

public class Size {

	public int width = 0;
	public int height = 0;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void swapDimensions() {
		final int temp;

		temp = height;
		height = width;
		width = temp;
	}

	public int area() {
		return (width * height);
	}

	@Override
	public boolean equals (final Object o) {
		boolean result = false;

		if (o instanceof Size) {
			if (o == this) {
				result = true;
			} else {
				Size rhs = (Size) o;
				if ((rhs.width == width) && (rhs.height == height)) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}
}
