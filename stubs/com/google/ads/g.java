package com.google.ads;

/**
 * Stand-in for the ad sizes of the shrunk ad SDK (not rebuilt): a is the phone banner, b the
 * smaller banner, both in dp.
 */
public final class g {

    public static final g a = new g(320, 50);
    public static final g b = new g(300, 32);

    final int width;
    final int height;

    private g(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
