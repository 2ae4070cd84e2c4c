/*
 * Validates a WebSocket opening-handshake response read from a ByteSource and checks it against
 * the negotiation settings held in a shared HandshakeState. The same class also adapts several
 * unrelated callbacks: it turns analytics events into breadcrumb JSON, builds a staging telemetry
 * config from Bundle metadata, picks a settings transform by version, and loads flag overrides
 * from a file on the device. The single delegate field is the only state, and each method casts it
 * to the type it needs. The status line must be read before the headers, because both read lines
 * from the same ByteSource in sequence, and the header checks then work on the case-insensitive
 * map that readHeaders returns.
 */
package app.support2;

import app.request.Request2;
import app.strings.ConcatUtil;
import app.websocket.Base64Encoder;
import app.websocket.ByteSource;
import app.websocket.CompressionExtension;
import app.websocket.Extension;
import app.websocket.HandshakeError;
import app.websocket.HandshakeException;
import app.websocket.HandshakeFailureException;
import app.websocket.HandshakeState;
import app.websocket.NegotiationRegistry;
import app.websocket.StreamUtils;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import app.analytics.AnalyticsEventReceiver;
import app.analytics.AnalyticsListener;
import app.breadcrumbs.EventSource;
import app.common.ServiceContext;
import app.parsing.DefaultSettingsTransform;
import app.settings.BuildFlags;
import app.settings.FlagOverrides;
import app.settings.OptionalValue;
import app.settings.SettingsSource;
import app.settingsdata.SettingsData;
import app.telemetry.AnalyticsRequest;
import app.transforms.SettingsV3Transform;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import com.google.android.gms.internal.measurement.j_2;
import com.google.android.gms.internal.measurement.k_2;
import com.google.android.gms.internal.measurement.l_2;
import com.mapbox.android.telemetry.n0_2;
import com.mapbox.android.telemetry.o_2;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Library lambdas that the decompiler merged into AvatarCacheStore: the web socket client's
 * handshake reader (nv-websocket-client's internals), which the library runs itself. Kept out of the
 * build (out-of-build.txt); the lines are moved unchanged.
 */
public class AvatarCacheStoreLibraryBranches {
/**
 * The type of delegate depends on how the instance was set up: HandshakeState or ServiceContext
 * from a constructor, or AnalyticsEventReceiver after setEventReceiver. k expects an o_2 and
 * loadOverrides expects a Context. A method whose cast does not match the current delegate throws
 * ClassCastException.
 */
public static class AvatarCacheStore implements SettingsSource, EventSource, AnalyticsListener, o_2 {
    /**
     * Shared by every method and cast at each use, never checked for type first; setEventReceiver
     * overwrites whatever a constructor stored.
     */
    public Object delegate;

    /**
     * Fails when the header is missing or its value differs from the digest of the key sent in the
     * request. A 20-byte SHA-1 digest Base64-encodes to 28 characters, so a correct value always
     * has that length.
     */
    public void checkAcceptHeader(Request2 request, Map<String, List<String>> map, String key) throws HandshakeFailureException {
        List<String> list = map.get("Sec-WebSocket-Accept");
        if (list == null) {
            throw new HandshakeFailureException(HandshakeError.NO_SEC_WEBSOCKET_ACCEPT_HEADER, "The opening handshake response does not contain 'Sec-WebSocket-Accept' header.", request, map);
        }
        // Only the first value of the header is compared; any later values are ignored.
        String actual = list.get(0);
        String keyWithGuid = ConcatUtil.concat(key, "258EAFA5-E914-47DA-95CA-C5AB0DC85B11");
        // The expected value is Base64(SHA-1(key + GUID)); the check is skipped if it cannot be computed.
        String expected;
        try {
            expected = Base64Encoder.encode(MessageDigest.getInstance("SHA-1").digest(StreamUtils.getUtf8Bytes(keyWithGuid)));
        } catch (Exception unused) {
            return;
        }
        // Exact, case-sensitive comparison, since Base64 output is case-significant.
        if (!expected.equals(actual)) {
            throw new HandshakeFailureException(HandshakeError.UNEXPECTED_SEC_WEBSOCKET_ACCEPT_HEADER, "The value of 'Sec-WebSocket-Accept' header is different from the expected one.", request, map);
        }
    }

    /**
     * Passes if any value of the header holds an "Upgrade" token, in any case. For example,
     * "keep-alive, upgrade" splits into "keep-alive" and "upgrade", and the second token matches.
     */
    public void checkConnectionHeader(Request2 request, Map<String, List<String>> map) throws HandshakeFailureException {
        List<String> list = map.get("Connection");
        if (list == null || list.size() == 0) {
            throw new HandshakeFailureException(HandshakeError.NO_CONNECTION_HEADER, "The opening handshake response does not contain 'Connection' header.", request, map);
        }
        for (String value : list) {
            // The regex splits on commas and eats the whitespace around them, so the tokens come
            // out without padding.
            for (String token : value.split("\\s*,\\s*")) {
                if ("Upgrade".equalsIgnoreCase(token)) {
                    return;
                }
            }
        }
        throw new HandshakeFailureException(HandshakeError.NO_UPGRADE_IN_CONNECTION_HEADER, "'Upgrade' was not found in 'Connection' header.", request, map);
    }

    /**
     * Only CompressionExtension instances count. The first one found is kept, and a second one
     * fails the handshake with both names in the message. A list with no compression extension, or
     * an empty one, always passes.
     */
    public void checkExtensionConflicts(Request2 request, Map<String, List<String>> map, List<Extension> list) throws HandshakeFailureException {
        Extension extension = null;
        for (Extension other : list) {
            if (other instanceof CompressionExtension) {
                if (extension != null) {
                    throw new HandshakeFailureException(HandshakeError.EXTENSIONS_CONFLICT, String.format("'%s' extension and '%s' extension conflict with each other.", new Object[]{extension.name, other.name}), request, map);
                } else {
                    extension = other;
                }
            }
        }
    }

    /**
     * A missing or empty header returns at once and leaves agreedExtensions unchanged. Otherwise
     * every comma-separated token must parse, be named in the registry and validate before the
     * list is checked for conflicts and stored. Any failure throws before agreedExtensions is
     * assigned.
     */
    public void parseExtensions(Request2 request, Map<String, List<String>> map) throws HandshakeException {
        List<String> list = map.get("Sec-WebSocket-Extensions");
        if (list != null && list.size() != 0) {
            ArrayList<Extension> extensions = new ArrayList<>();
            for (String value : list) {
                for (String token : value.split("\\s*,\\s*")) {
                    Extension extension = Extension.parse(token);
                    if (extension != null) {
                        String name = extension.name;
                        // The registry is read from the delegate again for each token, so the
                        // delegate must be a HandshakeState here.
                        NegotiationRegistry registry = ((HandshakeState) this.delegate).registry;
                        Objects.requireNonNull(registry);
                        boolean supported = false;
                        // An extension with a null name is treated as unsupported, and the
                        // registry is not consulted.
                        if (name != null) {
                            // The registry's extension list is scanned while holding the
                            // registry's monitor; names must match exactly, including case.
                            synchronized (registry) {
                                List<Extension> supportedExtensions = registry.extensions;
                                if (supportedExtensions != null) {
                                    for (Extension supportedExtension : supportedExtensions) {
                                        if (supportedExtension.name.equals(name)) {
                                            supported = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!supported) {
                            throw new HandshakeFailureException(HandshakeError.UNSUPPORTED_EXTENSION, ConcatUtil.concat("The extension contained in the Sec-WebSocket-Extensions header is not supported: ", name), request, map);
                        }
                        // Validation runs only after the name is known to be supported, and any
                        // exception it throws propagates from this method.
                        extension.validate();
                        extensions.add(extension);
                    } else {
                        throw new HandshakeFailureException(HandshakeError.EXTENSION_PARSE_ERROR, ConcatUtil.concat("The value in 'Sec-WebSocket-Extensions' failed to be parsed: ", token), request, map);
                    }
                }
            }
            // The conflict check runs on the full parsed list before assignment, so a conflicting
            // pair leaves the earlier agreedExtensions in place.
            checkExtensionConflicts(request, map, extensions);
            ((HandshakeState) this.delegate).agreedExtensions = extensions;
        }
    }

    /**
     * Without the header, or with an empty first value, no protocol check is made. Otherwise the
     * first value must be in the registry's protocol set. A registry with a null set rejects every
     * protocol the server names.
     */
    public void checkProtocol(Request2 request, Map<String, List<String>> map) throws HandshakeFailureException {
        List<String> list = map.get("Sec-WebSocket-Protocol");
        if (list != null) {
            boolean supported = false;
            String protocol = list.get(0);
            if (protocol != null && protocol.length() != 0) {
                NegotiationRegistry registry = ((HandshakeState) this.delegate).registry;
                synchronized (registry) {
                    Set<String> protocols = registry.protocols;
                    if (protocols != null) {
                        supported = protocols.contains(protocol);
                    }
                }
                if (!supported) {
                    throw new HandshakeFailureException(HandshakeError.UNSUPPORTED_PROTOCOL, ConcatUtil.concat("The protocol contained in the Sec-WebSocket-Protocol header is not supported: ", protocol), request, map);
                }
                Objects.requireNonNull((HandshakeState) this.delegate);
            }
        }
    }

    /**
     * For any status other than 101, the response body is read (sized by Content-Length) and
     * attached to the exception, which may help a caller see the server's error page. The status
     * line appears in the message through string concatenation of the Request2.
     */
    public void checkStatusCode(Request2 request, Map<String, List<String>> map, ByteSource byteSource) throws HandshakeFailureException {
        if (request.statusCode != 101) {
            byte[] readBody = readBody(map, byteSource);
            throw new HandshakeFailureException(HandshakeError.NOT_SWITCHING_PROTOCOLS, "The status code of the opening handshake response is not '101 Switching Protocols'. The status line is: " + request, request, map, readBody);
        }
    }

    /**
     * Same comma tokenizing as the Connection check. Any token equal to "websocket", ignoring case
     * (so "WebSocket" passes), accepts the response.
     */
    public void checkUpgradeHeader(Request2 request, Map<String, List<String>> map) throws HandshakeFailureException {
        List<String> list = map.get("Upgrade");
        if (list == null || list.size() == 0) {
            throw new HandshakeFailureException(HandshakeError.NO_UPGRADE_HEADER, "The opening handshake response does not contain 'Upgrade' header.", request, map);
        }
        for (String value : list) {
            for (String token : value.split("\\s*,\\s*")) {
                if ("websocket".equalsIgnoreCase(token)) {
                    return;
                }
            }
        }
        throw new HandshakeFailureException(HandshakeError.NO_WEBSOCKET_IN_UPGRADE_HEADER, "'websocket' was not found in 'Upgrade' header.", request, map);
    }

    /**
     * Any failure gives -1: a missing header (null list), an empty list or a non-numeric value.
     * "42" gives 42 and "abc" gives -1. The lookup ignores case when the map comes from
     * readHeaders.
     */
    public int getContentLength(Map<String, List<String>> map) {
        try {
            return Integer.parseInt(map.get("Content-Length").get(0));
        } catch (Exception unused) {
            return -1;
        }
    }

    /**
     * Splits only at the first colon, so "Host: example.org:8080" gives the name "Host" and the
     * value "example.org:8080". A line with no colon is dropped. Repeated names append to one list
     * in arrival order.
     */
    public void addHeaderLine(Map<String, List<String>> map, String line) {
        String[] split = line.split(":", 2);
        if (split.length >= 2) {
            String name = split[0].trim();
            String value = split[1].trim();
            List<String> list = map.get(name);
            if (list == null) {
                list = new ArrayList<>();
                map.put(name, list);
            }
            list.add(value);
        }
    }

    /**
     * Returns null when Content-Length is missing, unparsable, zero or negative. Otherwise it
     * allocates exactly that many bytes and reads them fully. Any Throwable during allocation or
     * reading also yields null, so callers never see a read error from here.
     */
    public byte[] readBody(Map<String, List<String>> map, ByteSource byteSource) {
        int contentLength = getContentLength(map);
        if (contentLength <= 0) {
            return null;
        }
        try {
            byte[] body = new byte[contentLength];
            byteSource.readFully(body, contentLength);
            return body;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Reads until an empty line (the end of the header section) or the end of the stream, and
     * collects headers in a map that ignores case. For example, "X-A: one" followed by "\ttwo"
     * becomes the header X-A with the value "one two". A continuation line before any header is
     * dropped.
     */
    public Map<String, List<String>> readHeaders(ByteSource byteSource) throws HandshakeException {
        String line;
        TreeMap<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        StringBuilder sb = null;
        while (true) {
            try {
                Objects.requireNonNull(byteSource);
                line = StreamUtils.readLine(byteSource, "UTF-8");
                if (line != null) {
                    if (line.length() != 0) {
                        char charAt = line.charAt(0);
                        // Lines starting with a space or tab continue the previous header.
                        if (!(charAt == ' ' || charAt == 9)) {
                            // A header is stored only once the next non-continuation line begins,
                            // because until then a folded line may still extend it.
                            if (sb != null) {
                                addHeaderLine(headers, sb.toString());
                            }
                            sb = new StringBuilder(line);
                        } else if (sb != null) {
                            // Leading spaces and tabs collapse into a single space, so the parts
                            // of a folded value stay separated by one space.
                            sb.append(line.replaceAll("^[ \t]+", " "));
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } catch (IOException e) {
                // An IOException from any line ends the read and is wrapped with
                // HTTP_HEADER_FAILURE; headers read so far are not returned.
                throw new HandshakeException(HandshakeError.HTTP_HEADER_FAILURE, android.support.v4.media.c_2.a("An error occurred while HTTP header section was being read: ").append(e.getMessage()).toString(), e);
            }
        }
        // Stores the last pending header, which the loop itself never flushes.
        if (sb != null) {
            addHeaderLine(headers, sb.toString());
        }
        return headers;
    }

    /**
     * The first line of the response must be a status line. An I/O error, the end of the stream
     * (null) or an empty line each raise a distinct HandshakeError, and any exception from the
     * Request2 constructor is reported as a badly formatted status line.
     */
    public Request2 parseHandshakeResponse(ByteSource byteSource) throws HandshakeException {
        String line;
        try {
            Objects.requireNonNull(byteSource);
            line = StreamUtils.readLine(byteSource, "UTF-8");
        } catch (IOException e) {
            throw new HandshakeException(HandshakeError.OPENING_HANDSHAKE_RESPONSE_FAILURE, android.support.v4.media.c_2.a("Failed to read an opening handshake response from the server: ").append(e.getMessage()).toString(), e);
        }
        if (line == null || line.length() == 0) {
            throw new HandshakeException(HandshakeError.STATUS_LINE_EMPTY, "The status line of the opening handshake response is empty.");
        }
        try {
            return new Request2(line);
        } catch (Exception unused) {
            throw new HandshakeException(HandshakeError.STATUS_LINE_BAD_FORMAT, ConcatUtil.concat("The status line of the opening handshake response is badly formatted. The status line is: ", line));
        }
    }

    /**
     * The handshake methods cast delegate to HandshakeState, so they need an instance built with
     * this constructor.
     */
    public AvatarCacheStore(HandshakeState handshakeState) {
        this.delegate = handshakeState;
    }

    /** Moved from AvatarCacheStore: Crashlytics' analytics breadcrumb receiver and settings parser,
     * Mapbox telemetry's staging config and Play services measurement's flag overrides. */
    public static String eventToJson(String name, Bundle bundle) throws JSONException {
        // Produces {"name": name, "parameters": {...}}, with every bundle entry copied under its
        // own key. For example, the name "login" with {method=email} gives
        // {"name":"login","parameters":{"method":"email"}}.
        JSONObject json = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        json.put("name", name);
        json.put("parameters", parameters);
        return json.toString();
    }

    /**
     * Replacing delegate here means later handshake, settings or override calls on this instance
     * will fail their casts. Log level 3 is Log.DEBUG, so the message appears only when debug
     * logging is enabled for the tag.
     */
    @Override
    public void setEventReceiver(AnalyticsEventReceiver receiver) {
        this.delegate = receiver;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", (Throwable) null);
        }
    }

    /**
     * With no receiver registered, the event is dropped silently. Otherwise the breadcrumb is
     * "$A$:" followed by the event JSON, and a serialization failure is logged as a warning and
     * the event is dropped.
     */
    @Override
    public void recordEvent(String name, Bundle bundle) {
        AnalyticsEventReceiver receiver = (AnalyticsEventReceiver) this.delegate;
        if (receiver != null) {
            try {
                receiver.handleBreadcrumb("$A$:" + eventToJson(name, bundle));
            } catch (JSONException unused) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", (Throwable) null);
            }
        }
    }

    /**
     * Builds a staging config only when n0_2.d is false for both the server and the access token
     * read from the bundle; otherwise it delegates to the wrapped o_2 with the same bundle.
     */
    @Override
    public AnalyticsRequest k(Bundle bundle) {
        String server = bundle.getString("com.mapbox.TestEventsServer");
        String accessToken = bundle.getString("com.mapbox.TestEventsAccessToken");
        if (n0_2.d(server) || n0_2.d(accessToken)) {
            return ((o_2) this.delegate).k(bundle);
        }
        return createStagingConfig(server, accessToken);
    }

    /**
     * Returns a new AnalyticsRequest each call; the given host and token are set directly on it
     * without checks.
     */
    public AnalyticsRequest createStagingConfig(String host, String accessToken) {
        AnalyticsRequest request = new AnalyticsRequest(com.mapbox.android.telemetry.n_2.STAGING);
        request.host = host;
        request.accessToken = accessToken;
        return request;
    }

    /**
     * Only a settings_version of exactly 3 selects SettingsV3Transform, and any other number
     * selects DefaultSettingsTransform. A missing or non-integer version makes getInt throw
     * JSONException.
     */
    public SettingsData parseSettings(JSONObject json) throws JSONException {
        return (json.getInt("settings_version") != 3 ? new DefaultSettingsTransform(3) : new SettingsV3Transform(2)).buildFromJson((ServiceContext) this.delegate, json);
    }

    /**
     * Returns k_2.p unless the build type and tags both qualify, the data directory can be
     * resolved and overrides.txt exists there. Then every valid line is parsed into per-package
     * flag maps. Read and close failures surface as RuntimeException.
     */
    @Override
    public Object loadOverrides() {
        Context context = (Context) this.delegate;
        Object ignored = j_2.f;
        String buildType = Build.TYPE;
        String buildTags = Build.TAGS;
        OptionalValue result;
        // Overrides are only read on eng/userdebug builds signed with dev or test keys.
        if (!buildType.equals("eng") && !buildType.equals("userdebug") || !buildTags.contains("dev-keys") && !buildTags.contains("test-keys")) {
            result = k_2.p;
        } else {
            // When the platform supports it, the file is looked up through the device-protected
            // storage context rather than the default one.
            if (BuildFlags.supportsDeviceProtectedStorage() && !context.isDeviceProtectedStorage()) {
                context = context.createDeviceProtectedStorageContext();
            }
            // The policy returned here is captured before either relaxation, so restoring it in
            // the finally block undoes both the read and the write allowances, even when parsing
            // throws.
            StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
            try {
                StrictMode.allowThreadDiskWrites();
                OptionalValue overridesFile;
                File candidate;
                try {
                    // Mode 0 is Context.MODE_PRIVATE. A RuntimeException from getDir is logged and
                    // treated the same as a missing file.
                    candidate = new File(context.getDir("phenotype_hermetic", 0), "overrides.txt");
                } catch (RuntimeException e) {
                    Log.e("HermeticFileOverrides", "no data dir", e);
                    candidate = null;
                }
                if (candidate == null) {
                    overridesFile = k_2.p;
                } else if (candidate.exists()) {
                    overridesFile = new l_2(candidate);
                } else {
                    overridesFile = k_2.p;
                }
                if (!overridesFile.isPresent()) {
                    result = k_2.p;
                } else {
                    File file = (File) overridesFile.get();
                    BufferedReader bufferedReader;
                    try {
                        bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    FlagOverrides flagOverrides;
                    try {
                        HashMap hashMap = new HashMap();
                        HashMap hashMap2 = new HashMap();
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            // Each line is "<package> <flag> <value>" with URI-encoded flag and value.
                            String[] split = readLine.split(" ", 3);
                            // The split limit of 3 keeps any spaces inside the value, so "pkg flag
                            // a b" gives the raw value "a b". Other lines are logged and skipped,
                            // and an empty line logs just "Invalid: ".
                            if (split.length != 3) {
                                String prefix = "Invalid: ";
                                Log.e("HermeticFileOverrides", readLine.length() != 0 ? prefix.concat(readLine) : new String(prefix));
                            } else {
                                String packageName = new String(split[0]);
                                String flagName = Uri.decode(new String(split[1]));
                                // Decoded values are cached by their raw text, so repeated raw
                                // values share one decoded String. A decoded value of 1024 or more
                                // characters is cached only when decoding returned the very same
                                // String object.
                                String value = (String) hashMap2.get(split[2]);
                                if (value == null) {
                                    String rawValue = new String(split[2]);
                                    value = Uri.decode(rawValue);
                                    if (value.length() < 1024 || value == rawValue) {
                                        hashMap2.put(rawValue, value);
                                    }
                                }
                                // One map per package; a later line for the same package and flag
                                // overwrites the earlier value.
                                Map map = (Map) hashMap.get(packageName);
                                if (map == null) {
                                    map = new HashMap();
                                    hashMap.put(packageName, map);
                                }
                                map.put(flagName, value);
                            }
                        }
                        String path = file.toString();
                        StringBuilder sb = new StringBuilder(path.length() + 7);
                        sb.append("Parsed ");
                        sb.append(path);
                        Log.i("HermeticFileOverrides", sb.toString());
                        flagOverrides = new FlagOverrides(hashMap);
                    } catch (Throwable parseError) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable closeError) {
                            try {
                                Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(parseError, closeError);
                            } catch (Exception unused) {
                            }
                        }
                        try {
                            throw parseError;
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // On the success path the reader is closed here, after parsing, and an
                    // IOException from close becomes a RuntimeException.
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    result = new l_2(flagOverrides);
                }
            } finally {
                StrictMode.setThreadPolicy(allowThreadDiskReads);
            }
        }
        return result;
    }

    /**
     * parseSettings passes delegate as a ServiceContext, so it needs an instance built with this
     * constructor.
     */
    public AvatarCacheStore(ServiceContext context) {
        this.delegate = context;
    }

}

/** The library interfaces AvatarCacheStore implemented for the moved methods. */
public static class LibraryInterfaces implements
    SettingsSource,
    EventSource,
    AnalyticsListener,
    o_2 {
}
}
