/*
 * Fetches the server config over HTTP with HttpUtils and saves it through
 * CoreManager.saveConfigBean. It then checks the endpoints CoreManager derives from the server's
 * base URL, both in this process and through a fresh CoreManager that reads the saved copy. The
 * fetch completes on a callback, so the test waits on a one-element array that the callback fills.
 */
package com.sk.weichat.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;
import com.sk.weichat.RestServerRule;
import com.sk.weichat.bean.ConfigBean;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class CoreManagerTest {
    @Rule
    public final RestServerRule rule = new RestServerRule();

    @Test
    public void savedServerConfigGivesItsEndpoints() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final CoreManager coreManager = new CoreManager(app);
        // A new install has no saved config, so readConfigBean gives null before the fetch.
        assertNull(coreManager.readConfigBean());

        // A one-element array lets the anonymous callback hand its result back to the test, which
        // polls it with waitFor.
        final ConfigBean[] fetched = new ConfigBean[1];
        HttpUtils.get().url(AppConfig.readConfigUrl(app)).build().execute(new BaseCallback<ConfigBean>(ConfigBean.class) {
            @Override
            public void onResponse(ObjectResult<ConfigBean> result) {
                coreManager.saveConfigBean(result.getData());
                fetched[0] = result.getData();
            }

            @Override
            public void onError(Call call, Exception e) {
                // An error is thrown inside the callback, so fetched stays null and the wait below
                // does not succeed.
                throw new AssertionError(e);
            }
        });
        RestServerRule.waitFor(() -> fetched[0] != null);

        // Each endpoint is the base URL, a slash and a path. For example, the server URL plus
        // /user/login gives USER_LOGIN.
        String api = rule.server.url() + "/";
        assertEquals(api + "user/login", CoreManager.getConfig().USER_LOGIN);
        assertEquals(api + "upload/UploadServlet", CoreManager.getConfig().UPLOAD_URL);
        assertTrue(CoreManager.getConfig().isOpenRegister);
        assertTrue(MyApplication.IS_OPEN_RECEIPT);
        // The config outlives the process: a later start reads the saved one.
        assertEquals(api, new CoreManager(app).readConfigBean().getApiUrl());
        // requireConfig gives the derived endpoints as well, here user/get under the same base.
        assertEquals(api + "user/get", CoreManager.requireConfig(app).USER_GET_URL);
    }
}
