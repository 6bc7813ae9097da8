package com.sk.weichat.ui.base;

import android.content.Context;

import com.google.gson.Gson;
import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.xmpp.XmppConnectionManager;

/**
 * Owns the process-wide session: the server config (AppConfig, built from the saved ConfigBean),
 * the logged-in user and its status with the access token. The get methods give what is current
 * and may give null; the require methods first restore from storage and fail when there is
 * nothing to restore. Messaging goes through the chat (XMPP) connection, signed in as self.
 */
public class CoreManager {
    private static final String KEY_CONFIG_BEAN = "config_bean";
    private static final Gson gson = new Gson();

    /**
     * Static, so every CoreManager shares one session; an instance only carries a Context.
     */
    private static AppConfig config;
    private static User self;
    private static UserStatus selfStatus;
    private static final XmppConnectionManager xmpp = new XmppConnectionManager();

    private final Context context;

    public CoreManager(Context context) {
        this.context = context;
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static AppConfig requireConfig(Context ctx) {
        // readConfigBean sets config as a side effect, which is why config is returned after it.
        if (config == null && new CoreManager(ctx).readConfigBean() == null) {
            throw new IllegalStateException("no server config saved");
        }
        return config;
    }

    public static User getSelf() {
        return self;
    }

    public static User getSelf(Context ctx) {
        if (self == null) {
            // self is read again after prepareUser, which may restore it through this CoreManager.
            LoginHelper.prepareUser(ctx, new CoreManager(ctx));
        }
        return self;
    }

    public static User requireSelf(Context ctx) {
        if (getSelf(ctx) == null) {
            throw new IllegalStateException("no user logged in");
        }
        return self;
    }

    public static UserStatus getSelfStatus() {
        return selfStatus;
    }

    public static UserStatus requireSelfStatus(Context ctx) {
        // Only the user is checked; the status may still be null.
        requireSelf(ctx);
        return selfStatus;
    }

    /**
     * The last saved config, which also becomes the current one; null when none was ever saved.
     */
    public ConfigBean readConfigBean() {
        String json = PreferenceUtils.getString(context, KEY_CONFIG_BEAN);
        // Without a saved config this gives null and leaves the current config unchanged.
        if (json == null) {
            return null;
        }
        ConfigBean bean = gson.fromJson(json, ConfigBean.class);
        config = AppConfig.initConfig(bean);
        return bean;
    }

    public void saveConfigBean(ConfigBean bean) {
        PreferenceUtils.putString(context, KEY_CONFIG_BEAN, gson.toJson(bean));
        // Saving also makes the config current, so no read is needed afterwards.
        config = AppConfig.initConfig(bean);
    }

    public void setSelf(User user) {
        self = user;
    }

    public void setSelfStatus(UserStatus status) {
        selfStatus = status;
    }

    /**
     * True while a user is logged in and signed in to the chat server.
     */
    public boolean isLogin() {
        // False after logout, and also while the chat connection is not authenticated.
        return self != null && selfStatus != null && xmpp.isAuthenticated();
    }

    /**
     * Signs the logged-in user in to the chat server, in the background.
     */
    public void loginXmpp() {
        // requireSelf throws IllegalStateException when no user is current or stored; the same
        // holds for every send and join below.
        xmpp.login(requireSelf(context));
    }

    /**
     * Sends the friend message; the new-friend listeners hear how it went.
     */
    public void sendNewFriendMessage(String toUserId, NewFriendMessage message) {
        xmpp.sendNewFriendMessage(requireSelf(context), toUserId, message);
    }

    /**
     * Sends the chat message to the friend; it is kept in the chat once it went (or failed).
     */
    public void sendChatMessage(String toUserId, ChatMessage message) {
        xmpp.sendChatMessage(requireSelf(context), toUserId, false, message);
    }

    /**
     * Sends the chat message to the group room; it is kept in the chat once it went (or failed).
     */
    public void sendMucChatMessage(String roomJid, ChatMessage message) {
        xmpp.sendChatMessage(requireSelf(context), roomJid, true, message);
    }

    /**
     * The jid of a new group room, or "" when the chat server could not make it.
     */
    public String createMucRoom(String roomName) {
        // Failure gives "" rather than null, so callers test for an empty string.
        return xmpp.createMucRoom(requireSelf(context), roomName);
    }

    /**
     * Enters the group room, with its messages since lastSeconds.
     */
    public void joinMucChat(String roomJid, long lastSeconds) {
        xmpp.joinMucChat(requireSelf(context), roomJid, lastSeconds);
    }

    /**
     * Ends the current session in this process, and its chat connection; the stored login stays
     * for LoginHelper.
     */
    public void logout() {
        // getSelf(Context) may restore the stored user again later, unless the stored login was
        // also cleared, as DataDownloadActivity does.
        self = null;
        selfStatus = null;
        xmpp.logout();
    }
}
