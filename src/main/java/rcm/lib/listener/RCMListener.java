/*
 * Callback pair reporting, with a message, whether initialization finished or failed.
 */
package rcm.lib.listener;

public interface RCMListener {
    void onFinishInit(String message);
    void onFailedInit(String message);
}
