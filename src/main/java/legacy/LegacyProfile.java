/*
 * Immutable record of one profile carried over from older data, holding its id, name, email,
 * identifier and state as public final fields that the constructor sets once.
 */
package legacy;

import app.config.RecordState;

public class LegacyProfile {

    public final String    profileId;
    public final String    name;
    public final String    email;
    public final String    identifier;
    public final RecordState status;

    public LegacyProfile(String profileId, String name, String email, String identifier, RecordState status) {
        this.profileId  = profileId;
        this.name       = name;
        this.email      = email;
        this.identifier = identifier;
        this.status = status;
    }
}
