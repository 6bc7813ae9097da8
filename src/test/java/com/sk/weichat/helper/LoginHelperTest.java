/*
 * Checks how LoginHelper.prepareUser picks a start status from the consent flag in UserSp and from
 * a saved session, and how setLoginUser stores a parsed login answer. loginAnswer builds the
 * server answers offline by running JSON text through a BaseCallback's parseResponse, so no
 * request is made. Each test creates its own CoreManager on the Robolectric application.
 */
package com.sk.weichat.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The callback methods are left empty because only parseResponse is used here, to turn the
     * JSON text into an ObjectResult of LoginRegisterResult.
     */
    private static ObjectResult<LoginRegisterResult> loginAnswer(String json) {
        return new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
            @Override
            public void onResponse(ObjectResult<LoginRegisterResult> result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        }.parseResponse(json);
    }

    @Test
    public void prepareUserFollowsConsentAndStoredSession() {
        CoreManager coreManager = new CoreManager(app);
        // Before setidFirst is called, the status is first use.
        assertEquals(LoginHelper.STATUS_FIRST_USE, LoginHelper.prepareUser(app, coreManager));

        // Once setidFirst(1) is stored and there is still no saved user, the status becomes no
        // user.
        UserSp.getInstance(app).setidFirst(1);
        assertEquals(LoginHelper.STATUS_NO_USER, LoginHelper.prepareUser(app, coreManager));

        // The answer carries an accessToken, so the login is stored. The telephone read back later
        // is the 8613800000000 from data, not the 13800000000 that was typed.
        LoginHelper.setLoginUser(app, coreManager, "13800000000", "pw", loginAnswer(
                "{resultCode:1,data:{userId:'10000001',nickName:'张三',telephone:'8613800000000',accessToken:'tk'}}"));
        // A new start: the process state is gone, the stored session comes back.
        coreManager.logout();
        assertNull(CoreManager.getSelf());
        assertEquals(LoginHelper.STATUS_USER_LOGGED_IN, LoginHelper.prepareUser(app, coreManager));
        assertEquals("10000001", CoreManager.getSelf().getUserId());
        assertEquals("8613800000000", CoreManager.getSelf().getTelephone());
        assertEquals("tk", CoreManager.getSelfStatus().accessToken);

        // setNUll with null arguments clears the stored session. The next prepareUser gives no
        // user rather than first use, so the consent flag is still set.
        LoginHelper.setNUll(app, coreManager, null, null, null);
        assertEquals(LoginHelper.STATUS_NO_USER, LoginHelper.prepareUser(app, coreManager));
    }

    @Test
    public void answerWithoutTokenIsNoLogin() {
        UserSp.getInstance(app).setidFirst(1);
        CoreManager coreManager = new CoreManager(app);
        // A result code of 1 without an accessToken makes setLoginUser return false and leaves no
        // session that prepareUser accepts.
        assertEquals(false, LoginHelper.setLoginUser(app, coreManager, "13800000000", "pw",
                loginAnswer("{resultCode:1,data:{userId:'10000001'}}")));
        assertEquals(LoginHelper.STATUS_NO_USER, LoginHelper.prepareUser(app, coreManager));
    }
}
