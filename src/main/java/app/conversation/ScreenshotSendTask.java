/*
 * Wraps one screenshot upload as a BaseTask: run passes the stored message, client, source and
 * callback to ScreenshotMessage.sendScreenshot.
 */
package app.conversation;

import app.common.SendCallback;
import app.config.ObservableRecord;
import app.conversation.task.ConversationSource;
import app.task.BaseTask;

public class ScreenshotSendTask extends BaseTask {
	public final ScreenshotMessage screenshotMessage;
	public final ObservableRecord conversationClient;
	public final ConversationSource attachment;
	public final SendCallback callback;

	public ScreenshotSendTask(ScreenshotMessage screenshotMessage,
					   ObservableRecord conversationClient,
					   ConversationSource attachment,
					   SendCallback callback) {
		super(4);
		this.screenshotMessage = screenshotMessage;
		this.conversationClient = conversationClient;
		this.attachment = attachment;
		this.callback = callback;
	}

	@Override
	public void run() {
		// An AppException rethrown by sendScreenshot propagates out of run after the callback's
		// onFailure has been called; the permanent-refusal case returns normally.
		ScreenshotMessage.sendScreenshot(screenshotMessage, conversationClient,
                attachment,
				this.callback);
	}
}
