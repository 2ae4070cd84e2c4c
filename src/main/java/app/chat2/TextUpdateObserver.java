package app.chat2;

import app.observable.TextUpdate;
import app.observable.ValueObserver;

public class TextUpdateObserver implements ValueObserver {
  public final ChatFragment chatFragment;

  public TextUpdateObserver(ChatFragment f) {
    chatFragment = f;
  }

  @Override
  public void onChanged(Object ob) {
    // Replaces the whole message box text with the update's text.
    TextUpdate update = (TextUpdate) ob;
    ChatLayoutHolder lv = chatFragment.layoutHolder;
    String message = update.text;
    lv.messageEditText.setText(message);
    // Puts the cursor after the replaced text so typing continues at the end.
    lv.messageEditText.setSelection(lv.messageEditText.getText().length());
  }
}
