package app.dispatch;

import a3.n_2;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.Display;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalteto.AssignClickHandler;
import zalteto.AssignTimelineFragment;
import zalteto.AssignTimelineViewModel;

import com.kaz.braunthermometer.R;

import e.g_2;

import app.doctor.DoctorEditorServices;

import app.dispatch.d_2;

import j2.o_2;
import j2.s_2;

import j7.j0_2;
import j7.m0_2;
import j7.z_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import k4.h_2;
import k4.p_2;

import l4.l_2;
import l4.r_2;

import data.UpdateRequest;
import app.data.TimelineRepository;

import loaders.MeasurementsLoader;

import app.garrevel.ManualTemperatureData;

import medications.MedicationsAdapter;
import medications.MedicationsFragment;

import app.callbacks3.k_2;

import app.bundles.u_2;

import app.clinical.Note;
import app.clinical.TemperatureMeasurement;
import app.clinical.Timeline;

import app.timeline.event.MeasurementRecord;

import app.reminders.UnitsAdapter;
import reminders.UnitsFragment;

import app.medication.MedicationRepository;

import sync.SyncMarker;

import app.reminder3.TimelineAdapter;

import app.ui.pickers.ViewUtilsKt;

import v2.e0_2;
import v2.e1_2;
import v2.s0_2;

import v3.x_2;

import xk.m_2;

import z2.i_2;

import zl.d0_2;

/**
 * Shared implementation of several single-method callbacks. {@code kind} selects which callback
 * body runs and {@code target} holds the object that body works on.
 */
public final class ActionDispatcher implements s2.b_2.a_2, u_2.b_2, p_2.a_2, h_2, a3.a_2.d_2, x_2.a_2, y2.h_2.a_2, l_2.b_2.a_2, a8.a_2.a_3, f5.a_2, m_2, al.c_2 {
    /**
     * Set only by the constructors. Each method switches on it, and its default branch serves one
     * leftover kind (7 for apply, 27 for b, 20 for c, 12 for d, 4 for execute, 29 for i). Calling
     * a method that does not match the kind fails with a ClassCastException on target.
     */
    public final int kind;
    public final Object target;

    @Override
    public long a(long j) {
        // Ignores kind and always casts target to a3.r_2, so it works only on instances built with
        // kind 14.
        return ((a3.r_2) target).f(j);
    }

