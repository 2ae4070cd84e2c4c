package app.common;

/**
 * What a helpdesk background task reports to whoever started it: f with its result, c with why it
 * failed (an HTTP status code or an error type, as the task gives it).
 */
public interface TaskCallback {
    void f(Object result);

    void c(Object error);
}
