package com.torrelix.libviews.flatui;

/**
 * A control whose colours come from a FlatTheme palette.
 */
public interface Themed {

    /**
     * @return the theme value, one of the CengaLabs theme enum values
     */
    int getTheme();

    /**
     * Switches the control to the palette of the given theme value.
     */
    void setTheme(int theme);
}
