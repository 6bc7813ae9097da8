/*
 * Maps display keys to fixed Chinese strings. A flat array of key-text pairs is loaded once into a
 * HashMap when the class initializes, and getString looks keys up in that map, falling back to the
 * key itself.
 */
package com.sk.weichat.db;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's language table: text by key. A key that is not in the table is shown as it is.
 */
public class InternationalizationHelper {
    /**
     * Each even entry is a key and the entry after it is its text. The length must stay even, or
     * the loading loop reads past the end and class initialization fails.
     */
    private static final String[] TABLE = {
            "HEY-HELLO", "嗨，你好！",
            "JXAboutVC_AboutUS", "关于我们",
            "JXAlert_DeleteFirend", "删除好友",
            "JXAlert_DeleteOK", "删除成功",
            "JXFriendObject_AddedBlackList", "已加入黑名单",
            "JXFriendObject_WaitPass", "等待验证",
            "JXMessageObject_BeFriendAndChat", "你们已经是好友了，开始聊天吧",
            "JXNearVC_AddFriends", "加好友",
            "JXNearVC_NearPer", "附近的人",
            "JXNewFriendVC_NewFirend", "新的朋友",
            "JXNewRoomVC_CreatRoom", "创建群组",
            "JXSettingVC_VideoMeeting", "视频会议",
            "JXUserInfoVC_Hello", "打招呼",
            "JXUserInfoVC_SendMseeage", "发消息",
            "JX_AddSuccess", "添加成功",
            "JX_Card", "名片",
            "JX_Cencal", "取消",
            "JX_CollectionSuccess", "收藏成功",
            "JX_Confirm", "确定",
            "JX_Copy", "复制",
            "JX_Delete", "删除",
            "JX_File", "文件",
            "JX_InputGiftCount", "请输入金额",
            "JX_Location", "位置",
            "JX_Login", "登录",
            "JX_NotEnough", "余额不足",
            "JX_Photo", "相册",
            "JX_Reply", "回复",
            "JX_SendGift", "红包",
            "JX_SendVoice", "发送语音",
            "JX_Tip", "提示",
            "JX_Video1", "视频",
            "JX_VoiceChat", "语音通话",
            "NEW_FRIEND_CHAT", "我们已经是好友了，开始聊天吧",
            "PHOTOGRAPH", "拍照",
            "REGISTERS", "注册",
            "REMOVE", "移除",
            "REMOVE_BLACKLIST", "移出黑名单",
            "TO_BLACKLIST", "加入黑名单",
            "WeiboCell_AllText", "全文",
            "WeiboCell_Stop", "收起",
    };
    private static final Map<String, String> texts = new HashMap<>();

    static {
        // Steps by two over the pairs. A key listed twice keeps the later text, since put replaces
        // the earlier one.
        for (int i = 0; i < TABLE.length; i += 2) {
            texts.put(TABLE[i], TABLE[i + 1]);
        }
    }

    public static String getString(String key) {
        String text = texts.get(key);
        // A key missing from the table comes back unchanged, e.g. getString("JX_Unknown") returns
        // "JX_Unknown".
        return text == null ? key : text;
    }
}
