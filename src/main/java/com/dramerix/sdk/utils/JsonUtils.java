/*
 * Wraps Gson and org.json for one-off reads. jsonToClass binds a whole string to a class, and the
 * getXValue helpers pull one field from a JSON object string. Other helpers turn a Map into JSON
 * text and collect one string field from each object in an array. The field getters swallow
 * JSONException and return a default value instead.
 */
package com.dramerix.sdk.utils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: JsonUtils
 * Function: json 转换工具类
 */
public class JsonUtils {

    /**
     * 将 json 串转换为对象
     *
     * @param json
     * @param classOfT
     * @param <T>
     * @return 返回 classOfT 类型的对象
     */
    public static <T> T jsonToClass(String json, Class<T> classOfT) {
        // A new Gson is created per call. Malformed input throws Gson's unchecked
        // JsonSyntaxException, which is not caught here.
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }

    public static String getStringValue(@NonNull String jsonInfo, @NonNull String key) {
        try {
            JSONObject object = new JSONObject(jsonInfo);
            // Returns null when the text is not an object or the key is missing.
            return object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getIntValue(@NonNull String jsonInfo, @NonNull String key) {
        try {
            JSONObject object = new JSONObject(jsonInfo);
            // Numeric strings such as "5" are converted. A missing key returns 0, the same as a
            // real 0.
            return object.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean getBooleanValue(String jsonInfo, String key) {
        try {
            JSONObject object = new JSONObject(jsonInfo);
            // Accepts true/false or the strings "true"/"false"; a missing key returns false.
            return object.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String mapToJsonString(@NonNull Map map) {
        return new JSONObject(map).toString();
    }

    public static List<String> getJSONArrayToStringList(@NonNull String data, String key) {
        List<String> stringList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object throws an uncaught ClassCastException.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String value = jsonObject.getString(key);
                stringList.add(value);
            }
        } catch (JSONException e) {
            // Values collected before the failure are kept; [{"k":"a"},{}] with key "k" returns
            // ["a"].
            e.printStackTrace();
        }
        return stringList;
    }
}
