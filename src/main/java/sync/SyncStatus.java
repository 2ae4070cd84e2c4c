/*
 * Sync states with fixed integer codes; fromInt scans every value and maps any unknown code, such
 * as 7, to NONE rather than null.
 */
package sync;

public enum SyncStatus {
    NONE(0),
    SUBMITTED_NOT_SYNCED(1),
    SUBMITTED_SYNCED(2),
    EXPIRED(3);

    private final int value;

    SyncStatus(int value) {
        this.value = value;
    }

    public static SyncStatus fromInt(int value) {
        SyncStatus syncStatus = null;
        for (SyncStatus v : SyncStatus.values()) {
            if (v.getValue() == value) {
                syncStatus = v;
                break;
            }
        }
        return syncStatus != null ? syncStatus : NONE;
    }

    public int getValue() {
        return value;
    }
}
