/*
 * On every text change, submits a SearchTextCommand holding a snapshot of the current text to the
 * view model's task runner and starts it.
 */
package app.chat2;

import app.chat.NewConversationViewModel;
import app.chat.SearchTextCommand;
import app.environment.ChatEnvironment;

public class SearchTextWatcher extends EmptyTextWatcher {
  public final SearchFragment owner;

  public SearchTextWatcher(SearchFragment fragment) {
    owner = fragment;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    NewConversationViewModel vm = owner.viewModel;
    String text = s.toString();
    ChatEnvironment environment = vm.environment;
    SearchTextCommand command = new SearchTextCommand(vm, text);
    // Each keystroke starts its own command; nothing here cancels or merges earlier ones.
    environment.taskRunner.submit(command).start();
  }
}
