package userdata;

/**
 * One profile as an SDK before 7.0.0 kept it: its profile id, the user's identifier, name and
 * email, and the analytics event id recorded for it (value). LegacyDataSyncer copies these into
 * the legacy tables.
 */
public class ChatRecord {
    public final String profileId;
    public final String identifier;
    public final String name;
    public final String email;
    public final String value;

    public ChatRecord(String profileId, String identifier, String name, String email, String value) {
        this.profileId = profileId;
        this.identifier = identifier;
        this.name = name;
        this.email = email;
        this.value = value;
    }
}
