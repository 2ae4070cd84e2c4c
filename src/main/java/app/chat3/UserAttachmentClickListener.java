/*
 * Handles taps on a user attachment row. It reaches the chat screen through a chain: the binder's
 * listener, taken as a ConversationAdapter; that adapter's listener, taken as a ChatFragment; then
 * the fragment's controller, presenter and listener. For a SENT attachment with a screen
 * available, it opens the attachment from its local path and URL. For DOWNLOAD_NOT_STARTED, it
 * marks the message as downloading and starts the download through the account's message store.
 * Other states do nothing.
 */
package app.chat3;

import android.view.View;

import app.chat.ConversationController;
import app.chat.InboxListener;
import conversation.DownloadCallback;
import app.conversation.FormMessage;
import app.core.DownloadManager;
import app.core.SupportComponents;
import app.device2.DeviceManager;
import app.request2.Downloader;
import app.request2.ErrorReport;
import app.chat2.ChatFragment;
import app.chat2.ConversationAdapter;
import app.chat2.ConversationListener;

public class UserAttachmentClickListener implements View.OnClickListener {
    public final UserAttachmentBinder binder;
    public final FormMessage message;

    public UserAttachmentClickListener(UserAttachmentBinder binder, FormMessage message) {
        this.binder = binder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        MessageAdapter.Listener listener = binder.listener;
        FormMessage fileMessage = message;

        ConversationAdapter userAttachmentAdapter = (ConversationAdapter) listener;
        ConversationListener fragment = userAttachmentAdapter == null ? null : userAttachmentAdapter.listener;
        // A missing adapter or fragment makes the tap a no-op. A missing screen blocks only the
        // open branch, not the download branch.
        if (fragment != null) {
            InboxListener conversationScreen = ((ChatFragment) fragment).conversationController.presenter.listener;
            if(fileMessage.attachmentState == FormMessage.AttachmentState.SENT
                    && conversationScreen != null) {
                ((ConversationController) conversationScreen).onAttachmentTapped(fileMessage.getLocalPath(), fileMessage.url);
            } else if(fileMessage.attachmentState == FormMessage.AttachmentState.DOWNLOAD_NOT_STARTED) {
                // Progress is zeroed and the state moved to DOWNLOADING before the request starts.
                // A second tap then matches neither branch and cannot start a duplicate download.
                message.downloadProgress = 0;
                message.setAttachmentState(FormMessage.AttachmentState.DOWNLOADING);

                // The request carries the message id, file name, URL and enabled flag. The
                // download uses the INTERNAL_ONLY scope, a DeviceManager built from the message's
                // environment, account context and id, and a DownloadCallback bound to this
                // message.
                ErrorReport errorReport = new ErrorReport(fileMessage.id, fileMessage.fileName, fileMessage.url, fileMessage.enabled);
                ((DownloadManager)((SupportComponents) fileMessage.accountContext).getMessageStore())
                        .download(errorReport, Downloader.Scope.INTERNAL_ONLY, new DeviceManager(fileMessage.environment, fileMessage.accountContext, fileMessage.id), new DownloadCallback(fileMessage));
            }
        }
    }
}
