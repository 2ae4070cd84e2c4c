/*
 * Callback contract for logging a named event with a value, code, parameters and indexed flag.
 */
package app.config2;

public interface EventLogger {
  void log(boolean indexed, String name, Object value, int code, String params);
}
