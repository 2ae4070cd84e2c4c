/*
 * Answers each HTTP request in handle: the body is parsed as a URL-encoded form, the path is added
 * to it, and any non-GET form is appended to received before the path's tail picks the answer,
 * tried in order as a conversation's messages, a new conversation, the history, the FAQ sections,
 * one FAQ, the config, and otherwise an empty JSON object. Conversation and message ids come from
 * one shared counter, so no id is issued twice across both kinds. A new conversation is stored
 * twice: its fields without messages in filed, and its message list in conversations; history
 * joins the two by id. reply must be given an id that a request to issues or preissues has already
 * created.
 */
package helpdeskserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the helpdesk SDK's server, which can't be had: it answers the calls the bundled
 * SDK makes (install config, FAQ sections, conversations and their messages, events) on
 * localhost and keeps everything sent to it; a conversation's messages, with the agents' replies
 * added through reply, and the conversation history are answered from what it keeps. Paths may
 * carry any prefix (an API version); the tail names the call. Run alone with: main [port].
 */
public class HelpdeskServer {
    private static final Pattern MESSAGES = Pattern.compile(".*/(issues|preissues)/([^/]+)/messages/?$");
    private static final Pattern CONVERSATIONS = Pattern.compile(".*/(issues|preissues)/?$");
    private static final Pattern FAQ = Pattern.compile(".*/faqs/([^/]+)/?$");

    /** Every request body received, in order, as path and form fields. */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    /** Conversations by id, each with its messages. */
    public final Map<String, List<Map<String, String>>> conversations =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /** Each conversation's own fields (id, type, state, created_at), by id. */
    private final Map<String, Map<String, Object>> filed = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong ids = new AtomicLong();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public HelpdeskServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(read(exchange.getRequestBody()));
        form.put("path", path);
        if (!"GET".equals(exchange.getRequestMethod())) {
            received.add(form);
        }
        Matcher messages = MESSAGES.matcher(path);
        Matcher faq = FAQ.matcher(path);
        Matcher kind = CONVERSATIONS.matcher(path);
        Object answer;
        int status = 200;
        if (messages.matches()) {
            List<Map<String, String>> list = conversations.get(messages.group(2));
            if (list == null) {
                status = 404;
                answer = one("error", "no such conversation");
            } else if ("GET".equals(exchange.getRequestMethod())) {
                answer = one("messages", list);
            } else {
                answer = addMessage(list, form);
                status = 201;
            }
        } else if (kind.matches()) {
            String id = String.valueOf(ids.incrementAndGet());
            List<Map<String, String>> list = new CopyOnWriteArrayList<>();
            conversations.put(id, list);
            Map<String, Object> conversation = new LinkedHashMap<>();
            conversation.put("id", id);
            conversation.put("type", "preissues".equals(kind.group(1)) ? "preissue" : "issue");
            conversation.put("state", "new");
            conversation.put("created_at", String.valueOf(System.currentTimeMillis()));
            filed.put(id, new LinkedHashMap<>(conversation));
            conversation.put("messages", list);
            if (form.containsKey("message-text")) {
                Map<String, String> first = new LinkedHashMap<>();
                first.put("body", form.get("message-text"));
                first.put("type", "txt");
                addMessage(list, first);
            }
            answer = conversation;
            status = 201;
        } else if (path.endsWith("/conversations/history/")) {
            answer = history();
        } else if (path.endsWith("/faqs/") || path.endsWith("/faqs")) {
            // The sections list itself, which the SDK's FAQ fetch reads as a JSON array.
            answer = sections();
        } else if (faq.matches()) {
            answer = faq(faq.group(1));
        } else if (path.endsWith("/config/") || path.endsWith("/ws-config/")) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("enableContactUs", "always");
            config.put("showSearchOnNewConversation", false);
            config.put("pollInterval", 30);
            answer = config;
        } else {
            // events, read receipts, cache clearing: kept above, answered with an empty body
            answer = new LinkedHashMap<>();
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An agent's reply, added to the conversation as the helpdesk's own message. */
    public Map<String, String> reply(String conversationId, String body) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("body", body);
        Map<String, String> message = addMessage(conversations.get(conversationId), form);
        message.put("origin", "admin");
        return message;
    }

    /** The conversation history: every conversation kept, with its messages; none older. */
    private Map<String, Object> history() {
        List<Map<String, Object>> issues = new ArrayList<>();
        synchronized (filed) {
            for (Map<String, Object> fields : filed.values()) {
                Map<String, Object> conversation = new LinkedHashMap<>(fields);
                conversation.put("messages", new ArrayList<>(conversations.get((String) fields.get("id"))));
                issues.add(conversation);
            }
        }
        Map<String, Object> history = one("issues", issues);
        history.put("has_older_messages", false);
        return history;
    }

    private Map<String, String> addMessage(List<Map<String, String>> list, Map<String, String> form) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put("id", String.valueOf(ids.incrementAndGet()));
        message.put("body", form.get("body"));
        message.put("type", form.get("type") == null ? "txt" : form.get("type"));
        message.put("created_at", String.valueOf(System.currentTimeMillis()));
        message.put("origin", "mobile");
        list.add(message);
        return message;
    }

    private static List<Map<String, Object>> sections() {
        List<Map<String, Object>> sections = new ArrayList<>();
        sections.add(section("1", "Using the thermometer", faq("1")));
        sections.add(section("2", "The app", faq("2")));
        return sections;
    }

    private static Map<String, Object> section(String id, String title, Map<String, Object> faq) {
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("publish_id", id);
        section.put("title", title);
        section.put("faqs", Collections.singletonList(faq));
        return section;
    }

    private static Map<String, Object> faq(String id) {
        Map<String, Object> faq = new LinkedHashMap<>();
        faq.put("publish_id", id);
        faq.put("section_publish_id", id);
        faq.put("title", "Question " + id);
        faq.put("body", "Answer " + id);
        return faq;
    }

    /** A one-entry map that Gson can write (it can't reach the JDK's own singleton and empty maps). */
    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        HelpdeskServer server = new HelpdeskServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.start();
        System.out.println("helpdesk stand-in on http://localhost:" + server.port());
    }
}
