package app.settings;

/**
 * Settings the app hands the helpdesk (Core.applySettings): the flags it stores and the text to
 * prefill or send before an issue is filed. A null field leaves that setting out.
 */
public class SettingsUpdate {
    public String conversationPrefillText;
    public String initialUserMessageToAutoSendInPreissue;
    public Boolean fullPrivacy;
    public Boolean hideNameAndEmail;
    public Boolean requireEmail;
    public Boolean showSearchOnNewConversation;
    public Boolean gotoConversationAfterContactUs;
    public Boolean showConversationResolutionQuestion;
    public Boolean showConversationInfoScreen;
    public Boolean enableTypingIndicator;
    public Boolean enableDefaultConversationalFiling;
    public ContactUsMode contactUsMode;

    /** When the contact-us option shows; its value is what the store keeps. */
    public enum ContactUsMode {
        ALWAYS(0), NEVER(1), AFTER_VIEWING_FAQS(2), AFTER_MARKING_ANSWER_UNHELPFUL(3);

        private final int value;

        ContactUsMode(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
