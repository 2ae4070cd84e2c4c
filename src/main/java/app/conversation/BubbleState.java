package app.conversation;

/** How a message bubble is drawn within its group: whether its date shows and whether the bubble is rounded. */
public class BubbleState {
    public boolean visible;
    public boolean rounded;

    public BubbleState(boolean visible, boolean rounded) {
        this.visible = visible;
        this.rounded = rounded;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BubbleState)) return false;
        BubbleState that = (BubbleState) o;
        return visible == that.visible && rounded == that.rounded;
    }

    @Override
    public int hashCode() {
        return (visible ? 2 : 0) + (rounded ? 1 : 0);
    }
}
