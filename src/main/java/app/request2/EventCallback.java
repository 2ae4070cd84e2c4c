package app.request2;

/**
 * Receives per-id error codes, titled messages with a body, and progress values.
 */
public interface EventCallback {

	void onError(String id, int code);

	void onMessage(String id, String title, String body);

	void onProgress(String id, int progress);
}
