/*
 * Enumerates the kinds of conversation message, each paired with a fixed string that getValue
 * returns. For every constant here, that string is the constant's name in lower case.
 */
package app.conversation;

/** Kinds of conversation message; each has the name it is stored and sent under. */
public enum MessageType {
    ACCEPTED_APP_REVIEW("accepted_app_review"),
    ACCEPTED_RESOLUTION("accepted_resolution"),
    ADMIN_ACTION_CARD("admin_action_card"),
    ADMIN_ATTACHMENT("admin_attachment"),
    ADMIN_BOT_CONTROL("admin_bot_control"),
    ADMIN_CSAT_MESSAGE("admin_csat_message"),
    ADMIN_TEXT("admin_text"),
    ADMIN_TEXT_WITH_OPTION_INPUT("admin_text_with_option_input"),
    ADMIN_TEXT_WITH_TEXT_INPUT("admin_text_with_text_input"),
    FAQ_LIST("faq_list"),
    FAQ_LIST_WITH_OPTION_INPUT("faq_list_with_option_input"),
    OPTION_INPUT("option_input"),
    REJECTED_RESOLUTION("rejected_resolution"),
    REQUESTED_APP_REVIEW("requested_app_review"),
    REQUESTED_SCREENSHOT("requested_screenshot"),
    REQUEST_FOR_REOPEN("request_for_reopen"),
    SCREENSHOT("screenshot"),
    SYSTEM_DATE("system_date"),
    SYSTEM_DIVIDER("system_divider"),
    SYSTEM_PUBLISH_ID("system_publish_id"),
    USER_ATTACHMENT("user_attachment"),
    USER_RESP_FOR_OPTION_INPUT("user_resp_for_option_input"),
    USER_RESP_FOR_TEXT_INPUT("user_resp_for_text_input"),
    USER_SMART_INTENT("user_smart_intent"),
    USER_TEXT("user_text");

    /**
     * Set once by the constructor and never changed. No lookup from a string back to a constant is
     * declared here, so matching a stored string means comparing it against getValue.
     */
    private final String value;

    MessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
