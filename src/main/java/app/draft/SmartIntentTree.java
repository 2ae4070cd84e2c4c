package app.draft;

/**
 * A user's smart-intent tree as it was last fetched (the intents the reply box offers to pick
 * from): QuaraToManager finds it per user record, asks for its model by id, sends treeVersion
 * when it asks for a newer tree, and fetches it again once fetchedAt is older than the client
 * cache window.
 */
public class SmartIntentTree {
    /** The tree's local id, which its model is stored under. */
    public final long id;
    /** The tree's version as the server numbered it. */
    public final long treeVersion;
    /** When it was fetched, in the device's milliseconds. */
    public long fetchedAt;

    public SmartIntentTree(long id, long treeVersion, long fetchedAt) {
        this.id = id;
        this.treeVersion = treeVersion;
        this.fetchedAt = fetchedAt;
    }
}
