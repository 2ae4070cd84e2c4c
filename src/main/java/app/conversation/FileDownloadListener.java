/*
 * Feeds download events back into a FileMessage: progress stores the percentage, an error resets
 * the state to not started, and completion stores and saves the local path.
 */
package app.conversation;

import app.core.SupportComponents;
import app.request2.EventCallback;

public class FileDownloadListener implements EventCallback {
	public final FileMessage owner;

	public FileDownloadListener(FileMessage owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(String url, int progress) {
		owner.downloadProgress = progress;
		owner.notifyUpdated();
	}

	@Override
	public void onError(String url, int responseCode) {
		owner.setDownloadState(FileMessage.DownloadState.DOWNLOAD_NOT_STARTED);
	}

	@Override
	public void onMessage(String url, String filePath, String fileName) {
		// The path is stored and the message saved before the state turns DOWNLOADED, so observers
		// notified by setDownloadState already see the saved path.
		owner.localPath = filePath;
		((SupportComponents)owner.accountContext).getConversationHandler().save(owner);
		owner.setDownloadState(FileMessage.DownloadState.DOWNLOADED);
	}
}
