package com.solnelio.gallery.common;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback of VolleyUtil's requests; callers override what they handle.
 */
public class HttpListener {

    public void onResponseJson(JSONObject response) {
    }

    public void onError(String error) {
        Log.e("HttpListener", "error=" + error);
    }
}
