package app.chat;

import app.chat2.ChatLayoutHolder;
import app.conversation.BubbleState;
import app.conversation.DateMessage;
import app.conversation.DividerMessage;
import app.conversation.GroupedMessage;
import app.conversation.Message;
import app.conversation.MessageType;
import app.conversation.PublishIdMessage;
import app.conversation.ScreenshotMessage;
import app.conversation.SendState;
import app.conversation.SystemMessage;
import app.conversation.UserTextMessage;
import app.conversation.task.ConversationSummary;
import app.conversation.task.ProgressView;
import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.format.ConversationMapper;
import app.status.ConversationStatus;
import app.support.AppUtils;
import app.task.BaseTask;
import androidx.core.util.Pair;
import app.validate.CollectionUtils;
import java.util.concurrent.ConcurrentHashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Converts a conversation data into timeline items.
 */
public class ChatTimeline
{
  /**
   * Milliseconds added to UTC timestamps so that dividing by minute or day length gives local
   * boundaries. It is fixed at construction. Example: raw 3,600,000 plus DST savings 3,600,000
   * gives 7,200,000 while daylight saving time is in effect.
   */
  public        long                 timeOffset         ;
  public        ChatViewListener           listener           ;
  public  final AccountContext             account            ;
  public  final ChatEnvironment            environment        ;
  /**
   * Sorted by timestamp. It holds separators, banners and info items as well as messages.
   */
  public        List<Message> messages           ;
  public        Map<Long, ConversationSummary> conversationStates ;
  /** Runs the timeline's updates of changed messages on the main thread (the environment's post). */
  public  final ChatEnvironment            dispatcher         ;

  public ChatTimeline(AccountContext account, ChatEnvironment environment0)
  {
    this.conversationStates = new ConcurrentHashMap<>();
    this.account            = account;
    this.environment        = environment0;
    this.dispatcher         = environment0;

    TimeZone _tz = new GregorianCalendar().getTimeZone();

    this.timeOffset    = _tz
      .getOffset(System.currentTimeMillis());
  }

  public synchronized ConversationSummary getConversationState(long id) {
    return conversationStates.get(id);
  }

  public
  synchronized void setConversationStates(List<ConversationSummary> states) {
    // A null or empty list keeps the existing states. Otherwise the map is replaced, and for a
    // repeated id the later entry wins.
    if (CollectionUtils.isEmpty(states)) {
      return;
    }
    this.conversationStates.clear();

    for (ConversationSummary _c : states) {
      this.conversationStates.put(_c.id, _c);
    }
  }

  /**
   * Tells the listener whether any of the messages was sent by the user.
   */
  public static
  void notifyAnySent(ChatTimeline timeline, List<Message> messages) {
    // Exactly one of onAnySent or onNoneSent is called. An empty list gives onNoneSent.
    boolean _s = false;

    ChatTimeline _tl = timeline;

    for (Message _i : messages) {
      if (_i.fromUser) {
        _s = true;
        break;
      }
    }
    if (_tl.listener != null) {
      ChatViewListener _l = _tl.listener;
      if (_s) {
        ((ConversationController) _l).onAnySent();
      } else {
        ((ConversationController) _l).onNoneSent();
      }
    }
  }

  /**
   * Add a new message to the timeline and fix as needed in annotations.
   */
  public
  void insertMessage(Message item) {
    int _i = 0;
    int _z = messages.size();

    // If the message list is empty, append as first. Otherwise, find the best insert location.
    if (_z == 0) {
      _i = 0;
    } else {
      // The result is clamped to 0..size, so the add below never goes out of bounds.
      int _d = findInsertIndex(item.timestamp, 0, (_z - 1));

      if (_d < 0) {
        _d = 0;
      } else if (_d > _z) {
        _d = _z;
      }
      _i = _d;
    }
    messages.add(_i, item);
    // The new position may need a date separator before it, and it changes the bubble state of its
    // neighbours.
    fixSeparators(_i);
    findChangedRange(messages, (_i - 1), (_i + 1));
  }

