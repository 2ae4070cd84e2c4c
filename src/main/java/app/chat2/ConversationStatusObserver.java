/*
 * Mirrors load-status updates into the adapter's loading row at position 0, choosing insert,
 * remove or change from the old and new states.
 */
package app.chat2;

import app.conversation.LoadState;
import app.observable.StatusUpdate;
import app.observable.Observer;

public class ConversationStatusObserver implements Observer {
  public final ChatFragment chatFragment;

  public ConversationStatusObserver(ChatFragment f) {
    chatFragment = f;
  }

  @Override
  public void onChange(Object ob) {
    StatusUpdate status = (StatusUpdate) ob;
    ChatLayoutHolder lv = chatFragment.layoutHolder;
    LoadState state = status.state;
    ConversationAdapter adapter = lv.chatAdapter;
    // Nothing happens before the adapter exists or when an update carries no state.
    if (adapter != null && state != null) {
      LoadState current = adapter.loadingState;
      if (current != state) {
        LoadState none = LoadState.NONE;
        // the loading row sits at position 0
        if (current == none) {
          // From NONE the row appears, to NONE it goes away, and between two other states it is
          // rebound. The state is stored before notifying so that getItemCount already matches.
          adapter.loadingState = state;
          adapter.notifyItemInserted(0);
        } else if (state == none) {
          adapter.loadingState = state;
          adapter.notifyItemRemoved(0);
        } else {
          adapter.loadingState = state;
          adapter.notifyItemChanged(0);
        }
      }
    }
  }
}
