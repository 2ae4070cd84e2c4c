package mapping;

import app.clinical.Symptom;

/** Copies of a symptom record with one field changed. */
public final class SymptomCopies {
    private SymptomCopies() {
    }

    /**
     * The symptom with its sync flag set to isSynced; an edited symptom is saved with 0, so the
     * next sync uploads it again.
     */
    public static Symptom withSyncState(Symptom symptom, long isSynced) {
        return new Symptom(symptom.getUUID(), symptom.getTimelineUuid(), symptom.getDeviceOfOriginSerial(),
                symptom.getDeviceModel(), symptom.getMobileUuid(), symptom.getVersion(), symptom.isDeleted(),
                symptom.getUserCreatedTimestamp(), symptom.getCreationTimestamp(), symptom.getLastUpdateTimestamp(),
                isSynced, symptom.getSymptomKeys(), symptom.getSymptomValues(), symptom.isInCloud());
    }
}
