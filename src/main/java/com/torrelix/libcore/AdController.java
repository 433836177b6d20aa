/*
 * Places one ad view into a layout container of the current activity and decides when to send its
 * request. showAd tears down the previous ad with hideAd, builds the view, sizes the container
 * with computeHeight and attaches the view. It then calls checkRefresh, which calls requestAd only
 * when refreshSeconds have passed and no request has gone out since the last hideAd. The timer and
 * that flag live in the SettingsStore under the adsmanager keys, so every controller using the
 * same store shares them.
 */
package com.torrelix.libcore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.d_2;
import com.google.ads.g;
import com.google.ads.h;

public class AdController {

	/**
	 * When false, showAd, requestAd and hideAd do nothing; disable clears it only after hiding.
	 */
	private boolean			enabled	= false;
	private Context			context;
	private h				adView	= null;
	private d_2				adRequest	= null;
	private SettingsStore	storage;
	/**
	 * Id of the container holding the current ad view, or 0 when none is attached; hideAd uses it
	 * to find and empty that container.
	 */
	private int				containerId;
	private AdColors		colors = null;
	private AdStyle style = null;
	private String publisherId;
	private String channelId;
	private int refreshSeconds;

	public AdController(Context context, SettingsStore storage, boolean enabled, String publisherId, String channelId, int refreshSeconds) {
		this.context = context;
		this.enabled = enabled;
		this.storage = storage;
		this.publisherId = publisherId;
		this.channelId = channelId;
		this.refreshSeconds = refreshSeconds;
		adView = null;
		containerId = 0;
		adRequest = null;
		colors = new AdColors();
		style = new AdStyle();
		
		resetTimers();
	}
	
