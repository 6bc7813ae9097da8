package com.sk.weichat.adapter.imtopheadAdapter;

/**
 * One head of the strip: its image address (continentName).
 */
public class ContinentModel {
    private String continentName;

    /**
     * Only read here. Nothing in this class sets it.
     */
    public String getContinentName() {
        return continentName;
    }
}
