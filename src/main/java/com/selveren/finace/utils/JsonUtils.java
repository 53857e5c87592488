/*
 * Takes one top-level field of a JSON object by key and parses it with fastjson, either as an
 * object or as a list. parseList turns any failure into an empty list; the other methods let
 * exceptions escape.
 */
package com.selveren.finace.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class JsonUtils {

    public static <T> T parseObject(String keywords, String jsonStr, Class<T> t) {
        String jsonString = getJsonString(keywords, jsonStr);
        return JSON.parseObject(jsonString, t);
    }

    public static <T> List<T> parseList(String jsonString, Class<T> t,
                                        String keywords) {
        List<T> list = null;
        try {
            String jsonStr = getJsonString(keywords, jsonString);
            list = JSONArray.parseArray(jsonStr, t);
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON or a wrong element type gives an empty list rather than null.
            list = new ArrayList<>();
        }
        return list;
    }

    public static String getJsonString(String keywords, String jsonStr) {
        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
        // Returns null when the key is absent, and a nested object or array comes back as its JSON
        // text.
        return jsonObject.getString(keywords);
    }
}
