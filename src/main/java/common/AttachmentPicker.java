package common;

/** What a screenshot request's link (the "attach a screenshot" text) reports to. */
public final class AttachmentPicker {
    /** The same two events as a bubble's links (helpers.TextLinkHelper.Callback), by other names. */
    public interface Callback {
        /** The link was tapped; deeplink is its target. */
        void onPick(String deeplink);

        /** Opening the link failed: no app handles it. */
        void onCancel();
    }

    private AttachmentPicker() {
    }
}
