package com.fennerix.proxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    /** The JSON object in the text, or null when the text is not one. */
    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
