// Stand-in for the month picker library's month-name format (not served on Maven Central): only
// the value the app passes. SHORT shows abbreviated month names ("Jan").
package common;

public enum MonthFormat {
    SHORT
}
