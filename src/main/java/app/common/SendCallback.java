package app.common;

import app.error.AppException;

/**
 * Told how a message's send ended: onSuccess with the result (null when there is none to give),
 * onFailure with the AppException the send failed with.
 */
public interface SendCallback<T> {
    void onSuccess(T result);

    void onFailure(AppException error);
}
