package com.sk.weichat.util;

/**
 * A helper a list screen may hold; destroy lets go of what it holds.
 */
public class RecyclerViewUtil {

    /**
     * Does nothing and may be called any number of times.
     */
    public void destroy() {
    }
}
