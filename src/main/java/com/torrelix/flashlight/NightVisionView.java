package com.torrelix.flashlight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Turns camera preview frames in inputBytes (YUV420SP, luma plane first) into pixels and
 * outputBitmap. The gain is set automatically from a luma histogram. Callers must set width,
 * height, inputBytes, pixels and outputBitmap consistently before a draw.
 */
public class NightVisionView extends View {

	public Rect srcRect, dstRect;
	public int width;
	public int height;
	public Bitmap rotatedBitmap;
	public boolean rotated = false;

	// frame buffers
	public byte[] inputBytes = null;
	/**
	 * Must hold at least width*height values, because every converter writes one ARGB int per luma
	 * sample.
	 */
	public int[] pixels = null;

	// used to draw to canvas
	private Paint paint;
	/**
	 * Current auto-exposure gain on luma. It starts at 1 and is updated after each processed
	 * frame.
	 */
	private float gain;
	/**
	 * When zero or above, this is the fraction of brightest pixels that picks the gain target.
	 * Below zero it scales the applied gain down toward 0.75.
	 */
	private float sensitivity;
	private float smoothing;
	private int level;
	private int mode;
	/**
	 * Copies of level and mode taken in onDraw, so a converter sees one setting for a whole frame.
	 */
	private int activeLevel;
	private int activeMode;
	private Matrix rotateMatrix;
	/**
	 * Counts frames since resetState. Gain updates start on the third frame.
	 */
	private int frameCount;

	// luts
	private int[] redLut;
	/**
	 * Each table has 256 entries indexed by an 8-bit channel value.
	 */
	private int[] greenLut;
	private int[] blueLut;

	public Bitmap outputBitmap = null;

	int spare = 0;

	// constructors
	public NightVisionView(Context context) {
		super(context);

		redLut = new int[256];
		greenLut = new int[256];
		blueLut = new int[256];

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextSize(25);

		resetState();

		rotateMatrix = new Matrix();
		// A 90-degree turn swaps the width and height of the rotated bitmap.
		rotateMatrix.postRotate(90);
	}

	/**
	 * Reset drawing gain (in order to force running through all colors).
	 */
	private void resetState() {
		// A gain of 1 leaves luma unchanged until the histogram drives the first update.
		gain = 1f;
		frameCount = 0;
		smoothing = 0.6f;
		// update sensitivity
		setSensitivity(50);
	}

