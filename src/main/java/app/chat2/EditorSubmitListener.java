/*
 * Treats the keyboard's search action as done by hiding the keyboard; any other action returns
 * false and keeps its default handling.
 */
package app.chat2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorSubmitListener implements TextView.OnEditorActionListener {
  public final ChatLayoutHolder layoutHolder;

  public EditorSubmitListener(ChatLayoutHolder lv) {
    layoutHolder = lv;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      layoutHolder.hideKeyboard();
      return true;
    }
    return false;
  }
}
