/*
 * Completes a screenshot download by storing the file path on the message, saving it through the
 * given context and notifying observers; progress and error events leave the message unchanged.
 */
package app.conversation;

import app.core.AccountContext;
import app.core.SupportComponents;
import app.request2.EventCallback;

public class ScreenshotDownloadListener implements EventCallback {
	public final ScreenshotMessage screenshotMessage;
	public final AccountContext conversation;

	public ScreenshotDownloadListener(ScreenshotMessage screenshotMessage, AccountContext conversation) {
		this.screenshotMessage = screenshotMessage;
		this.conversation = conversation;
	}

	@Override
	public void onProgress(String url, int progress) {

	}

	@Override
	public void onError(String url, int responseCode) {

	}

	@Override
	public void onMessage(String url, String filePath, String fileName) {
		screenshotMessage.localPath = filePath;
		((SupportComponents)conversation).getConversationHandler().save(screenshotMessage);
		// Saving comes before the update notice, so anything reacting to it finds the path already
		// stored.
		screenshotMessage.notifyUpdated();
	}
}
