/*
 * Publishes a file to the circle in three steps: the picked content is copied into the app cache,
 * the copy is uploaded as a multipart form, and the returned address is posted with the text. A
 * progress dialog opened on Send stays up until the post succeeds or failed closes it. Subclasses
 * change the post by overriding choose, kind and resource. copy, upload and failed are static and
 * take the screen as an argument, so they hold no state of this instance.
 */
package com.sk.weichat.ui.circle.range;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sk.weichat.R;
import com.sk.weichat.bean.CircleRefresh;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Publishes a file post (type 5): a file picked on the device is uploaded, then posted with the
 * text; the circle then reloads.
 */
public class SendFileActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;
    /**
     * Null until a pick has been copied; Send does nothing but show a message while it is null.
     */
    protected File file;
    protected TextView tvFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the video layout; its video label becomes the file label here.
        setContentView(R.layout.activity_send_video);
        tvFile = findViewById(R.id.tvVideo);
        tvFile.setText(R.string.select_file);
        tvFile.setOnClickListener(v -> choose());
        final EditText etText = findViewById(R.id.etText);
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            if (file == null) {
                // With no file picked the label still holds the select-file prompt set above,
                // since only a successful pick replaces it.
                ToastUtil.showToast(this, tvFile.getText().toString());
                return;
            }
            DialogHelper.showDefaulteMessageProgressDialog(this);
            // The text is trimmed and read only after the upload has returned its address.
            upload(this, file, "application/octet-stream", url -> publish(url, etText.getText().toString().trim()));
        });
    }

    protected void choose() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            try {
                // copy throws NullPointerException when the uri, its last segment or its stream is
                // null; on any failure file keeps its earlier value.
                file = copy(this, data.getData());
                tvFile.setText(file.getName());
            } catch (IOException | NullPointerException e) {
                ToastUtil.showToast(this, R.string.select_file);
            }
        }
    }

    /**
     * A copy in the cache of what the system's picker gave.
     */
    static File copy(Context context, Uri uri) throws IOException {
        // Every character other than a letter, digit, underscore, dot or hyphen becomes '_', so
        // "my file(1).pdf" is stored as "my_file_1_.pdf"; a later pick with the same name
        // overwrites it.
        File copy = new File(context.getCacheDir(), uri.getLastPathSegment().replaceAll("[^\\w.-]", "_"));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    /**
     * The post's type and the body list its file goes in.
     */
    protected String[] kind() {
        // Index 0 is sent as the post's type and index 1 is the parameter name of its body list;
        // subclasses override both.
        return new String[]{"5", "files"};
    }

    protected Map<String, Object> resource(String url) {
        Map<String, Object> resource = new HashMap<>();
        resource.put("originalUrl", url);
        // The size in bytes of the cached copy.
        resource.put("size", file.length());
        return resource;
    }

    private void publish(String url, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", kind()[0]);
        params.put("text", text);
        // A JSON array with one object, such as files=[{"originalUrl":"…","size":1234}].
        params.put(kind()[1], new Gson().toJson(Collections.singletonList(resource(url))));
        HttpUtils.get().url(coreManager.getConfig().MSG_ADD_URL).params(params).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Any result code other than 1 shows the server's message and keeps the
                        // screen open.
                        if (result.getResultCode() != 1) {
                            failed(SendFileActivity.this, result.getResultMsg());
                            return;
                        }
                        DialogHelper.dismissProgressDialog();
                        // CircleRefresh makes the circle reload, and RESULT_OK tells the caller
                        // that a post was made.
                        EventBus.getDefault().post(new CircleRefresh("circle_refresh"));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        failed(SendFileActivity.this, null);
                    }
                });
    }

    interface Uploaded {
        void onUploaded(String url);
    }

    /**
     * Sends the file to the upload server; its address comes back on the main thread.
     */
    static void upload(final BaseActivity screen, File file, String type, final Uploaded uploaded) {
        // A form with one part, "file", carrying the file's name and the given media type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                .build();
        Request request = new Request.Builder()
                .url(CoreManager.getConfig().UPLOAD_URL + "?access_token=" + CoreManager.getSelfStatus().accessToken)
                .post(body).build();
        HttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the dialog and toast work moves to
                // the main thread.
                HttpUtils.runOnMain(() -> failed(screen, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the background thread, since string() does I/O and can
                // be read only once.
                String answer = response.body().string();
                HttpUtils.runOnMain(() -> {
                    try {
                        JSONObject json = new JSONObject(answer);
                        // Success needs resultCode 1 and a data.url string. A non-JSON answer, a
                        // missing key, or an exception thrown by the onUploaded callback itself
                        // all end in the generic network error.
                        if (json.optInt("resultCode") == 1) {
                            uploaded.onUploaded(json.getJSONObject("data").getString("url"));
                        } else {
                            failed(screen, json.optString("resultMsg"));
                        }
                    } catch (Exception e) {
                        failed(screen, null);
                    }
                });
            }
        });
    }

    /**
     * Both paths close the progress dialog: a null message shows the generic network error,
     * otherwise the message itself.
     */
    static void failed(BaseActivity screen, String message) {
        DialogHelper.dismissProgressDialog();
        if (message == null) {
            ToastUtil.showErrorNet(screen);
        } else {
            ToastUtil.showToast(screen, message);
        }
    }
}
