/*
 * Copies pushed text into the message field and puts the cursor after its last character, e.g.
 * position 5 for "hello".
 */
package app.chat2;

import app.observable.TextUpdate;
import app.observable.Observer;

public class TextUpdateObserver implements Observer {
  public final ChatFragment chatFragment;

  public TextUpdateObserver(ChatFragment f) {
    chatFragment = f;
  }

  @Override
  public void onChange(Object ob) {
    TextUpdate update = (TextUpdate) ob;
    ChatLayoutHolder lv = chatFragment.layoutHolder;
    lv.messageEditText.setText(update.text);
    // Selection is set after setText and uses the field's new text length, so the cursor lands at
    // the end of the replaced text.
    lv.messageEditText.setSelection(lv.messageEditText.getText().length());
  }
}
