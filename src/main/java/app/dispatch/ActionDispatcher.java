/*
 * Runs several RxJava callbacks from one class. Each constructor fixes a kind code and a target,
 * and accept or subscribe switches on that code to pick a body. Kinds 21, 23, 24, 26, 28 and 29
 * belong to subscribe, where the body reads or updates a repository reached through the target and
 * passes the result to the emitter. Kinds 22, 25 and 27 belong to accept, where a received list is
 * loaded into a RecyclerView on a fragment or sheet. A dispatcher must be used through the method
 * that matches its kind, because each switch sends any other code to its default branch, which
 * casts the target to a different type.
 */
package app.dispatch;


import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalteto.AssignClickHandler;
import app.zalteto.AssignProfilesFragment;
import app.zalteto.AssignProfilesViewModel;

import com.kaz.braunthermometer.R;


import app.doctor.DoctorEditorServices;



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



import app.data.TimelineRepository;

import loaders.MeasurementsLoader;

import app.garrevel.ManualTemperatureData;

import medications.selection.MedicationAdapter;
import medications.selection.MedicationSelectionSheet;



import app.clinical.Note;
import app.clinical.TemperatureMeasurement;
import app.clinical.Timeline;

import app.timeline.event.MeasurementRecord;

import app.reminders.UnitsAdapter;
import app.reminders.UnitsSelectionBottomSheet;

import app.medication.MedicationRepository;


import app.reminder3.TimelineAdapter;

import app.ui.pickers.ViewUtilsKt;



import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;


import kotlin.collections.CollectionsKt;

/**
 * Shared implementation of several single-method callbacks. {@code kind} selects which callback
 * body runs and {@code target} holds the object that body works on.
 */
public final class ActionDispatcher implements ObservableOnSubscribe, Consumer {
    /**
     * Set only by the constructor chosen, and never changed afterwards. It is the code both
     * switches branch on.
     */
    public final int kind;
    /**
     * The object the selected body works on. Each branch casts it to the type its constructor
     * accepted.
     */
    public final Object target;

