/*
 * Carries an ErrorType and an optional message along with the wrapped exception; the static wrap
 * methods build one without nesting an AppException inside another.
 */
package app.error;

public class AppException extends RuntimeException {
    public final Exception cause;

    public final ErrorType errorType;

    public final String message;

    public AppException(Exception param1Exception, ErrorType param1ErrorType, String param1String) {
        super(param1String, param1Exception);
        this.cause = param1Exception;
        this.errorType = param1ErrorType;
        this.message = param1String;
    }

    public static AppException wrap(Exception param1Exception) {
        return wrapWithType(param1Exception, null);
    }

    public static AppException wrapWithType(Exception exception, ErrorType errorType) {
        return wrapWithTypeAndMessage(exception, errorType, null);
    }

    public static AppException wrapWithTypeAndMessage(Exception param1Exception, ErrorType param1ErrorType, String param1String) {
        // Wrapping an AppException unwraps it to its cause and keeps its type and message unless
        // new ones are passed in, so wrapping twice still gives a single level.
        if (param1Exception instanceof AppException) {
            AppException appException = (AppException)param1Exception;
            param1Exception = appException.cause;
            if (param1ErrorType == null)
                param1ErrorType = appException.errorType; 
            if (param1String == null)
                param1String = appException.message; 
        } else if (param1ErrorType == null) {
            param1ErrorType = GeneralError.GENERIC;
        } 
        return new AppException(param1Exception, param1ErrorType, param1String);
    }

    public int getStatusCode() {
        ErrorType errorType = this.errorType;
        // Only ConversationErrorType supplies a server status code; every other type, and a null
        // type, gives 0.
        return (errorType instanceof ConversationErrorType) ? ((ConversationErrorType)errorType).serverStatusCode : 0;
    }
}
