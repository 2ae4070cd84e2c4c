/*
 * Follows the full image's download for an agent's image. Progress updates the message and
 * notifies its observers, and a failure falls back to THUMBNAIL_DOWNLOADED.
 */
package app.conversation;

import app.core.SupportComponents;
import app.request2.EventCallback;

public class ImageMessageDownloadListener implements EventCallback {
	public final ImageMessage image;

	public ImageMessageDownloadListener(ImageMessage image) {
		this.image = image;
	}

	@Override
	public void onProgress(String url, int progress) {
		image.downloadProgress = progress;
		image.notifyUpdated();
	}

	@Override
	public void onError(String url, int responseCode) {
		image.setDownloadState(ImageMessage.ImageDownloadState.THUMBNAIL_DOWNLOADED);
	}

	@Override
	public void onMessage(String url, String filePath, String fileName) {
		// The path is set before the save and the state change, so both the stored row and
		// observers see it.
		image.localPath = filePath;
		((SupportComponents)image.accountContext).getConversationHandler().save(image);
		image.setDownloadState(ImageMessage.ImageDownloadState.IMAGE_DOWNLOADED);
	}
}
