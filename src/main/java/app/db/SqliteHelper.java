package app.db;

import android.content.ContentValues;
import android.content.Context;

import app.request.Param;
import legacy.LegacyProfile;

import view.RedactionSchema;

/**
 * The helpdesk's user database (RedactionSchema): what earlier SDK versions kept per user and the
 * current one still reads, and the state of each redaction. Callers lock on this object around
 * their reads and writes.
 */
public class SqliteHelper {
    public final SchemaOpenHelper openHelper;

    public SqliteHelper(Context context) {
        this.openHelper = new SchemaOpenHelper(context, new RedactionSchema());
    }

    /** A row of legacy_profile_table: the profile's identifier and id, name, email and migration state. */
    public ContentValues legacyProfileToContentValues(LegacyProfile profile) {
        ContentValues values = new ContentValues();
        values.put("identifier", profile.identifier);
        values.put("profile_id", profile.profileId);
        values.put("name", profile.name);
        values.put("email", profile.email);
        values.put("migration_state", profile.status == null ? null : profile.status.ordinal());
        return values;
    }

    /** A row of legacy_analytics_event_id_table: the profile id (name) and its analytics event id (value). */
    public ContentValues legacyAnalyticsEventIdToContentValues(Param eventId) {
        ContentValues values = new ContentValues();
        values.put("identifier", eventId.name);
        values.put("analytics_event_id", eventId.value);
        return values;
    }
}