    /**
     * Receives a list emitted upstream and rebuilds the matching screen's list view from it. Cases
     * 22 and 25 and the default branch, which handles kind 27, each return right after their work.
     */
    @Override
    public void accept(Object obj) {
        // Used only by case 25, where it holds the visibility of the no-medication text.
        boolean z = false;
        switch (kind) {
            case 22:
                AssignProfilesFragment this$03 = (AssignProfilesFragment) target;
                List it = (List) obj;
                AssignProfilesFragment.Companion Companion = AssignProfilesFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$03, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                RecyclerView timelinesRecycler = (RecyclerView) this$03.findViewCached(R.id.timelinesRecycler);
                Context ctx = this$03.getContext();
                TimelineAdapter adapter = null;
                // With no context the adapter stays null, so the recycler is given a null adapter
                // and shows nothing.
                if (ctx != null) {
                    // Keeps only timelines whose uuid is not already in profileUuids. For example,
                    // if three timelines arrive and one is already assigned, two are shown.
                    ArrayList arrayList = new ArrayList<>();
                    for (Object element : it) {
                        Timeline p = (Timeline) element;
                        if (!this$03.profileUuids.contains(p.uuid)) {
                            arrayList.add(element);
                        }
                    }
                    AssignProfilesViewModel viewModel = this$03.getViewModel();
                    // Colours come from every received timeline, including those filtered out
                    // above, and null colours are skipped.
                    ArrayList arrayList2 = new ArrayList<>();
                    for (Timeline timeline : (Iterable<Timeline>) it) {
                        String timelineColor = timeline.profileColor;
                        if (timelineColor != null) {
                            arrayList2.add(timelineColor);
                        }
                    }
                    adapter = new TimelineAdapter(arrayList, viewModel, true, CollectionsKt.toMutableList((java.util.Collection) arrayList2), ctx);
                }
                timelinesRecycler.setAdapter(adapter);
                RecyclerView timelinesRecycler2 = (RecyclerView) this$03.findViewCached(R.id.timelinesRecycler);
                // The layout is horizontal here, unlike the vertical units list in the default
                // branch.
                timelinesRecycler2.setLayoutManager(new LinearLayoutManager(this$03.getContext(), RecyclerView.HORIZONTAL, false));
                ((TextView) this$03.findViewCached(R.id.assignButton)).setEnabled(false);
                // The assign button has just been disabled, and its click handler is attached even
                // so.
                TextView textView = (TextView) this$03.findViewCached(R.id.assignButton);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "assignButton");
                ViewUtilsKt.setOnSafeClickListener(textView, new AssignClickHandler(this$03));
                return;
            case 25:
                MedicationSelectionSheet this$02 = (MedicationSelectionSheet) target;
                List it3 = (List) obj;
                MedicationSelectionSheet.Companion Companion3 = MedicationSelectionSheet.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it3, "it");
                // The list is swapped in only when the current adapter is a MedicationAdapter.
                // Otherwise only the text's visibility changes.
                RecyclerView.Adapter adapter3 = ((RecyclerView) this$02.findViewCached(R.id.medicationsRecycler)).getAdapter();
                MedicationAdapter medAdapter = adapter3 instanceof MedicationAdapter ? (MedicationAdapter) adapter3 : null;
                if (medAdapter != null) {
                    medAdapter.items = it3;
                    medAdapter.notifyDataSetChanged();
                }
                TextView textView2 = (TextView) this$02.findViewCached(R.id.searchNoMedicationText);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView2, "searchNoMedicationText");
                // An empty or single-item list shows the no-medication text, and two or more items
                // hide it. A list of 1 gives true, so the text is visible.
                if (it3.size() <= 1) {
                    z = true;
                }
                ViewUtilsKt.setVisibleOrGone(textView2, z);
                return;
            default:
                // Handles kind 27, and any other code that reaches accept.
                UnitsSelectionBottomSheet this$0 = (UnitsSelectionBottomSheet) target;
                List it4 = (List) obj;
                UnitsSelectionBottomSheet.Companion Companion2 = UnitsSelectionBottomSheet.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it4, "it");
                ((RecyclerView) this$0.findViewCached(R.id.unitsRecycler)).setAdapter(new UnitsAdapter(it4, this$0));
                RecyclerView unitsRecycler = (RecyclerView) this$0.findViewCached(R.id.unitsRecycler);
                unitsRecycler.setLayoutManager(new LinearLayoutManager(this$0.getContext(), RecyclerView.VERTICAL, false));
                return;
        }
    }

    /**
     * Produces data on subscription. Each try/catch branch reports a caught exception through
     * onError, and cases 23, 26 and 28 log it first. None of the branches calls onComplete.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        switch (kind) {
            case 21:
                DoctorEditorServices this$0 = (DoctorEditorServices) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    // The list is cleared before the fetch, so if getTimelines throws, pendingIds
                    // is left empty.
                    this$0.pendingIds.clear();
                    List<String> list = this$0.pendingIds;
                    List timelines = this$0.timelineService.getTimelines();
                    ArrayList<String> ids = new ArrayList<>();
                    for (Object obj : (Iterable) timelines) {
                        // The values gathered are the timelines' profileColor fields, and nulls
                        // are dropped.
                        String id = ((Timeline) obj).profileColor;
                        if (id != null) {
                            ids.add(id);
                        }
                    }
                    list.addAll(ids);
                    // Emits Unit only as a signal. The gathered values are kept in pendingIds, not
                    // sent through the emitter.
                    emitter.onNext(kotlin.Unit.INSTANCE);
                    return;
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
            case 23:
                MeasurementsLoader this$02 = (MeasurementsLoader) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                try {
                    List<MeasurementRecord> list2 = ((TimelineRepository) this$02.repository).getTimelineDisplayItems();
                    // collectionSizeOrDefault gives the list's size for a Collection and 10
                    // otherwise, so the list is presized.
                    ArrayList list3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
                    for (MeasurementRecord measurement : list2) {
                        list3.add(measurement.timeline);
                    }
                    // The output has one timeline per display item, in the same order.
                    emitter.onNext(list3);
                    return;
                } catch (Exception e2) {
                    app.logging.Logger2.broadcaster.d(e2);
                    emitter.onError(e2);
                    return;
                }
            case 24:
                androidx.appcompat.widget.p_2 this$03 = (androidx.appcompat.widget.p_2) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$03, "this$0");
                try {
                    // If the manual data has no uuid, or no stored measurement matches it, the
                    // branch returns without emitting anything.
                    if (((ManualTemperatureData) this$03.r).uuid != null) {
                        TimelineRepository repo = (TimelineRepository) this$03.q;
                        String uuid = ((ManualTemperatureData) this$03.r).uuid;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(uuid);
                        Objects.requireNonNull(repo);
                        TemperatureMeasurement s = repo.measurementDao.findByUuid(uuid);
                        if (s != null) {
                            // The copy keeps the stored record's identity, sync, cloud and reading
                            // fields. It takes the type key, date millis, temperature, unit code
                            // and site key from the manual data, and a null type or site becomes a
                            // null key.
                            repo.updateTemperature(s.copy(s.getUuid(), s.getTimelineUuid(), ((ManualTemperatureData) this$03.r).type != null ? ((ManualTemperatureData) this$03.r).type.getNameKey() : null, s.getDeviceType(), s.getMobileUuid(), s.getVersion(), s.isDeleted(), ((ManualTemperatureData) this$03.r).date.getMillis(), s.getCreationTimestamp(), s.getLastUpdateTimestamp(), s.isSynced(), ((ManualTemperatureData) this$03.r).temperature, ((ManualTemperatureData) this$03.r).temperatureUnit.getCode(), s.isManual(), ((ManualTemperatureData) this$03.r).site != null ? ((ManualTemperatureData) this$03.r).site.getNameKey() : null, s.getAssignmentTimestamp(), s.getOriginalReadingTimestamp(), s.getReadingDurationSeconds(), s.isInCloud(), s.getParsedError(), s.getOriginalReadingUuid()));
                            // Emits only after updateTemperature has returned.
                            emitter.onNext(kotlin.Unit.INSTANCE);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    emitter.onError(e3);
                    return;
                }
            case 26:
                e1.m_2 this$04 = (e1.m_2) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$04, "this$0");
                try {
                    // Categories are requested with an empty list as the argument.
                    emitter.onNext(((MedicationRepository) this$04.q).medicationCategories(CollectionsKt.emptyList()));
                    return;
                } catch (Exception e4) {
                    app.logging.Logger2.broadcaster.d(e4);
                    emitter.onError(e4);
                    return;
                }
            case 28:
                androidx.appcompat.widget.p_2 this$05 = (androidx.appcompat.widget.p_2) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$05, "this$0");
                try {
                    // Emits the repository's medication units, which the units sheet's accept path
                    // can later display.
                    emitter.onNext(((MedicationRepository) this$05.q).medicationUnits());
                    return;
                } catch (Exception e5) {
                    app.logging.Logger2.broadcaster.d(e5);
                    emitter.onError(e5);
                    return;
                }
            default:
                // Handles kind 29. This branch has no try/catch of its own.
                androidx.appcompat.widget.p_2 this$06 = (androidx.appcompat.widget.p_2) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$06, "this$0");
                Note it = (Note) this$06.r;
                // A null note leaves the emitter untouched.
                if (it != null) {
                    TimelineRepository repo2 = (TimelineRepository) this$06.q;
                    Objects.requireNonNull(repo2);
                    app.time.Timestamp.Companion unused = app.time.Timestamp.Companion;
                    // Takes the current instant from the UTC clock as epoch milliseconds and
                    // stores it on the note through updateNote.
                    long seen = new app.time.Timestamp(java.time.Clock.systemUTC().instant()).toEpochMillis();
                    repo2.updateNote(it, seen);
                    // Emits the same Note instance it passed to updateNote.
                    emitter.onNext(it);
                    return;
                }
                return;
        }
    }

    /**
     * Builds a dispatcher for kind 21, used by subscribe to refill the editor's pendingIds.
     */
    public ActionDispatcher(DoctorEditorServices doctorEditorServices) {
        kind = 21;
        target = doctorEditorServices;
    }

    /**
     * Builds a dispatcher for kind 24, used by subscribe to save a manual temperature edit.
     */
    public ActionDispatcher(androidx.appcompat.widget.p_2 holder) {
        kind = 24;
        target = holder;
    }

    /**
     * Builds a dispatcher for kind 26, used by subscribe to load medication categories.
     */
    public ActionDispatcher(e1.m_2 holder) {
        kind = 26;
        target = holder;
    }

    /**
     * Builds a dispatcher for kind 28, used by subscribe to load medication units. The second
     * argument selects this overload and is not kept.
     */
    public ActionDispatcher(androidx.appcompat.widget.p_2 holder, ri.c_2 marker) {
        kind = 28;
        target = holder;
    }

    /**
     * Builds a dispatcher for kind 23, used by subscribe to load timelines from the display items.
     */
    public ActionDispatcher(MeasurementsLoader measurementsLoader) {
        kind = 23;
        target = measurementsLoader;
    }

    /**
     * Builds a dispatcher for kind 29, which reaches subscribe's default branch to update a note.
     * The second argument is not kept.
     */
    public ActionDispatcher(androidx.appcompat.widget.p_2 holder, ri.d_2 marker) {
        kind = 29;
        target = holder;
    }

    /**
     * Builds a dispatcher for kind 22, used by accept to fill the timelines list.
     */
    public ActionDispatcher(AssignProfilesFragment fragment) {
        kind = 22;
        target = fragment;
    }

    /**
     * Builds a dispatcher for kind 25, used by accept to refresh the medication list.
     */
    public ActionDispatcher(MedicationSelectionSheet fragment) {
        kind = 25;
        target = fragment;
    }

    /**
     * Builds a dispatcher for kind 27, which reaches accept's default branch to fill the units
     * list.
     */
    public ActionDispatcher(UnitsSelectionBottomSheet fragment) {
        kind = 27;
        target = fragment;
    }

}