    @Override
    public Object apply(Object obj) {
        try {
            switch (kind) {
                default:
                    // Groups cursor rows by the long in column 0, creating a set on first sight of
                    // a key. Duplicate rows collapse according to the element's equals. An empty
                    // cursor leaves the map untouched. The result goes into the map and the return
                    // value is always null.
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
                case 0:
                    // Sends one gzip-compressed JSON POST and maps every outcome to a d_2.b_2 of
                    // status, redirect URL and a long taken from the body, which is 0 when there
                    // is no body.
                    d_2 CctTransportBackend2 = (d_2) target;
                    d_2.a_2 CctTransportBackend$RequestArg3 = (d_2.a_2) obj;
                    Objects.requireNonNull(CctTransportBackend2);
                    g_2.d("CctTransportBackend", "Making request to: %s", CctTransportBackend$RequestArg3.a);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) CctTransportBackend$RequestArg3.a.openConnection();
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(CctTransportBackend2.g);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here. A 301, 302 or 307 is returned with its
                    // Location so the caller decides whether to resend.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.2"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String str2 = CctTransportBackend$RequestArg3.c;
                    // The API key header is sent only when a key is present.
                    if (str2 != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", str2);
                    }
                    // try-with-resources closes the GZIPOutputStream, which writes the gzip
                    // trailer, before getResponseCode() below reads the reply. Asking for the
                    // response inside this block would send a truncated body.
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
                    int responseCode = httpURLConnection.getResponseCode();
                    g_2.l("CctTransportBackend", "Status Code: " + responseCode);
                    g_2.l("CctTransportBackend", "Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
                    g_2.l("CctTransportBackend", "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String headerField = httpURLConnection.getHeaderField("Location");
                        return new d_2.b_2(responseCode, new URL(headerField), 0L);
                    } else if (responseCode != 200) {
                        return new d_2.b_2(responseCode, null, 0L);
                    } else {
                        try (InputStream inputStream = httpURLConnection.getInputStream();
                             InputStream inputStream2 = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                            return new d_2.b_2(responseCode, null, ((j2.m_2) s_2.a(new BufferedReader(new InputStreamReader(inputStream2)))).a);
                        }
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it. sneakyThrow never returns, so
            // this throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void b(Object obj) {
        boolean z = false;
        switch (kind) {
            case 13:
                Exception exc = (Exception) target;
                ((i_2.a_2) obj).e(exc);
                return;
            case 22:
                AssignTimelineFragment this$03 = (AssignTimelineFragment) target;
                List it = (List) obj;
                AssignTimelineFragment.Companion Companion = AssignTimelineFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$03, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                RecyclerView timelinesRecycler = (RecyclerView) this$03.findViewCached(R.id.timelinesRecycler);
                Context ctx = this$03.J();
                TimelineAdapter adapter = null;
                // With no context the recycler is given a null adapter, which clears it.
                if (ctx != null) {
                    ArrayList arrayList = new ArrayList<>();
                    for (Object element : it) {
                        Timeline p = (Timeline) element;
                        // Only timelines whose uuid is not already in profileUuids are listed.
                        // Colours are still collected from every timeline, filtered or not.
                        if (!this$03.profileUuids.contains(p.uuid)) {
                            arrayList.add(element);
                        }
                    }
                    AssignTimelineViewModel viewModel = this$03.getViewModel();
                    ArrayList arrayList2 = new ArrayList<>();
                    for (Timeline timeline : (Iterable<Timeline>) it) {
                        String timelineColor = timeline.color;
                        if (timelineColor != null) {
                            arrayList2.add(timelineColor);
                        }
                    }
                    adapter = new TimelineAdapter(arrayList, viewModel, true, d0_2.a(arrayList2), ctx);
                }
                timelinesRecycler.setAdapter(adapter);
                RecyclerView timelinesRecycler2 = (RecyclerView) this$03.findViewCached(R.id.timelinesRecycler);
                this$03.J();
                timelinesRecycler2.setLayoutManager(new LinearLayoutManager(0, false));
                ((TextView) this$03.findViewCached(R.id.assignButton)).setEnabled(false);
                TextView textView = (TextView) this$03.findViewCached(R.id.assignButton);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "assignButton");
                ViewUtilsKt.setOnSafeClickListener(textView, new AssignClickHandler(this$03));
                return;
            case 25:
                MedicationsFragment this$02 = (MedicationsFragment) target;
                List it3 = (List) obj;
                MedicationsFragment.Companion Companion3 = MedicationsFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it3, "it");
                RecyclerView.Adapter adapter3 = ((RecyclerView) this$02.findViewCached(R.id.medicationsRecycler)).getAdapter();
                MedicationsAdapter medAdapter = adapter3 instanceof MedicationsAdapter ? (MedicationsAdapter) adapter3 : null;
                // The list is replaced only when the current adapter is a MedicationsAdapter.
                // Otherwise only the empty-text visibility changes.
                if (medAdapter != null) {
                    medAdapter.items = it3;
                    medAdapter.a_5.b();
                }
                TextView textView2 = (TextView) this$02.findViewCached(R.id.searchNoMedicationText);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView2, "searchNoMedicationText");
                // The no-medication text shows for an empty list and also for a single-item list.
                if (it3.size() <= 1) {
                    z = true;
                }
                ViewUtilsKt.setVisibleOrGone(textView2, z);
                return;
            default:
                UnitsFragment this$0 = (UnitsFragment) target;
                List it4 = (List) obj;
                UnitsFragment.Companion Companion2 = UnitsFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it4, "it");
                ((RecyclerView) this$0.findViewCached(R.id.unitsRecycler)).setAdapter(new UnitsAdapter(it4, this$0));
                RecyclerView unitsRecycler = (RecyclerView) this$0.findViewCached(R.id.unitsRecycler);
                this$0.J();
                unitsRecycler.setLayoutManager(new LinearLayoutManager(1, false));
                return;
        }
    }

    @Override
    public Object c(f5.h_2 task) {
        switch (kind) {
            case 19:
                j0_2 DataTransportCrashlyticsReportSender = (j0_2) target;
                Objects.requireNonNull(DataTransportCrashlyticsReportSender);
                // A successful enqueue returns true even when deleting the report file fails. That
                // failure is only logged, and the file stays on disk.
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
                // A failed task is logged with its exception and returns false. Nothing is
                // deleted.
                Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.i());
                return false;
            default:
                ExecutorService executorService = m0_2.a;
                ((CountDownLatch) target).countDown();
                return null;
        }
    }

    @Override
    public void d(Object obj) {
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
        switch (kind) {
            case 1:
                return ((r2.d_2) target).j();
            case 2:
                ((q2.i_2) target).i.c();
                return null;
            case 3:
                return ((r2.c_2) target).g();
            default:
                k_2 this$0 = (k_2) target;
                // Passes each message from b.D() to c.b with 1 as the second argument.
                for (k2.p_2 message : this$0.b.D()) {
                    this$0.c.b(message, 1);
                }
                return null;
        }
    }

    @Override
    public void f(a8.b_2 provider) {
        // Ignores kind and always casts target to g7.b_2, so it is valid only for kind 18.
        g7.b_2 this$0 = (g7.b_2) target;
        Objects.requireNonNull(this$0);
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // Stores the component the provider resolves once it becomes available. Level 3 is
        // Log.DEBUG, so the message above appears only when debug logging is enabled.
        this$0.b.set((g7.a_2) provider.get());
    }

    public void e(Display display) {
        // Ignores kind and always casts target to l_2, so it is valid only for kind 17.
        l_2 this$0 = (l_2) target;
        Objects.requireNonNull(this$0);
        if (display != null) {
            float refreshRate2 = display.getRefreshRate();
            // Frame duration in ns is 1e9 / refresh rate. For example, 60 Hz gives 16,666,666 ns,
            // and the 80% value below is 16,666,666 * 80 / 100 = 13,333,332. A rate of 0 gives
            // infinity, which the long cast turns into Long.MAX_VALUE.
            long sampledFrameDurationNs = (long) (1.0E9d / ((double) refreshRate2));
            this$0.k = sampledFrameDurationNs;
            this$0.l = (sampledFrameDurationNs * 80) / 100;
            return;
        }
        Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
        // Without a display, both fields get the same sentinel, Long.MIN_VALUE + 1.
        this$0.k = -9223372036854775807L;
        this$0.l = -9223372036854775807L;
    }

    @Override
    public void i(xk.k_2 emitter) {
        switch (kind) {
            case 21:
                DoctorEditorServices this$0 = (DoctorEditorServices) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    // The list is cleared first and refilled with a single addAll. If getTimelines
                    // throws, the list is left empty and the error goes to the emitter.
                    this$0.pendingIds.clear();
                    List<String> list = this$0.pendingIds;
                    List timelines = this$0.timelineService.getTimelines();
                    ArrayList<String> ids = new ArrayList<>();
                    for (Object obj : (Iterable) timelines) {
                        // Collects each timeline's non-null color into the list.
                        String id = ((Timeline) obj).color;
                        if (id != null) {
                            ids.add(id);
                        }
                    }
                    list.addAll(ids);
                    emitter.b(ol.x_2.a);
                    return;
                } catch (Exception e) {
                    emitter.c(e);
                    return;
                }
            case 23:
                MeasurementsLoader this$02 = (MeasurementsLoader) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                try {
                    List<MeasurementRecord> list2 = ((TimelineRepository) this$02.repository).getMeasurementRecords();
                    ArrayList list3 = new ArrayList(pl.i_2.G(list2, 10));
                    for (MeasurementRecord measurement : list2) {
                        list3.add(measurement.value);
                    }
                    emitter.b(list3);
                    return;
                } catch (Exception e2) {
                    app.logging.Logger2.broadcaster.d(e2);
                    emitter.c(e2);
                    return;
                }
            case 24:
                androidx.appcompat.widget.p_2 this$03 = (androidx.appcompat.widget.p_2) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$03, "this$0");
                try {
                    // Nothing is emitted, neither a value nor an error, when the uuid is null or
                    // no stored measurement matches it.
                    if (((ManualTemperatureData) this$03.r).measurementUuid != null) {
                        TimelineRepository repo = (TimelineRepository) this$03.q;
                        String uuid = ((ManualTemperatureData) this$03.r).measurementUuid;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(uuid);
                        Objects.requireNonNull(repo);
                        TemperatureMeasurement s = repo.measurementDao.findByUuid(uuid);
                        if (s != null) {
                            // A null thermometer type or site is stored as a null key.
                            repo.updateMeasurement(TemperatureMeasurement.copy$default(s, null, null, ((ManualTemperatureData) this$03.r).thermometerType != null ? ((ManualTemperatureData) this$03.r).thermometerType.getNameKey() : null, null, null, null, null, ((ManualTemperatureData) this$03.r).dateTime.epochMillis, null, null, null, ((ManualTemperatureData) this$03.r).temperature, ((ManualTemperatureData) this$03.r).unit.getCode(), null, ((ManualTemperatureData) this$03.r).temperatureSite != null ? ((ManualTemperatureData) this$03.r).temperatureSite.getNameKey() : null, null, null, null, null, null, null, 2074491));
                            emitter.b(ol.x_2.a);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    emitter.c(e3);
                    return;
                }
            case 26:
                e1.m_2 this$04 = (e1.m_2) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$04, "this$0");
                try {
                    emitter.b(MedicationRepository.findMedications((MedicationRepository) this$04.q, null, 1, null));
                    return;
                } catch (Exception e4) {
                    app.logging.Logger2.broadcaster.d(e4);
                    emitter.c(e4);
                    return;
                }
            case 28:
                androidx.appcompat.widget.p_2 this$05 = (androidx.appcompat.widget.p_2) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$05, "this$0");
                try {
                    emitter.b(((MedicationRepository) this$05.q).loadAll());
                    return;
                } catch (Exception e5) {
                    app.logging.Logger2.broadcaster.d(e5);
                    emitter.c(e5);
                    return;
                }
            default:
                androidx.appcompat.widget.p_2 this$06 = (androidx.appcompat.widget.p_2) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$06, "this$0");
                Note it = (Note) this$06.r;
                // A null note ends the call without emitting anything.
                if (it != null) {
                    TimelineRepository repo2 = (TimelineRepository) this$06.q;
                    Objects.requireNonNull(repo2);
                    qm.d_2 unused = qm.d_2.q;
                    // The copy below differs from the note only in this timestamp, which is taken
                    // from the current UTC instant, before it is marked dirty.
                    long seen = new qm.d_2(androidx.appcompat.widget.o_2.a("systemUTC().instant()")).j();
                    Note p = SyncMarker.markDirty(new Note(it.uuid, it.timelineUuid, it.text, it.createdAt, it.updatedAt, it.authorName, it.authorRole, it.userId, it.remoteId, seen, it.deleted, it.synced, it.attachmentUrl), 0L);
                    // The order is: save locally, then send the update for this timeline and user,
                    // then schedule a sync. Both timelineUuid and userId must be non-null or the
                    // checks throw.
                    repo2.noteDao.update(p);
                    UpdateRequest updateRequest = repo2.updateRequest;
                    String timelineUuid = p.timelineUuid;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(timelineUuid);
                    Long userId = p.userId;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(userId);
                    updateRequest.send(timelineUuid, userId);
                    repo2.syncScheduler.schedule();
                    // Emits the note as it was passed in, not the updated copy that was saved.
                    emitter.b(it);
                    return;
                }
                return;
        }
    }

    public ActionDispatcher(Exception exc) {
        kind = 13;
        target = exc;
    }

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

    public ActionDispatcher(DoctorEditorServices doctorEditorServices) {
        kind = 21;
        target = doctorEditorServices;
    }

    public ActionDispatcher(d_2 backend) {
        kind = 0;
        target = backend;
    }

    public ActionDispatcher(r2.c_2 source) {
        kind = 3;
        target = source;
    }

    public ActionDispatcher(androidx.appcompat.widget.p_2 holder) {
        kind = 24;
        target = holder;
    }

    public ActionDispatcher(e1.m_2 holder) {
        kind = 26;
        target = holder;
    }

    /**
     * Same holder type as the kind 24 constructor. The unused marker argument only selects this
     * overload and thus kind 28. The constructor below does the same for kind 29.
     */
    public ActionDispatcher(androidx.appcompat.widget.p_2 holder, ri.c_2 marker) {
        kind = 28;
        target = holder;
    }

    public ActionDispatcher(MeasurementsLoader measurementsLoader) {
        kind = 23;
        target = measurementsLoader;
    }

    public ActionDispatcher(androidx.appcompat.widget.p_2 holder, ri.d_2 marker) {
        kind = 29;
        target = holder;
    }

    public ActionDispatcher(AssignTimelineFragment fragment) {
        kind = 22;
        target = fragment;
    }

    public ActionDispatcher(a3.r_2 seekMetadata) {
        kind = 14;
        target = seekMetadata;
    }

    public ActionDispatcher(MedicationsFragment fragment) {
        kind = 25;
        target = fragment;
    }

    public ActionDispatcher(Map map) {
        kind = 7;
        target = map;
    }

    public ActionDispatcher(UnitsFragment fragment) {
        kind = 27;
        target = fragment;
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
        throw (T) thrown;
    }
}
