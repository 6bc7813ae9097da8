package com.sk.weichat.db.dao;

/**
 * Told on the caller's handler when a background store has finished.
 */
public interface OnCompleteListener {
    /**
     * Carries no result. A listener that needs data reads it back from the store.
     */
    void onCompleted();
}
