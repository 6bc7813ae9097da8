package com.sk.weichat.ui.base;

import android.content.Context;

import com.google.gson.Gson;
import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.util.PreferenceUtils;

/**
 * Owns the process-wide session: the server config (AppConfig, built from the saved ConfigBean),
 * the logged-in user and its status with the access token. The get methods give what is current
 * and may give null; the require methods first restore from storage and fail when there is
 * nothing to restore.
 */
public class CoreManager {
    private static final String KEY_CONFIG_BEAN = "config_bean";
    private static final Gson gson = new Gson();

    private static AppConfig config;
    private static User self;
    private static UserStatus selfStatus;

    private final Context context;

    public CoreManager(Context context) {
        this.context = context;
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static AppConfig requireConfig(Context ctx) {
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
        requireSelf(ctx);
        return selfStatus;
    }

    /**
     * The last saved config, which also becomes the current one; null when none was ever saved.
     */
    public ConfigBean readConfigBean() {
        String json = PreferenceUtils.getString(context, KEY_CONFIG_BEAN);
        if (json == null) {
            return null;
        }
        ConfigBean bean = gson.fromJson(json, ConfigBean.class);
        config = AppConfig.initConfig(bean);
        return bean;
    }

    public void saveConfigBean(ConfigBean bean) {
        PreferenceUtils.putString(context, KEY_CONFIG_BEAN, gson.toJson(bean));
        config = AppConfig.initConfig(bean);
    }

    public void setSelf(User user) {
        self = user;
    }

    public void setSelfStatus(UserStatus status) {
        selfStatus = status;
    }

    public boolean isLogin() {
        return self != null && selfStatus != null;
    }

    /**
     * Ends the current session in this process; the stored login stays for LoginHelper.
     */
    public void logout() {
        self = null;
        selfStatus = null;
    }
}
