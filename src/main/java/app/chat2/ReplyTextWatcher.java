/*
 * On every text change, submits a ReplyTextCommand carrying the current text to the view model's
 * task runner and starts it.
 */
package app.chat2;

import app.chat.ReplyTextCommand;
import app.chat.NewConversationViewModel;
import app.environment.ChatEnvironment;

public class ReplyTextWatcher extends EmptyTextWatcher {
  public final SearchFragment owner;

  public ReplyTextWatcher(SearchFragment fragment) {
    owner = fragment;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    NewConversationViewModel vm = owner.viewModel;
    // toString takes a snapshot, so later edits do not change the text the command already holds.
    String text = s.toString();
    ChatEnvironment environment = vm.environment;
    ReplyTextCommand command = new ReplyTextCommand(vm, text);
    environment.taskRunner.submit(command).start();
  }
}
