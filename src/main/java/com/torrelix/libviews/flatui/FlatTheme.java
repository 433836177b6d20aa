package com.torrelix.libviews.flatui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Palettes and fonts of the flat controls. The int arguments are the values of the CengaLabs enum
 * attributes: theme Sand (0) to Brandies (15) in the order ViewIds lists them; fontFamily Roboto
 * (0), OpenSans (1), DroidSans (2), Comfortaa (3); fontWeight extralight (0), light (1),
 * regular (2), bold (3), extrabold (4).
 */
public final class FlatTheme {

    // Sky.
    public static final int DEFAULT_THEME = 6;

    /**
     * Four colours a theme, from the darkest (pressed edge) through the edge and pressed face and
     * the face to the lightest (disabled face).
     */
    private static final int[][] COLORS = {
        {0xFF7A6A4F, 0xFFB8A47E, 0xFFDCC9A0, 0xFFF3EBD9}, // Sand
        {0xFF8A3C00, 0xFFD35400, 0xFFE67E22, 0xFFF9C89B}, // Orange
        {0xFF8E1F4F, 0xFFD6407F, 0xFFF06292, 0xFFF8BBD0}, // Candy
        {0xFF9C5A6B, 0xFFD98FA3, 0xFFF2B8C6, 0xFFFBE3E9}, // Blossom
        {0xFF4A235A, 0xFF7D3C98, 0xFF9B59B6, 0xFFD7BDE2}, // Grape
        {0xFF0B1F3A, 0xFF1A3A6B, 0xFF2C5490, 0xFFA9BCD8}, // Deep
        {0xFF1B4F72, 0xFF2E86C1, 0xFF5DADE2, 0xFFD6EAF8}, // Sky
        {0xFF4A6B12, 0xFF6E9B1E, 0xFF8BC34A, 0xFFDCEDC8}, // Grass
        {0xFF17202A, 0xFF2C3E50, 0xFF4D5D6E, 0xFFABB2B9}, // Dark
        {0xFF8C9399, 0xFFBDC3C7, 0xFFE5E8EA, 0xFFF7F9F9}, // Snow
        {0xFF0E6251, 0xFF16A085, 0xFF1ABC9C, 0xFFA3E4D7}, // Sea
        {0xFF5B0A0A, 0xFF8E1414, 0xFFB71C1C, 0xFFE6A1A1}, // Blood
        {0xFF922B21, 0xFFC0392B, 0xFFE74C3C, 0xFFF5B7B1}, // Red
        {0xFF0B5D1E, 0xFF138D2E, 0xFF1FB141, 0xFFA5DDB2}, // Green
        {0xFF3B2314, 0xFF5D3A1F, 0xFF7B4B2A, 0xFFCDB09A}, // Chocolate
        {0xFF5E2612, 0xFF8F3B1B, 0xFFB5562B, 0xFFE8BFA8}  // Brandies
    };

    /**
     * Platform family for each weight value. Bold is the regular family drawn bold.
     */
    private static final String[] WEIGHT_FAMILIES = {
        "sans-serif-thin", "sans-serif-light", "sans-serif", "sans-serif", "sans-serif-black"
    };

    /**
     * An unknown theme value gets the default palette.
     */
    public static int[] getColors(int theme) {
        if (theme < 0 || theme >= COLORS.length) {
            theme = DEFAULT_THEME;
        }
        return COLORS[theme];
    }

    /**
     * Roboto, OpenSans and Comfortaa map to the platform sans-serif family of the weight; DroidSans
     * to plain sans-serif, bold from bold up. Unknown values give null, which keeps the font.
     */
    public static Typeface getTypeface(Context context, int fontFamily, int fontWeight) {
        if (fontFamily < 0 || fontFamily > 3 || fontWeight < 0 || fontWeight >= WEIGHT_FAMILIES.length) {
            return null;
        }
        if (fontFamily == 2) {
            return Typeface.create("sans-serif", fontWeight >= 3 ? Typeface.BOLD : Typeface.NORMAL);
        }
        return Typeface.create(WEIGHT_FAMILIES[fontWeight], fontWeight == 3 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
