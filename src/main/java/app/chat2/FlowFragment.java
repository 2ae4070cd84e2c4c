package app.chat2;

import androidx.fragment.app.Fragment;

import app.presenter.ChatPresenter;
import app.search.BaseFragment;
import app.search.ConversationFragment;
import app.search.SupportChatHostFragment;

/** A support screen shown in the flow container; the support screens' root leads it on. */
public class FlowFragment extends BaseFragment {
    /**
     * The presenter of the support screens' root (a ConversationFragment above this screen, or
     * the one the support host was opened from); null when the screen is not under one.
     */
    public ChatPresenter getFlowPresenter() {
        Fragment fragment = getParentFragment();
        while (fragment != null) {
            if (fragment instanceof ConversationFragment) {
                return ((ConversationFragment) fragment).chatPresenter;
            }
            if (fragment instanceof SupportChatHostFragment
                    && ((SupportChatHostFragment) fragment).parentFragment instanceof ConversationFragment) {
                return ((ConversationFragment) ((SupportChatHostFragment) fragment).parentFragment).chatPresenter;
            }
            fragment = fragment.getParentFragment();
        }
        return null;
    }
}