	/**
	 * Map to the color space using mono look
	 * 
	 * @param rgb
	 *            - output color buffer
	 * @param yuv420sp
	 *            - input yuv420sp buffer
	 * @param width
	 *            - width of image
	 * @param height
	 *            - height of image
	 */
	private void mapLumaLevels(int[] rgb, byte[] yuv420sp, final int width,
			final int height) {
		if (width == 0 || height == 0) {
			return;
		}

		// histogram
		final int N_BINWIDTH = 4;
		// 64 bins of 4 luma values each; I >> 2 selects the bin.
		final int N = 256 / N_BINWIDTH;
		int[] hist = new int[N];

		float gain = this.gain;
		if (sensitivity < 0) {
			float minGain = 0.75F;
			float maxGain = this.gain;
			float gPlus = 1 + sensitivity;
			// Sensitivity -1 gives 0.75 and 0 gives the current gain. For example, sensitivity
			// -0.5 with gain 3 gives 0.75 + 0.5 * 2.25 = 1.875.
			gain = minGain + gPlus * (maxGain - minGain);
		}
		int gainInteger = (int) gain;

		// Gain is applied as an integer part plus sixteenths. A gain of 1.875 gives 1 and 14, so I
		// = 100 becomes 100 + (1400 >> 4) = 187.
		int gGain = (int) ((gain - gainInteger) / 0.0625f);
		int gB_4 = 0;

		// brightness
		int I = 0;

		// color
		int argb = 0;

		int p = 0;
		final int frameSize = width * height;

		switch (activeLevel) {
		case 2: {
			// Only the luma plane is read, so this mode needs just width*height input bytes.
			for (int j = 0; j < frameSize; j++) {
				I = (yuv420sp[p] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				int g = I * gainInteger;
				gB_4 = I * gGain;
				g = (g + (gB_4 >> 4));
				// Gain above 1 can push values past 255, so they are clamped to keep the shifts
				// below from spilling into neighbouring channels.
				if (g > 0xff)
					g = 0xff;

				// color
				argb = 0xff000000 | (g << 16) | (g << 8) | g;
				rgb[p] = argb;
				p++;
			}

			break;
		}
		// green tint
		case 3: {
			// Green tint: red is g/2 and green is g. Blue is g/4 + g/16 because + binds tighter
			// than |, so g = 255 gives 127, 255, 78.
			for (int j = 0; j < frameSize; j++) {
				I = (yuv420sp[p] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				int g = I * gainInteger;
				gB_4 = I * gGain;
				g = (g + (gB_4 >> 4));

				if (g > 0xff)
					g = 0xff;

				// color
				argb = 0xff000000 | ((g >> 1) << 16) | (g << 8)
						| (g >> 2) + (g >> 4);
				rgb[p] = argb;
				p++;
			}

			break;
		}

		// warm tint
		case 4: {
			// Warm tint: red and green are raised by 72 and 36 and capped at 255; blue stays g.
			for (int j = 0; j < frameSize; j++) {
				I = (yuv420sp[p] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				int g = I * gainInteger;
				gB_4 = I * gGain;
				g = (g + (gB_4 >> 4));

				if (g > 0xff)
					g = 0xff;
				int r = (g + 72 > 0xff) ? 0xff : g + 72;
				int green = (g + 36 > 0xff) ? 0xff : g + 36;

				// color
				argb = 0xff000000 | (r << 16) | (green << 8) | g;
				rgb[p] = argb;
				p++;
			}

			break;
		}
		// cyan tint
		case 5: {
			// Cyan tint: red is half of g, green is g, and blue is three quarters of g.
			for (int j = 0; j < frameSize; j++) {
				I = (yuv420sp[p] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				int g = I * gainInteger;
				gB_4 = I * gGain;
				g = (g + (gB_4 >> 4));
				if (g > 0xff)
					g = 0xff;

				// color
				argb = 0xff000000 | ((g >> 1) << 16) | (g << 8) | (g - (g >> 2));
				rgb[p] = argb;
				p++;
			}

			break;
		}

		case 1: {
			// Dark yellow: red and green are g, and blue is three quarters of g.
			for (int j = 0; j < frameSize; j++) {
				I = (yuv420sp[p] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				int g = I * gainInteger;
				gB_4 = I * gGain;
				g = (g + (gB_4 >> 4));
				if (g > 0xff)
					g = 0xff;

				// color
				// dark yellow tint
				argb = 0xff000000 | (g << 16) | (g << 8) | (g - (g >> 2));
				rgb[p] = argb;
				p++;
			}

			break;
		}
		default:
			break;
		}

		// compute the gain from the histogram percentile
		float percentile = sensitivity >= 0 ? sensitivity : 0.01F;
		// Bins are walked from the brightest down until more than this many pixels are counted; k
		// is the bin holding that percentile. With 0.08 and 100000 pixels, the brightest 8000
		// pixels decide k.
		int threshold = (int) (percentile * (width * height));
		int count = 0;
		int k = N - 1;
		for (; k >= 0; k--) {
			count += hist[k];
			if (count > threshold)
				break;
		}

		// skip the first 2 frames
		if (frameCount < 2) {
			frameCount++;
			return;
		}

		// smooth the gain changes
		float alpha = smoothing;
		// The target maps the top of bin k to 255 and is blended with the old gain by alpha. With
		// k = 31, the target is 255 / 127 ≈ 2.01, and from gain 1 the new gain is 0.4 * 2.01 + 0.6
		// ≈ 1.40. The histogram uses luma before gain, so the target does not depend on the
		// current gain.
		this.gain = (1 - alpha) * 0xff / ((k + 1) * N_BINWIDTH - 1) + alpha * this.gain;
	}

	/**
	 * Convert yuv420sp to rgb using the fixed point method
	 * 
	 * @param rgb
	 *            - output color buffer
	 * @param yuv420sp
	 *            - input yuv420sp buffer
	 * @param width
	 *            - width of image
	 * @param height
	 *            - height of image
	 */
	private void convertYuvToRgb(int[] rgb, byte[] yuv420sp, final int width,
			final int height) {
		if (width == 0 || height == 0) {
			return;
		}

		// histogram
		final int N_BINWIDTH = 4;
		final int N = 256 / N_BINWIDTH;
		int[] hist = new int[N];

		float gain = this.gain;
		if (sensitivity < 0) {
			float minGain = 0.75F;
			float maxGain = this.gain;
			float gPlus = 1 + sensitivity;
			gain = minGain + gPlus * (maxGain - minGain);
		}
		int gainInteger = (int) gain;

		int gGain = (int) ((gain - gainInteger) / 0.0625f);
		int gB_3 = 0;
		int gB_4 = 0;

		// luminance
		int uy_1 = 0;

		// cross composites
		int vr_1 = 0;
		int ug_1 = 0;
		int vg_1 = 0;
		int ub_1 = 0;

		// brightness
		int I = 0;

		// color
		int r = 0;
		int g = 0;
		int b = 0;

		// Interleaved chroma follows the luma plane. Each pair of rows shares one chroma row of
		// width bytes, with V before U.
		int uvp = width * height;
		for (int j = 0, yp = 0; j < height; j++) {
			int u = 0;
			int v = 0;

			// reset upscaling
			int uvp_offset = uvp + (j >> 1) * width;
			for (int i = 0; i < width; i++, yp++) {
				I = (yuv420sp[yp] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				gB_3 = I * gainInteger;
				gB_4 = I * gGain;
				I = (gB_3 + (gB_4 >> 4));
				if (I > 0xff)
					I = 0xff;

				// optimization: upscaling
				if ((i & 0x1) != 1) {
					// A new V,U pair is read only on even columns, so each pair of pixels shares
					// chroma.
					v = (yuv420sp[uvp_offset++] & 0xff) - 128;
					u = (yuv420sp[uvp_offset++] & 0xff) - 128;
				}

				// *** yuv420sp to *** rgb conversion ***
				uy_1 = 1192 * I;
				// Products are scaled by 1024, and 261120 is 255 << 10, so each clamped channel
				// shifted right by 10 lies in 0..255.
				vr_1 = 1634 * v;
				ug_1 = 833 * v;
				vg_1 = 400 * u;
				ub_1 = 2066 * u;

				r = uy_1 + vr_1;
				// Green here is the mean of the plain green term and red.
				g = (uy_1 - ug_1 - vg_1 + r) >> 1;
				b = uy_1 + ub_1;

				// Because of the clamp, r << 6 and g >> 2 under their masks equal the channel >>
				// 10 moved into its byte.
				if (r < 0)
					r = 0;
				else if (r > 261120)
					r = 261120;
				if (g < 0)
					g = 0;
				else if (g > 261120)
					g = 261120;
				if (b < 0)
					b = 0;
				else if (b > 261120)
					b = 261120;

				// color
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000)
						| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}

		// compute the gain from the histogram percentile
		float percentile = sensitivity >= 0 ? sensitivity : 0.01F;
		int threshold = (int) (percentile * (width * height));
		int count = 0;
		int k = N - 1;
		for (; k >= 0; k--) {
			count += hist[k];
			if (count > threshold)
				break;
		}

		// skip the first 2 frames
		if (frameCount < 2) {
			frameCount++;
			return;
		}

		// smooth the gain changes
		float alpha = smoothing;
		this.gain = (1 - alpha) * 0xff / ((k + 1) * N_BINWIDTH - 1) + alpha * this.gain;
	}

	/**
	 * Convert yuv420sp to rgb using the fixed point method
	 * 
	 * @param rgb
	 *            - output color buffer
	 * @param yuv420sp
	 *            - input yuv420sp buffer
	 * @param width
	 *            - width of image
	 * @param height
	 *            - height of image
	 */
	private void convertYuvToRgbAlt(int[] rgb, byte[] yuv420sp,
			final int width, final int height) {
		if (width == 0 || height == 0) {
			return;
		}

		// histogram
		final int N_BINWIDTH = 4;
		final int N = 256 / N_BINWIDTH;
		int[] hist = new int[N];

		float gain = this.gain;
		if (sensitivity < 0) {
			float minGain = 0.75F;
			float maxGain = this.gain;
			float gPlus = 1 + sensitivity;
			gain = minGain + gPlus * (maxGain - minGain);
		}
		int gainInteger = (int) gain;

		int gGain = (int) ((gain - gainInteger) / 0.0625f);
		int gB_3 = 0;
		int gB_4 = 0;

		// luminance
		int uy_1 = 0;

		// cross composites
		int vr_1 = 0;
		int ug_1 = 0;
		int vg_1 = 0;
		int ub_1 = 0;

		// brightness
		int I = 0;

		// color
		int r = 0;
		int g = 0;
		int b = 0;

		int uvp = width * height;
		for (int j = 0, yp = 0; j < height; j++) {
			int u = 0;
			int v = 0;

			// reset upscaling
			int uvp_offset = uvp + (j >> 1) * width;
			for (int i = 0; i < width; i++, yp++) {
				I = (yuv420sp[yp] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				gB_3 = I * gainInteger;
				gB_4 = I * gGain;
				I = (gB_3 + (gB_4 >> 4));
				if (I > 0xff)
					I = 0xff;

				// optimization: upscaling
				if ((i & 0x1) != 1) {
					v = (yuv420sp[uvp_offset++] & 0xff) - 128;
					u = (yuv420sp[uvp_offset++] & 0xff) - 128;
				}

				// *** yuv420sp to *** rgb conversion ***
				uy_1 = 1192 * I;
				vr_1 = 1634 * v;
				ug_1 = 833 * v;
				vg_1 = 400 * u;
				ub_1 = 2066 * u;

				r = uy_1 + vr_1;
				g = uy_1 - ug_1 - vg_1;
				// The shift binds looser than +, so blue is the mean of the plain blue term and
				// green.
				b = uy_1 + ub_1 + g >> 1;

				if (r < 0)
					r = 0;
				else if (r > 261120)
					r = 261120;
				if (g < 0)
					g = 0;
				else if (g > 261120)
					g = 261120;
				if (b < 0)
					b = 0;
				else if (b > 261120)
					b = 261120;

				// color
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000)
						| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}

		// compute the gain from the histogram percentile
		float percentile = sensitivity >= 0 ? sensitivity : 0.01F;
		int threshold = (int) (percentile * (width * height));
		int count = 0;
		int k = N - 1;
		for (; k >= 0; k--) {
			count += hist[k];
			if (count > threshold)
				break;
		}

		// skip the first 2 frames
		if (frameCount < 2) {
			frameCount++;
			return;
		}

		// smooth the gain changes
		float alpha = smoothing;
		this.gain = (1 - alpha) * 0xff / ((k + 1) * N_BINWIDTH - 1) + alpha * this.gain;
	}

	/**
	 * Map the color space using a lut based on the yuv420sp fixed point method
	 * 
	 * @param rgb
	 *            - output color buffer
	 * @param yuv420sp
	 *            - input yuv420sp buffer
	 * @param width
	 *            - width of image
	 * @param height
	 *            - height of image
	 */
	private void convertYuvWithLut(int[] rgb, byte[] yuv420sp, final int width,
			final int height) {
		if (width == 0 || height == 0) {
			return;
		}

		// histogram
		final int N_BINWIDTH = 4;
		final int N = 256 / N_BINWIDTH;
		int[] hist = new int[N];

		float gain = this.gain;
		if (sensitivity < 0) {
			float minGain = 0.75F;
			float maxGain = this.gain;
			float gPlus = 1 + sensitivity;
			gain = minGain + gPlus * (maxGain - minGain);
		}
		int gainInteger = (int) gain;

		int gGain = (int) ((gain - gainInteger) / 0.0625f);
		int gB_3 = 0;
		int gB_4 = 0;

		// luminance
		int uy_1 = 0;

		// cross composites
		int vr_1 = 0;
		int ug_1 = 0;
		int vg_1 = 0;
		int ub_1 = 0;

		// brightness
		int I = 0;

		// color
		int r = 0;
		int g = 0;
		int b = 0;
		int argb = 0;

		int uvp = width * height;
		for (int j = 0, yp = 0; j < height; j++) {
			int u = 0;
			int v = 0;

			// reset upscaling
			int uvp_offset = uvp + (j >> 1) * width;
			for (int i = 0; i < width; i++, yp++) {
				I = (yuv420sp[yp] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				gB_3 = I * gainInteger;
				gB_4 = I * gGain;
				I = (gB_3 + (gB_4 >> 4));
				if (I > 0xff)
					I = 0xff;

				// optimization: upscaling
				if ((i & 0x1) != 1) {
					v = (yuv420sp[uvp_offset++] & 0xff) - 128;
					u = (yuv420sp[uvp_offset++] & 0xff) - 128;
				}

				// *** yuv420sp to *** rgb conversion ***
				uy_1 = 1192 * I;
				vr_1 = 1634 * v;
				ug_1 = 833 * v;
				vg_1 = 400 * u;
				ub_1 = 2066 * u;

				b = uy_1 + ub_1;
				g = uy_1 - ug_1 - vg_1;
				r = uy_1 + vr_1;

				// After clamping, channel >> 10 is a LUT index in 0..255.
				if (r < 0)
					r = 0;
				else if (r > 261120)
					r = 261120;
				if (g < 0)
					g = 0;
				else if (g > 261120)
					g = 261120;
				if (b < 0)
					b = 0;
				else if (b > 261120)
					b = 261120;

				// color
				r = redLut[((r >> 10) & 0xff)];
				g = greenLut[((g >> 10) & 0xff)];
				b = blueLut[((b >> 10) & 0xff)];

				// LUT outputs are ORed in unmasked, so entries above 255 would spill into the next
				// channel.
				argb = 0xff000000 | (r << 16) | (g << 8) | b;

				// color
				rgb[yp] = argb;
			}
		}

		// compute the gain from the histogram percentile
		float percentile = sensitivity >= 0 ? sensitivity : 0.01F;
		int threshold = (int) (percentile * (width * height));
		int count = 0;
		int k = N - 1;
		for (; k >= 0; k--) {
			count += hist[k];
			if (count > threshold)
				break;
		}

		// skip the first 2 frames
		if (frameCount < 2) {
			frameCount++;
			return;
		}

		// smooth the gain changes
		float alpha = smoothing;
		this.gain = (1 - alpha) * 0xff / ((k + 1) * N_BINWIDTH - 1) + alpha * this.gain;
	}

	/**
	 * Convert yuv420sp to rgb with blended channels using the fixed point
	 * method
	 * 
	 * @param rgb
	 *            - output color buffer
	 * @param yuv420sp
	 *            - input yuv420sp buffer
	 * @param width
	 *            - width of image
	 * @param height
	 *            - height of image
	 */
	private void convertYuvBlend(int[] rgb, byte[] yuv420sp, final int width,
			final int height) {
		if (width == 0 || height == 0) {
			return;
		}

		// histogram
		final int N_BINWIDTH = 4;
		final int N = 256 / N_BINWIDTH;
		int[] hist = new int[N];

		float gain = this.gain;
		if (sensitivity < 0) {
			float minGain = 0.75F;
			float maxGain = this.gain;
			float gPlus = 1 + sensitivity;
			gain = minGain + gPlus * (maxGain - minGain);
		}
		int gainInteger = (int) gain;

		int gGain = (int) ((gain - gainInteger) / 0.0625f);
		int gB_3 = 0;
		int gB_4 = 0;

		// luminance
		int uy_1 = 0;

		// cross composites
		int vr_1 = 0;
		int ug_1 = 0;
		int vg_1 = 0;
		int ub_1 = 0;

		// brightness
		int I = 0;

		// color
		int r = 0;
		int g = 0;
		int b = 0;

		int uvp = width * height;
		for (int j = 0, yp = 0; j < height; j++) {
			int u = 0;
			int v = 0;

			// reset upscaling
			int uvp_offset = uvp + (j >> 1) * width;
			for (int i = 0; i < width; i++, yp++) {
				I = (yuv420sp[yp] & 0xff);

				// histogram
				hist[(I >> 2)]++;

				gB_3 = I * gainInteger;
				gB_4 = I * gGain;
				I = (gB_3 + (gB_4 >> 4));
				if (I > 0xff)
					I = 0xff;

				// optimization: upscaling
				if ((i & 0x1) != 1) {
					v = (yuv420sp[uvp_offset++] & 0xff) - 128;
					u = (yuv420sp[uvp_offset++] & 0xff) - 128;
				}

				// *** yuv420sp to *** rgb conversion ***
				uy_1 = 1192 * I;
				vr_1 = 1634 * v;
				ug_1 = 833 * v;
				vg_1 = 400 * u;
				ub_1 = 2066 * u;

				ub_1 = uy_1 + ub_1;
				g = uy_1 - ug_1 - vg_1;
				r = uy_1 + vr_1;

				// Order matters here. Blue first mixes with the unmodified green, and red mixes
				// with green. Green then weighs itself twice against the new blue and red, and red
				// finally averages with blue.
				b = (ub_1 + g) >> 1;
				r = (r + g) >> 1;
				g = ((g << 1) + b + r) >> 2;
				r = (r + b) >> 1;

				if (r < 0)
					r = 0;
				else if (r > 261120)
					r = 261120;
				if (g < 0)
					g = 0;
				else if (g > 261120)
					g = 261120;
				if (b < 0)
					b = 0;
				else if (b > 261120)
					b = 261120;

				// color
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000)
						| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}

		// compute the gain from the histogram percentile
		float percentile = sensitivity >= 0 ? sensitivity : 0.01F;
		int threshold = (int) (percentile * (width * height));
		int count = 0;
		int k = N - 1;
		for (; k >= 0; k--) {
			count += hist[k];
			if (count > threshold)
				break;
		}

		// skip the first 2 frames
		if (frameCount < 2) {
			frameCount++;
			return;
		}

		// smooth the gain changes
		float alpha = smoothing;
		this.gain = (1 - alpha) * 0xff / ((k + 1) * N_BINWIDTH - 1) + alpha * this.gain;
	}

	/**
	 * Synchronized with onDraw, so a table swap never lands mid-frame. Mode 1 keeps level in 1..5
	 * and resets larger values to 1. In mode 2, levels 1..3 pick a converter and levels 4 and up
	 * use palette tables. Other modes are ignored.
	 */
	public synchronized void setMode(int mode, int level) {
		if (mode == 1) {

			if (level < 1)
				level = 1;
			this.level = level <= 5 ? level : 1;
			this.mode = 1;
		} else if (mode == 2) {
			if (level < 1)
				level = 1;

			// levels 4 and up use a palette lookup
			if (level >= 4) {
				Object[] lutArray = PaletteFactory.createPalette(level);
				// Tables are replaced only when a palette comes back; otherwise the previous
				// tables stay in use.
				if (lutArray != null) {
					redLut = (int[]) lutArray[0];
					greenLut = (int[]) lutArray[1];
					blueLut = (int[]) lutArray[2];
				} else {
					PaletteFactory.createPalette(1);
				}
			}

			this.level = level;
			this.mode = 2;
		}
	}

	/**
	 * Returns null before outputBitmap has been set.
	 */
	public Bitmap getBitmap() {
		if (outputBitmap == null)
			return null;

		if (!rotated)
			return Bitmap.createBitmap(outputBitmap);
		else
			return Bitmap.createBitmap(rotatedBitmap);
	}

	/**
	 * Draw the live preview: process the preview data into the image buffer
	 * and draw it on the canvas
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected synchronized void onDraw(Canvas canvas) {

		// Nothing is processed or drawn until outputBitmap is set.
		if (outputBitmap != null) {
			// take a snapshot of the current settings
			activeLevel = level;
			activeMode = mode;
			// In mode 2, level 1 uses the Alt converter, 2 the plain one, 3 the blend and 4 and up
			// the palette tables. Any other mode maps luma only.
			if (activeMode == 2) {
				switch (activeLevel) {
				case 1:
					convertYuvToRgbAlt(pixels, inputBytes, width, height);
					break;
				case 2:
					convertYuvToRgb(pixels, inputBytes, width, height);
					break;
				case 3:
					convertYuvBlend(pixels, inputBytes, width, height);
					break;
				default:
					convertYuvWithLut(pixels, inputBytes, width, height);
					break;
				}
			} else {
				mapLumaLevels(pixels, inputBytes, width, height);
			}

			// The stride is width, so pixels must hold width*height values.
			outputBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			if (rotated) {
				// A new rotated bitmap is created on every frame, and srcRect and dstRect must fit
				// its swapped dimensions.
				rotatedBitmap = Bitmap.createBitmap(outputBitmap, 0, 0, width,
						height, rotateMatrix, false);
				canvas.drawBitmap(rotatedBitmap, srcRect, dstRect, paint);
			} else {
				canvas.drawBitmap(outputBitmap, srcRect, dstRect, paint);
			}
		}

		super.onDraw(canvas);
	}

	/**
	 * Set the percentile for auto-ev. Values from 37 up map to [0...0.26]
	 * with 50 being 0.08; values below 37 give a negative value that lowers
	 * the gain.
	 * 
	 * @param percentile
	 */
	public void setSensitivity(int percentile) {
		// Examples: 100 gives 0.26, 50 gives 0.08, 37 gives 0, 20 gives about -0.46 and 0 gives
		// -1. Negative values make the converters aim at the brightest 1% and lower the applied
		// gain.
		if (percentile >= 50)
			this.sensitivity = (percentile - 50) / 50.0f * 0.18f + 0.08f;
		else if (percentile >= 37)
			this.sensitivity = (percentile - 37) / 15.0f * 0.08f;
		else {
			this.sensitivity = (-1 + (percentile / 37F));
		}
	}

}
