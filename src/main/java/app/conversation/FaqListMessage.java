/*
 * Models a text message carrying a list of FAQ items that reports to the server when a suggested
 * FAQ is read. selectPublishId keeps the first publish id given and saves the message through the
 * conversation handler. It then calls sendReadRequest unless readReported is already true.
 * sendReadRequest sets readReported and saves again when the call succeeds or fails in a
 * non-retriable way.
 */
package app.conversation;

import app.config.ObservableRecord;
import app.common.CopyUtils;
import app.common.Copyable;
import app.conversation.task.ChatScreen;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.conversation2.IssueConversation;
import network.IdempotentRequest;
import network.ApiClientWrapper;
import network.EventApi;
import network.FragmentTransactions;
import network.HttpRequest;
import parsers.DefaultResponseParser;
import app.core.SupportComponents;
import requests.AnalyticsRequest;
import app.support.AppUtils;

import java.util.HashMap;
import java.util.List;

public class FaqListMessage extends TextMessage {
  public List<FaqItem> faqs;
  /**
   * Set once the read receipt is sent or rejected as non-retriable; it stays false after a
   * retriable failure, so a later sendReadRequest call tries again.
   */
  public boolean readReported = false;
  public String publishId;

  public final String sectionTitle;

  /**
   * Holds one FAQ's id, title and body; since all three fields are final, copy() only needs the
   * copy constructor.
   */
  public static final class FaqItem implements Copyable {
    public final String body;
    public final String title;
    public final String id;

    @Override public Object copy() {
      return new FaqItem(this);
    }

    public FaqItem(FaqItem other) {
      id = other.id;
      title = other.title;
      body = other.body;
    }

    public FaqItem(String id, String title, String body) {
      this.id = id;
      this.title = title;
      this.body = body;
    }

  }

  public FaqListMessage(String id, String body, String authorName, long timestamp,
      AuthorInfo author, List<FaqItem> faqs, String sectionTitle) {
    super(id, body, authorName,  timestamp, author, MessageType.FAQ_LIST);
    this.faqs = faqs;
    // A blank publish id lets the first selectPublishId call record one.
    this.publishId = "";
    this.sectionTitle = sectionTitle;
  }

  public FaqListMessage(String id, String body, String authorName, long timestamp,
      AuthorInfo author, List<FaqItem> faqs, String sectionTitle,
      MessageType type) {
    super(id, body, authorName, timestamp, author, type);
    this.faqs = faqs;
    this.publishId = "";
    this.sectionTitle = sectionTitle;
  }

  /**
   * Takes readReported and publishId as given, so a message built with a publishId already set
   * ignores later selectPublishId calls.
   */
  public FaqListMessage(String id, String body, String authorName, long timestamp,
      AuthorInfo author, List<FaqItem> faqs, String sectionTitle,
      boolean readReported, String publishId) {
    super(id, body, authorName, timestamp, author, MessageType.FAQ_LIST);
    this.faqs = faqs;
    this.readReported = readReported;
    this.publishId = publishId;
    this.sectionTitle = sectionTitle;
  }

  public FaqListMessage(FaqListMessage other) {
    super(other);
    faqs = CopyUtils.copyList(other.faqs);
    readReported = other.readReported;
    publishId = other.publishId;
    sectionTitle = other.sectionTitle;
  }

  /**
   * copy() and copyAsText() both route through copyItem, which subclasses override to return their
   * own type.
   */
  @Override public Object copy() {
    return copyItem();
  }

  public FaqListMessage copyItem() {
    return new FaqListMessage(this);
  }

  @Override public void copyFrom(Message other) {
    super.copyFrom(other);
    if (other instanceof FaqListMessage) {
      FaqListMessage iso = (FaqListMessage) other;
      // Takes the other message's list instance itself, not a copy of it.
      faqs = iso.faqs;
    }
  }

  @Override public TextMessage copyAsText() {
    return copyItem();
  }

  public void selectPublishId(ChatScreen chatScreen, ObservableRecord records, String id, String publishId) {
    // Only the first publish id is kept: after 'p1' is set, a later call with 'p2' returns here
    // and sends nothing, even if readReported is still false.
    if (!AppUtils.isBlank(this.publishId)) {
      return;
    }
    if (AppUtils.isBlank(this.publishId)) {
      this.publishId = publishId;
      ((SupportComponents) accountContext).getConversationHandler().saveMessage(this);
    }

    if (!readReported) {
      sendReadRequest(chatScreen, records);
    }
  }

  public void sendReadRequest(ChatScreen chatScreen, ObservableRecord records) {
    if (AppUtils.isBlank(publishId)) {
      return;
    }

    HashMap<String, String> map = FragmentTransactions.getUserRequestData(records);
    // chatScreen must be an IssueConversation; a pre-issue is sent by its email field, an issue by
    // its uid.
    IssueConversation conversation = (IssueConversation) chatScreen;
    if (conversation.isPreissue()) {
      map.put("preissue_id", conversation.email);
    } else {
      map.put("issue_id", conversation.uid);
    }
    // This is the message's own id, not the FAQ id passed to selectPublishId.
    map.put("message_id", id);
    map.put("faq_publish_id", publishId);
    String endpoint = "/faqs_suggestion_read/";

    HttpRequest httpRequest = new HttpRequest(endpoint, environment, accountContext);
    IdempotentRequest measurementModel = new IdempotentRequest(httpRequest, accountContext,
        new DefaultResponseParser(), endpoint, id);
    androidx.appcompat.widget.p_2 wrappedNetwork =
        new androidx.appcompat.widget.p_2(measurementModel, accountContext, 28);
    ApiClientWrapper apiClient = new ApiClientWrapper(wrappedNetwork, 0);
    EventApi eventApi = new EventApi(apiClient, 1);
    try {
      AnalyticsRequest request = new AnalyticsRequest(map);
      eventApi.makeRequest(request);
      readReported = true;
      ((SupportComponents) accountContext).getConversationHandler().saveMessage(this);
    } catch (AppException e) {
      // If we catch a non-retriable exception we shouldn't bubble it up.
      if (e.errorType == ConversationErrorType.NON_RETRIABLE) {
        // Treated like success, so no further attempt is made.
        readReported = true;
        ((SupportComponents) accountContext).getConversationHandler().saveMessage(this);
      } else {
        // Other errors propagate with readReported still false, leaving the receipt to a later
        // call.
        throw e;
      }
    }
  }
}
