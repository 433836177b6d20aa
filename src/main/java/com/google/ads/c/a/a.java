/*
 * A parameter map builder: the constructor calls c to start an empty HashMap, b adds an entry and
 * returns this for chaining, and d returns that same map.
 */
package com.google.ads.c.a;

import com.google.ads.c.j;

import java.util.HashMap;
import java.util.Map;

public class a implements j {


    private Map b;
    private boolean a = false;
    
    public a() {
        c();
    }
    
    public a b(String key, Object value) {
        b.put(key, value);
        return this;
    }
    
    public a c() {
        b = new HashMap();
        return this;
    }

    public Map d() {
        return b;
    }

}
