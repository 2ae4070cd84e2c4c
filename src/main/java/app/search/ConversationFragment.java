package app.search;

import app.presenter.ChatPresenter;

/**
 * The support screens' root: it holds the flow container and the presenter that puts the support
 * screens in it.
 */
public class ConversationFragment extends BaseFragment {
    /** What a screen's action (a suggestion's tap) hands back to the support screens. */
    public interface ActionCallbacks {
    }

    public ChatPresenter chatPresenter;
}
