package com.google.ads.a;

/**
 * Parameter builder that also carries a label.
 * 
 * <p>
 * Note that validity of the individual values while setting them is not
 * enforced by this builder.
 */
public class b extends com.google.ads.c.a.a {
    
    /**
     * Never assigned in this class, so a() always returns null.
     */
    private String a;
    
    /**
     * Build key-value param (k,v) for this request builder.
     * 
     * @param k
     * @param v
     * @return The request builder
     */
    public b a(String k, Object v) {
        // Calls super.b, not this.b: the override below forwards here, so this.b would recurse
        // without end.
        super.b(k, v);
        return this;
    }
    
    /**
     * Returns the label of this request builder.
     */
    public String a() {
        return a;
    }
    
    /**
     * Resets all parameters.
     * @return The request builder
     */
    public b b() {
        // Calls super.c for the same reason, since c() forwards to this method.
        super.c();
        return this;
    }
    
    @Override
    public com.google.ads.c.a.a b(String key, Object value) {
        return a(key, value);
    }
    
    @Override
    public com.google.ads.c.a.a c() {
        return b();
    }
}
