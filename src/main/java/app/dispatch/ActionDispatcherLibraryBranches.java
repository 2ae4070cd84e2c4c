/*
 * Picks its behaviour from an int kind set by whichever constructor built it, with target holding
 * the one object that behaviour works on. Most interface methods switch on kind. apply either
 * groups cursor rows into a map of sets, or sends one gzip-compressed JSON POST and turns the HTTP
 * response into a status result. c handles the outcome of a report-enqueue task or counts down a
 * latch, d forwards one stored value to a listener, and execute runs a stored call. e derives
 * frame timings from a display's refresh rate. No state is shared between instances.
 */
package app.dispatch;

// Library lambdas that the decompiler merged into ActionDispatcher (kinds 0 to 20, which it ran as
// s2.b_2.a_2, u_2.b_2, p_2.a_2, h_2, a3.a_2.d_2, x_2.a_2, y2.h_2.a_2, l_2.b_2.a_2, a8.a_2.a_3 and f5.a_2):
// datatransport's CCT backend request and event store callbacks, ExoPlayer's listener events, seek
// map and frame release helper, and Crashlytics' report sender and native component. They stay
// out of the build (out-of-build.txt); the libraries run their own.

import a3.n_2;
import android.database.Cursor;
import android.view.Display;
import e.g_2;
import app.dispatch.d_2;
import j2.o_2;
import j2.s_2;
import j7.j0_2;
import j7.m0_2;
import j7.z_2;
import k4.h_2;
import k4.p_2;
import l4.l_2;
import l4.r_2;
import app.callbacks3.k_2;
import app.bundles.u_2;
import v2.e0_2;
import v2.e1_2;
import v2.s0_2;
import v3.x_2;
import z2.i_2;

/**
 * Holds one nested class, so the moved members keep the name they were written under.
 */
final class ActionDispatcherLibraryBranches {
    // The moved members, nested under the name they had so that they read as written.
    static final class ActionDispatcher implements s2.b_2.a_2, u_2.b_2, p_2.a_2, h_2, a3.a_2.d_2, x_2.a_2, y2.h_2.a_2, l_2.b_2.a_2, a8.a_2.a_3, f5.a_2 {
        /**
         * kind decides which branch of each method runs, and target is cast inside that branch to
         * the type its constructor took. A method called on an instance built for another kind
         * fails that cast or runs the default branch.
         */
        int kind; Object target;

    @Override
    public long a(long j) {
        // Used for kind 14, whose constructor stores the seek object. The position is passed
        // through to that object's f unchanged.
        return ((a3.r_2) target).f(j);
    }

