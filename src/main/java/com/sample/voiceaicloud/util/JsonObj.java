/*
 * Wraps an org.json object for chained building (push) and string reads (pop), and optionally an
 * array whose elements are wrapped by index. A JSONException from put is printed and swallowed, so
 * push always returns the same wrapper.
 */
package com.sample.voiceaicloud.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObj {
    private final JSONObject object;
    private JSONArray array;

    public JsonObj() {
        this(new JSONObject());
    }

    public JsonObj(JSONObject object) {
        this.object = object;
    }

    public JsonObj(JSONArray array) {
        this();
        this.array = array;
    }

    public JsonObj push(String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject get() {
        return object;
    }

    public String pop(String key) {
        // optString gives "" for a missing key instead of throwing.
        return object.optString(key);
    }

    public JsonObj pop(int i) {
        // array is set only by the JSONArray constructor; optJSONObject yields null for a missing
        // or non-object element, and the new wrapper then holds null.
        return new JsonObj(array.optJSONObject(i));
    }
}
