/*
 * Callback that receives an integer status reported for a string key.
 */
package app.config2;

public interface StatusListener {
    void onStatus(String key, int status);
}
