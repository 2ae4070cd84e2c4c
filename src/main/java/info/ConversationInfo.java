package info;

/**
 * A conversation's state as the helpdesk stores it beside the conversation (LocalStore.setState):
 * the state object in the JSON text the server gave it.
 */
public class ConversationInfo {
    public final String json;

    public ConversationInfo(String json) {
        this.json = json;
    }
}
