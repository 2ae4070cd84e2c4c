package app.chat3;

/** The chat screen as the message list's rows see it: what taps and link events are reported to. */
public interface ChatCallbacks {
}
