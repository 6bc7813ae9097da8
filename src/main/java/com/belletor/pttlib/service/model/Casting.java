/*
 * Holds a caster id, URL and cover bytes; the no-arg constructor and clear reset them to 0, an
 * empty string and null.
 */
package com.belletor.pttlib.service.model;

public class Casting {
    public void clear() {
        this.casterId = 0; this.castingUrl = ""; this.cover = null;
    }

    public Casting() {
        super();
        this.casterId = 0; this.castingUrl = ""; this.cover = null;
    }
    public Casting(int id, String url, byte[] cover) {
        super();
        // The cover array is stored as given, not copied.
        this.casterId = id; this.castingUrl = url; this.cover = cover;
    }


    public int casterId;
    public String castingUrl;
    public byte[] cover;
}
