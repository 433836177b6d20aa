/*
 * Abstract callback that receives a pair of preview dimensions.
 */
package com.torrelix.libcore;

public abstract class PreviewSizeListener {
	public abstract void setDimensions(int x, int y);
}
