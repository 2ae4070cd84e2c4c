package analytics;

/** Where a profile was added from, sent as the origin parameter of the profile-add event. */
public enum AnalyticsOrigin {
    ONBOARDING("onboarding"),
    FAMILY_TAB("family_tab");

    private final String key;

    AnalyticsOrigin(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
