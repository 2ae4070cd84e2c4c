/*
 * Holds a mutable map from string keys to boolean token flags, exposed as a public field and
 * starting empty.
 */
package app.auth2;

import java.util.HashMap;
import java.util.Map;

import app.environment.ChatEnvironment;

public class AuthStateHolder {
    public Map<String, Boolean> tokenFlags = new HashMap<>();

    public AuthStateHolder(ChatEnvironment chatConversationView) {
    }
}
