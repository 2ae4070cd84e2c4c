/*
 * Holds the state that a WebSocketClient and its builder give a connection, and acts on it in four
 * steps. createSocket builds a z_2 through s7.a_2 from the URI's parts and the timeout. It then
 * registers the extensions, protocols and headers on the socket's generator g and wraps the socket
 * with listener in a new WebSocketClient. addListener, sendText and disconnect each act on
 * webSocket, so it must be set before they run. disconnect reads the state in webSocket.b to
 * choose between starting a reading thread, sending a close frame, or doing nothing.
 */
package app.websocket;

import app.install.n_2;
import hi.c0_2;
import hi.d0_2;
import hi.e_2;
import hi.h0_2;
import hi.h_2;
import hi.j0_2;
import hi.k_2;
import hi.v_2;
import hi.x_2;
import hi.z_2;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * nv-websocket-client's own code that the shrinker inlined into WebSocketClient (the socket's
 * addListener, sendText, WebSocketFactory.createSocket with addExtension/addProtocol/addHeader, and
 * disconnect). It reaches the library's internals; WebSocketClient calls the library instead.
 */
class WebSocketClientLibraryBranches {
    // What these lines read in WebSocketClient, its builder and send's argument.
    z_2 webSocket;
    /**
     * Passed unchanged to the WebSocketClient that createSocket returns.
     */
    WebSocketCallback listener;
    /**
     * The one listener that addListener puts on the socket's listener list.
     */
    WebSocketListener websocketListener;
    /**
     * Payload for sendText; null or empty sends a frame with a null payload.
     */
    String text;
    /**
     * Must be non-null, or createSocket throws IllegalArgumentException.
     */
    String uri;
    /**
     * Must be zero or more; a negative value is rejected before any socket is made.
     */
    int timeout;
    /**
     * createSocket iterates headers, protocols and extensions, so none of them may be null.
     */
    Map<String, String> headers;
    List<String> protocols;
    List<String> extensions;

    void addListener() {
        m4.c_2 listenerManager = webSocket.c;
        listenerManager.getClass();
        // The add and the setting of d happen inside one lock on the list b, so code that also
        // locks on b sees both changes or neither.
        synchronized ((List) listenerManager.b) {
            ((List) listenerManager.b).add(websocketListener);
            listenerManager.d = true;
        }
    }

    void sendText() {
            z_2 webSocket = this.webSocket;
            webSocket.getClass();
            d0_2 frame = new d0_2();
            frame.a = true;
            frame.e = 1;
            // For example, "hi" becomes frame.j(k_2.a("hi")), while both "" and null become
            // frame.j(null).
            if (text != null && text.length() != 0) {
                frame.j(k_2.a(text));
            } else {
                frame.j(null);
            }
            // The frame is only handed to webSocket.e here; this method reports no result.
            webSocket.e(frame);
    }

