/*
 * fastjson helpers for server responses shaped as an envelope with "code", "message" and "data"
 * fields, and for plain object and list conversion.
 */
package com.syvovio.tty.doctor.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class JsonUtils {

    /**
     * fastjson's getIntValue gives 0 when the key is missing or null.
     */
    public static int parseCodeValue(String resultStr) {
        JSONObject jsonObject = JSONObject.parseObject(resultStr);
        return jsonObject.getIntValue("code");
    }

    public static int parseIntValue(String resultStr, String key) {
        JSONObject jsonObject = JSONObject.parseObject(resultStr);
        return jsonObject.getIntValue(key);
    }

    public static String parseMessageValue(String resultStr) {
        JSONObject jsonObject = JSONObject.parseObject(resultStr);
        return jsonObject.getString("message");
    }

    public static <T> T fromJson(String str, Class<T> tClass) {
        return JSONObject.parseObject(str, tClass);
    }


    public static <T> List<T> toList(String str, Class<T> tClass) {
        return JSONObject.parseArray(str, tClass);
    }


    public static <T> String toJson(T t) {
        return JSON.toJSONString(t);
    }

    /**
     * Reads "data" back as a JSON string and then parses that string again as an array of tClass.
     */
    public static <T> List<T> parseDataArrayValue(String resultStr, Class<T> tClass) {
        JSONObject jsonObject = JSONObject.parseObject(resultStr);
        return toList(jsonObject.getString("data"), tClass);
    }

    /**
     * Same two steps as parseDataArrayValue, but with any key. The fromJson overload below does
     * the same for a single object.
     */
    public static <T> List<T> toList(String str, String key, Class<T> tClass) {
        String result = JSONObject.parseObject(str).getString(key);
        return toList(result, tClass);
    }

    public static <T> T fromJson(String str, String key, Class<T> tClass) {
        String result = JSONObject.parseObject(str).getString(key);
        return fromJson(result, tClass);
    }

    /**
     * Gives the "data" field of the envelope as one tClass object.
     */
    public static <T> T parseDataObjectValue(String str, Class<T> tClass) {
        return fromJson(str, "data", tClass);
    }

    public static String parseStringValue(String str, String key) {
        JSONObject jsonObject = JSONObject.parseObject(str);
        return jsonObject.getString(key);
    }

}
