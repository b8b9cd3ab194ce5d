/*
 * Checks that HttpClient sends nothing for an empty or malformed URL. The synchronous sendRequest
 * returns null, and sendAsync reports an IllegalArgumentException through the callback's
 * onFailure.
 */
package com.unity3d.mediation.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void emptyAndMalformedUrlsSendNothing() throws Exception {
        HttpClient httpClient = new HttpClient();
        // With an empty URL, the synchronous send returns null instead of a response.
        assertNull(httpClient.sendRequest(new byte[0], "", 0, 1000));

        List<Exception> failures = new ArrayList<>();
        NetworkCallbacks.ResponseCallback callback = new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                // Closes any response that does arrive; none is expected in this test.
                response.close();
            }

            @Override
            public void onFailure(Exception e) {
                failures.add(e);
            }
        };
        httpClient.sendAsync(new byte[0], "", callback);
        httpClient.sendAsync(new byte[0], "not a url", callback);

        // The count is checked right after the calls with no wait, so both failures must be
        // reported before sendAsync returns.
        assertEquals(2, failures.size());
        assertTrue(failures.get(0) instanceof IllegalArgumentException);
        assertTrue(failures.get(1) instanceof IllegalArgumentException);
    }
}
