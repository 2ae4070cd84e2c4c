/*
 * Opens a sent screenshot attachment when its image is tapped. It reaches the conversation
 * controller through the adapter's listener chain and acts only when the message is in the SENT
 * state and an inbox listener exists. It then builds a view-file intent from the existing file and
 * its content type; if no file exists, it shows a file-not-found snackbar instead.
 */
package app.chat3;

import android.view.View;

import java.io.File;

import app.chat.ConversationController;
import app.chat.InboxListener;
import app.chat2.ChatFragment;
import app.chat2.ConversationAdapter;
import app.chat2.ChatLayoutHolder;
import app.conversation.ScreenshotMessage;
import app.conversation.SendState;
import app.error.AttachmentError;
import app.files.FileUtils;
import app.support.AppUtils;
import ui.SnackbarUtils;

public class FileOpenClickListener implements View.OnClickListener {
    public final ScreenshotStatusAdapter adapter;
    public final ScreenshotMessage message;

    public FileOpenClickListener(final ScreenshotStatusAdapter adapter, final ScreenshotMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(final View view) {
        // A missing adapter listener or callback makes the tap do nothing.
        ChatCallbacks chatListener = adapter.listener == null ? null : ((ConversationAdapter) adapter.listener).listener;
        if (chatListener != null) {
            InboxListener inboxListener = ((ChatFragment) chatListener).conversationController.presenter.listener;
            // The send state is checked again at click time, because the message may have changed
            // state since the listener was attached in bind.
            if (this.message.sendState == SendState.SENT && inboxListener != null) {
                String path = this.message.getScreenshotPath();
                String contentType = this.message.contentType;
                ChatLayoutHolder replyBoxController = (ChatLayoutHolder) ((ConversationController) inboxListener).progressView;
                // getExistingFile gives null when nothing exists at the path, and that case leads
                // to the snackbar in the reply box's root view.
                File file = FileUtils.getExistingFile(path);
                if (file != null) {
                    replyBoxController.openAttachment(AppUtils.createViewFileIntent(replyBoxController.context, file, contentType), file);
                } else {
                    SnackbarUtils.showErrorType(AttachmentError.FILE_NOT_FOUND, replyBoxController.rootView);
                }
            }
        }
    }
}
