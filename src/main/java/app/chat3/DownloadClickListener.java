/*
 * Routes a tap on an admin file attachment to ChatFragment.handleDownload through the adapter's
 * listener and the ConversationAdapter's listener; a null at either step turns the tap into a
 * no-op.
 */
package app.chat3;

import android.view.View;

import app.chat2.ChatFragment;
import app.chat2.ConversationListener;
import app.chat2.ConversationAdapter;
import app.conversation.FileMessage;

public class DownloadClickListener implements View.OnClickListener {

    public final AdminAttachmentAdapter adapter;
    public final FileMessage item;

    public DownloadClickListener(AdminAttachmentAdapter adapter, FileMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        MessageAdapter.Listener host = this.adapter.listener;
        if (host != null) {
            FileMessage fileMessage = this.item;
            // True only for DOWNLOAD_NOT_STARTED; every other download state passes false.
            boolean notStarted = fileMessage.downloadState == FileMessage.DownloadState.DOWNLOAD_NOT_STARTED;
            ConversationListener parent = ((ConversationAdapter) host).listener;
            if (parent != null) {
                ((ChatFragment) parent).handleDownload(notStarted, fileMessage);
            }
        }
    }
}
