package app.chat2;

import app.chat.NewConversationViewModel;
import app.search.BaseFragment;

/**
 * The helpdesk's new-conversation screen: its form's view model and the handler that applies the
 * model's changes to the form's views. Its text watchers and observers report through it.
 */
public class SearchFragment extends FlowFragment implements ChatHost {
    public NewConversationViewModel viewModel;
    public ConversationActionHandler actionHandler;
}
