/*
 * Turns a URL and RequestParams into an OkHttp Request: the params become form fields of a POST
 * body or query parameters of a GET, in the params' insertion order.
 */
package com.cyvenor.fusion.common.okhttp.request;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds the OkHttp requests: a POST sends the params as a form body, a GET appends them to the
 * URL's query.
 */
@KeepIt
public class CommonRequest {

    @KeepIt
    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        // Null params still give a POST, with an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }

    @KeepIt
    public static Request createGetRequest(String url, Map<String, String> headers, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL or for a scheme other
        // than http or https.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // addQueryParameter appends rather than replaces, so a URL that already holds ?a=1
                // with params {a=2} sends a=1&a=2.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader keeps earlier values of the same name, so a repeated header name is
                // sent more than once.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
