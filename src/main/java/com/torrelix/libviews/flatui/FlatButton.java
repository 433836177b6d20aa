/*
 * Styles a Button flat entirely in code. applyAttributes reads the theme, padding, corner radius,
 * flat flag, text appearance and font settings from XML attributes, and takes a colour palette
 * from FlatTheme. It then stacks rounded rectangles into layer drawables for the normal, pressed
 * or focused, and disabled states, and combines them in one StateListDrawable used as the
 * background. Text colour and typeface come from the same settings. setTheme swaps the palette and
 * reruns applyAttributes with no attributes, so every other field keeps its current value.
 */
package com.torrelix.libviews.flatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.Button;

import com.torrelix.libviews.AttrIds;

/**
 * Button implementation that stylize the view with flat design.
 */
public class FlatButton extends Button implements Themed {

    private int theme;
    private int fontFamily = 2;
    private int fontWeight = 2;
    /**
     * These defaults are raw pixels. XML dimensions replace them through getDimensionPixelSize,
     * and cornerRadius is used for every corner of every shape.
     */
    private int cornerRadius = 5;
    /**
     * Height of the darker strip below the normal face. It is set to 0 when fullFlat is true.
     */
    private int bottomPadding = 5;
    private int padding = 10;
    /**
     * A value of 1 picks colors[0] and 2 picks colors[3]; 0 or any other value gives white.
     */
    private int textAppearance = 0; // White Text.
    private boolean fullFlat = false;
    /**
     * Palette from FlatTheme.getColors. applyAttributes reads indexes 0 to 3, so the palette must
     * hold at least four entries.
     */
    private int[] colors; // Colors

    public FlatButton(Context context) {
        super(context);
        applyAttributes(null);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);

    }

    public FlatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    AttrIds.CengaLabs);
            // The palette is reloaded from the theme on every pass that has attributes; the theme
            // defaults to FlatTheme.DEFAULT_THEME.
            theme = a.getInt(AttrIds.CengaLabs_theme, FlatTheme.DEFAULT_THEME);
            colors = FlatTheme.getColors(theme);
            textAppearance = a.getInt( AttrIds.CengaLabs_textAppearance,
                    textAppearance);
            padding = a.getDimensionPixelSize(AttrIds.CengaLabs_textPadding, padding);
            cornerRadius = a.getDimensionPixelSize(AttrIds.CengaLabs_cornerRadius,
                    cornerRadius);
            fullFlat = a.getBoolean(AttrIds.CengaLabs_isFullFlat, fullFlat);
            fontFamily = a.getInt(AttrIds.CengaLabs_fontFamily, fontFamily);
            fontWeight = a.getInt(AttrIds.CengaLabs_fontWeight, fontWeight);
            a.recycle();
        } else if (colors == null) {
            // Reached from the constructors without attributes. setTheme has already filled
            // colors, so it skips this reload and keeps its own palette.
            colors = FlatTheme.getColors(FlatTheme.DEFAULT_THEME);
        }

        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // values.
        float[] roundedCorners = new float[] {
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius
        };

        // Normal state draws the lighter face (colors[2]) over a darker base (colors[1]). The
        // base's bottom padding lifts the face, leaving a strip 5 px tall by default, or 0 when
        // fullFlat is set. The face's padding sets the text inset.
        ShapeDrawable rectTopUp = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        rectTopUp.getPaint().setColor(colors[2]);
        rectTopUp.setPadding(padding, padding, padding, padding);
        ShapeDrawable rectDownUp = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        rectDownUp.getPaint().setColor(colors[1]);
        if (fullFlat) {
            bottomPadding = 0;
        }
        rectDownUp.setPadding(0, 0, 0, bottomPadding);
        Drawable[] normalLayers = {rectDownUp, rectTopUp};
        LayerDrawable layerDrawableNormal = new LayerDrawable(normalLayers);

        // Pressed and focused state draws face colors[1] over base colors[0]. Unless fullFlat is
        // set, the strip is a fixed 3 px instead of the default 5, so the face reaches lower and
        // looks pushed down.
        ShapeDrawable rectTopDown = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        rectTopDown.getPaint().setColor(colors[1]);
        ShapeDrawable rectDownDown = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        rectDownDown.getPaint().setColor(colors[0]);
        if (!fullFlat) {
            rectDownDown.setPadding(0, 0, 0, 3);
        }
        Drawable[] pressedLayers = {rectDownDown, rectTopDown};
        LayerDrawable layerDrawablePressed = new LayerDrawable(pressedLayers);

        // Disabled state draws face colors[3] over base colors[2]. Here the strip reuses padding
        // (10 px by default) instead of bottomPadding.
        ShapeDrawable rectTopDisabled = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        rectTopDisabled.getPaint().setColor(colors[3]);
        ShapeDrawable rectDownDisabled = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        rectDownDisabled.getPaint().setColor(colors[2]);
        if (!fullFlat) {
            rectDownDisabled.setPadding(0, 0, 0, padding);
        }
        Drawable[] disabledLayers = {rectDownDisabled, rectTopDisabled};
        LayerDrawable layerDrawableDisabled = new LayerDrawable(disabledLayers);

        // StateListDrawable uses the first entry that matches, so the pressed and focused entries
        // must come before the plain enabled one. Otherwise they would never show.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, layerDrawablePressed);
        states.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, layerDrawablePressed);
        states.addState(new int[]{android.R.attr.state_enabled}, layerDrawableNormal);
        states.addState(new int[]{-android.R.attr.state_enabled}, layerDrawableDisabled);

        setBackgroundDrawable(states);

        if (textAppearance == 1) {
            setTextColor(colors[0]);
        } else if (textAppearance == 2) {
            setTextColor(colors[3]);
        } else {
            // Default to white text.
            setTextColor(Color.WHITE);
        }

        // getTypeface may return null, and in that case the button keeps its current typeface.
        Typeface type = FlatTheme.getTypeface(getContext(), fontFamily, fontWeight);
        if (type != null) {
            setTypeface(type);
        }
    }


    @Override
    public int getTheme() {
        return theme;
    }

    @Override
    public void setTheme(int theme) {
        this.theme = theme;
        this.colors = FlatTheme.getColors(this.theme);
        applyAttributes(null);
    }
}
