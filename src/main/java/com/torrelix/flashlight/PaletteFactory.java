package com.torrelix.flashlight;

/**
 * Colour tables for NightVisionView's palette levels. Each palette is a ramp over the channel
 * value 0..255 through a few key colours (0xRRGGBB), returned as {int[256] red, int[256] green,
 * int[256] blue} with entries in 0..255.
 */
public class PaletteFactory
{
	/**
	 * Returns the palette of colour code level (4 and up), or null for any other level.
	 */
	public static Object[] createPalette(int level)
	{
		switch(level)
		{
			case 4: // Fire
				return ramp(new int[] { 0x000000, 0xff0000, 0xffff00, 0xffffff });
			case 5: // Ice
				return ramp(new int[] { 0x000000, 0x0030a0, 0x60c0ff, 0xffffff });
			case 6: // Ocean
				return ramp(new int[] { 0x000020, 0x004080, 0x00a0a0, 0xc0ffff });
			case 7: // Forest
				return ramp(new int[] { 0x000000, 0x005000, 0x60b000, 0xe0ffa0 });
			case 8: // Rainbow
				return ramp(new int[] { 0x400080, 0x0000ff, 0x00ff00, 0xffff00, 0xff0000 });
			case 9: // Thermal
				return ramp(new int[] { 0x000000, 0x0000c0, 0xc000c0, 0xff0000, 0xffff00, 0xffffff });
			default:
				return null;
		}
	}

	/**
	 * Interpolates linearly between evenly spaced key colours: index 0 is the first key and 255
	 * the last.
	 */
	private static Object[] ramp(int[] keys)
	{
		int[] red = new int[256];
		int[] green = new int[256];
		int[] blue = new int[256];

		for(int i=0; i<256; i++)
		{
			int pos = i * (keys.length - 1);
			int k = pos / 255;
			int t = pos % 255;

			// The last index lands on the last key.
			if(k == keys.length - 1)
			{
				k--;
				t = 255;
			}

			int from = keys[k];
			int to = keys[k + 1];

			red[i] = mix(from >> 16, to >> 16, t);
			green[i] = mix(from >> 8, to >> 8, t);
			blue[i] = mix(from, to, t);
		}

		return new Object[] { red, green, blue };
	}

	private static int mix(int from, int to, int t)
	{
		from &= 0xff;
		to &= 0xff;

		return from + (to - from) * t / 255;
	}
}
