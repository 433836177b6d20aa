package com.torrelix.libcore;

import java.util.ArrayList;
import java.util.List;

public class LayoutUtils {
	/**
	 * Positions the item passed in within the container according to the gravity flags specified.
	 */
	public static ExtendedSize applyGravity(ExtendedSize item, ExtendedSize container, int gravity) {
		// The copy keeps the item's own position on any axis the gravity leaves unset.
		ExtendedSize r = new ExtendedSize(item.x, item.y, item.width, item.height);
		// horizontal alignment
		if ((gravity & 0xf) == 2) {
			r.x = container.x;
		}
		if ((gravity & 0xf) == 1) {
			r.x = (container.x + container.width) - item.width;
		}
		if ((gravity & 0xf) == 3) {
			// The centre offset is truncated. A container 101 wide with an item 50 wide gives 25
			// plus the container's offset.
			r.x = ((int) Math.floor((container.width - item.width) / 2)) + container.x;
		}
		// vertical alignment
		if ((gravity & 0xf0) == 16) {
			r.y = container.y;
		}
		if ((gravity & 0xf0) == 32) {
			r.y = (container.y + container.height) - item.height;
		}
		if ((gravity & 0xf0) == 48) {
			r.y = ((int) Math.floor((container.height - item.height) / 2)) + container.y;
		}
		return r;
	}

	/**
	 * Finds the closest rectangle by area from a list of rectangles
	 * @param sizes - list of sizes to check
	 * @param size - size of rectangle to check
	 * @return resolution which most closely matches the passed size param in total area
	 */
	public static Size findClosestSize(List<Size> sizes, Size size) {
		// Returns null for a missing or empty list or a zero-area target. Zero-area candidates are
		// skipped.
		if (sizes == null || size == null || sizes.isEmpty() || size.area() == 0) {
			return null;
		}
		Size bestSize = null;
		float closestDelta = 100000, delta;
		for (Size s : sizes) {
			if (s.area() == 0) {
				continue;
			}
			// Delta is the relative area difference. A 640x480 target (307200) against 800x600
			// (480000) gives 0.5625. On ties the earlier size wins, and a copy is returned.
			delta = Math.abs(((float) s.area() / size.area()) - 1.0f);
			if (delta < closestDelta) {
				closestDelta = delta;
				bestSize = s;
			}
		}
		if (bestSize != null)
			return new Size(bestSize.width, bestSize.height);
		else
			return null;
	}

	/**
	 * Finds the closest rectangle to the passed size param from the list of supported sizes, trying successively lower minimum area ratios.
	 * @param sizes - list of sizes to check
	 * @param size - size of rectangle to check
	 * @param widescreen - whether to use the lower area thresholds
	 * @return resolution which most closely matches the passed size param
	 * @see #findClosestSize
	 */
	public static Size findBestSize(List<Size> sizes, Size size, boolean widescreen) {
		if (sizes == null || size == null || sizes.isEmpty() || size.area() == 0) {
			return null;
		}
		Size bestSize; // first try 85% area
		// Thresholds step down through 0.85, 0.7 and 0.55, or 0.74, 0.59 and 0.45 for widescreen.
		// A tier with no passing size yields null and moves on to the next.
		bestSize = findClosestSize(filterByRatio(sizes, size, widescreen ? 0.74f : 0.85f), size);
		if (bestSize == null) { // size didn't fit, 70% area
			bestSize = findClosestSize(filterByRatio(sizes, size, widescreen ? 0.59f : 0.7f), size);
		}
		if (bestSize == null) { // size didn't fit, 55% area
			List<Size> list = filterByRatio(sizes, size, widescreen ? 0.45f : 0.55f);
			bestSize = findClosestSize(list, size);
			if (bestSize == null) {
				bestSize = findClosestSize(list, size);
			}
		}
		return bestSize;
	}

	/**
	 * Takes a list of sizes and filters out any that are less than a certain area ratio to a specified size.
	 * @param sizes - list of sizes to check
	 * @param size - size of rectangle to check
	 * @param ratio - the minimum ratio to consider acceptable: 0-1.0
	 * @return the list of sizes passed in with any items smaller than the specified ratio compared to the original size will be excluded
	 */
	public static List<Size> filterByRatio(List<Size> sizes, Size size, float ratio) {
		if (sizes == null || size == null || sizes.isEmpty() || size.area() == 0) {
			return null;
		}
		List<Size> list = new ArrayList<Size>();
		float areaRatio;
		for (Size s : sizes) {
			if (s.area() == 0) {
				continue;
			}
			// Coverage is the candidate's area once scaled to fit inside the target, so only its
			// aspect ratio matters. 800x600 inside 1280x720 becomes 960x720, which gives 0.75.
			// Gravity 0 matches no alignment rule.
			areaRatio = fitInside(new ExtendedSize(s), new ExtendedSize(size), 0).area();
			areaRatio /= size.area();
			if (areaRatio >= ratio) {
				list.add(new Size(s.width, s.height));
			}
		}
		// Returns null rather than an empty list when no size passes.
		if (list.isEmpty()) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Resizes the item passed in to fit completely in the container passed in.
	 */
	public static ExtendedSize fitInside(ExtendedSize item, ExtendedSize container, int gravity) {
		ExtendedSize r = new ExtendedSize(0, 0, 0, 0);
		// A zero-sized item yields an all-zero result instead of dividing by zero.
		if (item.width == 0 || item.height == 0) {
			return r;
		}
		// itemRatio is the width scale and containerRatio the height scale. The smaller one is
		// used so both sides fit.
		float itemRatio = (float) container.width / item.width;
		float containerRatio = (float) container.height / item.height;
		if (itemRatio < containerRatio) {
			r.width = container.width;
			r.height = Math.round(itemRatio * item.height);
		} else {
			r.width = Math.round(item.width * containerRatio);
			r.height = container.height;
		}
		// apply gravity
		r = applyGravity(r, container, gravity);
		return r;
	}

	/**
	 * Resizes the item passed in to fill it completely in the container passed in such that all space is covered preserving the aspect ratio.
	 */
	public static ExtendedSize cropToFill(ExtendedSize item, ExtendedSize container, int gravity) {
		ExtendedSize r = new ExtendedSize(0, 0, 0, 0);
		if (item.width == 0 || item.height == 0) {
			return r;
		}
		float itemRatio = (float) container.width / item.width;
		float containerRatio = (float) container.height / item.height;
		// Here the larger scale is used so the container is covered and one side overflows.
		// 800x600 into 1280x720 scales by 1.6 to 1280x960.
		if (itemRatio > containerRatio) {
			r.width = container.width;
			r.height = Math.round(itemRatio * item.height);
		} else {
			r.width = Math.round(item.width * containerRatio);
			r.height = container.height;
		}
		// apply gravity
		r = applyGravity(r, container, gravity);
		return r;
	}
}
