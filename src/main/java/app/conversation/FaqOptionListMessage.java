/*
 * Adds two things to the FAQ list message: a pill-style option input, and a record of the FAQ ids
 * the user opened. attach loads that record from the preference store under "read_faq_" plus the
 * message id. selectPublishId appends to it and writes it back before running the parent's
 * publish-id and read-receipt steps. readFaqIds stays null until attach runs or the message is
 * copied from one that has a list, so attach must come before selectPublishId.
 */
package app.conversation;

import app.config.ObservableRecord;
import app.environment.ChatEnvironment;
import app.conversation.task.ChatScreen;
import app.lookup.SectionGroup;
import app.core.AccountContext;
import app.core.SupportComponents;

import java.util.ArrayList;
import java.util.List;

public class FaqOptionListMessage extends FaqListMessage {
  public SectionGroup optionInput;
  public ArrayList<String> readFaqIds;

  public FaqOptionListMessage(
      String id, String body, String authorName, long timestamp,
      AuthorInfo author, List<FaqItem> faqs, String faqSectionTitle,
      String sectionTitle,  boolean canRadioMultiply, String optionInputHeading,
      String optionInputPlaceholder, List<SectionGroup.Section> sections) {
    super(id, body, authorName, timestamp, author, faqs, faqSectionTitle,
        MessageType.FAQ_LIST_WITH_OPTION_INPUT);
    // The FAQ section title goes to the parent, while sectionTitle titles the option input.
    optionInput = new SectionGroup(sectionTitle, canRadioMultiply, optionInputHeading,
        optionInputPlaceholder, sections, SectionGroup.Style.PILL);
  }

  public FaqOptionListMessage(
      String id, String body, String authorName, long timestamp,
      AuthorInfo author, List<FaqListMessage.FaqItem> faqs, String faqSectionTitle,
      String sectionTitle,  boolean canRadioMultiply, String optionInputHeading,
      String optionInputPlaceholder, List<SectionGroup.Section> sections, boolean readReported, String publishId) {
    super(id, body, authorName, timestamp, author, faqs, faqSectionTitle,
        MessageType.FAQ_LIST_WITH_OPTION_INPUT);
    optionInput = new SectionGroup(sectionTitle, canRadioMultiply, optionInputHeading,
        optionInputPlaceholder, sections, SectionGroup.Style.PILL);
    // Set after the parent constructor, which blanks publishId.
    this.readReported = readReported;
    this.publishId = publishId;
  }

  public FaqOptionListMessage(FaqOptionListMessage other) {
    super(other);
    optionInput = new SectionGroup(other.optionInput);
    // Copies the list so ids added to the copy do not reach the original's record.
    readFaqIds = other.readFaqIds == null ? null : new ArrayList<>(other.readFaqIds);
  }

  @Override public Object copy() {
    return new FaqOptionListMessage(this);
  }

  @Override public void copyFrom(Message other) {
    super.copyFrom(other);
    if (other instanceof FaqOptionListMessage) {
      FaqOptionListMessage iso = (FaqOptionListMessage) other;
      // Shares the other message's option input instance; readFaqIds is left unchanged.
      optionInput = iso.optionInput;
    }
  }

  @Override public void attach(ChatEnvironment env, AccountContext accountContext) {
    environment = env;
    this.accountContext = accountContext;
    // Loads only when no list is held, so a copied list is kept; a stored value that is not an
    // ArrayList leaves an empty list.
    if (readFaqIds == null) {
      readFaqIds = new ArrayList<>();
      Object object = ((SupportComponents) this.accountContext).preferenceStore.get("read_faq_" + id);
      if (object instanceof ArrayList) {
        readFaqIds = (ArrayList<String>) object;
      }
    }
  }

  @Override public TextMessage copyAsText() {
    return new FaqOptionListMessage(this);
  }

  @Override public FaqListMessage copyItem() {
    return new FaqOptionListMessage(this);
  }

  @Override public void selectPublishId(
      ChatScreen chatScreen, ObservableRecord records, String id, String publishId) {
    // Capped at 10 entries with no duplicate check. With 9 stored, the tenth id is added and
    // saved; after that, ids are no longer recorded, but the parent call still runs.
    if (readFaqIds.size() < 10) {
      readFaqIds.add(id);
      ((SupportComponents) accountContext).preferenceStore.put("read_faq_" + this.id, readFaqIds);
    }
    super.selectPublishId(chatScreen, records, id, publishId);
  }
}
