package tracking;

/** Values of analytics parameters: the reminder type of a notification and the advice page opened. */
public enum AnalyticsValue {
    REMINDER_TEMP("reminder_temp"),
    REMINDER_MED("reminder_med"),
    REMINDER_DOCTOR("reminder_doctor"),
    WHAT_TO_EXPECT("what_to_expect"),
    WHAT_YOU_SHOULD_KNOW("what_you_should_know"),
    TREATMENT_FOR_ALL_FEVERS("treatment_for_all_fevers"),
    FEVER_MEDICINE("fever_medicine");

    private final String key;

    AnalyticsValue(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
