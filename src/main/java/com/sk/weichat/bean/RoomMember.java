package com.sk.weichat.bean;

/**
 * A member of a group as the local store keeps one; the app names the type but reads nothing
 * from it yet.
 */
public class RoomMember {
}
