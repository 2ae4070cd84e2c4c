package app.conversation;

import app.config.ObservableRecord;
import app.analytics.AnalyticsEventType;
import app.conversation.task.ChatScreen;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.request.RequestPart;
import app.conversation2.IssueConversation;
import network.EventApi;
import network.FragmentTransactions;
import app.core.SupportComponents;
import app.core.MessageParser;
import requests.AnalyticsRequest;
import app.support.AppUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** A simple text message. */
public class UserTextMessage extends Message implements ConversationSender {

  /**
   * Starts out null, which send() treats like UNSENT_RETRYABLE. Changes made through
   * updateSendState notify observers only when the value actually differs.
   */
  public SendState sendState;

  public UserTextMessage(String id, String body, long timestamp, AuthorInfo author) {
    super(id, body, timestamp, author, false, MessageType.USER_TEXT);
  }

  /**
   * copy(), copyItem() and copyTyped() all go through the copy constructor, so each copy
   * carries the current sendState.
   */
  @Override public Object copy() {
    return copyTyped();
  }

  @Override public Message copyItem() {
    return copyTyped();
  }

  public UserTextMessage copyTyped() {
    return new UserTextMessage(this);
  }

  /** A text message always has a row in the chat. */
  @Override public boolean isVisible() {
    return true;
  }

  @Override public boolean isUserMessage() {
    return true;
  }

  /**
   * Returns a fresh mutable map on every call because send() adds its own entries to it.
   */
  public Map<String, String> baseParams() throws ParseException {
    return new HashMap<>();
  }

  /** The messages route of an issue. */
  public String getIssueEndpoint(IssueConversation conversation) {
    return "/issues/" + conversation.uid + "/messages/";
  }

  /** The messages route of a pre-issue (its id is kept in email, as the FAQ read receipt sends it). */
  public String getPreissueEndpoint(IssueConversation conversation) {
    return "/preissues/" + conversation.email + "/messages/";
  }

  /** The call that posts to endPoint: the server call behind the status check. */
  public Object getService(String endPoint) {
    return new EventApi(new network.ApiClientWrapper(new network.HttpRequest(endPoint, environment, accountContext), 0), 1);
  }

  public String getMessageType() {
    return "txt";
  }

  public String getRefersId() {
    return "";
  }

  public UserTextMessage buildFromResponse(RequestPart part) {
    // accountContext must be a SupportComponents. A different type throws ClassCastException
    // and null throws NullPointerException.
    Objects.requireNonNull((SupportComponents) accountContext);
    return new MessageParser().parseTextMessage(part.label);
  }

