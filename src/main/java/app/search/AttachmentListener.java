package app.search;

/** The support screen as the chat tells it which attachment sources the reply box offers now. */
public interface AttachmentListener {
    /** The source is offered (enabled) or no longer (its picker, if open, is gone). */
    void attachSource(AttachmentSource source, boolean enabled);
}
