/*
 * Shows an HTML ad fetched from adUrl inside a WebView that is added to a layout the caller
 * supplies. loadAd starts an HttpGetTask, and its main-thread callback inflates R.layout.house,
 * replaces whatever the parent held, and loads the response as page data. Script on that page can
 * call RcmHouse.onClickAds, which shows the argument as a toast and passes it to the click
 * listener.
 */
package rcm.lib;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import rcm.lib.listener.HouseClickListener;

public class HouseAd{
    private AppCompatActivity con;
    private HttpClient client;
    private String adUrl;
    private HouseClickListener clickListener;

    public HouseAd(AppCompatActivity con, String adUrl){
        this.con = con;
        this.adUrl = adUrl;
        // The default listener only prints, and nothing here replaces it, so clicks reach nothing
        // else.
        this.clickListener = new HouseClickListener() {
            @Override
            public void onClick(String url) {

                System.out.println("ADS CLICKED!!!!!");
            }
        };
        client = new HttpClient();

    }

    public void loadAd(LinearLayout parent){
        HttpResponseListener listener = new HttpResponseListener() {
            @Override
            @SuppressLint("JavascriptInterface")
            public void onSuccess(String response) {
                // HttpGetTask reports a failed request as onSuccess(null), so this is the failure
                // path; it never calls onFailed.
                if(response == null){
                    return;
                }
                View adView = con.getLayoutInflater().inflate(R.layout.house, null);
                // Clearing first keeps a single ad in the parent when loadAd is called again.
                if(parent.getChildCount() > 0){
                    parent.removeAllViews();
                }
                parent.addView(adView);
                WebView webview = adView.findViewById(R.id.wv);
                webview.loadDataWithBaseURL(null, response,"text/html; charset=utf-8", "utf-8", null);
                webview.addJavascriptInterface(new JsInterface(), "RcmHouse");
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setWebViewClient(new MyWebViewClient());
                webview.setWebChromeClient(new MyWebChromeClient());
            }

            @Override
            public void onFailed(String error) { }
        };

        HttpGetTask getAd = new HttpGetTask(con, listener);
        getAd.execute(adUrl);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming and returning true dismisses page alerts without showing a dialog.
            result.confirm();
            return true;
        }
    }

    class JsInterface {
        @JavascriptInterface
        public void onClickAds(String param) {
            Toast.makeText(con, param, Toast.LENGTH_SHORT).show();
            clickListener.onClick(param);
        }

    }
}
