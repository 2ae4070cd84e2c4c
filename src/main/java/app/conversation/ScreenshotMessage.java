/*
 * A user screenshot sent into a conversation, with a SendState that observers follow.
 * sendScreenshot, run by ScreenshotSendTask, uploads the file to the route from buildUrl, takes
 * the id and fields from the server's reply, saves the message and records analytics. On failure
 * it sets the send state, calls the callback and rethrows, except for the permanent-refusal
 * status, which is recorded and returns quietly. retrySend rebuilds the state later from id and
 * sendFailed.
 */
package app.conversation;

import app.common.SendCallback;
import app.config.ObservableRecord;
import app.conversation.task.ConversationSource;
import app.conversation2.IssueConversation;
import app.core.MessageParser;
import app.core.SupportComponents;
import app.error.AppException;
import app.error.CommonError;
import app.error.ConversationErrorType;
import app.files.FileUtils;
import app.request.RequestPart;
import app.support.AppUtils;
import app.analytics.AnalyticsEventType;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import requests.AnalyticsRequest;
import network.ApiClientWrapper;
import network.EventApi;
import network.FragmentTransactions;
import network.StatusCodes;
import network.UploadRequest;

public class ScreenshotMessage extends AbstractFormMessage {
    public SendState sendState;
	public String referredMessageId;
	/** Set once the server refused the file for good (StatusCodes.expectedStatus): no retry is offered. */
	public boolean sendFailed;

	public ScreenshotMessage(String conversationId, String body, long created,
							 AuthorInfo author,
							 String thumbnailUrl, String filePath,
							 String originalFileName, String clientId,
							 int fileSize, boolean sent) {
		super(conversationId, body, created, author, clientId,
				originalFileName, filePath, thumbnailUrl, fileSize, false, sent,
				MessageType.SCREENSHOT);
	}

	@Override
	public Object copy() {
		return new ScreenshotMessage(this);
	}

	@Override
	public Message copyItem() {
		return new ScreenshotMessage(this);
	}

	/**
	 * Drops a path whose file is no longer readable, so callers get null instead of a stale path;
	 * the field stays cleared afterwards.
	 */
	public String getScreenshotPath() {
		if (!FileUtils.isFileReadable(localPath)) {
			localPath = null;
		}

		return localPath;
	}

