package app.conversation;

/** How a message bubble is drawn within its group: whether it shows the avatar and the tail. */
public class BubbleState {
    public boolean showAvatar;
    public boolean showTail;

    public BubbleState(boolean showAvatar, boolean showTail) {
        this.showAvatar = showAvatar;
        this.showTail = showTail;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BubbleState)) return false;
        BubbleState that = (BubbleState) o;
        return showAvatar == that.showAvatar && showTail == that.showTail;
    }

    @Override
    public int hashCode() {
        return (showAvatar ? 2 : 0) + (showTail ? 1 : 0);
    }
}
