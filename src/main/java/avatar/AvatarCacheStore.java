package avatar;

/**
 * A loader's hold on the repository it reads one timeline's entries through: the timeline
 * repository when it adds a medication (MultiTask kind 6), the vitals service when it loads the
 * sorted vitals pairs outside the excluded uuids (kind 17). The task casts it to the one it needs.
 */
public class AvatarCacheStore {
    public final Object repository;

    public AvatarCacheStore(Object repository) {
        this.repository = repository;
    }
}
