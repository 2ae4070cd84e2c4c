/*
 * An admin attachment whose file may need downloading, with downloadState following whether a
 * usable local copy exists. The constructor and attach both derive the state through
 * refreshDownloadState and getLocalPath. FileDownloadListener updates progress and state as
 * download events arrive.
 */
package app.conversation;

import app.environment.ChatEnvironment;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.files.FileUtils;
import app.storage.StorageUtils;
import app.support.AppUtils;

public class FileMessage extends AttachmentMessage {
	public enum DownloadState {
		DOWNLOAD_NOT_STARTED, DOWNLOADING, DOWNLOADED
	}

	public DownloadState downloadState;
	public int downloadProgress = 0;

	public FileMessage(String id, String conversationId, String body,
					   long created, AuthorInfo author, int fileSize,
					   String originalFileName, String contentType,
					   String filePath, boolean sent) {
		super(conversationId, body, created, author, fileSize,
				originalFileName, contentType, filePath, true,
				sent, MessageType.ADMIN_ATTACHMENT);
		this.id = id;
		// getLocalPath skips the storage check for a remote path while accountContext is null;
		// attach repeats this refresh once the context is set.
		refreshDownloadState();
	}

	@Override
	public Object copy() {
		return new FileMessage(this);
	}

	@Override
	public Message copyItem() {
		return new FileMessage(this);
	}

	@Override
	public void attach(ChatEnvironment session, AccountContext ctx) {
		this.environment = session;
		this.accountContext = ctx;

		if (isRemoteAttachment(this.localPath)) {
			refreshDownloadState();
		}
	}

	/**
	 * Clears the path and resets the state to not started when the file is missing. Remote paths
	 * are checked through StorageUtils with the context held by SupportComponents, and others
	 * through FileUtils. Observers are not notified of this reset.
	 */
	public String getLocalPath() {
		if (isRemoteAttachment(this.localPath)) {
			if (accountContext != null) {
				if (!StorageUtils.isFileAvailable(((SupportComponents)accountContext).context, this.localPath)) {
					this.localPath = null;
				    downloadState = DownloadState.DOWNLOAD_NOT_STARTED;
				}
			}
		} else if (!FileUtils.isFileReadable(this.localPath)) {
			this.localPath = null;
			this.downloadState = DownloadState.DOWNLOAD_NOT_STARTED;
		}
		return this.localPath;
	}

	public String getProgressText() {
		if (downloadState == DownloadState.DOWNLOADING && downloadProgress > 0) {
            // downloadProgress is a percentage of fileSize: with fileSize 2000 and progress 50
            // this gives 1000.0, which is formatted; at progress 100 the result equals fileSize,
            // fails the check below and null is returned.
            double fileSize = 1.0 * downloadProgress * this.fileSize / 100.0;
            if (fileSize < this.fileSize) {
                return AppUtils.formatFileSize(fileSize);
            }
        }
        return null;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;

		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * Sets the state without notifying observers, unlike setDownloadState.
	 */
	public void refreshDownloadState() {
		if (getLocalPath() != null) {
			downloadState = DownloadState.DOWNLOADED;
		}
		else {
			downloadState = DownloadState.DOWNLOAD_NOT_STARTED;
		}
	}

	public FileMessage(FileMessage that) {
		super(that);
		this.downloadState = that.downloadState;
        this.downloadProgress = that.downloadProgress;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

}
