/*
 * Callback for the HTTP tasks, which call only onSuccess and pass null on failure.
 */
package rcm.lib;

public interface HttpResponseListener {
    public void onSuccess(String response);
    public void onFailed(String response);
}
