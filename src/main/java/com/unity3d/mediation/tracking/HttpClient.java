/*
 * Posts protobuf-encoded byte payloads over HTTP through one shared OkHttp client that retries on
 * connection failure. sendRequest blocks and returns the response, using a client derived per call
 * that changes only the connect timeout. sendAsync enqueues the request on the shared client and
 * reports through a ResponseCallback. Both send the application/protobuf media type with a UTF-8
 * charset. Whoever receives the Response, either returned or passed to the callback, must close it
 * to free the connection.
 */
package com.unity3d.mediation.tracking;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.unity3d.mediation.logger.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient implements NetworkCallbacks {

    public final OkHttpClient httpClient;

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Lets OkHttp retry silently on connection failures before any result reaches a caller.
        builder.retryOnConnectionFailure(true);

        httpClient = builder.build();
    }

    public Response sendRequest(byte[] data, String url, int numRetries, long connectionTimeout) throws IOException {
        // A null or empty url logs a warning and returns null instead of a response, so callers
        // must check for null.
        if (url == null || url.isEmpty()) {
            Logger.warning("Diagnostic url is null or missing for sending request.");
            return null;
        }
        RequestBody body = RequestBody.create(data, MediaType.get("application/protobuf; charset=utf-8"));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        Request request = requestBuilder.build();

        // per-request client with the given timeout in milliseconds
        OkHttpClient callClient = this.httpClient.newBuilder()
                .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                .build();
        // execute blocks the calling thread until the response arrives and throws IOException on
        // network failure, so this cannot run on Android's main thread.
        return callClient.newCall(request).execute();
    }

    public void sendAsync(byte[] data, String url, final ResponseCallback callback) {
        // An empty url is reported through the callback rather than by throwing, so the caller
        // sees one failure path.
        if (url.isEmpty()) {
            Logger.severe("Url is missing in HttpClient.");
            callback.onFailure(new IllegalArgumentException("Url is missing in HttpClient."));
            return;
        }
        RequestBody body = RequestBody.create(data, MediaType.get("application/protobuf; charset=utf-8"));

        try  {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);
            Request request = requestBuilder.build();
            Call call = this.httpClient.newCall(request);
            // The callback runs later on an OkHttp worker thread, not on the thread that called
            // sendAsync.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    callback.onResponse(response);
                }
            });
        } catch (IllegalArgumentException e) {
            // Request.Builder.url throws IllegalArgumentException for a url it cannot parse, so a
            // malformed url reaches onFailure before anything is sent.
            callback.onFailure(e);
            Logger.error("Url is invalid for sending event. " + e);
        }
    }
}
