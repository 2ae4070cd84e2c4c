package app.search;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The support screen that hosts the chat (the chat fragment's parent). It is shown either embedded
 * in one of the app's own screens or as the whole window; while a sheet covers the chat, the chat
 * hides the container from accessibility and puts it back after.
 */
public class SupportChatHostFragment extends BaseFragment implements ConversationConfig {
    /** Shown inside one of the app's screens rather than as the whole window. */
    public boolean isEmbedded;
    /** The container the screen is embedded in (when embedded). */
    public View embeddedContainer;
    /** The embedded container's accessibility importance before the chat hid it. */
    public int embeddedContainerImportance = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
    /** The screen's own root container (when not embedded). */
    public View rootContainer;
    /** The fragment that opened the support screen. */
    public Fragment parentFragment;
    /** The attachment sources the chat's reply box offers now. */
    public final java.util.Set<AttachmentSource> enabledSources = java.util.EnumSet.noneOf(AttachmentSource.class);

    @Override
    public void attachSource(AttachmentSource source, boolean enabled) {
        if (enabled) {
            enabledSources.add(source);
        } else {
            enabledSources.remove(source);
        }
    }

    /** Leaves the support screens: an embedded one goes from its host, a whole-window one ends its activity. */
    public void closeSupport() {
        if (isEmbedded) {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
