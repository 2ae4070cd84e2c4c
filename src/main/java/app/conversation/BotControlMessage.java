/*
 * Carries a bot name and value on a text message; TextMessage.isVisible returns false for this
 * type, so it is kept in the list but not shown.
 */
package app.conversation;

public class BotControlMessage extends TextMessage {
    public String botName;
    public String botValue;
    /**
     * Neither the constructor nor updateFrom sets this, so it stays false unless assigned
     * directly; only the copy constructor carries it over.
     */
    public boolean botEnabled;

    public BotControlMessage(String id, String conversationId, String body,
                             long created, AuthorInfo author,
                             String botName, String botValue) {
        super(id, conversationId, body, created, author, MessageType.ADMIN_BOT_CONTROL);
        this.botName = botName;
        this.botValue = botValue;
    }

    @Override
    public Object copy() {
        return new BotControlMessage(this);
    }

    @Override
    public Message copyItem() {
        return new BotControlMessage(this);
    }

    @Override
    public void updateFrom(Message that) {
        super.updateFrom(that);

        // Other message types update only the inherited fields.
        if (that instanceof BotControlMessage) {
            BotControlMessage bot = (BotControlMessage)that;
            this.botName = bot.botName;
            this.botValue = bot.botValue;
        }
    }

    @Override
    public TextMessage copyAsText() {
        return new BotControlMessage(this);
    }

    public BotControlMessage(BotControlMessage that) {
        super(that);
        this.botName = that.botName;
        this.botValue = that.botValue;
        this.botEnabled = that.botEnabled;
    }
}
