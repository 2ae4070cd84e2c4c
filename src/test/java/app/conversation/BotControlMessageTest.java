/*
 * Checks that a plain text message from an agent is visible while a bot control message is not.
 * Both ways of copying the control message must keep it hidden: copy() cast back to Message, and
 * copyAsText().
 */
package app.conversation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat shows agents' text but never the bot's control messages, copies included. */
@RunWith(RobolectricTestRunner.class)
public class BotControlMessageTest {
    private final AuthorInfo agent = new AuthorInfo("Ann", "7", AuthorInfo.AuthorType.AGENT);

    @Test
    public void botControlMessagesStayHiddenAfterCopying() {
        TextMessage text = new TextMessage("1", "c1", "Hello", 10L, agent);
        BotControlMessage bot = new BotControlMessage("2", "c1", "", 11L, agent, "bot", "ended");

        assertTrue(text.isVisible());
        assertFalse(bot.isVisible());
        assertFalse(((Message) bot.copy()).isVisible());
        assertFalse(bot.copyAsText().isVisible());
    }
}