    WebSocketClient createSocket() throws IOException {
            s7.a_2 connectionFactory = new s7.a_2(1);
            int t = timeout;
            if (t < 0) {
                throw new IllegalArgumentException("timeout value cannot be negative.");
            } else {
                connectionFactory.a = t;
                String u = uri;
                boolean socket = true;
                if (u == null) {
                    throw new IllegalArgumentException("The given URI is null.");
                } else {
                    if (t < 0) {
                        throw new IllegalArgumentException("The given timeout value is negative.");
                    } else {
                        URI uri = URI.create(u);
                        if (uri == null) {
                            throw new IllegalArgumentException("The given URI is null.");
                        } else {
                            if (t < 0) {
                                throw new IllegalArgumentException("The given timeout value is negative.");
                            } else {
                                String scheme = uri.getScheme();
                                String userInfo = uri.getUserInfo();
                                Object object = k_2.a;
                                String host = uri.getHost();
                                // URI.getHost returns null for authorities it will not take as a
                                // host name, such as one with an underscore. The host is then
                                // taken from the raw authority: for "user@my_host:8080" the
                                // pattern drops "user@" and ":8080" and keeps group 2, "my_host".
                                if (host == null) {
                                    String rawAuthority = uri.getRawAuthority();
                                    if (rawAuthority != null) {
                                        Matcher matcher = Pattern.compile("^(.*@)?([^:]+)(:\\d+)?$").matcher(rawAuthority);
                                        Matcher matcher2 = matcher;
                                        if (matcher != null && matcher2.matches()) {
                                            rawAuthority = matcher2.group(2);
                                        } else {
                                            rawAuthority = null;
                                        }
                                    } else {
                                        rawAuthority = null;
                                    }

                                    host = rawAuthority;
                                    if (rawAuthority == null) {
                                        String uriText = uri.toString();
                                        host = null;
                                        if (uriText != null) {
                                            Matcher matcher = Pattern.compile("^\\w+://([^@/]*@)?([^:/]+)(:\\d+)?(/.*)?$").matcher(uriText);
                                            Matcher matcher2 = matcher;
                                            if (matcher != null && matcher2.matches()) {
                                                host = matcher2.group(2);
                                            }
                                        }
                                    }
                                }

                                // uri.getPort() is -1 when the URI names no port.
                                z_2 webSocket = connectionFactory.d(scheme, userInfo, host, uri.getPort(), uri.getRawPath(), uri.getRawQuery(), t);
                                ((Socket) webSocket.a.g).setSoTimeout(0);
                                Iterator<String> extensionIterator = extensions.iterator();

                                while(extensionIterator.hasNext()) {
                                    String extension = extensionIterator.next();
                                    h_2 generator = webSocket.g;
                                    generator.getClass();
                                    c0_2 ext = c0_2.a(extension);
                                    // An extension that c0_2.a turns into null is skipped
                                    // silently, whereas a bad protocol throws.
                                    if (ext != null) {
                                        synchronized(generator) {
                                            if (generator.f == null) {
                                                generator.f = new ArrayList();
                                            }
                                            generator.f.add(ext);
                                        }
                                    }
                                }

                                Iterator protocolIterator = protocols.iterator();

                                while(protocolIterator.hasNext()) {
                                    String protocol = (String)protocolIterator.next();
                                    h_2 generator = webSocket.g;
                                    generator.getClass();
                                    // socket becomes false for a null or empty protocol, or for a
                                    // character below 33, above 126 or accepted by n_2.q. For
                                    // example, "chat" passes, but "chat v2" fails on its space
                                    // (32). A false flag always ends in the throw below.
                                    if (protocol == null || protocol.length() == 0) {
                                        socket = false;
                                    } else {
                                        int length = protocol.length();

                                        for(int i = 0; i < length; ++i) {
                                            char c = protocol.charAt(i);
                                            if (33 > c || c > 126 || n_2.q(c)) {
                                                socket = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (!socket) {
                                        throw new IllegalArgumentException("'protocol' must be a non-empty string with characters in the range U+0021 to U+007E not including separator characters.");
                                    }

                                    synchronized(generator) {
                                        if (generator.e == null) {
                                            // A LinkedHashSet drops repeated protocols and keeps
                                            // the order in which they were first added.
                                            generator.e = new LinkedHashSet();
                                        }

                                        generator.e.add(protocol);
                                    }
                                }

                                Iterator headerIterator = headers.keySet().iterator();

                                while(headerIterator.hasNext()) {
                                    String name = (String)headerIterator.next();
                                    String value = headers.get(name);
                                    h_2 generator = webSocket.g;
                                    generator.getClass();
                                    // Headers with a null or empty name are skipped; a null value
                                    // is sent as "".
                                    if (name != null && name.length() != 0) {
                                        if (value == null) {
                                            value = "";
                                        }

                                        synchronized(generator) {
                                            if (generator.g == null) {
                                                generator.g = new ArrayList();
                                            }

                                            generator.g.add(new String[]{name, value});
                                        }
                                    }
                                }

                                return new WebSocketClient(webSocket, listener);
                            }
                        }
                    }
                }
            }

            
    }

    /**
     * Under the lock on webSocket.b: CREATED starts an e_2 reading thread and returns; OPEN marks
     * b with x_2.a_2.CLIENT and sends a close frame with code 1000, the WebSocket normal-closure
     * code; any other state returns at once.
     */
    void disconnect() {
        z_2 webSocket = this.webSocket;
        synchronized(webSocket.b) {
            switch(webSocket.b.a) {
                case CREATED:
                    e_2 readingThread = new e_2(webSocket);
                    readingThread.a();
                    readingThread.start();
                    return;
                case OPEN:
                    webSocket.b.a(x_2.a_2.CLIENT);
                    webSocket.e(d0_2.c(1000,   null));
                    break;
                default:
                    return;
            }
        }

        // Only the OPEN case reaches this point, and CLOSING is reported to the listener manager
        // outside the lock on b.
        webSocket.c.d(h0_2.CLOSING);
        v_2 readerThread;
        j0_2 writerThread;
        // Both threads are taken and their fields cleared under lock f, so a second disconnect
        // finds null threads and skips stopping them.
        synchronized(webSocket.f) {
            readerThread = webSocket.j;
            writerThread = webSocket.k;
            webSocket.j = null;
            webSocket.k = null;
        }

        stopReader:
        if (readerThread != null) {
            // The s flag is checked and set under the reader's own lock, so the reader is
            // interrupted, given y = 10000 and g() at most once.
            synchronized(readerThread) {
                if (readerThread.s) {
                    break stopReader;
                }

                readerThread.s = true;
            }

            readerThread.interrupt();
            readerThread.y = Math.max(10000L, 10000L);
            readerThread.g();
        }

        if (writerThread != null) {
            // Setting t and calling notifyAll on the writer's monitor wakes any thread waiting on
            // it, so the writer can see t.
            synchronized(writerThread) {
                writerThread.t = true;
                writerThread.notifyAll();
            }
        }

        return;
    }
}
