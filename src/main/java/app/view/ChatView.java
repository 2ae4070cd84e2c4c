package app.view;

import androidx.fragment.app.Fragment;

import app.search.BaseFragment;
import app.viewhost.ConversationViewHost;

/**
 * The screen shown while the user's setup runs before the chat; its parent is the support
 * screens' root (a ConversationFragment), whose presenter opens the chat once setup is done.
 */
public class ChatView extends BaseFragment implements ConversationViewHost {
    public Fragment parentFragment;
}
