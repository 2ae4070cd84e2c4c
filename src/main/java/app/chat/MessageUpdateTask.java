package app.chat;

import app.conversation.Message;
import app.task.BaseTask;
import androidx.core.util.Pair;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Puts an updated message into the timeline: it stays at its index when its timestamp still fits
 * between its neighbours, otherwise it is removed and inserted again by timestamp.
 */
public class MessageUpdateTask extends BaseTask {
  public final ChatTimeline    timeline;
  public final Message message;

  public MessageUpdateTask(ChatTimeline timeline, Message message) {
    super(4);
    this.timeline    = timeline;
    this.message = message;
  }

  @Override public void execute() {
    // List.contains and indexOf compare with equals, so an updated copy that equals the stored
    // message counts as present.
    if (timeline.messages.contains(message)) {
      replaceMessage(message);
    } else {
      // Not in the timeline yet, so insert it
      insertMessage(message);
    }
    timeline.notifyUpdated();
  }

  private void replaceMessage(Message message) {
    ChatTimeline _tl = this.timeline;
    Message      _m  = this.message; {
      int _i = _tl.messages.indexOf(_m);

      if (_i == -1) {
        return;
      }
      Message _t = _tl.getMessageAt(_i);
      // Neighbours may be separators. Either neighbour being null, at the list ends, counts as in
      // order.
      boolean _s = true;  // Is in order

      if (_t != null) {
        Message _p = _tl.getMessageAt(_i - 1);

        if (_p != null && _t.timestamp < _p.timestamp) {
          _s = false;
        } else {
          Message _n = _tl.getMessageAt(_i + 1);

          if (_n != null && _t.timestamp > _n.timestamp) {
            _s = false;
          }
        }
      }
      if (_s) {
        // When the order is correct simply update the target message.
        boolean _d = _tl.fixSeparators(_i);
        // Recomputes bubble state for the message and both neighbours, because grouping depends on
        // adjacent items.
        Pair<Integer, Integer> _dr = _tl.findChangedRange(_tl.messages, _i - 1, _i + 1);

        // A separator was added or removed, so later indices shifted and a ranged change would
        // point at the wrong rows.
        if (_d) {
          _tl.refreshList();
        } else {
          int _fromIndex = _i;
          int _toIndex   = _i;

          if (_dr != null) {
            _fromIndex = Math.min(_fromIndex, _dr.first);
            _toIndex   = Math.max(_toIndex, _dr.second);
          }
          if (_tl.listener != null) {
            if (_fromIndex >  _toIndex ||
                _toIndex   >= _tl.messages.size()) {
              // We cannot proceed without a proper range
            } else {
              ((ConversationController) _tl.listener).onItemsChanged(_fromIndex, (_toIndex - _fromIndex + 1));
            }
          }
        }
      } else {
        // Reorder...
        _tl.messages.remove(_i);
        // Removing the message can leave a date separator at _i - 1 with no message after it,
        // which this drops.
        _tl.fixSeparators(_i - 1);
        _tl.findChangedRange(_tl.messages, _i - 1, _i + 1);

        // Insert it again at the position matching its timestamp
        _tl.insertMessage(_m);
        // Reinsertion can move the message far away, so only a full refresh reflects both
        // positions.
        _tl.refreshList();
      }
    }
  }

  /**
   * Inserts a message that is not yet in the timeline and tells the
   * listener whether it was sent by the user.
   */
  private void insertMessage(Message message) {
    ArrayList<Message> _list = new ArrayList<>(
      Collections.singletonList(message)
    );

    timeline.insertMessage(message);
    ChatTimeline.notifyAnySent(timeline, _list);
    timeline.refreshList();
  }
}
