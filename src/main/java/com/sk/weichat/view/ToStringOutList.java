/*
 * Converts a JSON array string into a list of objects of the given class with Gson, and formats
 * the current local time as "yyyy-MM-dd HH:mm:ss".
 */
package com.sk.weichat.view;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToStringOutList {

    /**
     * Each array element is mapped with Gson; any failure is printed and the elements parsed so
     * far are returned, so bad input gives a partial or empty list, never null.
     */
    public static <T> List<T> getObjectList(String result, Class<T> classs) {
        List<T> tList = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonParser().parse(result).getAsJsonArray();
            for (final JsonElement elem : jsonArray) {
                tList.add(gson.fromJson(elem, classs));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tList;
    }

    public static String getDataString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }
}
