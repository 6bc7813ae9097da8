package com.sk.weichat;

import static org.junit.Assert.assertEquals;

import com.sk.weichat.bean.circle.PublicMessage;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import restserver.RestServer;

/**
 * Video posts on the REST stand-in, made and read as another client of the server would.
 */
public class VideoPosts {
    /**
     * A client of its own, separate from the app's, so these calls act as another device.
     */
    private static final OkHttpClient http = new OkHttpClient();

    /**
     * Calls the endpoint as the user; the answer's data (raw JSON), which must be a success.
     */
    public static String call(RestServer server, RestServer.Account user, String path, String... params) throws Exception {
        JSONObject answer = new JSONObject(answer(server, user, path, params));
        // resultCode 1 is success; on failure the assertion message is the server's resultMsg.
        assertEquals(answer.optString("resultMsg"), 1, answer.getInt("resultCode"));
        return answer.optString("data");
    }

    public static String answer(RestServer server, RestServer.Account user, String path, String... params) throws Exception {
        // The access token goes in the form with the other fields.
        FormBody.Builder form = new FormBody.Builder().add("access_token", server.openSession(user));
        // Parameters come as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + "/" + path).post(form.build()).build();
        return http.newCall(request).execute().body().string();
    }

    /**
     * Uploads the clip and publishes it as the author's video post; the address it is served at.
     */
    public static String publish(RestServer server, RestServer.Account author, String text, String clip) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), clip)).build();
        // Uploads carry the token in the query instead of the form.
        Request request = new Request.Builder().url(server.url() + "/upload/UploadServlet?access_token=" + server.openSession(author))
                .post(body).build();
        String url = new JSONObject(http.newCall(request).execute().body().string()).getJSONObject("data").getString("url");
        // The one uploaded address serves as both the original and the thumbnail.
        call(server, author, "b/circle/msg/add", "type", "4", "text", text,
                "videos", "[{\"originalUrl\":\"" + url + "\",\"thumbnailUrl\":\"" + url + "\",\"length\":3}]");
        return url;
    }

    /**
     * A video list as the viewer gets it (path b/circle/ad/list, follow, ...).
     */
    public static ArrayList<PublicMessage> list(RestServer server, RestServer.Account viewer, String path, String... params) throws Exception {
        // The callback is used only for its parsing; its handlers are never reached here.
        ArrayResult<PublicMessage> result = new ListCallback<PublicMessage>(PublicMessage.class) {
            @Override
            public void onResponse(ArrayResult<PublicMessage> result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        }.parseResponse(answer(server, viewer, path, params));
        // Copied into a list the caller may change.
        return new ArrayList<>(result.getData());
    }
}
