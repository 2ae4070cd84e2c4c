package app.environment;

/** The helpdesk's running state for one install: its stores, dispatcher and session. */
public class ChatEnvironment {
}
