package app.websocket;

import app.conversation.task.MedicationViewModel;
import app.environment.ChatEnvironment;
import app.log.Logger;

import hi.b0_2;
import hi.d0_2;
import hi.f0_2;
import hi.h0_2;
import hi.y_2;
import hi.z_2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Turns socket events into calls on the callback, which must be a MedicationViewModel. Error
 * events report the exception message, which may be null. Events with empty bodies are ignored.
 */
public class WebSocketListener implements f0_2 {
    public final WebSocketCallback listener;
    public final WebSocketClient client;

    public WebSocketListener(WebSocketClient client, WebSocketCallback listener) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    public void A(z_2 z2, y_2 reason, Thread thread) {

    }

    @Override
    public void a(z_2 z2, d0_2 frame) {
    }

    @Override
    public void b(z_2 z2, b0_2 e, List<d0_2> frames) {

    }

    @Override
    public void c(z_2 z2, b0_2 e, d0_2 frame) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((MedicationViewModel)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void d(z_2 z2, b0_2 e) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((MedicationViewModel)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void e(z_2 z2, d0_2 frame) {

    }

    @Override
    public void f(z_2 z2, d0_2 frame) {

    }

    @Override
    public void g(z_2 z2, d0_2 frame) {

    }

    /**
     * A disconnect clears both isConnected and pendingDisconnect, so a later connect starts
     * without a queued disconnect.
     */
    @Override
    public void h(z_2 z2, d0_2 frame, d0_2 closingFrame, boolean closedByServer) {

        MedicationViewModel medicationViewModel = (MedicationViewModel)this.listener;
        medicationViewModel.getClass();
        String tag = "Helpshift_LiveUpdateDM";
        String msgToLog = "web-socket disconnected";
        Throwable ex = null;
        Object[] param = null;
        Logger.log(tag, msgToLog, ex, param);
        medicationViewModel.isConnected = Boolean.FALSE;
        medicationViewModel.pendingDisconnect = Boolean.FALSE;
    }

    @Override
    public void i(z_2 z2, h0_2 newState) {
    }

    @Override
    public void j(z_2 z2, b0_2 e, d0_2 frame) {
    }

    @Override
    public void k(z_2 z2, b0_2 e) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((MedicationViewModel)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void l(z_2 z2, String message) {

        MedicationViewModel medicationViewModel = (MedicationViewModel) this.listener;
        ChatEnvironment chatHandler = medicationViewModel.environment;
        MedicationViewModel.IncomingMessageTask messageTask = medicationViewModel.new IncomingMessageTask(message);
        chatHandler.taskRunner.wrap(messageTask).execute();
    }

    @Override
    public void m(z_2 z2, d0_2 frame) {

    }

    @Override
    public void n(z_2 z2, String protocol, List<String[]> extensions) {
    }

    @Override
    public void o(z_2 z2, b0_2 e, byte[] frame) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((MedicationViewModel)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void p(z_2 z2, Map<String, List<String>> headers) {

        MedicationViewModel medicationViewModel = (MedicationViewModel) this.listener;
        medicationViewModel.getClass();
        String tag = "Helpshift_LiveUpdateDM";
        String msgToLog = "web-socket connected";

        Throwable ex = null;
        Object[] param = null;
        Logger.log(tag, msgToLog, ex, param);

        // The flags are updated before pendingDisconnect is checked. Unboxing requires
        // pendingDisconnect to be non-null here.
        medicationViewModel.isConnecting = Boolean.FALSE;

        medicationViewModel.isConnected = Boolean.TRUE;

        // A disconnect requested during connecting takes priority over subscribing.
        if (medicationViewModel.pendingDisconnect) {
            medicationViewModel.disconnectTask.execute();

        }
        else if (medicationViewModel.conversation != null) {
            Logger.log(tag, "Subscribing to conversation topic", (Throwable)null, (Object[])null);
            // For an issueId of 42, this sends [104, ["agent_type_act.issue.42"]].
            String payload = "[104, [\"agent_type_act.issue." + medicationViewModel.issueId + "\"]]";
            this.client.send(payload);
            ChatEnvironment chatHandler = medicationViewModel.environment;
            // The counter is incremented so that each timeout task carries a new number. 60
            // seconds is 60000 ms.
            MedicationViewModel.SubscriptionTimeoutTask cs = medicationViewModel.new SubscriptionTimeoutTask(medicationViewModel.requestCounter.incrementAndGet());
            long timeoutDuration = 60L;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            long timeoutMillis = timeUnit.toMillis(timeoutDuration);
            chatHandler.runDelayed(cs, timeoutMillis);
        }
        else {
            // With no conversation to subscribe to, the connection is closed straight away.
            medicationViewModel.disconnectTask.execute();
        }
    }

    @Override
    public void q(z_2 z2, d0_2 frame) {

    }

    @Override
    public void r(z_2 z2, y_2 reason, Thread thread) {

    }

    @Override
    public void s(z_2 z2, b0_2 e, byte[] data) {
        WebSocketCallback websocketListener = this.listener;
        WebSocketClient webSocket = this.client;
        String localizedMessage = e.getMessage();
        ((MedicationViewModel)websocketListener).onSocketError(webSocket, localizedMessage);
    }

    @Override
    public void t(z_2 z2, y_2 reason, Thread thread) {

    }

    @Override
    public void u(z_2 z2, Throwable cause) {

    }

    @Override
    public void v(z_2 z2, d0_2 frame) {

    }

    @Override
    public void w(z_2 z2, d0_2 frame) {

    }

    @Override
    public void x(z_2 z2, d0_2 frame) {

    }

    @Override
    public void y(z_2 z2, d0_2 frame) {

    }

    @Override
    public void z(z_2 z2, byte[] binary) {
    }
}
