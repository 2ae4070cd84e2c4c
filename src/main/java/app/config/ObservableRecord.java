/*
 * Mutable record that others can observe. When onStateChanged reports an old and a new version,
 * the instance equal to the old one copies the new values into itself and then notifies its
 * observers.
 */
package app.config;

import app.auth.ConnectionStateListener;

import java.util.Observable;

public class ObservableRecord extends Observable implements ConnectionStateListener {
    public Long timestamp;
    public String title;
    public String subtitle;
    public String url;
    public boolean visible;
    public String label;
    public boolean enabled;
    public String tag;
    public boolean locked;
    public boolean selected;
    public RecordState owner;

    /**
     * The arguments do not follow field order: str4 is the label, z is enabled, z2 is selected and
     * z3 is visible.
     */
    public ObservableRecord(Long l2, String str, String str2, String str3, String str4, boolean z, boolean z2, boolean z3, String str5, boolean z4, RecordState recordState) {
        this.timestamp = l2;
        this.title = str;
        this.subtitle = str2;
        this.url = str3;
        this.label = str4;
        this.enabled = z;
        this.selected = z2;
        this.visible = z3;
        this.tag = str5;
        this.locked = z4;
        this.owner = recordState;
    }

    @Override // app.auth.ConnectionStateListener
    public void onStateChanged(ObservableRecord oldRecord, ObservableRecord newRecord) {
        // Only the instance equal to oldRecord updates; timestamp, title, label and selected keep
        // their current values.
        if (equals(oldRecord)) {
            locked = newRecord.locked;
            url = newRecord.url;
            owner = newRecord.owner;
            subtitle = newRecord.subtitle;
            enabled = newRecord.enabled;
            visible = newRecord.visible;
            tag = newRecord.tag;
            // setChanged must come first, or notifyObservers skips the observers.
            setChanged();
            notifyObservers();
        }
    }
}
