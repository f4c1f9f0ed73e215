/*
 * Concatenates the first candidate word of every dictation segment into one string, so ws entries
 * whose cw lists start with w "ab" and w "c" give "abc". A missing ws array gives an empty string.
 */
package com.elbetor.str.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 解析听写（iat）结果：ws数组中每个词取第一个候选cw的w
 *
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                // Segments with a missing or empty cw list are skipped. A candidate without w adds
                // an empty string, because optString falls back to "".
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            // 格式不对时返回已解析的部分
        }
        return text.toString();
    }
}
