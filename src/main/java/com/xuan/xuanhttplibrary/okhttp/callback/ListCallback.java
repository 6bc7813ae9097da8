/*
 * Parses a response envelope whose data is a JSON array into an ArrayResult. It shares
 * BaseCallback's envelope reading and Gson instance, and converts each element to clazz.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the envelope with data as a JSON array of T.
 */
public abstract class ListCallback<T> extends AbstractCallback<ArrayResult<T>> {
    private final Class<T> clazz;

    public ListCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public ArrayResult<T> parseResponse(String body) {
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        ArrayResult<T> result = new ArrayResult<>();
        BaseCallback.readEnvelope(o, result);
        JsonElement d = o.get("data");
        // Data that is missing, null or not an array leaves the result's data unset; an empty
        // array gives an empty list.
        if (d != null && d.isJsonArray()) {
            List<T> list = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray()) {
                list.add(BaseCallback.gson.fromJson(e, clazz));
            }
            result.setData(list);
        }
        return result;
    }
}
