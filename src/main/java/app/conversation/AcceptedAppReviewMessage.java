/*
 * Represents an accepted app review as a message that the user did not write, and carries an extra
 * refers value. send posts the body, the type "ar" and refers to the conversation's route, then
 * parses the reply into a message of the same kind. It copies that reply into this instance and
 * saves it through the account's conversation handler. The copy constructor and copyFrom carry
 * refers along with the base fields.
 */
package app.conversation;

import app.config.ObservableRecord;
import app.conversation.task.ChatScreen;
import app.conversation2.IssueConversation;
import app.core.MessageParser;
import app.core.SupportComponents;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.error.ErrorType;
import network.FragmentTransactions;
import app.request.RequestPart;
import app.support.AppUtils;

import java.util.HashMap;
import java.util.Objects;

public class AcceptedAppReviewMessage extends EndRepeatType
{
    /**
     * Sent as the "refers" request parameter, and replaced by the server's value after a
     * successful send.
     */
    public String refers;

    public AcceptedAppReviewMessage(String name, String date, long userId, AuthorInfo author, String refers, int serviceID)
    {
        super(name, date, userId, author, false, MessageType.ACCEPTED_APP_REVIEW, serviceID);
        this.refers = refers;
    }

    @Override
    public Object copy()
    {
        return new AcceptedAppReviewMessage(this);
    }

    @Override
    public Message copyItem()
    {
        return new AcceptedAppReviewMessage(this);
    }

    @Override
    public void copyFrom(Message message)
    {
        super.copyFrom(message);
        // When the source is another message kind, only the base fields are copied and refers
        // keeps its current value.
        if (message instanceof AcceptedAppReviewMessage) {
            this.refers = ((AcceptedAppReviewMessage) message).refers;
        }
    }

    public AcceptedAppReviewMessage(AcceptedAppReviewMessage acceptedAppReviewMessage)
    {
        super(acceptedAppReviewMessage);
        this.refers = acceptedAppReviewMessage.refers;
    }

    @Override
    public boolean isUserMessage()
    {
        return false;
    }

    @Override
    public void send(ObservableRecord userRequest, ChatScreen chatScreen)
    {
        // The screen must be an IssueConversation, or the cast throws ClassCastException. A blank
        // uid stops send with UnsupportedOperationException before any request is built.
        if (AppUtils.isBlank(((IssueConversation)chatScreen).uid)) {
            throw new UnsupportedOperationException("AcceptedAppReviewMessageDM send called with conversation in pre issue mode.");
        }
        HashMap<String, String> requestParams = FragmentTransactions.createParams(userRequest);
        requestParams.put("body", this.body);
        requestParams.put("type", "ar");
        requestParams.put("refers", this.refers);
        try
        {
            RequestPart requestPart = makeRequest(getRoute(chatScreen), requestParams);
            // The request has already been made when this check runs, so a null accountContext
            // fails after the server has received the message but before anything is saved.
            Objects.requireNonNull((SupportComponents) this.accountContext);
            AcceptedAppReviewMessage acceptedAppReviewMessage = new MessageParser().parse(requestPart.label);
            // The parsed reply is copied into this instance, so existing references stay valid.
            // refers and id are assigned separately, then the message is saved.
            super.copyFrom(acceptedAppReviewMessage);
            this.refers = acceptedAppReviewMessage.refers;
            this.id = acceptedAppReviewMessage.id;
            ((SupportComponents) this.accountContext).getConversationHandler().save(this);
            return;
        }
        catch (AppException e)
        {
            // Only the two auth-token errors are passed to the auth error notifier. Every
            // AppException, these two included, is then rethrown to the caller.
            if ((e.errorType == ConversationErrorType.INVALID_AUTH_TOKEN) || (e.errorType == ConversationErrorType.AUTH_TOKEN_NOT_PROVIDED))
            {
                ErrorType errorType = e.errorType;

                this.environment.authErrorNotifier.handleAuthError(userRequest, errorType);
            }
            throw e;
        }
    }
}
