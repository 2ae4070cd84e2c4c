package app.conversation;

/**
 * The user's answer to the agents' rating bot (the CSAT the bot asked for in the chat): a user
 * text row of its own kind (the chat shows it with the rating-bot answer layout).
 */
public class CsatBotMessage extends UserTextMessage {
    public CsatBotMessage(String id, String body, long timestamp, AuthorInfo author) {
        super(id, body, timestamp, author, MessageType.USER_TEXT);
    }

    public CsatBotMessage(CsatBotMessage other) {
        super(other);
    }

    @Override
    public UserTextMessage copyTyped() {
        return new CsatBotMessage(this);
    }
}
