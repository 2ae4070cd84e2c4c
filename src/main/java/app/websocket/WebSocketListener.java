/*
 * Adapts client-library socket events to the conversation live-update callback. The handled error
 * events all forward the exception message, with the owning client, to onSocketError. Connect and
 * disconnect update the callback's isConnecting, isConnected and pendingDisconnect flags. On
 * connect it does one of three things: it carries out a pending disconnect, subscribes to the
 * conversation's topic and schedules a 60-second timeout task, or disconnects when there is no
 * conversation. Each incoming text message becomes a task on the environment's task runner.
 */
package app.websocket;

import app.conversation.task.ConversationLiveUpdates;
import app.environment.ChatEnvironment;
import app.log.Logger;

import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketState;
import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Turns socket events into calls on the callback, which must be a ConversationLiveUpdates. Error
 * events report the exception message, which may be null. Events with empty bodies are ignored.
 */
public class WebSocketListener extends WebSocketAdapter {
    public final WebSocketCallback listener;
    /**
     * Passed to onSocketError so the callback knows which client failed, and used in onConnected
     * to send the subscription.
     */
    public final WebSocketClient client;

    public WebSocketListener(WebSocketClient client, WebSocketCallback listener) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    public void onThreadStopping(WebSocket z2, ThreadType reason, Thread thread) {

    }

    @Override
    public void onFrame(WebSocket z2, WebSocketFrame frame) {
    }

    @Override
    public void onMessageError(WebSocket z2, WebSocketException e, List<WebSocketFrame> frames) {

    }

    @Override
    public void onSendError(WebSocket z2, WebSocketException e, WebSocketFrame frame) {
        // Reports the same way as the catch in WebSocketClient.send, so the callback sees send
        // failures through one method whichever path detects them.
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((ConversationLiveUpdates)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void onConnectError(WebSocket z2, WebSocketException e) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((ConversationLiveUpdates)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void onContinuationFrame(WebSocket z2, WebSocketFrame frame) {

    }

    @Override
    public void onTextFrame(WebSocket z2, WebSocketFrame frame) {

    }

    @Override
    public void onBinaryFrame(WebSocket z2, WebSocketFrame frame) {

    }

    @Override
    public void onDisconnected(WebSocket z2, WebSocketFrame frame, WebSocketFrame closingFrame, boolean closedByServer) {

        ConversationLiveUpdates medicationViewModel = (ConversationLiveUpdates)this.listener;
        // getClass throws NullPointerException if the callback is null, before any flag changes.
        medicationViewModel.getClass();
        String tag = "Helpshift_LiveUpdateDM";
        String msgToLog = "web-socket disconnected";
        Throwable ex = null;
        Object[] param = null;
        Logger.log(tag, msgToLog, ex, param);
        // Both flags are cleared on every disconnect, whoever closed it; isConnecting is left as
        // it is.
        medicationViewModel.isConnected = Boolean.FALSE;
        medicationViewModel.pendingDisconnect = Boolean.FALSE;
    }

    @Override
    public void onStateChanged(WebSocket z2, WebSocketState newState) {
    }

    @Override
    public void onFrameError(WebSocket z2, WebSocketException e, WebSocketFrame frame) {
    }

    @Override
    public void onError(WebSocket z2, WebSocketException e) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((ConversationLiveUpdates)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void onTextMessage(WebSocket z2, String message) {

        ConversationLiveUpdates medicationViewModel = (ConversationLiveUpdates) this.listener;
        ChatEnvironment chatHandler = medicationViewModel.environment;
        // The raw text is not parsed here. It goes to an IncomingMessageTask bound to this
        // callback instance, and the object returned by submit is started at once.
        ConversationLiveUpdates.IncomingMessageTask messageTask = medicationViewModel.new IncomingMessageTask(message);
        chatHandler.taskRunner.submit(messageTask).start();
    }

    @Override
    public void onCloseFrame(WebSocket z2, WebSocketFrame frame) {

    }

    @Override
    public void onSendingHandshake(WebSocket z2, String protocol, List<String[]> extensions) {
    }

    @Override
    public void onMessageDecompressionError(WebSocket z2, WebSocketException e, byte[] frame) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((ConversationLiveUpdates)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void onConnected(WebSocket z2, Map<String, List<String>> headers) {

        ConversationLiveUpdates medicationViewModel = (ConversationLiveUpdates) this.listener;
        medicationViewModel.getClass();
        String tag = "Helpshift_LiveUpdateDM";
        String msgToLog = "web-socket connected";

        Throwable ex = null;
        Object[] param = null;
        Logger.log(tag, msgToLog, ex, param);

        medicationViewModel.isConnecting = Boolean.FALSE;

        medicationViewModel.isConnected = Boolean.TRUE;

        // pendingDisconnect is unboxed here, so it must not be null. It is checked first, so a
        // pending disconnect wins even when a conversation is set.
        if (medicationViewModel.pendingDisconnect) {
            medicationViewModel.disconnectTask.execute();

        }
        else if (medicationViewModel.conversation != null) {
            Logger.log(tag, "Subscribing to conversation topic", (Throwable)null, (Object[])null);
            // For issueId 42 the payload is [104, ["agent_type_act.issue.42"]], with the issue id
            // inserted as text.
            String payload = "[104, [\"agent_type_act.issue." + medicationViewModel.issueId + "\"]]";
            // send reports failures to onSocketError instead of throwing, so the timeout below is
            // scheduled even if this send fails.
            this.client.send(payload);
            ChatEnvironment chatHandler = medicationViewModel.environment;
            // Each subscription attempt takes a new, larger number from requestCounter, and the
            // timeout task carries that number.
            ConversationLiveUpdates.SubscriptionTimeoutTask cs = medicationViewModel.new SubscriptionTimeoutTask(medicationViewModel.requestCounter.incrementAndGet());
            long timeoutDuration = 60L;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // 60 seconds becomes 60000 ms for runDelayed.
            long timeoutMillis = timeUnit.toMillis(timeoutDuration);
            chatHandler.runDelayed(cs, timeoutMillis);
        }
        else {
            // With no conversation to subscribe to, the socket is closed right after connecting.
            medicationViewModel.disconnectTask.execute();
        }
    }

    @Override
    public void onPingFrame(WebSocket z2, WebSocketFrame frame) {

    }

    @Override
    public void onThreadCreated(WebSocket z2, ThreadType reason, Thread thread) {

    }

    /**
     * A text message the library could not deliver is reported as a socket error and does not
     * reach onTextMessage.
     */
    @Override
    public void onTextMessageError(WebSocket z2, WebSocketException e, byte[] data) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((ConversationLiveUpdates)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void onThreadStarted(WebSocket z2, ThreadType reason, Thread thread) {

    }

    /**
     * The library passes exceptions thrown by the handlers above to this method, which drops them.
     */
    @Override
    public void handleCallbackError(WebSocket z2, Throwable cause) {

    }

    @Override
    public void onPongFrame(WebSocket z2, WebSocketFrame frame) {

    }

    @Override
    public void onSendingFrame(WebSocket z2, WebSocketFrame frame) {

    }

    @Override
    public void onFrameSent(WebSocket z2, WebSocketFrame frame) {

    }

    @Override
    public void onFrameUnsent(WebSocket z2, WebSocketFrame frame) {

    }

    /**
     * Binary messages are dropped; only text messages reach the callback as tasks.
     */
    @Override
    public void onBinaryMessage(WebSocket z2, byte[] binary) {
    }
}
