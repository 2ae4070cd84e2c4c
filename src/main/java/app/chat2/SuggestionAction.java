/*
 * Holds the chat fragment, an FAQ list message and a string for the conversation screen's action
 * callbacks; it declares no methods of its own.
 */
package app.chat2;

import app.conversation.FaqListMessage;
import app.search.ConversationFragment;

public class SuggestionAction implements ConversationFragment.ActionCallbacks {

  public final ChatFragment chatFragment;
  public final FaqListMessage attachment;
  public final String text;

  public SuggestionAction(ChatFragment cf, FaqListMessage fm, String s) {
    chatFragment = cf;
    attachment = fm;
    text = s;
  }
}
