/*
 * Watches the chat list's scrolling to drive two behaviours through the conversation controller.
 * Reaching the top loads older messages, and the jump-button flag is cleared at the bottom and set
 * anywhere else. Scroll callbacks only measure position; the controller work is posted to the
 * handler rather than run inside the callback. The target must be a ChatFragment.
 */
package app.chat2;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ConversationController;
import app.conversation.LoadState;
import app.observable.JumpButtonState;

public class ScrollStateListener extends RecyclerView.OnScrollListener {
  public final Handler handler;
  public final ScrollTarget target;

  // Set once a scroll event has been handled; reset on every scroll state change.
  public boolean autoScrollEnabled = false;

  public ScrollStateListener(Handler handler, ScrollTarget fragment) {
    this.handler = handler;
    this.target = fragment;
  }

  @Override
  public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
    // Each state change rearms onScrolled so the first scroll event of a drag or fling is handled;
    // reaching idle always re-measures.
    autoScrollEnabled = false;
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      updateScrollState(recyclerView);
    }
  }

  @Override
  public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
    // Later events in the same gesture are skipped until the next state change, except while the
    // view is idle, as with a scroll made by code.
    if (!autoScrollEnabled || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
      autoScrollEnabled = true;
      updateScrollState(recyclerView);
    }
  }

  public final void updateScrollState(final RecyclerView recyclerView) {
    // Defaults to bottom when there is no layout manager, no child or no position, so an empty
    // list never sets the jump flag.
    boolean hasScrolledToBottom = true;
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager != null) {
      int totalItemCount = layoutManager.getItemCount();
      int childCount = layoutManager.getChildCount();
      if (childCount > 0) {
        // The last attached child is taken as the lowest shown row. For example, with 20 items and
        // that child at position 19, the list counts as at the bottom.
        View lastVisibleChild = layoutManager.getChildAt(childCount - 1);
        if (lastVisibleChild != null) {
          int lastVisibleItemPosition = layoutManager.getPosition(lastVisibleChild);
          if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
            hasScrolledToBottom = (totalItemCount == lastVisibleItemPosition + 1);
          }
        }
      }
    }

    // canScrollVertically(-1) is false once nothing lies above. With content shorter than the
    // screen, both top and bottom hold and both actions are posted.
    boolean hasScrolledToTop = !recyclerView.canScrollVertically(-1);
    if (hasScrolledToTop) {
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              ChatFragment cf = (ChatFragment) target;
              ConversationController cc = cf.conversationController;
              // Older messages are requested only while the load state is NONE, so no new request
              // starts during a load or after an error.
              boolean isMoreLoading = cc.loadState.state == LoadState.NONE;
              if (isMoreLoading) {
                cc.loadMoreMessages();
              }
            }
          });
    }

    if (hasScrolledToBottom) {
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              ChatFragment cf = (ChatFragment) target;
              ConversationController cc = cf.conversationController;
              JumpButtonState scrollFlag = cc.scrollFlag;
              // The flag is cleared and observers are notified only when it was set, which avoids
              // repeat notifications on every scroll at the bottom; the new-message mark is reset
              // every time.
              if (scrollFlag.value) {
                scrollFlag.value = false;
                scrollFlag.notifyObservers(scrollFlag);
              }
              cc.scrollFlag.setHasNewMessage(false);
            }
          });
    }

    if (!hasScrolledToBottom) {
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              ChatFragment cf = (ChatFragment) target;
              ConversationController cc = cf.conversationController;
              JumpButtonState scrollFlag = cc.scrollFlag;
              // Mirrors the bottom case: the flag is set and notified only on change, so
              // JumpButtonObserver sees a single update per transition.
              if (!scrollFlag.value) {
                scrollFlag.value = true;
                scrollFlag.notifyObservers(scrollFlag);
              }
            }
          });
    }
  }

  /**
   * Empty marker type for the scroll owner; the posted tasks cast it to ChatFragment.
   */
  public interface ScrollTarget {}
}