  /**
   * Send the message to server.
   *
   * @param records user records to send to the server
   * @param chatScreen activity this chat message is a part of
   */
  public void send(ObservableRecord records, ChatScreen chatScreen) {
    // Return immediately if message is sending.
    if (sendState == SendState.SENDING) {
      // Stops a second request for this message while one is still in flight.
      return;
    }

    // Return immediately if message has been sent or not retryable.
    if (sendState == SendState.SENT || sendState == SendState.UNSENT_NOT_RETRYABLE) {
      return;
    }

    // Update send state to SENDING
    updateSendState(SendState.SENDING);

    // chatScreen must be an IssueConversation. The cast runs after the state has already moved to
    // SENDING.
    IssueConversation issueConversation = (IssueConversation) chatScreen;
    String endPoint = issueConversation.isPreissue() ?
        getPreissueEndpoint(issueConversation) : getIssueEndpoint(issueConversation);
    try {
      // Later puts overwrite earlier ones, so user data overrides baseParams() and
      // body/type/refers override both.
      Map<String, String> params = baseParams();
      params.putAll(FragmentTransactions.getUserRequestData(records));
      params.put("body", body);
      params.put("type", getMessageType());
      params.put("refers", getRefersId());

      AnalyticsRequest request = new AnalyticsRequest(params);
      EventApi eventApi = (EventApi) getService(endPoint);
      RequestPart responsePart = eventApi.makeRequest(request);

      UserTextMessage message = buildFromResponse(responsePart);
      // Set directly rather than through updateSendState, so observers get a single notification
      // further down, after the id, storage and timestamp are updated.
      sendState = SendState.SENT;
      // Copy fields from response message
      copyFrom(message);
      // User message id is returned by response.
      this.id = message.id;

      // Add message to storage.
      ((SupportComponents) accountContext).getConversationHandler().saveMessage(this);

      // Use message time instead of current time.
      timestamp = message.timestamp;
      // Notify observers
      setChanged();
      notifyObservers();

      // Log event
      HashMap<String, Object> eventProps = new HashMap<>();
      // Log conversation uid.
      if (AppUtils.isNotBlank(issueConversation.uid)) {
        // A blank conversation uid or issueId is left out of the event properties entirely.
        eventProps.put("id", issueConversation.uid);
      }
      eventProps.put("type", "txt");
      // Log acid if it exists.
      if (AppUtils.isNotBlank(issueConversation.issueId)) {
        eventProps.put("acid", issueConversation.issueId);
      }
      environment.analyticsManager.addEventInternal(AnalyticsEventType.MESSAGE_ADDED, eventProps);
      Objects.requireNonNull(environment.delegate);
    } catch (AppException exception) {
      if (exception.errorType == ConversationErrorType.INVALID_AUTH_TOKEN
          || exception.errorType == ConversationErrorType.AUTH_TOKEN_NOT_PROVIDED) {
        // The state goes back to retryable before the auth failure handler runs.
        markRetryable();
        environment.authErrorNotifier.handleAuthError(records, exception.errorType);
      } else if (exception.errorType == ConversationErrorType.CONVERSATION_ARCHIVED
          || exception.errorType == ConversationErrorType.USER_PRE_CONDITION_FAILED) {
        // Not marked retryable for these errors.
      } else {
        // Any other AppException leaves the message retryable. For archived or precondition
        // failures the state stays SENDING, so later send() calls return early.
        markRetryable();
      }
      // Every AppException still reaches the caller, after the send state has been adjusted.
      throw AppException.wrap(exception);
    } catch (ParseException e) {
      // A ParseException can only come from baseParams(), before any request is made.
      markRetryable();
      throw AppException.wrap(e);
    }
  }

  public void updateSendState(SendState newState) {
    SendState lastState = sendState;
    sendState = newState;
    // If state changed, notify observers
    if (lastState != newState) {
      setChanged();
      notifyObservers();
    }
  }

  /**
   * Marks the message retryable if it does not have an id assigned yet.
   */
  public final void markRetryable() {
    // Once the server has assigned an id, the state is left as it is.
    if (AppUtils.isBlank(id)) {
      updateSendState(SendState.UNSENT_RETRYABLE);
    }
  }

  /**
   * Marks the message sent if it has an id, otherwise marks it unsent unless it is still sending.
   *
   * @param isRetryable indicates if a message is retryable
   */
  public void updateUnsentState(boolean isRetryable) {
    // A non-blank id means the server accepted the message, so it counts as SENT whatever
    // isRetryable says.
    if (AppUtils.isBlank(id)) {
      // Don't update if message is still sending.
      if (sendState == SendState.SENDING) {
        return;
      } else if (isRetryable) {
        updateSendState(SendState.UNSENT_RETRYABLE);
      } else {
        updateSendState(SendState.UNSENT_NOT_RETRYABLE);
      }
    } else {
      updateSendState(SendState.SENT);
    }
  }

  /**
   * Creates a new instance of {@link UserTextMessage}.
   *
   * @param name first identifying value of this message
   * @param body text body
   * @param timestamp timestamp of this message
   * @param author who wrote the message
   * @param messageType message type
   */
  public UserTextMessage(String name, String body, long timestamp,
      AuthorInfo author, MessageType messageType) {
    super(name, body, timestamp, author, false, messageType);
  }

  /**
   * This copy constructor is shared by all the copy methods and keeps sendState.
   */
  public UserTextMessage(UserTextMessage other) {
    super(other);
    sendState = other.sendState;
  }
}
