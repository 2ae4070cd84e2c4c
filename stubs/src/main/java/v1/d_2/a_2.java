// Stand-in for the month picker library's date-set listener (not served on Maven Central), under
// the obfuscated name that the app's ActionDispatcher implements. common.DatePickerDialog calls it
// with the chosen year and month (0-based, as java.util.Calendar counts months).
package v1.d_2;

public interface a_2 {
    void onDateSet(int year, int month);
}
