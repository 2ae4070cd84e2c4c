/*
 * Holds a user's identifier, email, title and description. The Builder validates identifier and
 * email and keeps both only when both pass; otherwise both stay null and nothing is thrown.
 */
package app.install;

import app.validate.CollectionUtils;

import java.util.regex.Pattern;

public class UserIdentity {
    public String identifier;
    public String email;
    public String title;
    public String description;

    /**
     * The shown Builder constructor sets only identifier and email, so title and description carry
     * whatever callers assign on the builder.
     */
    public UserIdentity(Builder builder) {
        this.identifier = builder.identifier;
        this.email = builder.email;
        this.title = builder.title;
        this.description = builder.description;
    }

    public static final class Builder {
        public String identifier;
        public String email;
        public String title;
        public String description;

        public Builder(String identifier, String email) {
            this.identifier = null;
            this.email = null;
            boolean emailValid = false;
            boolean identifierValid;
            // Empty values are accepted; others must have no surrounding whitespace and fit the length limit
            if (identifier != null && identifier.length() != 0) {
                String trimmed = identifier.trim();
                // Surrounding whitespace is caught by comparing lengths: " ab" has length 3 but
                // trims to 2, so it fails; more than 750 characters also fails.
                identifierValid = identifier.length() == trimmed.length() && identifier.length() <= 750;
            } else {
                identifierValid = true;
            }
            if (identifierValid) {
                if (email != null && email.length() != 0) {
                    String trimmed = email.trim();
                    // Same whitespace check as the identifier, with a 256-character limit applied
                    // before the pattern match.
                    if (email.length() == trimmed.length() && email.length() <= 256) {
                        // The email pattern is compiled on first use and cached in a shared static
                        // field.
                        if (CollectionUtils.emailPattern == null) {
                            CollectionUtils.emailPattern = Pattern.compile("(?i)^[\\p{L}\\p{N}\\p{M}\\p{S}\\p{Po}A-Z0-9._%'-]{1,64}(\\+.*)?@[\\p{L}\\p{M}\\p{N}\\p{S}A-Z0-9'.-]{1,246}\\.[\\p{L}\\p{M}\\p{N}\\p{S}A-Z]{2,8}[^\\s]*$");
                        }
                        emailValid = CollectionUtils.emailPattern.matcher(email).matches();
                    }
                } else {
                    emailValid = true;
                }
                // A rejected email also drops an identifier that passed.
                if (emailValid) {
                    this.identifier = identifier;
                    this.email = email;
                }
            }
        }
    }
}
