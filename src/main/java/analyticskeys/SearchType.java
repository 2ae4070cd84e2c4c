package analyticskeys;

/**
 * What a search looked for, sent as the type parameter of the search event: the medication picker's
 * search and the add-symptom screen's search (DispatchRunnable branches 18 and 19).
 */
public enum SearchType {
    MEDICATION("medication"),
    SYMPTOM("symptom");

    private final String key;

    SearchType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