	/*
	 * Computes the ad container height from the ad format, the size mode and
	 * the grid size. Size modes 1 and 4 use -2 (wrap content).
	 */
	private int computeHeight(int type, int sizeMode, int gridSize, int adPadding) {
		int height = 0;
		
		if (sizeMode == 1 || sizeMode == 4) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (sizeMode == 2) {
			// Size mode 2 passes gridSize itself to dpToPx as the height and adds the vertical
			// padding.
			height = (int) (DisplayUtils.dpToPx(gridSize, context) + adPadding);
		} else {
			
			// Any other size mode, 3 included, picks a fixed height by format: if dpToPx returns
			// 100 for 50 and the padding is 10, format 1 gives 100 + 10 + 1 = 111. A format other
			// than 1 or 2 leaves 0.
			if (type == 1) {
				height = (int) (DisplayUtils.dpToPx(50, context) + adPadding + 1);
			} else if (type == 2) {
				// For format 2 the checks run in order: Kindle devices decide by gridSize 0 or 1,
				// large and extra-large layouts get 90, and other screens get 50 or 32 by
				// gridSize. Any other gridSize on those screens leaves 0.
				if (DeviceChecks.isAmazonKindle() && gridSize == 0) {
					height = (int) (DisplayUtils.dpToPx(90, context) + adPadding + 1);
				} else if (DeviceChecks.isAmazonKindle() && gridSize == 1) {
					height = (int) (DisplayUtils.dpToPx(50, context) + adPadding + 1);
				} else if (DisplayUtils.getScreenLayout(context) == Configuration.SCREENLAYOUT_SIZE_LARGE
						|| DisplayUtils.getScreenLayout(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					height = (int) (DisplayUtils.dpToPx(90, context) + adPadding + 1);
				} else if (gridSize == 0) {
					height = (int) (DisplayUtils.dpToPx(50, context) + adPadding + 1);
				} else if (gridSize == 1) {
					height = (int) (DisplayUtils.dpToPx(32, context) + adPadding + 1);
				}
			}

		}
		return height;
	}

	private void applyRequestDefaults(d_2 request) {
		if (request != null) {
			request.a(d_2.a_3);
		}
	}

	/**
	 * Each non-null color goes into the map as ColorUtils.formatHex text under its key. The map
	 * reaches the request only if at least one color was set, so an all-null AdColors leaves the
	 * request untouched.
	 */
	private void applyColors(d_2 request, AdColors colors) {
		if (request != null) {
			com.google.ads.c.a.a map = new com.google.ads.c.a.a();
			boolean hasParams = false;
			if (colors != null) {
				if (colors.backgroundColor != null) {
					map.b("color_bg", ColorUtils.formatHex(colors.backgroundColor.intValue()));
					hasParams = true;
				}
				if (colors.backgroundTopColor != null) {
					map.b("color_bg_top", ColorUtils.formatHex(colors.backgroundTopColor.intValue()));
					hasParams = true;
				}
				if (colors.borderColor != null) {
					map.b("color_border", ColorUtils.formatHex(colors.borderColor.intValue()));
					hasParams = true;
				}
				if (colors.linkColor != null) {
					map.b("color_link", ColorUtils.formatHex(colors.linkColor.intValue()));
					hasParams = true;
				}
				if (colors.textColor != null) {
					map.b("color_text", ColorUtils.formatHex(colors.textColor.intValue()));
					hasParams = true;
				}
				if (colors.urlColor != null) {
					map.b("color_url", ColorUtils.formatHex(colors.urlColor.intValue()));
					hasParams = true;
				}

			}
			if (hasParams) {
				request.a(map);
			}
		}
	}
	
	private void resetTimers() {
		if (storage != null) {
			// IfAbsent keeps values written earlier, so a new controller neither restarts the wait
			// nor clears the flag. A fresh timer of 0 lets the first checkRefresh request once
			// uptime exceeds refreshSeconds.
			storage.setLongIfAbsent("adsmanager_timer", 0L);
			storage.setIntIfAbsent("adsmanager_kicked", 0);
		}
	}

	public void showAd(int container, Integer adUnitId, int adFormat, int gravity, int sizeMode, int gridSize) {
		if (!enabled) {
			return;
		}

		// Removes any earlier ad and resets the request flag, so each call ends with at most one
		// ad view and a new request may be sent.
		hideAd();
		
		// Formats other than 1 and 2 use the same constant as format 1.
		if (adFormat == 1) {
			adView = new h((Activity) context, g.b, channelId);
		} else if (adFormat == 2) {
			adView = new h((Activity) context, g.a, channelId);
		} else {
			adView = new h((Activity) context, g.b, channelId);
		}

		// Must run after adView exists, since setStyle only pads and colors a non-null view.
		setStyle(style);

		int adPadding = style.paddingTop + style.paddingBottom;
		// If the id is not found, or the view is not a LinearLayout, FrameLayout or
		// RelativeLayout, nothing is attached and containerId stays 0. A request is still built,
		// and checkRefresh may send it.
		ViewGroup viewSlot = (ViewGroup) ((Activity) context).findViewById(container);

		if (viewSlot instanceof LinearLayout) {
			LinearLayout linearSlot = (LinearLayout) viewSlot;

			if (sizeMode > 0) {
				final int height = computeHeight(adFormat, sizeMode, gridSize, adPadding);
				viewSlot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

				// In size mode 4, keep at least the height computed for size mode 3.
				if (sizeMode == 4) {
					viewSlot.setMinimumHeight(computeHeight(adFormat, 3, gridSize, adPadding));
				}
			}
			((LinearLayout) viewSlot).setGravity(gravity);

			LinearLayout.LayoutParams alignParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearSlot.addView(adView, alignParams);
			viewSlot.setVisibility(View.VISIBLE);
			containerId = container;
		}

		if (viewSlot instanceof FrameLayout) {
			FrameLayout frameSlot = (FrameLayout) viewSlot;

			if (sizeMode > 0) {

				final int height = computeHeight(adFormat, sizeMode, gridSize, adPadding);
				viewSlot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

				// In size mode 4, keep at least the height computed for size mode 3.
				if (sizeMode == 4) {
					viewSlot.setMinimumHeight(computeHeight(adFormat, 3, gridSize, adPadding));
				}
			}

			frameSlot.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
			viewSlot.setVisibility(View.VISIBLE);
			containerId = container;
		}

		if (viewSlot instanceof RelativeLayout) {
			RelativeLayout relativeSlot = (RelativeLayout) viewSlot;

			if (sizeMode > 0) {

				final int height = computeHeight(adFormat, sizeMode, gridSize, adPadding);
				viewSlot.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

				// In size mode 4, keep at least the height computed for size mode 3.
				if (sizeMode == 4) {
					viewSlot.setMinimumHeight(computeHeight(adFormat, 3, gridSize, adPadding));
				}
			}

			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each axis is masked separately, so Gravity.CENTER adds both centering rules, and an
			// axis with no gravity bits adds no rule.
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
				adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
				adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
				adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
				adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
				adParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
				adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			relativeSlot.addView(adView, adParams);
			viewSlot.setVisibility(View.VISIBLE);
			containerId = container;
		}

		// A new request is built for each shown ad and gets its defaults and colors before
		// checkRefresh may send it.
		adRequest = new d_2();
		applyRequestDefaults(adRequest);

		refreshColors();

		checkRefresh();
	}

	public void setStyle(AdStyle newStyle) {
		this.style = newStyle == null ? new AdStyle() : newStyle;
		if (adView != null) {
			adView.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
			adView.setBackgroundColor(style.backgroundColor);
		}
	}
	
	/*
	 * Stores the request time and loads an ad into the ad view.
	 * 
	 * returns false if ads are disabled or there is no ad view or request.
	 */
	public boolean requestAd() {
		
		if (enabled) {
			
			if (adView != null && adRequest != null) {
				if (storage != null) {
					storage.setLong("adsmanager_timer", SystemClock.uptimeMillis());
				}
				adView.a(adRequest);
				return true;
			}
		}
		return false;
	}

	public void checkRefresh() {
		if (storage != null) {
			// A flag of 1 means a request was already sent for the current ad; only hideAd sets it
			// back to 0.
			final int kicked = storage.getInt("adsmanager_kicked");
			if (kicked != 1) {
				final long timerUpdate = storage.getLong("adsmanager_timer");
				// Shifting right by 10 divides by 1024, turning milliseconds into roughly seconds.
				// A gap of 31000 ms gives 30, which passes a refreshSeconds of 29 but not 30.
				// Math.abs keeps the gap positive when the stored time is ahead of the current
				// uptime.
				if (Math.abs(SystemClock.uptimeMillis() - timerUpdate) >> 10 > refreshSeconds) {
					if (requestAd()) {
						// Set only when requestAd succeeds, so a check made while no view or
						// request exists can succeed later.
						storage.setInt("adsmanager_kicked", 1);
					}
				}
			}
		}
	}

	public void hideAd() {
		if (enabled) {
			adRequest = null;
			if (adView != null) {
				adView.a();
			}
			adView = null;
			if (storage != null) {
				storage.setInt("adsmanager_kicked", 0);
			}
			if (containerId != 0) {
				ViewGroup vg = (ViewGroup) ((Activity) context).findViewById(containerId);
				if (vg != null) {
					vg.removeAllViews();
					vg.setVisibility(View.INVISIBLE);
				}
				containerId = 0;
			}
		}
	}

	/**
	 * Removes the ad for good: hideAd first, since it does nothing once ads are off.
	 */
	public void disable() {
		hideAd();
		enabled = false;
	}

	/**
	 * Reapplies the current colors to the current request; with no request it does nothing.
	 */
	protected void refreshColors() {
		applyColors(adRequest, colors);
	}
}
