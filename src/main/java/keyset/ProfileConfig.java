/*
 * Immutable holder of a profile's identity, contact, region and locale values plus a version
 * number, all set once by the constructor with no checks, so null values pass through unchanged.
 */
package keyset;

import common.Region;

public class ProfileConfig {
    public final String id;
    public final String name;
    public final String email;
    public final String phone;
    public final Region region;
    public final String zipCode;
    public final String country;
    public final String timezone;
    public final int version;


    public ProfileConfig(String id, String name, String email, String phone, Region region, String zipCode, String country, String timezone, int version) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.region = region;
        this.zipCode = zipCode;
        this.country = country;
        this.timezone = timezone;
        this.version = version;
    }
}
