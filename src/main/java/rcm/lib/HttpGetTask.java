/*
 * Runs one HTTP GET off the main thread and hands the body to a listener on the main thread.
 */
package rcm.lib;

import android.content.Context;
import android.os.AsyncTask;

public class HttpGetTask extends AsyncTask<String, String, String> {
    private Context con;
    private HttpResponseListener listener;

    public HttpGetTask(Context con, HttpResponseListener listener){
        this.con = con;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String res = null;
        HttpClient client = new HttpClient();
        try {
            // params[0] is the URL; any exception leaves res null, and that null still goes to
            // onSuccess.
            res = client.get(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
