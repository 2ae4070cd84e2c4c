/*
 * Marker interface adding nothing to ChatCallbacks; the adapter casts it to ChatFragment.
 */
package app.chat2;

import app.chat3.ChatCallbacks;

public interface ConversationListener extends ChatCallbacks {}
