/*
 * Filters error records and passes auth-token failures to the registered listeners.
 * handleAuthError returns early when the record is disabled or the error type is neither of the
 * two auth-token types. Otherwise every non-null listener gets onAuthFailed.
 */
package app.auth;

import app.auth2.AuthErrorCode;
import app.config.ObservableRecord;
import app.environment.ChatEnvironment;
import app.error.ConversationErrorType;
import app.error.ErrorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Forwards auth errors to the registered listeners.
 */
public class AuthErrorNotifier {
    public ChatEnvironment owner;
    /**
     * A plain ArrayList, so duplicates and nulls can be added. A listener added twice is called
     * twice, and remove drops only the first equal entry.
     */
    public List<AuthErrorListener> listeners;

    public AuthErrorNotifier(ChatEnvironment owner) {
        this.owner = owner;
        this.listeners = new ArrayList<>();
    }

    public void handleAuthError(ObservableRecord error, ErrorType errorType) {
        if (!error.enabled) {
            return;
        }

        AuthErrorCode authErrorCode = null;
        if (errorType == ConversationErrorType.AUTH_TOKEN_NOT_PROVIDED) {
            authErrorCode = AuthErrorCode.AUTH_TOKEN_NOT_PROVIDED;
        } else if (errorType == ConversationErrorType.INVALID_AUTH_TOKEN) {
            authErrorCode = AuthErrorCode.INVALID_AUTH_TOKEN;
        }

        if (authErrorCode == null) {
            return;
        }

        // Listeners must not call addListener or removeListener from onAuthFailed, because
        // changing the list during this for-each throws ConcurrentModificationException.
        for (AuthErrorListener listener : listeners) {
            if (listener != null) {
                listener.onAuthFailed();
            }
        }
        Objects.requireNonNull(owner.authErrorNotifier);
    }

    public void addListener(AuthErrorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AuthErrorListener listener) {
        listeners.remove(listener);
    }

    public interface AuthErrorListener {
        void onAuthFailed();
    }
}