	public void setSendState(SendState sendState) {
		this.sendState = sendState;
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * A null id means the server never confirmed the message. Traces: id null and SENDING leaves
	 * the state alone; id null, retryable true and sendFailed false gives UNSENT_RETRYABLE; id
	 * null with retryable false or sendFailed true gives UNSENT_NOT_RETRYABLE; any id gives SENT.
	 */
	public void retrySend(boolean retryable) {
		if (id == null) {
			if (sendState ==
					SendState.SENDING) {
				return;
			}
			if (retryable && !this.sendFailed) {
				setSendState(SendState.UNSENT_RETRYABLE);
			} else  {
				setSendState(SendState.UNSENT_NOT_RETRYABLE);
			}
		} else {
			setSendState(SendState.SENT);
		}
	}

	public ScreenshotMessage(ScreenshotMessage that) {
		super(that);
		this.referredMessageId = that.referredMessageId;
		this.sendState = that.sendState;
		this.sendFailed = that.sendFailed;
	}

	/**
	 * The messages route of the conversation: a pre-issue's (its id is kept in email, as the FAQ
	 * read receipt sends it) or the issue's.
	 */
	public String buildUrl(ConversationSource source) {
		// The source must be an IssueConversation; any other type throws ClassCastException here.
		IssueConversation conversation = (IssueConversation) source;
		return conversation.isPreissue() ? "/preissues/" + conversation.email + "/messages/"
				: "/issues/" + conversation.uid + "/messages/";
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	public static void sendScreenshot(final ScreenshotMessage screenshotMessage,
									  final ObservableRecord conversationClient,
									  final ConversationSource attachment,
									  final SendCallback callback) {
		// The request carries fixed body and type values, the readable file path (null once the
		// screenshot file has gone) and the referred message id only when it is not blank.
		HashMap<String, String> params = FragmentTransactions.buildParams(conversationClient);
		params.put("body", "Screenshot sent");
		params.put("type", "sc");
		params.put("filePath", screenshotMessage.getScreenshotPath());
		params.put("originalFileName", screenshotMessage.fileName);
		if(!AppUtils.isBlank(screenshotMessage.referredMessageId)){
			params.put("refers", screenshotMessage.referredMessageId);
		}

		try {
			String url = screenshotMessage.buildUrl(attachment);

			RequestPart part = new EventApi(
									new ApiClientWrapper(
													new UploadRequest(url, screenshotMessage.environment, screenshotMessage.accountContext),
											0),
					1).makeRequest(
					new AnalyticsRequest(params));


			SupportComponents supportComponents = (SupportComponents)screenshotMessage.accountContext;
			MessageParser parser = new MessageParser();
			Message parsedMessage = null;
			// The label of the returned part is the text parsed as the server's JSON reply below.
			String response = part.label;
			try {
				parsedMessage = parser.parse(new JSONObject(response));
			} catch (JSONException e) {
				// The wrapped parse failure is itself an AppException, so it goes through the
				// catch block below as a generic error.
				throw AppException.wrapWithTypeAndMessage(e, CommonError.GENERIC,
						"Parsing exception while reading user screenshot message");
			}
			// id and clientId are copied explicitly before updateFrom; once an id is set,
			// retrySend reports SENT.
			screenshotMessage.id = parsedMessage.id;
			screenshotMessage.clientId = parsedMessage.clientId;
			screenshotMessage.updateFrom(parsedMessage);
			screenshotMessage.setSendState(SendState.SENT);
			supportComponents.getConversationHandler().save(screenshotMessage);

			// Observers are notified again after the save, on top of the notice from setSendState.
			screenshotMessage.setChanged();
			screenshotMessage.notifyObservers();

			HashMap<String, Object> eventData = new HashMap<String, Object>();
			// The event uses the conversation uid, adds issueId only when it is not blank, and
			// goes to both the analytics manager and the session.
			eventData.put("id", ((IssueConversation) attachment).uid);
			if(AppUtils.isNotBlank(((IssueConversation) attachment).issueId)) {
				eventData.put("acid", ((IssueConversation) attachment).issueId);
			}
			eventData.put("type", "url");
			screenshotMessage.environment.analyticsManager.addEventInternal(AnalyticsEventType.MESSAGE_ADDED, eventData);
			screenshotMessage.environment.session.trackEvent(AnalyticsEventType.MESSAGE_ADDED, eventData, null);

			if (callback != null) {
				callback.onSuccess(null);
			}
		} catch (AppException e) {
			// Permanent refusal: sendFailed stops retrySend from offering a retry, the state is
			// saved, and the method returns without calling the callback or rethrowing.
			if (e.errorType == ConversationErrorType.UNHANDLED_STATUS_CODE
					&& e.getStatusCode() == StatusCodes.expectedStatus) {
				screenshotMessage.sendFailed = true;
				screenshotMessage.setSendState(SendState.UNSENT_NOT_RETRYABLE);
				((SupportComponents)screenshotMessage.accountContext).getConversationHandler().save(screenshotMessage);

				screenshotMessage.setChanged();
				screenshotMessage.notifyObservers();
				return;
			}

			if (e.errorType == ConversationErrorType.INVALID_AUTH_TOKEN
			|| e.errorType == ConversationErrorType.AUTH_TOKEN_NOT_PROVIDED) {
				// Auth errors are reported to the notifier but still fall through to the state
				// handling and rethrow below.
				screenshotMessage.environment.authErrorNotifier.handleAuthError(conversationClient, e.errorType);
			}

			// An expired reopen window cannot be retried; any other error makes the message
			// retryable only while it has no server id, so a message the server already confirmed
			// keeps its state.
			if (e.errorType == ConversationErrorType.CONVERSATION_REOPEN_EXPIRED) {
				screenshotMessage.setSendState(SendState.UNSENT_NOT_RETRYABLE);
			} else if (AppUtils.isBlank(screenshotMessage.id)) {
				screenshotMessage.setSendState(SendState.UNSENT_RETRYABLE);
			}

			if (callback != null) {
				callback.onFailure(e);
			}
			// Callers such as ScreenshotSendTask receive the exception after the callback's
			// onFailure has run.
			throw AppException.wrap(e);
		}
	}
}
