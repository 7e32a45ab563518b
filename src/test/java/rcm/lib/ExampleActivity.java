/*
 * Activity that the tests drive: it uses a bare LinearLayout as its content and starts RCM
 * initialisation. On success, it copies the cached "welcome_text" from the version-keyed
 * preferences into the title, and it loads a house ad into the layout.
 */
package rcm.lib;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rcm.lib.listener.RCMListener;

/** The README's example: an app's activity that fetches its remote config and shows a house ad. */
public class ExampleActivity extends AppCompatActivity {
    LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, or AppCompatActivity rejects the activity's
        // theme.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        adLayout = new LinearLayout(this);
        setContentView(adLayout);

        new RCM(this, new RCMListener() {
            @Override
            public void onFinishInit(String message) {
                // The file name matches the one RCMTest reads, and a missing key gives an empty
                // title.
                String welcome = getSharedPreferences("app_" + AppConfig.version_code, MODE_PRIVATE).getString("welcome_text", "");
                setTitle(welcome);
            }

            @Override
            public void onFailedInit(String message) { }
        }).init();
        new HouseAd(this, AppConfig.default_house_ads_url).loadAd(adLayout);
    }
}
