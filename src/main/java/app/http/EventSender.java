package app.http;

/** The helpdesk server call link (network.EventSender) under the name the FAQ tasks use. */
public interface EventSender extends network.EventSender {
}