    @Override
    public Object apply(Object obj) {
        // The whole switch sits inside one try, so any checked exception from the connection,
        // stream or URL code leaves through sneakyThrow unwrapped.
        try {
            switch (kind) {
                // This default branch serves kind 7, whose target is a map keyed by the long in
                // cursor column 0. Each row adds an entry built from columns 1 and 2 to the set
                // for its key, and the set is created the first time the key appears. For example,
                // rows (5,a,b), (5,c,d), (6,e,f) leave key 5 with two entries and key 6 with one.
                // The branch returns null; the result is the map filled in place.
                default:
                    Map map = (Map) target;
                    Cursor cursor = (Cursor) obj;
                    h2.a_2 unused = u_2.u;
                    while (cursor.moveToNext()) {
                        long j = cursor.getLong(0);
                        Set set = (Set) map.get(j);
                        if (set == null) {
                            set = new HashSet();
                            map.put(j, set);
                        }
                        set.add(new u_2.c_2(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                // Kind 0 sends the request to its URL as a single POST.
                case 0:
                    d_2 CctTransportBackend2 = (d_2) target;
                    d_2.a_2 CctTransportBackend$RequestArg3 = (d_2.a_2) obj;
                    Objects.requireNonNull(CctTransportBackend2);
                    g_2.d("CctTransportBackend", "Making request to: %s", CctTransportBackend$RequestArg3.a);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) CctTransportBackend$RequestArg3.a.openConnection();
                    // The connect timeout is fixed at 30000 ms, while the read timeout comes from
                    // the backend's g field.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(CctTransportBackend2.g);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here; a 301, 302 or 307 is handed back with its
                    // Location instead.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.2"));
                    // This header has to match the GZIPOutputStream that wraps the body below.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String str2 = CctTransportBackend$RequestArg3.c;
                    // The key header is sent only when the request carries a key.
                    if (str2 != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str2);
                    }
                    // Resources close in reverse order, so the gzip stream writes its trailer
                    // before the raw stream closes. The response code is read only after that.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         OutputStream outputStream2 = new GZIPOutputStream(outputStream)) {
                        u7.a_2 DataEncoder2 = CctTransportBackend2.a;
                        o_2 BackendRequest2 = CctTransportBackend$RequestArg3.b;
                        BufferedWriter bfr = new BufferedWriter(new OutputStreamWriter(outputStream2));
                        ((w7.d_2) DataEncoder2).a(BackendRequest2, bfr);
                    } catch (ConnectException | UnknownHostException e) {
                        g_2.f("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new d_2.b_2(500, null, 0L);
                    } catch (u7.c_2 | IOException e2) {
                        g_2.f("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
                        return new d_2.b_2(400, null, 0L);
                    }
                    // The result logs below use this code and the two response headers.
                    int responseCode = httpURLConnection.getResponseCode();
                    g_2.l("CctTransportBackend", "Status Code: " + responseCode);
                    g_2.l("CctTransportBackend", "Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
                    g_2.l("CctTransportBackend", "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
                    // For a redirect, the result carries the Location header parsed as a URL.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String headerField = httpURLConnection.getHeaderField("Location");
                        return new d_2.b_2(responseCode, new URL(headerField), 0L);
                    } else if (responseCode != 200) {
                        return new d_2.b_2(responseCode, null, 0L);
                    } else {
                        // A 200 body is decompressed only when the response says Content-Encoding
                        // gzip. The a field of the value parsed by s_2.a becomes the result's
                        // third field.
                        try (InputStream inputStream = httpURLConnection.getInputStream();
                             InputStream inputStream2 = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                            return new d_2.b_2(responseCode, null, ((j2.m_2) s_2.a(new BufferedReader(new InputStreamReader(inputStream2)))).a);
                        }
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only kind 13 acts here: the stored exception is handed to the argument's e. Every other kind
     * returns without doing anything.
     */
    public void b(Object obj) {
        switch (kind) {
            case 13:
                Exception exc = (Exception) target;
                ((i_2.a_2) obj).e(exc);
                return;
        }
    }
    @Override
    public Object c(f5.h_2 task) {
        // Kind 19 returns true when the task succeeded, whether or not its report file could be
        // deleted. It returns false only when the task failed, and then logs the task's exception.
        switch (kind) {
            case 19:
                j0_2 DataTransportCrashlyticsReportSender = (j0_2) target;
                Objects.requireNonNull(DataTransportCrashlyticsReportSender);
                if (task.m()) {
                    z_2 Report2 = (z_2) task.j();
                    g7.d_2 logger = g7.d_2.a;
                    logger.b("Crashlytics report successfully enqueued to DataTransport: " + Report2.c());
                    File reportFile = Report2.b();
                    if (reportFile.delete()) {
                        logger.b("Deleted report file: " + reportFile.getPath());
                        return true;
                    }
                    logger.e("Crashlytics could not delete report file: " + reportFile.getPath());
                    return true;
                }
                Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.i());
                return false;
            // The default branch serves kind 20: one countdown of the stored latch, then null.
            default:
                ExecutorService executorService = m0_2.a;
                ((CountDownLatch) target).countDown();
                return null;
        }
    }

    @Override
    public void d(Object obj) {
        // Kinds 8 to 12 each pass one value to the listener given as the argument. The default
        // branch serves kind 12.
        switch (kind) {
            case 8:
                s0_2 mediaMetadata = (s0_2) target;
                int i = e0_2.m0;
                ((e1_2.d_2) obj).X(mediaMetadata);
                return;
            case 9:
                v2.o_2 deviceInfo = (v2.o_2) target;
                ((e1_2.d_2) obj).E(deviceInfo);
                return;
            // Kind 10 reads the outer object's O field when the call runs, not when the instance
            // was built.
            case 10:
                e0_2.c_2 componentListener = (e0_2.c_2) target;
                ((e1_2.d_2) obj).X(componentListener.this$0.O);
                return;
            case 11:
                m3.a_2 metadata = (m3.a_2) target;
                ((e1_2.d_2) obj).e(metadata);
                return;
            default:
                r_2 videoSize = (r_2) target;
                ((e1_2.d_2) obj).s(videoSize);
                return;
        }
    }

    @Override
    public Object execute() {
        // Kinds 1 and 3 return the stored object's own result. Kind 2 calls c on its i field and
        // returns null.
        switch (kind) {
            case 1:
                return ((r2.d_2) target).j();
            case 2:
                ((q2.i_2) target).i.c();
                return null;
            case 3:
                return ((r2.c_2) target).g();
            // The default branch serves kind 4: every message from b.D() goes to c.b with 1, in
            // the order D() returns them.
            default:
                k_2 this$0 = (k_2) target;
                for (k2.p_2 message : this$0.b.D()) {
                    this$0.c.b(message, 1);
                }
                return null;
        }
    }

    /**
     * Used for kind 18. It logs only when debug level 3 is loggable, then hands the provider's
     * value to b.set.
     */
    @Override
    public void f(a8.b_2 provider) {
        g7.b_2 this$0 = (g7.b_2) target;
        Objects.requireNonNull(this$0);
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        this$0.b.set((g7.a_2) provider.get());
    }

    /**
     * Used for kind 17. The frame duration in ns is 1e9 divided by the refresh rate, and l is 80%
     * of it. At 60 Hz, k is 16666666 and l is 16666666 * 80 / 100 = 13333332. Multiplying before
     * dividing keeps the integer result exact.
     */
    public void e(Display display) {
        l_2 this$0 = (l_2) target;
        Objects.requireNonNull(this$0);
        if (display != null) {
            float refreshRate2 = display.getRefreshRate();
            long sampledFrameDurationNs = (long) (1.0E9d / ((double) refreshRate2));
            this$0.k = sampledFrameDurationNs;
            this$0.l = (sampledFrameDurationNs * 80) / 100;
            return;
        }
        Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
        // With no display to read, k and l both get this same fixed value.
        this$0.k = -9223372036854775807L;
        this$0.l = -9223372036854775807L;
    }

    /**
     * Each constructor fixes one kind and its target. Overloads are chosen by the argument's
     * static type.
     */
    public ActionDispatcher(Exception exc) {
        kind = 13;
        target = exc;
    }

    /**
     * Kind 20 is the one c's default branch expects.
     */
    public ActionDispatcher(CountDownLatch countDownLatch) {
        kind = 20;
        target = countDownLatch;
    }

    public ActionDispatcher(j0_2 reportSender) {
        kind = 19;
        target = reportSender;
    }

    public ActionDispatcher(g7.b_2 nativeComponentProxy) {
        kind = 18;
        target = nativeComponentProxy;
    }

    /**
     * Kind 12 is the one d's default branch expects.
     */
    public ActionDispatcher(r_2 videoSize) {
        kind = 12;
        target = videoSize;
    }

    public ActionDispatcher(m3.a_2 metadata) {
        kind = 11;
        target = metadata;
    }

    public ActionDispatcher(v2.o_2 deviceInfo) {
        kind = 9;
        target = deviceInfo;
    }

    public ActionDispatcher(q2.i_2 source) {
        kind = 2;
        target = source;
    }

    public ActionDispatcher(l_2 frameReleaseHelper) {
        kind = 17;
        target = frameReleaseHelper;
    }

    public ActionDispatcher(k_2 source) {
        kind = 4;
        target = source;
    }

    public ActionDispatcher(y3.d_2 source) {
        kind = 16;
        target = source;
    }

    public ActionDispatcher(r2.d_2 source) {
        kind = 1;
        target = source;
    }

    public ActionDispatcher(d_2 backend) {
        kind = 0;
        target = backend;
    }

    public ActionDispatcher(r2.c_2 source) {
        kind = 3;
        target = source;
    }

    public ActionDispatcher(a3.r_2 seekMetadata) {
        kind = 14;
        target = seekMetadata;
    }

    /**
     * Kind 7 is the one apply's default branch handles.
     */
    public ActionDispatcher(Map map) {
        kind = 7;
        target = map;
    }

    public ActionDispatcher(e0_2.c_2 componentListener) {
        kind = 10;
        target = componentListener;
    }

    public ActionDispatcher(n_2 source) {
        kind = 15;
        target = source;
    }

    public ActionDispatcher(s0_2 mediaMetadata) {
        kind = 8;
        target = mediaMetadata;
    }

    // Rethrows any throwable unchecked so apply() can propagate checked I/O exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing and the original throwable is thrown as it is.
        // The RuntimeException return type lets callers write throw sneakyThrow(...), so the
        // compiler treats the branch as ended.
        throw (T) thrown;
    }
    }
}
