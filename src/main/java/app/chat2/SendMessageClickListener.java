/*
 * Sends what the user typed when the send button is clicked. The text is trimmed and takes one of
 * three routes. A pre-issue message creates the issue and sends the text as its first message. A
 * plain message runs as a SendMessageTask. A reply to a message that asked for typed input is
 * validated by input type first and then runs as a SendReplyTask. Each task is submitted to the
 * controller's task runner and started at once.
 */
package app.chat2;

import android.view.View;

import app.chat.ConversationController;
import app.chat.SendMessageTask;
import app.chat.SendReplyTask;
import app.runtime.ResultKt;
import app.conversation.Message;
import app.conversation.TextWithTextInput;
import app.conversation2.IssueConversation;
import app.format.ConversationMapper;
import app.lookup.ExtendedLookupKey;
import app.support.AppUtils;
import app.validate.CollectionUtils;

import java.text.ParseException;
import java.util.regex.Pattern;

public class SendMessageClickListener implements View.OnClickListener {
    public final ChatLayoutHolder host;

    public SendMessageClickListener(ChatLayoutHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ConversationListener view = this.host.callbacks;
        if (view != null) {
            ConversationController conversationController = ((ChatFragment) view).conversationController;
            String rawText = ((ChatLayoutHolder) conversationController.progressView).messageEditText.getText().toString();
            if (!AppUtils.isBlank(rawText)) {
                // Loading is switched on before any check, and the too-short path below switches
                // it off again before returning.
                conversationController.repository.setLoading(true);
                boolean valid = true;
                String text = rawText.trim();
                conversationController.resetState();
                IssueConversation current = conversationController.conversationHolder.getCurrent();
                // Only a conversation that the pre-issue checker does not block gets the length
                // and email checks. A blocked one skips them and goes straight to the normal send
                // below.
                if (!conversationController.preissueChecker.isBlocked(current)) {
                    // Length is counted on the trimmed text, and code 1 is the error shown for
                    // text under the minimum.
                    if (AppUtils.countCharacters(text) < conversationController.minLengthProvider.getMinLength()) {
                        ((ChatLayoutHolder) conversationController.progressView).showValidationError(1);
                        conversationController.repository.setLoading(false);
                        return;
                    }
                    // With no email, the current conversation is read again after prepareForSend.
                    // createIssue and then sendIssueMessage receive that same conversation and
                    // text, in that order.
                    if (AppUtils.isBlank(current.email)) {
                        conversationController.prepareForSend();
                        ResultKt.logDebug("Helpshift_ConvsatnlVM", "Trigger preissue creation via Conversational flow", null, null);
                        IssueConversation conversation = conversationController.conversationHolder.getCurrent();
                        conversationController.createIssue(conversation, text, null);
                        conversationController.sendIssueMessage(conversation, text, null);
                        return;
                    }
                }
                // When not connected, or when the last message expects no typed input, the text is
                // sent without validation.
                if (!conversationController.connected) {
                    conversationController.prepareForSend();
                    conversationController.environment.taskRunner.submit(new SendMessageTask(conversationController, text)).start();
                } else {
                    Message message = conversationController.currentMessage;
                    if (!(message instanceof TextWithTextInput)) {
                        conversationController.prepareForSend();
                        conversationController.environment.taskRunner.submit(new SendMessageTask(conversationController, text)).start();
                    } else {
                        TextWithTextInput inputMessage = (TextWithTextInput) message;
                        ExtendedLookupKey extendedLookupKey = inputMessage.textInput;
                        // The text input's version picks the check. Version 2 uses
                        // CollectionUtils.isValidNumber, 3 the phone pattern, and 4 a date parse
                        // with the pattern DatePickerClickListener uses. Any other version keeps
                        // valid true.
                        int inputType = extendedLookupKey.version;
                        if (inputType != 2) {
                            if (inputType != 3) {
                                if (inputType == 4) {
                                    try {
                                        ConversationMapper.getDateFormat("EEEE, MMMM dd, yyyy", extendedLookupKey.session.localeSource.getLocale()).parse(text.trim());
                                    } catch (ParseException e) {
                                        valid = false;
                                    }
                                }
                            } else if (!AppUtils.isBlank(text)) {
                                // The pattern is compiled once and cached in a static field. It
                                // takes an optional leading plus, Unicode digits, and at most one
                                // dot followed by digits, so "+123.45" matches but "12-34" and
                                // "1.2.3" do not.
                                if (CollectionUtils.phonePattern == null) {
                                    CollectionUtils.phonePattern = Pattern.compile("^[+]?\\p{N}+(\\.\\p{N}+)?$");
                                }
                                valid = CollectionUtils.phonePattern.matcher(text).matches();
                            } else {
                                valid = false;
                            }
                        } else {
                            valid = CollectionUtils.isValidNumber(text);
                        }
                        // A failed check shows the error for that input type and returns without
                        // clearing the field or sending.
                        if (!valid) {
                            ((ChatLayoutHolder) conversationController.progressView).showValidationError(extendedLookupKey.version);
                            return;
                        }
                        ((ChatLayoutHolder) conversationController.progressView).hideErrorText();
                        conversationController.clearInput();
                        conversationController.prepareForSend();
                        conversationController.environment.taskRunner.submit(new SendReplyTask(conversationController, text, inputMessage)).start();
                    }
                }
            }
        }
    }
}
