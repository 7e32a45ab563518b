/*
 * Robolectric tests of HouseAd as ExampleActivity uses it. The ad's WebView shows the served page
 * with JavaScript and an "RcmHouse" bridge, and a second load replaces the view instead of adding
 * one. A load that fails keeps the shown ad, and a click through the bridge both toasts and
 * prints.
 */
package rcm.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HouseAdTest extends ServiceTest {
    private ExampleActivity activity;

    /**
     * This waits until the layout holds exactly one child and then returns the view with id wv.
     */
    private WebView loadExample() throws Exception {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        waitFor(() -> activity.adLayout.getChildCount() == 1);
        return activity.adLayout.findViewById(R.id.wv);
    }

    @Test
    public void theAdPageShowsInTheHouseLayoutWithJavaScriptAndTheBridge() throws Exception {
        WebView wv = loadExample();
        assertEquals(Files.readString(Path.of("stubs", "ad.html")), shadowOf(wv).getLastLoadDataWithBaseURL().data);
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(wv).getJavascriptInterface("RcmHouse") instanceof HouseAd.JsInterface);
        // The title changes only once RCM's init callback has run, so this waits for it.
        waitFor(() -> "Welcome to the game".equals(activity.getTitle().toString()));

        new HouseAd(activity, AppConfig.default_house_ads_url).loadAd(activity.adLayout);
        // Waiting for a different WebView instance proves the reload swapped the view; the next
        // assertion shows it did not append one.
        waitFor(() -> activity.adLayout.findViewById(R.id.wv) != wv);
        assertEquals(1, activity.adLayout.getChildCount());

        // A failed load keeps the ad shown; tasks run one after another, so once the later one is done the ad's is too
        WebView shown = activity.adLayout.findViewById(R.id.wv);
        service.stop();
        new HouseAd(activity, AppConfig.default_house_ads_url).loadAd(activity.adLayout);
        // This task only marks the point in the queue; its listener is null.
        HttpGetTask after = new HttpGetTask(activity, null);
        after.execute(AppConfig.default_house_ads_url);
        waitFor(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(shown, activity.adLayout.findViewById(R.id.wv));
    }

    @Test
    public void aClickOnTheAdShowsItsToastAndReachesTheClickListener() throws Exception {
        HouseAd.JsInterface bridge = (HouseAd.JsInterface) shadowOf(loadExample()).getJavascriptInterface("RcmHouse");
        // Stdout is captured to check the click listener's print, and the finally block restores
        // it so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            bridge.onClickAds("x");
        } finally {
            System.setOut(out);
        }
        assertEquals("x", ShadowToast.getTextOfLatestToast());
        assertTrue(printed.toString().contains("ADS CLICKED!!!!!"));
    }
}
