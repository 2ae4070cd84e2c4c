package app.websocket;

/**
 * Who a WebSocketClient reports to. The client and its listener call the live-update manager
 * (app.conversation.task.ConversationLiveUpdates) that implements it, so no member is needed here.
 */
public interface WebSocketCallback {
}
