package com.sk.weichat.bean.collection;

/**
 * An entry of the user's collection (user/emoji/*), as the server answers its removal; the
 * callers read only the result code.
 */
public class Collectiion {
}
