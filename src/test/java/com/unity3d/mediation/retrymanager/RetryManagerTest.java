/*
 * Drives RetryManager.execute with a fake request that fails or answers as each test scripts. The
 * attempts field counts attempts, and outcomes records what the caller's callback sees. The tests
 * check the two retry scopes: PER_ATTEMPT passes every failed attempt on, and ON_COMPLETION passes
 * on only the final one. A third test checks that an unsuccessful response is retried and that its
 * body gets closed.
 */
package com.unity3d.mediation.retrymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.mediation.tracking.NetworkCallbacks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryManagerTest {

    private final RetryManager retryManager = new RetryManager();
    /** What reached the callback: "failure N" or "response CODE". */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * What the caller of execute sees; the responseCallback inside each request lambda is a
     * separate one that RetryManager supplies per attempt.
     */
    private final NetworkCallbacks.ResponseCallback callback = new NetworkCallbacks.ResponseCallback() {
        @Override
        public void onResponse(Response response) {
            outcomes.add("response " + response.code());
        }

        @Override
        public void onFailure(Exception e) {
            outcomes.add("failure " + e.getMessage());
        }
    };
    private int attempts;

    /**
     * Each attempt fails with an IOException whose message is its attempt number, so outcomes show
     * which attempts reached the callback.
     */
    private void failEveryAttempt(RetryPolicy.RetryScope scope) {
        retryManager.execute(responseCallback -> {
            attempts++;
            responseCallback.onFailure(new IOException(String.valueOf(attempts)));
            // The request is a Kotlin function returning Unit, so the lambda returns
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }, "test", callback, scope);
    }

    @Test
    public void perAttemptReportsEveryAttempt() {
        retryManager.setMaxRetries(2);
        failEveryAttempt(RetryPolicy.RetryScope.PER_ATTEMPT);
        // With a limit of 2, there are 1 + 2 = 3 attempts, and each failure is passed on.
        assertEquals(Arrays.asList("failure 1", "failure 2", "failure 3"), outcomes);
    }

    @Test
    public void onCompletionReportsOnlyTheLastAttempt() {
        retryManager.setMaxRetries(2);
        failEveryAttempt(RetryPolicy.RetryScope.ON_COMPLETION);
        // The same three attempts run, but only the third failure reaches the callback.
        assertEquals(Arrays.asList("failure 3"), outcomes);
    }

    @Test
    public void notSuccessfulAnswerIsRetriedAndDroppedOneClosed() {
        // A one-element array, so the anonymous body below can set it.
        boolean[] closed = {false};
        ResponseBody body = new ResponseBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return 0;
            }

            @Override
            public BufferedSource source() {
                return new Buffer();
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        };
        Request request = new Request.Builder().url("http://localhost/").build();
        retryManager.execute(responseCallback -> {
            attempts++;
            responseCallback.onResponse(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(attempts == 1 ? 500 : 200).message("").body(body).build());
            return Unit.INSTANCE;
        }, "test", callback, RetryPolicy.RetryScope.ON_COMPLETION);

        // The 500 never reaches the callback; only the 200 from the retry does.
        assertEquals(Arrays.asList("response 200"), outcomes);
        assertTrue(closed[0]);
    }
}
