/*
 * Robolectric tests of HttpUtils requests against the RestServerRule server. Each test builds a
 * callback that checks it runs on the main looper and stores either the ObjectResult or the
 * Exception in a one-element slot. await then polls that slot. The tests cover a typed answer, raw
 * JSON data when the type is String, a refused token, and a port with no listener.
 */
package com.xuan.xuanhttplibrary.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sk.weichat.AppConfig;
import com.sk.weichat.RestServerRule;
import com.sk.weichat.bean.ConfigBean;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Rule
    public final RestServerRule rule = new RestServerRule();

    /**
     * JUnit makes a new instance for each test, so the slot starts null every time and is filled
     * by the first callback that fires.
     */
    private final Object[] answer = new Object[1];

    private <T> BaseCallback<T> callback(Class<T> clazz) {
        return new BaseCallback<T>(clazz) {
            @Override
            public void onResponse(ObjectResult<T> result) {
                // Both callbacks must run on the main thread. A failed assertion there leaves the
                // slot empty, and the wait in the test does not succeed.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                answer[0] = result;
            }

            @Override
            public void onError(Call call, Exception e) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                answer[0] = e;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> ObjectResult<T> await() throws Exception {
        RestServerRule.waitFor(() -> answer[0] != null);
        return (ObjectResult<T>) answer[0];
    }

    @Test
    public void goodAnswerArrivesTypedOnTheMainThread() throws Exception {
        HttpUtils.get().url(AppConfig.readConfigUrl(RuntimeEnvironment.getApplication()))
                .params(Collections.singletonMap("area", "")).build().execute(callback(ConfigBean.class));
        ObjectResult<ConfigBean> result = await();
        assertEquals(1, result.getResultCode());
        // The config's apiUrl is the test server's own URL with a trailing slash.
        assertEquals(rule.server.url() + "/", result.getData().getApiUrl());
        assertEquals("1", result.getData().getIsOpenRegister());
    }

    @Test
    public void stringDataIsTheRawJsonOfData() throws Exception {
        RestServer.Account account = rule.server.addUser("8613800000000", "x", "张三");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", rule.server.openSession(account));
        HttpUtils.post().url(rule.server.url() + "/user/get").params(params).build().execute(callback(String.class));
        ObjectResult<String> result = await();
        // With String as the data class, getData is the raw JSON text of the data field, parsed
        // here by hand.
        JSONObject user = new JSONObject(result.getData());
        assertEquals(account.userId, user.getString("userId"));
        assertEquals("张三", user.getString("nickname"));
    }

    @Test
    public void refusalComesAsResultCodeWithMessage() throws Exception {
        // An unknown access token is answered with a result code other than 1, a message and no
        // data, not with onError.
        HttpUtils.post().url(rule.server.url() + "/user/get")
                .params(Collections.singletonMap("access_token", "unknown")).build().execute(callback(String.class));
        ObjectResult<String> result = await();
        assertNotEquals(1, result.getResultCode());
        assertNotNull(result.getResultMsg());
        assertNull(result.getData());
    }

    @Test
    public void deadServerEndsInOnError() throws Exception {
        int port;
        // Binding port 0 picks a free port. The socket is closed before the request, so the port
        // has no listener and the request ends in onError.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpUtils.get().url("http://127.0.0.1:" + port + "/config").build().execute(callback(ConfigBean.class));
        RestServerRule.waitFor(() -> answer[0] != null);
        assertTrue(answer[0] instanceof Exception);
    }
}
