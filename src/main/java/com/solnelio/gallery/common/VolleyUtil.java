/*
 * Keeps one process-wide instance whose Volley RequestQueue is built on the first httpGet. Each
 * call builds the query URL and may show a loading dialog. When Volley delivers the outcome on the
 * main thread, the dialog is dismissed and the HttpListener gets either the body parsed by
 * fastjson into a JSONObject or the error's text.
 */
package com.solnelio.gallery.common;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solnelio.gallery.view.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's JSON requests through one Volley queue.
 */
public class VolleyUtil {

    private static VolleyUtil instance;
    private RequestQueue queue;

    public static synchronized VolleyUtil getInstance() {
        if (instance == null) {
            instance = new VolleyUtil();
        }
        return instance;
    }

    /** GETs url with params as its query; showLoading shows a LoadingProgressDialog until it ends. */
    public void httpGet(Context context, String url, HashMap<String, String> params, final HttpListener listener, boolean showLoading) {
        if (queue == null) {
            // The queue is built from the application context so that it does not hold on to the
            // first caller's activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Each entry is added URL-encoded. For example, {resource=sea} on .../search/index gives
        // .../search/index?resource=sea. params must not be null, and an empty map leaves the URL
        // unchanged.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        // The dialog is created even when it is not shown, so both callbacks can dismiss it
        // without checking showLoading.
        final LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        if (showLoading) {
            dialog.show();
        }
        queue.add(new StringRequest(builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                listener.onResponseJson(JSON.parseObject(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                listener.onError(error.toString());
            }
        }));
    }
}
