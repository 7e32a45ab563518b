package rcm.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ConfigService;

/** Starts the stand-in service on a free port and points AppConfig's URLs at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    protected ConfigService service;

    @Before
    public void startService() throws Exception {
        service = new ConfigService(0, Path.of("stubs", "settings.txt"));
        AppConfig.endpoint = service.url();
        AppConfig.default_house_ads_url = service.url() + "get_ads/";
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs the main looper until the condition holds, as the app's main thread would. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
