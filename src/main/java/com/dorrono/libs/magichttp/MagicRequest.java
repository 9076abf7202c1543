package com.dorrono.libs.magichttp;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * A Volley request that OkHttp3Stack sends itself: params go into the query of bodiless methods,
 * else the body is multipart (files, JSON parts, Uris), a JSON entity, or a form, in that order.
 */
public abstract class MagicRequest<T> extends Request<T> {

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Object> multipart = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private JSONObject jsonEntity;
    private volatile Call call;

    public MagicRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getMultipart() {
        return multipart;
    }

    public JSONObject getJsonEntity() {
        return jsonEntity;
    }

    public void setJsonEntity(JSONObject jsonEntity) {
        this.jsonEntity = jsonEntity;
    }

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addFile(String key, File file) {
        multipart.put(key, file);
    }

    public void addJsonBody(String key, JSONObject json) {
        multipart.put(key, json);
    }

    public void addUri(String key, Uri uri) {
        multipart.put(key, uri);
    }

    /**
     * Called by OkHttp3Stack before the call runs, so cancel() can stop it in flight.
     */
    public void internalBindOkHttpCall(Call call) {
        this.call = call;
        if (isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }
}
