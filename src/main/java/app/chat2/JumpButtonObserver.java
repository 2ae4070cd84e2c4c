package app.chat2;

import android.view.View;

import com.kaz.braunthermometer.R;

import app.observable.JumpButtonState;
import app.observable.ValueObserver;

public class JumpButtonObserver implements ValueObserver {
  public final ChatFragment chatFragment;

  public JumpButtonObserver(ChatFragment f) {
    chatFragment = f;
  }

  @Override
  public void onChanged(Object ob) {
    JumpButtonState state = (JumpButtonState) ob;
    ChatLayoutHolder lv = chatFragment.layoutHolder;

    boolean show = state.visible;
    boolean hasUnread = state.hasNewMessage;
    String text;

    // The voice-over text is updated only while the button shows. Hiding also hides the
    // new-message footer, whatever hasNewMessage holds.
    if (show) {
      lv.contentView.setVisibility(View.VISIBLE);

      // The unread footer and its matching announcement always change together.
      if (hasUnread) {
        lv.footerView.setVisibility(View.VISIBLE);
        text = lv.context.getString(R.string.hs__jump_button_with_new_message_voice_over);
      } else {
        lv.footerView.setVisibility(View.GONE);
        text = lv.context.getString(R.string.hs__jump_button_voice_over);
      }
      lv.scrollJumpButton.setContentDescription(text);
    } else {
      lv.contentView.setVisibility(View.GONE);
      lv.footerView.setVisibility(View.GONE);
    }
  }
}
