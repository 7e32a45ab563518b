/*
 * Tests RCM.init against the local config service. A first fetch stores each setting under its
 * type, and inits inside the fetch interval use the cache while counting hits, which the next
 * fetch sends and resets. The service can redirect later fetches through main_url, while a refusal
 * or an unreachable service fails and stores nothing.
 */
package rcm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rcm.lib.helper.TimeHelper;
import rcm.lib.listener.RCMListener;
import stubs.ConfigService;

public class RCMTest extends ServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same version-keyed preferences file that ExampleActivity reads.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("app_" + AppConfig.version_code, Context.MODE_PRIVATE);
    private final List<String> finished = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    private final RCMListener listener = new RCMListener() {
        @Override
        public void onFinishInit(String message) {
            finished.add(message);
        }

        @Override
        public void onFailedInit(String message) {
            failed.add(message);
        }
    };

    /**
     * The two lists keep growing within a test, so callbacks is a running total; for example, a
     * second init in the same test waits for 2.
     */
    private void init(int callbacks) throws Exception {
        new RCM(context, listener).init();
        waitFor(() -> finished.size() + failed.size() == callbacks);
    }

    private JSONObject request(ConfigService to, int i) throws Exception {
        return new JSONObject(to.requests.get(i));
    }

    @Test
    public void firstInitStoresEachSettingUnderItsType() throws Exception {
        init(1);
        assertEquals("Welcome to the game", prefs.getString("welcome_text", null));
        assertEquals(1L, prefs.getLong("cloud_config_interval", 0));
        assertEquals(30, prefs.getInt("max_level", 0));
        assertTrue(prefs.getBoolean("show_ads", false));
        assertTrue(finished.get(0).contains("\"result\":1"));
        // A first fetch sends first=100, while a later fetch sends -100, as checked below.
        assertEquals(100, request(service, 0).getInt("first"));
        assertEquals(1, request(service, 0).getInt("hitcount"));
        assertEquals("1", request(service, 0).getString("acode"));
    }

    @Test
    public void betweenFetchesHitsAreCountedAndSentWithTheNextFetch() throws Exception {
        init(1);
        // A listener given through setListener must get the same callbacks as one given to the
        // constructor.
        RCM rcm = new RCM(context);
        rcm.setListener(listener);
        rcm.init();
        rcm.init();
        // Inits inside the interval finish with an empty message and send no request.
        assertEquals(List.of(finished.get(0), "", ""), finished);
        assertEquals(1, service.requests.size());
        // The first fetch sent its hit and reset the counter, so the two cached inits leave it at
        // 2.
        assertEquals(2, prefs.getInt(Stlib.hit_count, 0));

        // The time is in seconds and lies a day and a second in the past, so the next init finds
        // the cache stale and fetches.
        long dayAndASecondAgo = System.currentTimeMillis() / 1000L - TimeHelper.getSecond(1, 'd') - 1;
        prefs.edit().putLong(Stlib.last_cloud_config, dayAndASecondAgo).commit();
        // Three callbacks have already come, so this waits for the fourth.
        init(4);
        assertEquals(-100, request(service, 1).getInt("first"));
        assertEquals(2, request(service, 1).getInt("hitcount"));
        // Once the hits are sent, the counter goes back to 0.
        assertEquals(0, prefs.getInt(Stlib.hit_count, -1));
    }

    @Test
    public void theServiceSteersWhereAndHowOftenTheNextFetchGoes() throws Exception {
        ConfigService next = new ConfigService(0, Path.of("stubs", "settings.txt"));
        Path steering = Files.createTempFile("settings", ".txt");
        steering.toFile().deleteOnExit();
        // First's settings set main_url to next's URL and set the interval to 0, so the following
        // init fetches again at once.
        Files.writeString(steering, "1 main_url STRING " + next.url() + "\n1 cloud_config_interval LONG 0\n");
        ConfigService first = new ConfigService(0, steering);
        AppConfig.endpoint = first.url();
        try {
            init(1);
            init(2);
            // The second fetch went to next, not to first.
            assertEquals(1, first.requests.size());
            assertEquals(1, next.requests.size());
        } finally {
            first.stop();
            next.stop();
        }
    }

    @Test
    public void aRefusalOrAnUnreachableServiceFailsAndCachesNothing() throws Exception {
        // No settings line matches acode 7, so the service answers result 0 and init fails.
        AppConfig.app_id = "7";
        try {
            init(1);
        } finally {
            // AppConfig is static, so the value is restored for the later inits and tests.
            AppConfig.app_id = "1";
        }
        // With the service stopped, the second init's connection fails.
        service.stop();
        init(2);
        assertEquals(List.of("Error", "Error"), failed);
        assertFalse(prefs.getBoolean(Stlib.has_cloud_config, false));
        assertNull(prefs.getString("welcome_text", null));
    }
}
