/*
 * Shows or hides the jump button from scroll-flag updates; when new messages have arrived, it also
 * shows the footer view and gives the button a different spoken description.
 */
package app.chat2;

import android.view.View;

import com.kaz.braunthermometer.R;

import app.observable.JumpButtonState;
import app.observable.Observer;

public class JumpButtonObserver implements Observer {
  public final ChatFragment chatFragment;

  public JumpButtonObserver(ChatFragment f) {
    chatFragment = f;
  }

  @Override
  public void onChange(Object ob) {
    JumpButtonState state = (JumpButtonState) ob;
    ChatLayoutHolder lv = chatFragment.layoutHolder;

    boolean show = state.value;
    boolean hasUnread = state.hasNewMessage;
    String text;

    // value decides whether the button shows; hasNewMessage then picks the footer view's
    // visibility and which voice-over string the button gets.
    if (show) {
      lv.contentView.setVisibility(View.VISIBLE);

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