  /**
   * Two items group only when both are regular or both are from the user, the body is not blank,
   * and they fall in the same local minute.
   */
  public final boolean
  sameGroup(Message prev, Message current)
  {
    if (prev == null) {
      return false;
    } else if (current == null) {
      return false;
    }
    if (AppUtils.isBlank(current.body)) {
      return false;
    } else if ((isRegularMessage(prev) && isRegularMessage(current)) ||
       (prev.fromUser && current.fromUser)) {
      // Nothing, we need to go on.
    } else {
      // They could not be in the same group.
      return false;
    }

    // Example: 12:00:59 and 12:01:00 local are one second apart yet fall in different minutes, so
    // they never group.
    long _a = prev.timestamp     + timeOffset;
    long _b = current.timestamp  + timeOffset;

    // Check the sending group by minutes.
    if (((_a / 60000L) !=
         (_b / 60000L))) {
      return false;
    }
    if (!isRegularMessage(prev)) {
      // Group them only when both have been sent.
      if (isSentMessage(prev) && isSentMessage(current)) {
        return true;
      } else {
        return false;
      }
    }
    // For received messages, sender names decide. If either is blank, the bodies must be equal.
    // prev.author must be non-null.
    String _txt1 = prev.body;
    String _txt2 = current.body;
    String _tit1 = prev.author.name;
    String _tit2 = current.author.name;

    if (AppUtils.isBlank(_tit1) || AppUtils.isBlank(_tit2)) {
      if (_txt1 == null) {
        return (_txt2 == null);
      } else {
        return _txt1.equals(_txt2);
      }
    } else {
      return (_tit1.equals(_tit2));
    }
  }

  public final boolean
  isRegularMessage(Message message) {
    return !(message.fromUser                  ||
             message instanceof SystemMessage);
  }

