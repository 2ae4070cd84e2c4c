package app.core;

/** The helpdesk's Android platform: the app context and the stores built on it. */
public class SupportComponents implements AccountContext {
}
