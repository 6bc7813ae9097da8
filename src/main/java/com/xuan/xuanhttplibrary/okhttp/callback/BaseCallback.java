package com.xuan.xuanhttplibrary.okhttp.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

/**
 * Reads the envelope {resultCode, resultMsg, data} with data as one T. For T = String, data is
 * the raw JSON text of the data node (the plain value when it is a JSON string), which callers
 * parse themselves; for T = Void, data is dropped.
 */
public abstract class BaseCallback<T> extends AbstractCallback<ObjectResult<T>> {
    /**
     * Package-visible, shared by the callbacks of this package.
     */
    static final Gson gson = new Gson();
    private final Class<T> clazz;

    public BaseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public ObjectResult<T> parseResponse(String body) {
        // A body that is not a JSON object throws and so ends in onError.
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        ObjectResult<T> result = new ObjectResult<>();
        readEnvelope(o, result);
        JsonElement d = o.get("data");
        // A missing or null data node leaves data unset; for Void it is never read.
        if (d != null && !d.isJsonNull() && clazz != Void.class) {
            if (clazz == String.class) {
                // data "abc" gives abc; data {"a":1} gives the text {"a":1}.
                result.setData(clazz.cast(d.isJsonPrimitive() ? d.getAsString() : d.toString()));
            } else {
                result.setData(gson.fromJson(d, clazz));
            }
        }
        return result;
    }

    static void readEnvelope(JsonObject o, Result result) {
        // A missing resultCode reads as 0; a value that is not a number throws.
        result.setResultCode(o.has("resultCode") ? o.get("resultCode").getAsInt() : 0);
        JsonElement msg = o.get("resultMsg");
        // A missing or null resultMsg gives null.
        result.setResultMsg(msg == null || msg.isJsonNull() ? null : msg.getAsString());
    }
}
