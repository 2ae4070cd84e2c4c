/*
 * Pairs one client-library WebSocket with the callback that receives its failures. The constructor
 * registers a WebSocketListener that reports the socket's events back with this client as the
 * source. The nested builder collects the URI, timeout, headers, protocols and extensions before
 * creating the socket. build creates and configures the socket without connecting it.
 */
package app.websocket;

import app.conversation.task.ConversationLiveUpdates;



import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps a web socket connection and reports failures to a callback.
 */
public class WebSocketClient {
    public final WebSocket webSocket;
    public final WebSocketCallback listener;

    public WebSocketClient(WebSocket webSocket, WebSocketCallback listener) {
        this.webSocket = webSocket;
        this.listener = listener;
        // Because registration happens in the constructor, every client built here has its
        // listener attached before any caller can use the socket.
        WebSocketListener websocketListener = new WebSocketListener(this, listener);
        webSocket.addListener(websocketListener);
    }

    /**
     * Failures are never thrown to the caller. They go to the callback's onSocketError, so the
     * callback must be a ConversationLiveUpdates or the cast fails.
     */
    public void send(String text) {
        try {
            webSocket.sendText(text);
        } catch (Exception e) {
            WebSocketCallback websocketListener = this.listener;
            // The exception message may be null and is passed on unchanged.
            String localizedMessage = e.getMessage();
            ((ConversationLiveUpdates) websocketListener).onSocketError(this, localizedMessage);
        }
        
    }

    public static class WebSocketClientBuilder {
        public String uri;
        /**
         * Stays 0 unless set; build uses the same value for the factory's connection timeout and
         * for createSocket.
         */
        public int timeout;
        /**
         * A HashMap holds one value per header name, a later put replaces the earlier value, and
         * headers are added in no fixed order.
         */
        public Map<String, String> headers = new HashMap<>();
        public List<String> protocols = new ArrayList<>();
        public List<String> extensions = new ArrayList<>();
        public WebSocketCallback listener;

        public WebSocketClientBuilder(String url) {
            this.uri = url;
        }

        public WebSocketClient build() throws IOException {
            WebSocketFactory connectionFactory = new WebSocketFactory();
            connectionFactory.setConnectionTimeout(timeout);
            WebSocket webSocket = connectionFactory.createSocket(uri, timeout);
            // Extensions and then protocols are added in list order.
            for (String extension : extensions) {
                webSocket.addExtension(extension);
            }
            for (String protocol : protocols) {
                webSocket.addProtocol(protocol);
            }
            for (String name : headers.keySet()) {
                webSocket.addHeader(name, headers.get(name));
            }
            return new WebSocketClient(webSocket, listener);
        }
    }

    public void disconnect() {
        webSocket.disconnect();
    }
}
