package com.google.ads.c;

import java.util.Map;

/**
 * Stand-in for the extras interface of the shrunk ad SDK (not rebuilt): the extra parameters of
 * an ad request.
 */
public interface j {

    Map d();
}
