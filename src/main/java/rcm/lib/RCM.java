/*
 * Fetches remote settings and caches them in per-version SharedPreferences. init reads the
 * first-run flag and calls GetConfigs. GetConfigs posts to mainUrl + "get_setting" when no config
 * is cached or the cached one is older than its interval; otherwise it just counts a hit. A
 * successful response writes each typed name/value pair straight into the same preferences, then
 * records the fetch time, clears first_run and resets the hit counter. Results go to an optional
 * RCMListener, given in the constructor or later through setListener.
 */
package rcm.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import rcm.lib.helper.TimeHelper;
import rcm.lib.listener.RCMListener;

public class RCM {
    private Context con;
    private RCMListener rcmListener;
    private SharedPreferences prefs;

    /**
     * Kept so that a repeated init can cancel a request still running; a cancelled AsyncTask skips
     * onPostExecute, so its stale result is not stored.
     */
    private HttpPostTask postTask;

    public void setListener(RCMListener listener){
        this.rcmListener = listener;
    }

    public RCM(Context con, RCMListener rcmListener){
        this.con = con;
        this.rcmListener = rcmListener;
        // With version_code 20190628 the file is "app_20190628"; a new version code starts an
        // empty file, so first_run reads true again.
        this.prefs = con.getSharedPreferences("app_" + AppConfig.version_code, Context.MODE_PRIVATE);
    }

    public RCM(Context con){
        this.con = con;
        this.prefs = con.getSharedPreferences("app_" + AppConfig.version_code, Context.MODE_PRIVATE);
    }

    public void init(){
        System.out.println("RCM IS Inited");
        Log.d("RCM","IS INITED");
        GetConfigs(prefs.getBoolean(Stlib.first_run,true));
    }

    private void GetConfigs(final boolean first_run){
        long now = System.currentTimeMillis() / 1000L;

        // Server entries are stored under their own names, so a STRING setting named "main_url"
        // redirects later requests.
        String mainUrl = prefs.getString(Stlib.main_url, AppConfig.endpoint);
        long interval = prefs.getLong(Stlib.cloud_config_interval, 1L);
        boolean hasCloudConfig = prefs.getBoolean(Stlib.has_cloud_config,false);
        // Fetch again when nothing is cached yet or the interval (in days) has passed
        boolean isTimeToConfig = !hasCloudConfig || ((now - prefs.getLong(Stlib.last_cloud_config, now)) >= TimeHelper.getSecond(interval, 'd'));
        if(isTimeToConfig) {
            HttpResponseListener configGet = new HttpResponseListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // A null body from a failed request, or malformed JSON, throws here and
                        // ends in the catch, which reports onFailedInit.
                        JSONObject jobject = new JSONObject(response);
                        int res = jobject.getInt("result");
                        if(res > 0){
                            JSONArray data = jobject.getJSONArray("data");
                            for(int i = 0; i < data.length(); i++){
                                JSONObject oconfig = data.getJSONObject(i);
                                String config_name = oconfig.getString("name");
                                String config_value = oconfig.getString("value");
                                String config_type = oconfig.getString("type");

                                // Types match case-insensitively and unknown types are skipped; a
                                // bad LONG or INT value throws, which leaves earlier entries
                                // stored but writes no bookkeeping.
                                if(config_type.equalsIgnoreCase("STRING")){
                                    prefs.edit().putString(config_name,config_value).apply();
                                }else if(config_type.equalsIgnoreCase("LONG")){
                                    prefs.edit().putLong(config_name,Long.parseLong(config_value)).apply();
                                }else if(config_type.equalsIgnoreCase("INT")){
                                    prefs.edit().putInt(config_name,Integer.parseInt(config_value)).apply();
                                }else if(config_type.equalsIgnoreCase("BOOL")){
                                    prefs.edit().putBoolean(config_name,config_value.equalsIgnoreCase("true")).apply();
                                }
                            }

                            // Written only after every entry is stored, so a partial failure is
                            // fetched again on the next init.
                            prefs.edit().putBoolean(Stlib.has_cloud_config,true).apply();
                            long now = System.currentTimeMillis() / 1000L;
                            prefs.edit().putLong(Stlib.last_cloud_config,now).apply();
                            prefs.edit().putBoolean(Stlib.first_run,false).apply();
                            prefs.edit().putInt(Stlib.hit_count, 0).apply();

                            System.out.println("RESULT : " + response);
                            if(rcmListener != null){
                                rcmListener.onFinishInit(response);
                            }
                        }else if(rcmListener != null){
                            rcmListener.onFailedInit("Error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(rcmListener != null){
                            rcmListener.onFailedInit("Error");
                        }
                    }

                }

                @Override
                public void onFailed(String response) {

                }
            };

            if(postTask != null){
                if(postTask.getStatus() == AsyncTask.Status.RUNNING){
                    postTask.cancel(true);
                }
                postTask = null;
            }
            JSONObject jobject = new JSONObject();
            try {
                jobject.put("vcode", AppConfig.version_code);
                jobject.put("acode", AppConfig.app_id);
                // Example: on first run with no stored hit_count this sends first 100 and hitcount
                // 1; later fetches send -100 and the hits counted since the last fetch.
                jobject.put("first", first_run ? 100 : -100);
                jobject.put("hitcount", prefs.getInt(Stlib.hit_count,(first_run ? 1 : 0)));
            } catch (Exception e) {}

            postTask = new HttpPostTask(con, configGet);
            postTask.execute(mainUrl + "get_setting",jobject.toString());
            System.out.println("HIT > > > " + mainUrl + "get_setting || " + jobject.toString());
        }else{
            // The cache is still fresh: this counts the init so the next request can report it,
            // and signals completion with an empty string instead of a response.
            int hitCount = prefs.getInt(Stlib.hit_count,0);
            hitCount++;
            prefs.edit().putInt(Stlib.hit_count,hitCount).apply();
            if(rcmListener != null){
                rcmListener.onFinishInit("");
            }
        }
    }

}
