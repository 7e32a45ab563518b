/*
 * Checks that HttpGetTask and HttpPostTask return the response body to their listener on the main
 * looper's thread, and that the POST carries its body unchanged.
 */
package rcm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpTasksTest extends ServiceTest {
    private final List<String> answers = new ArrayList<>();

    private final HttpResponseListener listener = new HttpResponseListener() {
        @Override
        public void onSuccess(String response) {
            // If the callback runs off the main thread, this throws before the answer is added, so
            // the waitFor below fails.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            answers.add(response);
        }

        @Override
        public void onFailed(String response) { }
    };

    @Test
    public void getAndPostHandTheBodyToTheMainThread() throws Exception {
        new HttpGetTask(RuntimeEnvironment.getApplication(), listener).execute(AppConfig.default_house_ads_url);
        waitFor(() -> answers.size() == 1);
        assertEquals(Files.readString(Path.of("stubs", "ad.html")), answers.get(0));

        // The endpoint ends in "/api/v1/", so this posts to get_setting. Acode 7 matches no
        // settings line, and the service answers {"result":0}.
        new HttpPostTask(RuntimeEnvironment.getApplication(), listener).execute(AppConfig.endpoint + "get_setting", "{\"acode\":\"7\"}");
        waitFor(() -> answers.size() == 2);
        assertEquals("{\"result\":0}", answers.get(1));
        // The GET is not recorded, so the POST's body is at index 0.
        assertEquals("{\"acode\":\"7\"}", service.requests.get(0));
    }
}