  public final boolean
  isSentMessage(Message message) {
    // Only the three user text types and screenshots count. The casts assume the type matches the
    // class.
    if (message.messageType == MessageType.USER_TEXT ||
        message.messageType == MessageType.USER_RESP_FOR_TEXT_INPUT ||
        message.messageType == MessageType.USER_RESP_FOR_OPTION_INPUT) {
      UserTextMessage _m = (UserTextMessage) message;

      if (_m.sendState != SendState.SENT) {
        return false;
      }
    } else if (message.messageType == MessageType.SCREENSHOT) {
      ScreenshotMessage _m = (ScreenshotMessage) message;

      if (_m.sendState != SendState.SENT) {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Drops a date separator with no message after it, then adds one where the item at index starts
   * a new local day. Returns true if the list length changed, so callers refresh fully instead of
   * notifying a range.
   */
  public
  boolean fixSeparators(int index) {
    Message _current = getMessageAt(index);
    Message _next    = getMessageAt(index + 1);
    boolean _r = false;

    // Drop a date separator that is not followed by a message.
    if (_current instanceof DateMessage) {
      if (_next == null ||
          _next instanceof DateMessage) {
        messages.remove(index);

        // After the removal, the check below looks at the item before the removed separator.
        index--;
        _r = true;
      }
    }

    Message _fixme  = getMessageAt(index);
    Message _before = getMessageAt(index - 1);

    if (_before != null && _fixme != null) {
      if (_fixme instanceof DateMessage) {
        return _r;
      } else if (isDifferentDay(_before, _fixme)) {
        // We need to insert a separator here.
        Date        _date = new Date(_fixme.timestamp);
        DateMessage _sep  =
          createDateSeparator(_date, (_fixme.timestamp == -1), _fixme.conversationId);

        messages.add(index, _sep);
        _r = true;
      }
    }
    return _r;
  }

  /**
   * Returns the items to place before {@code mine}: a banner when the two
   * messages belong to different conversations, and date separators when
   * needed.
   */
  public final
  List<SystemMessage> buildSeparators(Message previous,    Message mine,
                                      boolean        prepend,  boolean showConvoInfo) {
    // A null mine gives an empty list. A null previous never counts as a different conversation or
    // day.
    if (mine == null) {
      return new ArrayList<>();
    }
    List _ms = new ArrayList<>();
    Message _s = null;
    if (isDifferentSender(previous, mine)) {
      // Add a banner for the new conversation
      ConversationSummary _prevState = getConversationState(previous.conversationId);
      // The alert is shown when the previous conversation's status is REJECTED and it is not
      // archived.
      _s = createDateBanner(
          new Date(mine.timestamp),
          (!(_prevState != null && _prevState.archived) &&
          (getReceiptStatus(previous) == ConversationStatus.REJECTED)));
      _s.conversationId = mine.conversationId;
    }

    if (_s != null) {
      _ms.add(_s);
    }

    // Check if the 2 messages belong to different conversations.
    boolean _ds = isDifferentSender(previous, mine);
    Date _d = new Date(mine.timestamp);
    ConversationSummary _state = getConversationState(mine.conversationId);

    // An archived conversation gets the banner at most, with no info item or date separator.
    if (_state != null && _state.archived) {
      return _ms;
    } else if (_ds || prepend) {
      if (_state != null && showConvoInfo &&
         !_state.hasUnread && !AppUtils.isBlank(_state.preview)) {
        PublishIdMessage _s2 =
          createTimestampForConversation(
            _state.preview,
            _d,
            mine.conversationId,
            prepend);
        _ms.add(_s2);

        prepend = false;  // The following date separator does not get the flag
      }

      DateMessage _s1 = createDateSeparator(_d, prepend, mine.conversationId);
      _ms.add(_s1);
    } else {
      if (isDifferentDay(previous, mine)) {
        if (!(mine instanceof DateMessage)) {
          // A new day starts with this message.
          DateMessage _s1 = createDateSeparator(_d, prepend, mine.conversationId);
          _s1.conversationId = mine.conversationId;

          _ms.add(_s1);
        }
      }
    }
    return _ms;
  }

  public final
  boolean isDifferentSender(Message previous, Message mine)
  {
    // Compares conversation ids. mine and previous.conversationId must be non-null.
    if (previous == null) {
      // No previous message
    } else if (!previous.conversationId
        .equals(mine.conversationId)) {
      return true;
    }
    return false;
  }

  public final
  boolean isDifferentDay(Message previous, Message mine)
  {
    if (previous != null) {
      long _a = previous.timestamp + timeOffset;
      long _b = mine.timestamp     + timeOffset;

      // Example with offset 7,200,000: 21:30 and 22:30 UTC are 23:30 and 00:30 local, so they
      // count as different days.
      if ((_a / 86400000L) != (_b / 86400000L)) {
        return true;
      }
    }
    return false;
  }

  // Creates the item showing a conversation's preview text together with its date.
  private
  PublishIdMessage createTimestampForConversation(String        conversation,
                                             Date        when,
                                             Long   conversationId,
                                             boolean     prepend)
  {
    Date _t1 = new Date(when.getTime());
    String _s = ConversationMapper.formatter.format(_t1);

    PublishIdMessage _s1 =
        new PublishIdMessage(conversation, _s, toTimestamp(_s), prepend);
    ChatEnvironment _e = environment;
    AccountContext  _a = account;

    _s1.environment    = _e;
    _s1.accountContext = _a;
    _s1.conversationId = conversationId;
    return _s1;
  }

  public final
  DateMessage createDateSeparator(Date      when,
                                  boolean   prepend,
                                  Long  conversationId)
  {
    Date _t1 = new Date(when.getTime());
    ChatEnvironment _e = environment;
    AccountContext  _a = account;
    String _s = ConversationMapper.formatter.format(_t1);

    DateMessage _s1 = new DateMessage(_s, toTimestamp(_s), prepend);

    _s1.environment    = _e;
    _s1.accountContext = _a;
    _s1.conversationId = conversationId;
    return _s1;
  }

  public final
  DividerMessage createDateBanner(Date    when,
                                  boolean showAlert)
  {
    Date _t = new Date(when.getTime());
    ChatEnvironment _e = environment;
    AccountContext  _a = account;
    String _s =
      ConversationMapper.formatter.format(_t);
    DividerMessage _s1 =
      new DividerMessage(_s, toTimestamp(_s), showAlert);

    _s1.environment = _e;
    _s1.accountContext = _a;
    return _s1;
  }

  public final
  long toTimestamp(String decoratedDate)
  {
    // One millisecond before the instant parsed back from the formatted text, so the item sorts
    // ahead of a message stamped exactly at that instant.
    return ConversationMapper.toDate(decoratedDate) - 1L;
  }

  public final
  ConversationStatus getReceiptStatus(Message prev)
  {
    ConversationSummary _state = getConversationState(prev.conversationId);
    return ((_state == null) ?
         ConversationStatus.UNKNOWN :
         _state.status);
  }

  public final
  Message getMessageAt(int index)
  {
    // Out-of-range indices give null, so callers can probe index - 1 and index + 1 freely.
    if (index < 0 || index >= messages.size()) {
      return null;
    } else {
      Message _m = messages.get(index);

      return _m;
    }
  }

  public
  void setMessages(List<Message> messages, boolean skipBanner)
  {
    // With nothing to show, only the top header is requested, unless skipBanner is set.
    if (CollectionUtils.isEmpty(messages)) {
      if (!skipBanner) {
        environment.post(new HeaderPrependTask(this));
      }
      return;
    }
    messages = filterVisible(messages);
    Collections.sort(messages, new TimestampComparator(this));

    // Organize the messages into groups and build separators
    messages = withSeparators(groupMessages(messages), null, skipBanner);
    findChangedRange(messages, 0, (messages.size() - 1));

    if (!CollectionUtils.isEmpty(messages)) {
      // Handed to TailAppendTask, which puts the whole batch before the current first item.
      environment.post(new TailAppendTask(this, messages));
    }
  }

  /**
   * Clamps from and to to the list, then updates bubble state from the item before from through
   * to. Returns the first..last changed index, or null when nothing changed.
   */
  public
  synchronized
  Pair<Integer, Integer> findChangedRange(List<Message> items,
                                                      int                   from,
                                                      int                   to) {
    int _z  = items.size();
    int _ai = Math.max(from, 0);
    int _bi = Math.min(to, (_z - 1));

    if (_bi < _ai) {
      return null;
    }
    // Identify the range of sibling changes so they may be
    // synced properly.
    Message _tmp = null;
    int _ci = -1;
    int _ei = -1;

    boolean _g = true;  // Whether the next message starts a group

    // The item before the range may stop or start closing its group, so its state is recomputed
    // too.
    if (_ai > 0) {
      _tmp = items.get(_ai - 1);
      _g   = !sameGroup(_tmp, items.get(_ai));

      boolean b0;
      boolean b1;

      // The message has not changed, but we may need to
      // correct a bubble appearance, depending on the varying
      // message groups.

      int _pi = _ai - 1;

      // Discard invalid ranges...
      if (_pi < 0) {
        b0 = false;
      } else if (_pi == 0) {
        // The first message is always starting and thus the start of a group.
        b0 = true;
      } else {
        _tmp = messages.get(_pi);
        b0 = !sameGroup(messages.get(_pi - 1), _tmp);
      }
      b1 = _g;
      if (updateBubbleState((items.get(_ai - 1)), b0, b1)) {
        _ci = (_ai - 1);
        _ei = _ci;
      }
    }
    for (int i = _ai; i <= _bi; i++) {
      Message  m   = items.get(i);
      boolean _upd = false;

      // The last item always closes its group.
      if (i == (_z - 1)) {
        _upd = updateBubbleState(m, _g, true);
      } else if (!sameGroup(m, items.get(i + 1))) {
        _upd = updateBubbleState(m, _g, true);

        // This next message is the start of a new group !
        _g = true;
      } else {
        // The group goes on with the next message.
        _upd = updateBubbleState(m, _g, false);

        _g = false;
      }
      if (_upd) {
        if (_ci == -1) {
          _ci = i;
        }
        _ei = i;
      }
    }
    if (_ci != -1) {
      // The range is closed on both ends.
      return new Pair<>(_ci, _ei);
    } else {
      return null;
    }
  }

  /**
   * Writes the new state into the message's existing BubbleState and reports whether it changed.
   * Single item: (true, false). Group start: (true, regular). Group end: (false, fromUser).
   * Middle: (false, true).
   */
  public final
  boolean updateBubbleState(Message   message,
                            boolean        groupStart,
                            boolean        groupEnd)
  {
    BubbleState _s0 = message.bubbleState;
    BubbleState _s1;

    if (groupStart) {
      if (groupEnd) {
        // The message is a group of its own in this case.
        _s1 = new BubbleState(true, false);
      } else {
        _s1 = new BubbleState(true, isRegularMessage(message));
      }
    } else if (groupEnd) {
      _s1 = new BubbleState(false, message.fromUser);
    } else {
      // This case is common within group messages.
      _s1 = new BubbleState(false, true);
    }
    if (_s0.equals(_s1)) {
      return false;
    } else {
      _s0.visible = _s1.visible;
      _s0.rounded   = _s1.rounded;

      return true;
    }
  }

  /**
   * A run of consecutive GroupedMessage items collapses to its last item, with groupSize set to
   * the run length. Example: A, G1, G2, B becomes A, G2 (2), B.
   */
  public final synchronized
  List<Message> groupMessages(List<Message> messages) {
    List<Message> _r = new ArrayList<>();

    if (CollectionUtils.isEmpty(messages)) {
      return _r;
    }
    int          _c = 0;
    GroupedMessage _g = null;

    for (Message _m : messages) {
      if (_m instanceof GroupedMessage) {
        GroupedMessage _m2 = (GroupedMessage) _m;

        _c++;
        _g = _m2;
        // continue processing messages
      } else {
        if (_g != null) {
          _g.groupSize = _c;
          _r.add(_g);

          _g = null;
          _c = 0;
        }
        _r.add(_m);
      }
    }
    if (_g != null) {
      _g.groupSize = _c;
      _r.add(_g);
    }
    return _r;
  }

  public final synchronized
  List<Message> withSeparators(List<Message>  messages,
                               Message          messageMine,
                               boolean          bannerFixed)
  {
    List<Message> _ms = new ArrayList<>();
    // Only the first message can get the prepend flag, and only when there is no earlier message
    // and the banner is not fixed.
    boolean _b = !bannerFixed && (messageMine == null);

    String _env = "showConversationInfoScreen";
    ChatEnvironment environment = this.environment;
    boolean showInfo = environment.configStore.isEnabled(_env);

    for (Message _m : messages) {
      _ms.addAll(buildSeparators(messageMine, _m, _b, showInfo));
      _ms.add(_m);

      _b = false;
      // The next message is compared with this message, never with the separators added for it.
      messageMine = _m;
    }
    return _ms;
  }

  public final
  synchronized
  List<Message> filterVisible(Collection<? extends Message> messages)
  {
    // Always a new list, so callers may sort or mutate it. Null gives an empty list.
    List<Message> _r = new ArrayList<>();

    if (messages == null) {
      return _r;
    }
    for (Message _m : messages) {
      if (_m.isVisible()) {
        _r.add(_m);
      }
    }
    return _r;
  }

  /**
   * Needs messages sorted by timestamp, non-empty, and start <= end. Equal timestamps go after
   * existing ones. Example: [10, 20, 30] with 20 gives 2, with 5 gives 0, and with 35 gives 3.
   */
  public final
  int findInsertIndex(long timestamp, int start, int end)
  {
    int _li = ((end - start) / 2 + start);
    // Binary search over the message timestamps.

    if (start == _li) {
      // At most two messages are left...
      Message _s = messages.get(start);
      Message _e = messages.get(end);
      long _st = _s.timestamp;
      long _et = _e.timestamp;

      if (timestamp < _st) {
        return start;
      } else if (timestamp >= _et) {
        return (end + 1);
      }
      return end;
    } else {
      long   _lt = messages.get(_li).timestamp;

      if (_lt <= timestamp) {
        return findInsertIndex(timestamp, _li, end);
      } else {
        return findInsertIndex(timestamp, start, _li);
      }
    }
  }

  public void removeMessages(List<Message> messages) {
    // Filtering happens now, but removal runs later as a posted task against the list as it is at
    // that time.
    final List<Message> messages0 = filterVisible(messages);

    if (CollectionUtils.isEmpty(messages0)) {
      return;
    }
    class Destroyer extends BaseTask {

      Destroyer() {
        super(4);
      }

      @Override public void execute() {
        boolean _s = false;

        for (Message m : messages0) {
          int i = ChatTimeline.this
              .messages.indexOf(m);

          if (i == -1) {
            continue;
          } else {
            _s = true;
          }
          ChatTimeline.this.messages.remove(i);
          // The removed message may have left a date separator at i - 1 with nothing after it.
          fixSeparators(i - 1);
          findChangedRange(
              ChatTimeline.this.messages, (i - 1), (i + 1));
        }
        // Refreshes and notifies once, and only if at least one message was found.
        if (_s) {
          refreshList();
          notifyUpdated();
        }
      }
    }
    environment.post(
        new Destroyer());
  }

  public void refreshList() {
    if (listener == null) {
    } else {
      // The listener is always cast to ChatScreen, and a non-null progress view to
      // ReplyBoxController.
      ProgressView _view = ((ConversationController) listener).progressView;

      if (_view != null) {
        ((ChatLayoutHolder)
         _view)
            .refreshAdapter();
      }
    }
  }

  public void notifyUpdated() {
    if (listener == null) {
      return;
    }
    ((ConversationController) listener).onTimelineChanged();
  }
}
