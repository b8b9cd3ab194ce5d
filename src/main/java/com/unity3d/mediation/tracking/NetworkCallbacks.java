/*
 * Holds the callback type through which asynchronous HTTP sends report either a response or a
 * failure.
 */
package com.unity3d.mediation.tracking;

import okhttp3.Response;

public interface NetworkCallbacks {

    public interface ResponseCallback {
        void onResponse(Response response);
        void onFailure(Exception e);
    }

}
