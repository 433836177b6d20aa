package com.google.ads;

import com.google.ads.c.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad request of the shrunk ad SDK (not rebuilt): it only holds what the caller
 * puts into it.
 */
public class d_2 {

    /** The emulator's test device id. */
    public static final String a_3 = "emulator";

    final List<String> testDevices = new ArrayList<String>();
    final List<j> extras = new ArrayList<j>();

    public d_2 a(String testDevice) {
        testDevices.add(testDevice);
        return this;
    }

    public d_2 a(j extra) {
        extras.add(extra);
        return this;
    }
}
