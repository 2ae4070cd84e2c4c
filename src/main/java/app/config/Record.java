/*
 * Immutable holder for one record's timestamp, title, subtitle, url, label and state; unlike the
 * observable form it has no flags and cannot change after construction.
 */
package app.config;


public class Record {
    public final String label;
    public final RecordState status;
    public final String subtitle;
    public final Long timestamp;
    public final String title;
    public final String url;

    public Record(Long l2, String str, String str2, String str3, String str4, RecordState recordState) {
        this.timestamp = l2;
        this.title = str;
        this.subtitle = str2;
        this.url = str3;
        this.label = str4;
        this.status = recordState;
    }
}
