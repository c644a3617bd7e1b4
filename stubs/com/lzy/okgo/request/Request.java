// Stand-in for the okgo HTTP library's request builder base: builds an OkHttp call and reports on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    // Builds the OkHttp request for the already resolved address.
    protected abstract okhttp3.Request buildRequest(HttpUrl httpUrl);

    public void execute(final StringCallback callback) {
        HttpUrl httpUrl = HttpUtils.resolveUrl(url);
        if (httpUrl == null) {
            final IOException e = new IOException("Cannot resolve url: " + url);
            HttpUtils.runOnUiThread(() -> callback.onError(Response.<String>error(-1, null, e)));
            return;
        }
        okhttp3.Request request = buildRequest(httpUrl);
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils.runOnUiThread(() -> callback.onError(Response.<String>error(-1, null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                final int code = raw.code();
                final String text;
                try (ResponseBody body = raw.body()) {
                    text = body != null ? body.string() : "";
                } catch (IOException e) {
                    HttpUtils.runOnUiThread(() -> callback.onError(Response.<String>error(code, null, e)));
                    return;
                }
                if (raw.isSuccessful()) {
                    HttpUtils.runOnUiThread(() -> callback.onSuccess(Response.success(code, text)));
                } else {
                    final IOException e = new IOException("HTTP " + code + " for " + raw.request().url());
                    HttpUtils.runOnUiThread(() -> callback.onError(Response.error(code, text, e)));
                }
            }
        });
    }
}
