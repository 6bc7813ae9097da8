package com.sk.weichat.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

/**
 * Stores, restores and forgets the logged-in user.
 */
public class LoginHelper {
    /**
     * prepareUser: the privacy policy has not been accepted yet.
     */
    public static final int STATUS_FIRST_USE = 0;
    /**
     * prepareUser: no stored session, the user has to log in.
     */
    public static final int STATUS_NO_USER = 1;
    /**
     * prepareUser: a stored session was restored into CoreManager.
     */
    public static final int STATUS_USER_LOGGED_IN = 2;

    public static final String ACTION_LOGOUT = AppConfig.sPackageName + ".action.logout";

    private static final Gson gson = new Gson();

    /**
     * Stores the user and access token of a successful login or register answer and makes them
     * CoreManager's self. False when the answer has no user id or no token. The entered account
     * and password are not stored; the user keeps the chat password that the answer gives.
     */
    public static boolean setLoginUser(Context ctx, CoreManager coreManager, String account, String password,
                                       ObjectResult<LoginRegisterResult> result) {
        LoginRegisterResult data = result.getData();
        // Both id and token are required. Without them nothing is stored, and CoreManager's self
        // stays as it was.
        if (data == null || TextUtils.isEmpty(data.getUserId()) || TextUtils.isEmpty(data.getAccessToken())) {
            return false;
        }
        User user = new User();
        user.setUserId(data.getUserId());
        user.setNickName(data.getNickName());
        user.setTelephone(data.getTelephone());
        user.setPassword(data.getPassword());
        user.setInviteCode(data.getInviteCode());
        // Stored before CoreManager is set, so prepareUser restores this same user and token on
        // the next start.
        UserSp.getInstance(ctx).setLogin(gson.toJson(user), data.getAccessToken());
        coreManager.setSelf(user);
        coreManager.setSelfStatus(new UserStatus(data.getAccessToken()));
        return true;
    }

    /**
     * Decides where the start goes: STATUS_FIRST_USE, STATUS_NO_USER, or STATUS_USER_LOGGED_IN
     * after restoring the stored user and token into CoreManager.
     */
    public static int prepareUser(Context ctx, CoreManager coreManager) {
        UserSp sp = UserSp.getInstance(ctx);
        // Any value other than 1 means the policy was not accepted. This is checked before any
        // stored session.
        if (sp.getidFirst() != 1) {
            return STATUS_FIRST_USE;
        }
        String user = sp.getUser();
        String token = sp.getAccessToken();
        // A user without a token, or a token without a user, counts as logged out, and CoreManager
        // is left untouched.
        if (user == null || TextUtils.isEmpty(token)) {
            return STATUS_NO_USER;
        }
        // The stored JSON holds only the fields setLoginUser wrote: id, nickname, telephone,
        // password and invite code.
        coreManager.setSelf(gson.fromJson(user, User.class));
        coreManager.setSelfStatus(new UserStatus(token));
        return STATUS_USER_LOGGED_IN;
    }

    /**
     * The logged-out counterpart of setLoginUser: forgets the stored and the current session.
     */
    public static void setNUll(Context ctx, CoreManager coreManager, String account, String password,
                               ObjectResult<LoginRegisterResult> result) {
        // The stored session is cleared first, then the current one, so a restart cannot restore
        // it.
        UserSp.getInstance(ctx).clearUserInfo();
        coreManager.logout();
    }

    /**
     * Tells the open screens that the user logged out.
     */
    public static void broadcastLogout(Context ctx) {
        // Limited to this app's package, so only its own screens hear the logout.
        ctx.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(ctx.getPackageName()));
    }
}
