package analyticskeys;

/** What a search looked for, sent as the type parameter of the search event. No search logs one yet. */
public enum SearchType {
    ;

    private final String key;

    SearchType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
