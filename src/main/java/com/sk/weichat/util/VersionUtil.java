package com.sk.weichat.util;

public class VersionUtil {

    /**
     * Compares dotted version names part by part as numbers ("1.2.10" is after "1.2.9"); a missing
     * part counts as 0. Negative when a is older than b, 0 when equal, positive when newer.
     */
    public static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A part that is not a number, such as "beta" or the empty part in "1..2", makes
            // parseInt throw.
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                // Only -1, 0 or 1 come back, so "1.0" and "1" compare equal.
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }
}
