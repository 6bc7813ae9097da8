package com.sk.weichat.ui.find.bean;

/**
 * A top-level comment of a two-level comment list; the video screens only keep fields of this
 * type.
 */
public class FirstLevelBean {
}
