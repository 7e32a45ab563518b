/*
 * Like HttpGetTask but sends a body: execute(url, body) runs HttpClient.postBody in the background
 * and passes the result to onSuccess.
 */
package rcm.lib;

import android.content.Context;
import android.os.AsyncTask;

public class HttpPostTask extends AsyncTask<String, String, String> {
    private Context con;
    private HttpResponseListener listener;

    public HttpPostTask(Context con, HttpResponseListener listener){
        this.con = con;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String res = null;
        HttpClient client = new HttpClient();
        try {
            // Needs two parameters; a failed post returns null, which is delivered through
            // onSuccess rather than onFailed.
            res = client.postBody(params[0],params[1]);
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
