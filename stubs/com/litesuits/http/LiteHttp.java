/* Stand-in for lite-http (com.litesuits.http), the HTTP client the TOP gateway client (HttpEngine)
 * sends through. It opens no connection: a stand-in TOP gateway answers each request by the
 * value of its "method" parameter from the JSON file <method>.json in the folder that the system
 * property "top.data.dir" names (default stubs/data/top), and with the gateway's error response
 * ("Invalid method", code 22) where there is no such file. A request without "method" fails with
 * an HttpException, as an unreachable host would. */
package com.litesuits.http;

import android.content.Context;
import android.util.Log;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.StringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

public class LiteHttp {

    private static final String TAG = "LiteHttp";

    private final HttpConfig config = new HttpConfig();

    private LiteHttp() {
    }

    public static Builder build(Context context) {
        return new Builder();
    }

    public HttpConfig getConfig() {
        return config;
    }

    public String executeOrThrow(StringRequest request) throws HttpException {
        Map<String, String> params = request.getHttpBody() == null ? null : request.getHttpBody().getParams();
        String method = params == null ? null : params.get("method");
        if (config.isDebugged()) {
            Log.d(TAG, request.getMethod() + " " + request.getUrl() + " " + params);
        }
        if (method == null) {
            throw new HttpException("no gateway answers " + request.getUrl());
        }
        File file = new File(System.getProperty("top.data.dir", "stubs/data/top"), method + ".json");
        if (!file.isFile()) {
            return "{\"error_response\":{\"code\":22,\"msg\":\"Invalid method\"}}";
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new HttpException("read " + file, e);
        }
    }

    public static class Builder {
        public LiteHttp create() {
            return new LiteHttp();
        }
    }
}
