/*
 * Validates the new-conversation form and then acts on it. Description, name and email each get an
 * error or null, and each field is notified. With no errors, it may first run a keyword search on
 * the description and show the results. Otherwise it either shows the conversation that is already
 * open, restoring the form controls in a posted task, or locks the form and submits a
 * create-conversation action to the repository's worker.
 */
package app.chat;

import app.attachment.ConversationInfo;
import app.conversation2.IssueConversation;
import app.core.ServiceHub;
import model.SearchResult;
import app.faq.tasks.ConversationRepository;
import app.support.AppUtils;
import app.task.BaseTask;
import app.runtime.ResultKt;
import app.validate.CollectionUtils;
import app.viewstate.AttachmentState;
import app.viewstate.TextInputState;
import app.viewstate.ValidatedInput;

import java.util.ArrayList;

public class ValidateInputTask extends BaseTask {
    public final NewConversationViewModel model;
    public final boolean searchFirst;

    public ValidateInputTask(NewConversationViewModel model, boolean searchFirst) {
        super( 4);
        this.model = model;
        this.searchFirst = searchFirst;
    }

    @Override
    public void execute() {
        NewConversationViewModel model = this.model;
        TextInputState description = model.descriptionField;
        String descriptionText = description.getText();
        // Checks run in order and the first failure wins: empty, only special characters, then
        // shorter than the configured minimum. With a minimum of 10, "" gets EMPTY, "abcdefghi"
        // gets LESS_THAN_MINIMUM_LENGTH and "abcdefghij" gets null.
        description.error = descriptionText.length() == 0 ? ValidatedInput.ValidationError.EMPTY
                : ValidatedInput.SPECIAL_CHARACTERS_PATTERN.matcher(descriptionText).matches() ? ValidatedInput.ValidationError.ONLY_SPECIAL_CHARACTERS
                : descriptionText.length() < model.config.getMinimumDescriptionLength() ? ValidatedInput.ValidationError.LESS_THAN_MINIMUM_LENGTH : null;
        description.notifyChange(description);
        TextInputState name = model.nameField;
        String nameText = name.getText();
        // The name has no length rule, only the empty and special-character checks.
        name.error = nameText.length() == 0 ? ValidatedInput.ValidationError.EMPTY
                : ValidatedInput.SPECIAL_CHARACTERS_PATTERN.matcher(nameText).matches() ? ValidatedInput.ValidationError.ONLY_SPECIAL_CHARACTERS : null;
        name.notifyChange(name);
        TextInputState email = model.emailField;
        String emailText = email.getText();
        ValidatedInput.ValidationError emailError;
        // An empty email is an error only when the field is required, while a non-empty one must
        // pass the email check.
        if (emailText.length() == 0) {
            if (model.emailField.required) {
                emailError = ValidatedInput.ValidationError.EMPTY;
            } else {
                emailError = null;
            }
        } else if (!CollectionUtils.isValidEmail(emailText)) {
            emailError = ValidatedInput.ValidationError.INVALID_EMAIL;
        } else {
            emailError = null;
        }
        email.error = emailError;
        email.notifyChange(email);

        // Any field error stops here, leaving the notified field states to show it.
        if (model.descriptionField.error == null && model.nameField.error == null && model.emailField.error == null) {
            // Search runs only when requested and allowed by the model; a search with no results
            // falls through to conversation handling.
            if (this.searchFirst && this.model.canSearch()) {
                ConversationRepository repository = this.model.repository;
                String query = this.model.descriptionField.getText();
                ArrayList<SearchResult> results = repository.serviceHub.faqSearch.search(query, com.helpshift.support.d_2.a_2.KEYWORD_SEARCH, null);
                if (results.size() > 0) {
                    if (this.model.listener.get() != null) {
                        this.model.listener.get().showSearchResults(results);
                    }
                    // Returns once there are results, even if no listener is present to show them,
                    // so no conversation is opened or created.
                    return;
                }
            }

            IssueConversation openConversation = this.model.repository.getOpenConversation();
            // An open conversation is reused: the posted task re-enables the form and shows that
            // conversation, passing its read timestamp.
            if (openConversation != null) {
                this.model.environment.post(new BaseTask(4) {
                    @Override
                    public void execute() {
                        ValidateInputTask.this.model.progressVisible.setValue(false);
                        ValidateInputTask.this.model.startConversationEnabled.setValue(true);
                        AttachmentState attachment = ValidateInputTask.this.model.attachmentState;
                        attachment.clickable = true;
                        attachment.notifyChange(attachment);
                        NewConversationViewModel current = ValidateInputTask.this.model;
                        // The attach button comes back only when no file is attached.
                        current.attachImageButtonVisible.setValue(AppUtils.isEmpty(current.attachmentState.getFilePath()));
                        if (ValidateInputTask.this.model.listener.get() != null) {
                            ValidateInputTask.this.model.listener.get().showConversation(openConversation.readTimestamp);
                        }
                    }
                });
            } else {
                ResultKt.log("Helpshift_NewConvVM", "Creating new conversation", null, null);
                // Locks the form while the conversation is created: progress on, start and attach
                // buttons off, attachment not clickable.
                this.model.progressVisible.setValue(true);
                this.model.startConversationEnabled.setValue(false);
                this.model.attachImageButtonVisible.setValue(false);
                AttachmentState attachment = this.model.attachmentState;
                attachment.clickable = false;
                attachment.notifyChange(attachment);
                ConversationRepository repository = this.model.repository;
                String title = this.model.descriptionField.getText();
                String userName = this.model.nameField.getText();
                String userEmail = this.model.emailField.getText();
                ConversationInfo info = this.model.attachmentState.attachment;
                ConversationRepository.CreateConversationAction action = repository.new CreateConversationAction(title, userName, userEmail, info);
                // The action's task is handed to the repository's worker, and this method returns
                // right after.
                repository.worker.submit(action.task);
            }
        }
    }
}
