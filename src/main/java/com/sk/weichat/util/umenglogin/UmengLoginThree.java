package com.sk.weichat.util.umenglogin;

import android.app.Activity;

import com.sk.weichat.util.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * WeChat and QQ sign-in through the Umeng social SDK. The account reaches the screen's
 * isfirstOtherLogin.isFirst; the screen then asks the server whether its token is registered.
 */
public class UmengLoginThree {
    /**
     * Static, so a listener set through any instance is shared by all and kept until replaced.
     */
    private static isfirstOtherLogin listener;

    public interface isfirstOtherLogin {
        /**
         * @param token the platform's id of the user (uid), which the server knows the account by
         */
        void isFirst(String token, String openId, String type, String icon, String name);

        /**
         * The sign-in ended without an account.
         */
        void dissNoshiow();
    }

    public void getIsTrue(isfirstOtherLogin listener) {
        UmengLoginThree.listener = listener;
    }

    /**
     * @param platform 1 WeChat, 2 QQ
     */
    public static void UmengOtherLogin(final Activity activity, int platform) {
        // An activity that implements the interface gets the result itself. Otherwise the last
        // listener given to getIsTrue does.
        final isfirstOtherLogin target = activity instanceof isfirstOtherLogin ? (isfirstOtherLogin) activity : listener;
        // Any platform other than 1 signs in with QQ.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.QQ,
                new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                        // type is the SHARE_MEDIA's string form; token is the uid, which the
                        // server knows the account by.
                        target.isFirst(data.get("uid"), data.get("openid"), media.toString(), data.get("iconurl"),
                                data.get("name"));
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, int action, Throwable t) {
                        ToastUtil.showToast(activity, "授权失败：" + t.getMessage());
                        // Called after the toast, so the screen can close its waiting state.
                        target.dissNoshiow();
                    }
                });
    }
}
