/*
 * Bundles many small one-shot jobs into a single class. Each constructor stores a numeric kind and
 * three captured values. The RxJava library then calls one entry point, and that method switches
 * on the kind to pick the job. subscribe runs the background jobs: writes to the timeline store,
 * sign-in, chart building and similar. Each of those jobs reports through the emitter with at most
 * one onNext or one error, and never calls onComplete. accept applies a received value to the
 * doctor-search sheet or the main navigation screen, and onFinished releases a presenter.
 */
package app.jobs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.peldero.bfc.momentum.model.MomentumMessage;
import com.peldero.bfc.momentum.trigger.FeverMomentumData;
import com.peldero.bfc.ui.guidance.FeverCareActivity;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.home.HomeTabFragment;
import com.kaz.braunthermometer.R;

import kotlin.text.StringsKt;

import java.time.Instant;
import java.util.Optional;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.AbstractIterator;



import app.data.ReminderService;
import app.data.GlucoseChartBuilder;
import app.data.TimelineRepository;
import data.TimelineUpdater;
import app.data.VitalsService;

import ble.service.ReadingTimelineAssigner;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;


import app.timeline.event.MedicalVisitItem;
import app.timeline.event.TimelineEvent;

import app.clinical.MediaFileReference;
import app.clinical.Momentum;
import app.clinical.Reminder;
import app.clinical.Symptom;
import app.clinical.SymptomCms;
import app.clinical.TemperatureMeasurement;
import app.clinical.Timeline;

import screen.ScreenState;

import app.fever2.MediaType;
import app.fever2.ReminderType;
import app.fever2.TemperatureType;
import app.fever2.TemperatureUnit;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import kotlin.jvm.internal.Ref;

import io.reactivex.rxjava3.functions.Consumer;






import doctorsearch.DoctorSearchSheet;
import app.ui.pickers.ViewUtilsKt;
import app.reminder.notification.NotificationPayload;
import kotlin.jvm.internal.Intrinsics;
import presenter.ScreenPresenter;
import events.ScreenEvent;
import avatar.AvatarCacheStore;
import app.medication2.MedicationData;
import app.medication2.MedicationUnitData;
import app.logging.Logger2;
import questions.QuestionRepository;
import app.quiz.QuestionListData;
import app.symptom.SymptomItem;
import app.symptom.SymptomKeySelector;
import app.symptom.SymptomRepository;
import app.errors.ErrorCode;
import app.errors.ErrorException;
import app.time.Timestamp;
import mapping.SymptomCopies;
import kotlin.io.FileTreeWalk;
import kotlin.io.FileWalkDirection;
import kotlin.io.CloseableKt;
import measurement.MeasurementModel;
import app.fensalor.TimelineItemRepository;
import app.chart.model.TemperatureReading;
import extensions.TimelineExtensionsKt;
import ble.device.TimelineAgeBucket;
import session.SessionHandler;
import app.onboarding.callbacks.LoginCoroutineKt;
import app.onboarding.callbacks.OnboardingServices;
import kotlinx.coroutines.BuildersKt;
import addprofile.handlers.AddProfileModel;
import addprofile.handlers.UploadAndCreateContinuation;
import analytics.AnalyticsOrigin;
import app.symptom2.TimelinePresenter;
import app.reminder3.ReassignUseCase;
import charts.FeverTrendSource;
import app.device2.DeviceManager;

/**
 * Implements both RxJava callbacks so that one instance can be handed either to Observable.create
 * or to subscribe as a consumer. The kind picks the branch, and the constructor chosen fixes which
 * kind that is, so an instance only works through the entry point its kind belongs to.
 */
public final class MultiTask implements ObservableOnSubscribe, Consumer {
    // Selects which of the captured tasks this instance runs.
    public final int kind;
    /**
     * The first constructor argument. In most kinds it is the object the job runs against; in
     * kinds 10, 12 and 19 it is a payload, a momentum or a list instead.
     */
    public final Object target;
    /**
     * The second captured constructor argument, cast back to its real type inside the matching
     * branch.
     */
    public final Object arg1;
    /**
     * The third captured constructor argument; the constructor overload is chosen by its static
     * type, for example a List versus a MedicationData.
     */
    public final Object arg2;

    /**
     * Receives a value from an RxJava stream and applies it to UI state. Kind 9 handles a doctor
     * search result; every other kind falls to the notification branch, whose types only the kind
     * 10 constructor stores.
     */
    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 9: {
                DoctorSearchSheet.DoctorAdapter doctorAdapter = (DoctorSearchSheet.DoctorAdapter) this.target;
                DoctorSearchSheet doctorSearchSheet = (DoctorSearchSheet) this.arg1;
                View view = (View) this.arg2;
                List list = (List) obj;
                // Each Kotlin null check throws at once if a captured value or the received list
                // is null, before any view is touched.
                Intrinsics.checkNotNullParameter(doctorAdapter, "$adapter");
                Intrinsics.checkNotNullParameter(doctorSearchSheet, "this$0");
                Intrinsics.checkNotNullParameter(view, "$view");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // The adapter's list is replaced rather than appended to, so each search result
                // fully replaces the previous one before the adapter is told to redraw.
                doctorAdapter.doctors.clear();
                doctorAdapter.doctors.addAll(list);
                doctorAdapter.notifyDataSetChanged();
                // An empty result shows the not-found block; a non-empty one hides it with
                // setGone, so it takes no layout space.
                if (list.isEmpty()) {
                    // Uses the sheet's own root view here. When getView returns null, nothing in
                    // the not-found block is changed for this result.
                    View contentView = doctorSearchSheet.getView();
                    if (contentView != null) {
                        LinearLayout notFoundLayout = (LinearLayout) contentView.findViewById(R.id.doctorNotFoundLayout);
                        Intrinsics.checkNotNullExpressionValue(notFoundLayout, "it.doctorNotFoundLayout");
                        ViewUtilsKt.setVisible(notFoundLayout);
                        // Formats the not-found message with the current search query from the
                        // sheet's view model.
                        SpannableString spannableString = new SpannableString(doctorSearchSheet.getString(R.string.not_in_medical_team, (String) doctorSearchSheet.getViewModel().searchQuery));
                        int length = ((String) doctorSearchSheet.getViewModel().searchQuery).length();
                        // The span runs from index 0 to the query's length. For a query of "Smith"
                        // it covers the first five characters of the formatted message, whatever
                        // text the resource places there.
                        spannableString.setSpan(new StyleSpan(1), 0, length, 17);
                        ((TextView) contentView.findViewById(R.id.doctorNotFoundText)).setText(spannableString);
                        // Trimming makes a query of only spaces count as empty. For "  ", the text
                        // is made invisible (it keeps its space) and the save button is disabled;
                        // for " Lee " the text shows and the button is enabled.
                        if (StringsKt.trim((String) doctorSearchSheet.getViewModel().searchQuery).toString().length() > 0) {
                            TextView notFoundText = (TextView) contentView.findViewById(R.id.doctorNotFoundText);
                            Intrinsics.checkNotNullExpressionValue(notFoundText, "it.doctorNotFoundText");
                            ViewUtilsKt.setVisible(notFoundText);
                            ((Button) contentView.findViewById(R.id.saveThisDoctor)).setEnabled(true);
                        } else {
                            TextView notFoundText2 = (TextView) contentView.findViewById(R.id.doctorNotFoundText);
                            Intrinsics.checkNotNullExpressionValue(notFoundText2, "it.doctorNotFoundText");
                            ViewUtilsKt.setInvisible(notFoundText2);
                            ((Button) contentView.findViewById(R.id.saveThisDoctor)).setEnabled(false);
                        }
                    }
                } else {
                    // On a non-empty result the captured view is used, not the sheet's getView, so
                    // hiding works even when the two differ.
                    LinearLayout notFoundLayout2 = (LinearLayout) view.findViewById(R.id.doctorNotFoundLayout);
                    Intrinsics.checkNotNullExpressionValue(notFoundLayout2, "view.doctorNotFoundLayout");
                    ViewUtilsKt.setGone(notFoundLayout2);
                }
                return;
            }
            default: {
                // Handles the answer to whether a notification's reminder still exists, and routes
                // the main screen accordingly.
                NotificationPayload notificationPayload = (NotificationPayload) this.target;
                MainNavActivity mainNavActivity = (MainNavActivity) this.arg1;
                Ref.ObjectRef notificationData = (Ref.ObjectRef) this.arg2;
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(notificationPayload, "$it");
                Intrinsics.checkNotNullParameter(mainNavActivity, "this$0");
                Intrinsics.checkNotNullParameter(notificationData, "$notificationData");
                Intrinsics.checkNotNullExpressionValue(bool, "hasReminder");
                // When the reminder exists, FeverCheck reminders go to the device tab through
                // onResult. Any other type opens a home tab that carries the payload under
                // "NOTIFICATION_DATA".
                if (bool.booleanValue()) {
                    if (notificationPayload.type != ReminderType.FeverCheck) {
                        HomeTabFragment newInstance = new HomeTabFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("NOTIFICATION_DATA", notificationPayload);
                        newInstance.setArguments(bundle);
                        mainNavActivity.showFragment(newInstance, null);
                    } else {
                        mainNavActivity.onResult(R.id.navigationDevice, null);
                    }
                } else {
                    // When no reminder exists, a plain home tab without arguments is shown, so the
                    // stale notification is not acted on.
                    mainNavActivity.showFragment(new HomeTabFragment(), null);
                }
                // Clears the shared reference captured by the caller, so the same notification is
                // not handled again through it.
                notificationData.element = null;
                // Removes the notification extra from the extras bundle that getExtras returns;
                // both a missing intent and missing extras are skipped.
                Intent intent = mainNavActivity.getIntent();
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        extras.remove("NOTIFICATION_DATA");
                    }
                }
                // Resets the reminder flag to false once the notification has been routed,
                // whichever branch ran.
                mainNavActivity.getViewModel().reminderState.setValue(Boolean.FALSE);
                return;
            }
        }
    }

    /**
     * Serves kind 5 instances: it casts the captured listener, state and event, then releases the
     * presenter passed in as obj.
     */
    public void onFinished(Object obj) {
        ScreenPresenter.Listener listener = (ScreenPresenter.Listener) this.target;
        ScreenState screenState = (ScreenState) this.arg1;
        ScreenEvent screenEvent = (ScreenEvent) this.arg2;
        ((ScreenPresenter) obj).release();
    }

    /**
     * Runs the job for this kind and reports through the emitter. Most branches catch exceptions
     * and forward them with onError; some also log them first. Kind 8 has no catch, so its
     * exceptions leave this method, and RxJava's create operator routes those to onError. The
     * default branch serves kind 20.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) throws IOException, InterruptedException {
        switch (this.kind) {
            // Kind 6: stores one medication entry on the given timeline and emits Unit when the
            // write succeeds.
            case 6: {
                AvatarCacheStore this$0 = (AvatarCacheStore) this.target;
                String timelineUUID = (String) this.arg1;
                MedicationData medication = (MedicationData) this.arg2;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(timelineUUID, "$timelineUUID");
                Intrinsics.checkNotNullParameter(medication, "$medication");
                try {
                    TimelineRepository timelineRepository = (TimelineRepository) this$0.repository;
                    long medicationTimestamp = medication.timestamp;
                    String medicationKey = medication.key;
                    String dose = medication.dose;
                    MedicationUnitData mUnit = medication.unit;
                    String unitKey;
                    // A medication without a unit, or with a unit that has no key, is stored with
                    // an empty unit key instead of failing.
                    if (mUnit == null || (unitKey = mUnit.key) == null) {
                        unitKey = "";
                    }
                    TimelineRepository.addMedication(timelineRepository, timelineUUID, medicationTimestamp, medicationKey, dose, unitKey, false, 32);
                    emitter.onNext(Unit.INSTANCE);
                } catch (Exception e) {
                    Logger2.broadcaster.error(e);
                    emitter.onError(e);
                }
                return;
            }
            // Kind 7: adds a question list, with its title, questions and timestamp, to the
            // timeline and emits Unit.
            case 7: {
                QuestionRepository this$02 = (QuestionRepository) this.target;
                String timelineUUID2 = (String) this.arg1;
                QuestionListData data = (QuestionListData) this.arg2;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(timelineUUID2, "$timelineUUID");
                Intrinsics.checkNotNullParameter(data, "$data");
                try {
                    TimelineRepository.addQuestionList(this$02.repository, timelineUUID2, data.title, data.questions, data.timestamp, false, 16);
                    emitter.onNext(Unit.INSTANCE);
                } catch (Exception e) {
                    Logger2.broadcaster.error(e);
                    emitter.onError(e);
                }
                return;
            }
            // Kind 8: saves the current symptom selection. With no existing record it inserts a
            // new one, uploads the chosen media and clears the camera folder. With an existing
            // record it updates it, uploads new media and deletes media that is no longer
            // selected. Either way it syncs and then emits the stored Symptom.
            case 8: {
                SymptomRepository this$03 = (SymptomRepository) this.target;
                String timelineUuid = (String) this.arg1;
                Date selectedTime = (Date) this.arg2;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                Intrinsics.checkNotNullParameter(timelineUuid, "$timelineUuid");
                Intrinsics.checkNotNullParameter(selectedTime, "$selectedTime");
                Symptom existingInsight = this$03.dataSource;
                // The boxed zero fills the deleted, synced and in-cloud slots of a newly created
                // record.
                Long zeroValue = 0L;
                if (existingInsight == null) {
                    TimelineRepository timelineService = this$03.timelineService;
                    long time = selectedTime.getTime();
                    Iterable symptoms = this$03.symptoms;
                    // Collects the selected symptom keys in selection order; both the validation
                    // and the stored strings below use this list.
                    ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(symptoms, 10));
                    for (SymptomItem symptomItem : (Iterable<SymptomItem>) symptoms) {
                        arrayList.add(symptomItem.getKey());
                    }
                    app.medication.SymptomRepository catalog = timelineService.getVaultStore();
                    String currentLocale = catalog.localeSource.getToken();
                    // Every key must exist in the catalog for the current locale. One unknown key
                    // throws ErrorException before anything is written, so no partial record is
                    // stored.
                    for (String symptomKey : (ArrayList<String>) arrayList) {
                        if (catalog.database.getSymptomCms(currentLocale, symptomKey) == null) {
                            throw new ErrorException(ErrorCode.SymptomKeyDoesNotExist, null, false, 0, 14);
                        }
                    }
                    // The first id becomes the record's own UUID, and the second fills the slot
                    // that copy calls the device-of-origin serial.
                    String uuid = androidx.appcompat.widget.n_2.a("randomUUID()", "uuid4().toString()");
                    String recordUuid = androidx.appcompat.widget.m_2.a("randomUUID()");
                    String mobileUuid = timelineService.getUserProvider().userId();
                    Long revision = 1L;
                    Long eventTime = time;
                    // Creation and update times are read from the UTC clock separately, so on a
                    // new record they can differ by a few milliseconds.
                    Instant instant = java.time.Clock.systemUTC().instant();
                    Long createdAt = new Timestamp(instant).toEpochMillis();
                    Instant instant1 = java.time.Clock.systemUTC().instant();
                    Long updatedAt = new Timestamp(instant1).toEpochMillis();
                    // Joins the keys with ";" and a negative limit, so nothing is truncated. For
                    // example, ["fever","cough"] gives "fever;cough".
                    String symptomKeys = CollectionsKt.joinToString(arrayList, ";", "", "", -1, "...", null);
                    app.medication.SymptomRepository catalog2 = timelineService.getVaultStore();
                    String currentLocale2 = catalog2.localeSource.getToken();
                    // Looks up names in the same order as the keys, using "" when a name is
                    // missing so positions still line up. For example, if "cough" has no name, the
                    // result is "Fever;".
                    ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                    for (String symptomKey2 : (ArrayList<String>) arrayList) {
                        SymptomCms cms = catalog2.database.getSymptomCms(currentLocale2, symptomKey2);
                        String fallbackValue;
                        if (cms == null || (fallbackValue = cms.getName()) == null) {
                            fallbackValue = "";
                        }
                        arrayList2.add(fallbackValue);
                    }
                    String symptomNames = CollectionsKt.joinToString(CollectionsKt.toList(arrayList2), ";", "", "", -1, "...", null);
                    existingInsight = new Symptom(uuid, timelineUuid, recordUuid, "BLE Device", mobileUuid, revision, zeroValue, eventTime, createdAt, updatedAt, zeroValue, symptomKeys, symptomNames, zeroValue);
                    // The record is inserted and the timeline's timestamp moved to the event time
                    // before any media is attached. The change tracker is then flushed, so the
                    // notes below point at a stored record.
                    timelineService.symptomDao.insert(existingInsight);
                    timelineService.timelineUpdater.updateTimestamp(timelineUuid, time);
                    timelineService.changeTracker.flush();
                    for (Uri uri : this$03.photoUris) {
                        String uri2 = uri.toString();
                        Intrinsics.checkNotNullExpressionValue(uri2, "uri.toString()");
                        InputStream stream;
                        if (StringsKt.startsWith(uri2, "content://", false)) {
                            stream = this$03.context.getContentResolver().openInputStream(uri);
                        } else {
                            String path = uri.getPath();
                            Intrinsics.checkNotNull(path);
                            File file = new File(path);
                            stream = new FileInputStream(file);
                        }
                        if (stream != null) {
                            try {
                                TimelineRepository timelineService2 = this$03.timelineService;
                                String insightUuid = existingInsight.getUUID();
                                String uri3 = uri.toString();
                                Intrinsics.checkNotNullExpressionValue(uri3, "uri.toString()");
                                MediaType mediaType;
                                if (StringsKt.contains(uri3, "video", false)) {
                                    mediaType = MediaType.VIDEO;
                                } else {
                                    String uri4 = uri.toString();
                                    Intrinsics.checkNotNullExpressionValue(uri4, "uri.toString()");
                                    if (!StringsKt.contains(uri4, "image", false)) {
                                        String uri5 = uri.toString();
                                        Intrinsics.checkNotNullExpressionValue(uri5, "uri.toString()");
                                        if (!StringsKt.contains(uri5, "jpg", false)) {
                                            String uri6 = uri.toString();
                                            Intrinsics.checkNotNullExpressionValue(uri6, "uri.toString()");
                                            if (!StringsKt.contains(uri6, "png", false)) {
                                                mediaType = MediaType.AUDIO;
                                            } else {
                                                mediaType = MediaType.IMAGE;
                                            }
                                        } else {
                                            mediaType = MediaType.IMAGE;
                                        }
                                    } else {
                                        mediaType = MediaType.IMAGE;
                                    }
                                }
                                // The last path segment is stored as the note's file name and must
                                // be present.
                                String lastPathSegment = uri.getLastPathSegment();
                                Intrinsics.checkNotNull(lastPathSegment);
                                long time2 = selectedTime.getTime();
                                String lastPathSegment2 = uri.getLastPathSegment();
                                String baseName;
                                if (lastPathSegment2 == null) {
                                    baseName = null;
                                } else {
                                    // The base name is the text before the first dot:
                                    // "temp123.jpg" gives "temp123", "a.b.png" gives "a", and a
                                    // name with no dot stays whole.
                                    baseName = (String) CollectionsKt.first(StringsKt.split(lastPathSegment2, new String[]{"."}, false, 0));
                                }
                                TimelineRepository.addNote(timelineService2, timelineUuid, mediaType, lastPathSegment, insightUuid, time2, 0L, 0L, String.valueOf(baseName), stream, 96);
                                stream.close();
                            } catch (Throwable th) {
                                // If addNote throws, the stream is closed, with any close failure
                                // attached as suppressed, and the original error is rethrown out
                                // of subscribe.
                                try {
                                    throw th;
                                } finally {
                                    CloseableKt.closeFinally(stream, th);
                                }
                            }
                            CloseableKt.closeFinally(stream, null);
                        }
                    }
                    // Clear the camera folder, deepest entries first.
                    File cameraFolder = this$03.localFileStorage.getCameraFolder();
                    // Walks the folder bottom-up, so files come before their directories and the
                    // folder itself comes last.
                    FileWalkDirection direction = FileWalkDirection.BOTTOM_UP;
                    Intrinsics.checkNotNullParameter(direction, "direction");
                    FileTreeWalk fileWalk = new FileTreeWalk(cameraFolder, direction);
                    AbstractIterator walkIterator = (AbstractIterator) fileWalk.iterator();
                    // A failed delete only clears the local flag, and deletion is still tried on
                    // every remaining entry. One undeletable file does not stop the rest, and the
                    // folder goes last once it is empty.
                    walk:
                    while (true) {
                        boolean deleted = true;
                        while (walkIterator.hasNext()) {
                            File next = (File) walkIterator.next();
                            if ((next.delete() || !next.exists()) && deleted) {
                                continue walk;
                            }
                            deleted = false;
                        }
                        break;
                    }
                } else {
                    // Editing path: the existing record keeps its UUID, origin, creation time and
                    // flags, and takes the new event time and selection.
                    TimelineRepository timelineService3 = this$03.timelineService;
                    Long selectedMillis = selectedTime.getTime();
                    List<SymptomItem> symptomList = this$03.symptoms;
                    app.medication.SymptomRepository catalog3 = timelineService3.getVaultStore();
                    String currentLocale3 = catalog3.localeSource.getToken();
                    // Builds the display names for the current selection, using "" for any key the
                    // catalog cannot name, in the same order as the keys.
                    ArrayList<String> selectedNames = new ArrayList<>();
                    for (SymptomItem selectedItem : symptomList) {
                        SymptomCms cms3 = catalog3.database.getSymptomCms(currentLocale3, selectedItem.getKey());
                        selectedNames.add(cms3 == null || cms3.getName() == null ? "" : cms3.getName());
                    }
                    // The event time and the ";"-joined keys and names come from the current selection.
                    Symptom copy = existingInsight.copy(existingInsight.getUUID(), existingInsight.getTimelineUuid(), existingInsight.getDeviceOfOriginSerial(), existingInsight.getDeviceModel(), existingInsight.getMobileUuid(), existingInsight.getVersion(), existingInsight.isDeleted(), selectedMillis, existingInsight.getCreationTimestamp(), existingInsight.getLastUpdateTimestamp(), existingInsight.isSynced(),
                            CollectionsKt.joinToString(symptomList, ";", "", "", -1, "...", SymptomKeySelector.INSTANCE), CollectionsKt.joinToString(selectedNames, ";", "", "", -1, "...", null), existingInsight.isInCloud());
                    // The update time is set to now in a second copy. The result passes through
                    // SymptomCopies.withSyncState with 0L before it is stored.
                    Instant instant2 = java.time.Clock.systemUTC().instant();
                    long now = new Timestamp(instant2).toEpochMillis();
                    Long updatedAt2 = now;
                    Symptom updated = SymptomCopies.withSyncState(new Symptom(copy.getUUID(), copy.getTimelineUuid(), copy.getDeviceOfOriginSerial(), copy.getDeviceModel(), copy.getMobileUuid(), copy.getVersion(), copy.isDeleted(), copy.getUserCreatedTimestamp(), copy.getCreationTimestamp(), updatedAt2, copy.isSynced(), copy.getSymptomKeys(), copy.getSymptomValues(), copy.isInCloud()), 0L);
                    // The row is updated first, then the timeline timestamp moves to the record's
                    // event time, then changes are flushed. Both null checks throw if the updated
                    // record lacks a timeline uuid or an event time.
                    timelineService3.symptomDao.update(updated);
                    existingInsight = updated;
                    TimelineUpdater timelineUpdater = timelineService3.timelineUpdater;
                    String updatedTimelineUuid = updated.getTimelineUuid();
                    Intrinsics.checkNotNull(updatedTimelineUuid);
                    Long updatedEventTime = updated.getUserCreatedTimestamp();
                    Intrinsics.checkNotNull(updatedEventTime);
                    timelineUpdater.updateTimestamp(updatedTimelineUuid, updatedEventTime);
                    timelineService3.changeTracker.flush();
                    // When editing, only content uris and local files whose name starts with
                    // "temp" are uploaded. For example, ".../temp_9.jpg" is attached while
                    // ".../abc.jpg" is skipped through the null stream.
                    for (Uri uri : this$03.photoUris) {
                        InputStream stream2;
                        if (UriMatcher.matches(uri, "uri.toString()", "content://", false, 2)) {
                            stream2 = this$03.context.getContentResolver().openInputStream(uri);
                        } else {
                            String path2 = uri.getPath();
                            Intrinsics.checkNotNull(path2);
                            File file2 = new File(path2);
                            String name = file2.getName();
                            Intrinsics.checkNotNullExpressionValue(name, "file.name");
                            if (StringsKt.startsWith(name, "temp", false)) {
                                stream2 = new FileInputStream(file2);
                            } else {
                                stream2 = null;
                            }
                        }
                        if (stream2 == null) {
                            continue;
                        }
                        try {
                            TimelineRepository timelineService4 = this$03.timelineService;
                            String insightUuid2 = existingInsight.getUUID();
                            String uri5 = uri.toString();
                            Intrinsics.checkNotNullExpressionValue(uri5, "uri.toString()");
                            MediaType mediaType2;
                            // Same classification as the insert path, with "png" tested before
                            // "jpg"; both lead to IMAGE, so the order does not change the result.
                            if (StringsKt.contains(uri5, "video", false)) {
                                mediaType2 = MediaType.VIDEO;
                            } else {
                                String uri6 = uri.toString();
                                Intrinsics.checkNotNullExpressionValue(uri6, "uri.toString()");
                                if (!StringsKt.contains(uri6, "image", false)) {
                                    String uri7 = uri.toString();
                                    Intrinsics.checkNotNullExpressionValue(uri7, "uri.toString()");
                                    if (!StringsKt.contains(uri7, "png", false)) {
                                        String uri8 = uri.toString();
                                        Intrinsics.checkNotNullExpressionValue(uri8, "uri.toString()");
                                        if (!StringsKt.contains(uri8, "jpg", false)) {
                                            mediaType2 = MediaType.AUDIO;
                                        } else {
                                            mediaType2 = MediaType.IMAGE;
                                        }
                                    } else {
                                        mediaType2 = MediaType.IMAGE;
                                    }
                                } else {
                                    mediaType2 = MediaType.IMAGE;
                                }
                            }
                            String lastPathSegment3 = uri.getLastPathSegment();
                            Intrinsics.checkNotNull(lastPathSegment3);
                            long time3 = selectedTime.getTime();
                            String lastPathSegment4 = uri.getLastPathSegment();
                            String baseName2;
                            if (lastPathSegment4 == null) {
                                baseName2 = null;
                            } else {
                                baseName2 = (String) CollectionsKt.first(StringsKt.split(lastPathSegment4, new String[]{"."}, false, 0));
                            }
                            TimelineRepository.addNote(timelineService4, timelineUuid, mediaType2, lastPathSegment3, insightUuid2, time3, 0L, 0L, String.valueOf(baseName2), stream2, 96);
                        } catch (Throwable th2) {
                            try {
                                throw th2;
                            } finally {
                                CloseableKt.closeFinally(stream2, th2);
                            }
                        }
                        CloseableKt.closeFinally(stream2, null);
                    }
                    // Media files whose name no longer matches a selected uri are removed.
                    Iterable items = this$03.items;
                    // Removals are collected first and deleted in a second loop, so the walk over
                    // items finishes before any media is deleted.
                    ArrayList removedFiles = new ArrayList<>();
                    for (Object item : items) {
                        MediaFileReference mediaFile = (MediaFileReference) item;
                        Iterator<Uri> iterator = this$03.photoUris.iterator();
                        Uri matchingUri = null;
                        while (iterator.hasNext()) {
                            Uri candidate = iterator.next();
                            if (Intrinsics.areEqual(candidate.getLastPathSegment(), mediaFile.getLocalFileReference())) {
                                matchingUri = candidate;
                                break;
                            }
                        }
                        if (matchingUri == null) {
                            removedFiles.add(item);
                        }
                    }
                    for (MediaFileReference removed : (ArrayList<MediaFileReference>) removedFiles) {
                        this$03.timelineService.deleteMediaFile(removed.getUuid());
                    }
                }
                // Sync runs after either path, and the inserted or updated Symptom is emitted as
                // the single result.
                this$03.pdService.sync();
                emitter.onNext(existingInsight);
                return;
            }
            // Kind 11: assigns the given readings to the timeline and emits Unit, or logs and
            // forwards the error.
            case 11: {
                MeasurementModel this$04 = (MeasurementModel) this.target;
                List readings = (List) this.arg1;
                String timelineUuid2 = (String) this.arg2;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                Intrinsics.checkNotNullParameter(readings, "$readings");
                Intrinsics.checkNotNullParameter(timelineUuid2, "$timelineUuid");
                try {
                    this$04.readingAssigner.assignToTimeline(readings, timelineUuid2);
                    emitter.onNext(Unit.INSTANCE);
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.onError(e2);
                }
                return;
            }
            // Kind 12: rebuilds the temperature details for a fever momentum. The momentum JSON
            // names a measurement, which is loaded together with its timeline. Any missing piece
            // fails a null check, and that error is caught and forwarded without logging.
            case 12: {
                Momentum momentum = (Momentum) this.target;
                DeviceManager this$05 = (DeviceManager) this.arg1;
                String timelineUuid3 = (String) this.arg2;
                Intrinsics.checkNotNullParameter(momentum, "$momentum");
                Intrinsics.checkNotNullParameter(this$05, "this$0");
                Intrinsics.checkNotNullParameter(timelineUuid3, "$timelineUuid");
                try {
                    FeverMomentumData.Companion companion = FeverMomentumData.Companion;
                    String dataJson = momentum.getDataJson();
                    Intrinsics.checkNotNull(dataJson);
                    FeverMomentumData fromJson = companion.fromJson(dataJson);
                    Intrinsics.checkNotNull(fromJson);
                    Timeline timeline = ((app.fensalor.TimelineRepository) this$05.getFifth()).get(timelineUuid3);
                    Intrinsics.checkNotNull(timeline);
                    TimelineItemRepository measurementStore = (TimelineItemRepository) this$05.getSixth();
                    String measurementUuid = fromJson.getTemperatureMeasurementUuid();
                    Intrinsics.checkNotNull(measurementUuid);
                    TemperatureMeasurement measurement = measurementStore.get(measurementUuid);
                    Intrinsics.checkNotNull(measurement);
                    TemperatureReading temperatureReading = new TemperatureReading(measurement, timeline);
                    Double temperatureValue = measurement.getValue();
                    Intrinsics.checkNotNull(temperatureValue);
                    double doubleValue = temperatureValue;
                    TemperatureUnit fromString = TemperatureUnit.Companion.parseUnit(measurement.getUnit());
                    Long userCreatedAt = measurement.getUserCreatedTimestamp();
                    Intrinsics.checkNotNull(userCreatedAt);
                    // Age is computed at the measurement's own time, while the age bucket below
                    // uses the current time. For an old reading the two can fall in different age
                    // groups.
                    int age = TimelineExtensionsKt.ageAt(timeline, userCreatedAt);
                    // The classification comes from a reading built from both the measurement and
                    // its timeline.
                    TemperatureType classify = temperatureReading.classify();
                    Long userTimestamp = measurement.getUserCreatedTimestamp();
                    long timestampValue = userTimestamp == null ? 0L : userTimestamp.longValue();
                    TimelineAgeBucket ageBucket = TimelineAgeBucket.Companion.fromTimeline(timeline, kotlinx.datetime.Clock.System.INSTANCE.now().toEpochMilliseconds());
                    emitter.onNext(new FeverCareActivity.TemperatureParam(doubleValue, fromString, classify, age, timestampValue, ageBucket));
                } catch (Exception e3) {
                    emitter.onError(e3);
                }
                return;
            }
            // Kind 13: caches the token, then blocks this thread on the account lookup for the
            // email and emits the account it returns.
            case 13: {
                SessionHandler this$06 = (SessionHandler) this.target;
                String token = (String) this.arg1;
                String email = (String) this.arg2;
                Intrinsics.checkNotNullParameter(this$06, "this$0");
                Intrinsics.checkNotNullParameter(email, "$email");
                try {
                    this$06.cacheToken(token);
                    emitter.onNext(this$06.accountService.lookupAccount(email).blockingGet());
                } catch (Exception e4) {
                    emitter.onError(e4);
                }
                return;
            }
            // Kind 14: blocks on sign-in, reading a null answer as false. After a successful
            // sign-in, the login coroutine runs to completion on this thread before true is
            // emitted, so subscribers see true only once that step has finished.
            case 14: {
                OnboardingServices this$07 = (OnboardingServices) this.target;
                String login = (String) this.arg1;
                String password = (String) this.arg2;
                Intrinsics.checkNotNullParameter(this$07, "this$0");
                Intrinsics.checkNotNullParameter(login, "$login");
                Intrinsics.checkNotNullParameter(password, "$password");
                try {
                    Boolean signedIn = (Boolean) this$07.authService.signIn(login, password).blockingGet();
                    boolean value = signedIn == null ? false : signedIn;
                    if (value) {
                        BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, cont) -> LoginCoroutineKt.loginCoroutine(this$07, cont));
                    }
                    emitter.onNext(Boolean.valueOf(value));
                } catch (Exception e5) {
                    Logger2.broadcaster.error(e5);
                    emitter.onError(e5);
                }
                return;
            }
            // Kind 15: emits true when at least one sorted pair exists for the uuid after the
            // excluded uuids are left out; an empty result emits false.
            case 15: {
                AddProfileModel this$08 = (AddProfileModel) this.target;
                String uuid2 = (String) this.arg1;
                List excludedUuids = (List) this.arg2;
                Intrinsics.checkNotNullParameter(this$08, "this$0");
                Intrinsics.checkNotNullParameter(uuid2, "$uuid");
                Intrinsics.checkNotNullParameter(excludedUuids, "$excludedUuids");
                try {
                    emitter.onNext(Boolean.valueOf(this$08.getVitalsService().loadSortedPairs(uuid2, excludedUuids).size() > 0));
                } catch (Exception e6) {
                    emitter.onError(e6);
                }
                return;
            }
            // Kind 16: rejects a profile whose first name already matches a stored entry, and
            // otherwise hands the emitter to the upload-and-create continuation. That continuation
            // runs blocking and does the emitting.
            case 16: {
                AddProfileModel this$09 = (AddProfileModel) this.target;
                Context context = (Context) this.arg1;
                AnalyticsOrigin analyticsOrigin = (AnalyticsOrigin) this.arg2;
                Intrinsics.checkNotNullParameter(this$09, "this$0");
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(analyticsOrigin, "$originForAnalytics");
                TimelineRepository timelineService5 = this$09.timelineService;
                String firstName = this$09.getInitialDraft().getFirstName();
                Intrinsics.checkNotNullParameter(firstName, "firstName");
                app.fensalor.TimelineRepository timelineStore = timelineService5.timelines;
                // A lookup with no matches (size 0) goes on to creation; one or more matches is
                // treated as a duplicate.
                if (((ArrayList) timelineStore.getDatabase().getQuestionDao().findByName(firstName).executeAsList()).size() <= 0) {
                    BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new UploadAndCreateContinuation(this$09, emitter, analyticsOrigin, null));
                } else {
                    Log.d("test", "Repetative......");
                    String string = context.getString(R.string.account_already_exist);
                    Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.account_already_exist)");
                    AddProfileModel.AddProfileException addProfileException = new AddProfileModel.AddProfileException(string);
                    // The duplicate is reported to the broadcaster. tryOnError is then used, which
                    // does nothing if the subscriber has already disposed instead of sending the
                    // error to the global handler.
                    Logger2.broadcaster.report(addProfileException);
                    ErrorCode errorCode = ErrorCode.ProfileAlreadyExist;
                    String string1 = context.getString(R.string.account_already_exist);
                    emitter.tryOnError(new ErrorException(errorCode, string1, false, 0, 12));
                }
                return;
            }
            // Kind 17: emits the sorted pairs for the timeline after the excluded uuids are left
            // out.
            case 17: {
                AvatarCacheStore this$010 = (AvatarCacheStore) this.target;
                String timelineUuid5 = (String) this.arg1;
                List excludedUuids2 = (List) this.arg2;
                Intrinsics.checkNotNullParameter(this$010, "this$0");
                Intrinsics.checkNotNullParameter(timelineUuid5, "$timelineUuid");
                Intrinsics.checkNotNullParameter(excludedUuids2, "$excludedUuids");
                try {
                    emitter.onNext(((VitalsService) this$010.repository).loadSortedPairs(timelineUuid5, excludedUuids2));
                } catch (Exception e7) {
                    emitter.onError(e7);
                }
                return;
            }
            // Kind 18: works out the timeline's age bucket at the current time and stores it on
            // the FeverTrendSource. It then builds the chart for the chosen unit with that same
            // bucket and emits it.
            case 18: {
                FeverTrendSource this$011 = (FeverTrendSource) this.target;
                String str = (String) this.arg1;
                TemperatureUnit selectedUnit = (TemperatureUnit) this.arg2;
                Intrinsics.checkNotNullParameter(this$011, "this$0");
                Intrinsics.checkNotNullParameter(str, "$timelineUuid");
                Intrinsics.checkNotNullParameter(selectedUnit, "$selectedUnit");
                try {
                    TimelineAgeBucket bucket = TimelineAgeBucket.Companion.fromTimeline(this$011.timelineRepository.getTimeline(str), kotlinx.datetime.Clock.System.INSTANCE.now().toEpochMilliseconds());
                    this$011.ageBucket = bucket;
                    emitter.onNext(this$011.chartBuilder.buildChart(str, selectedUnit, bucket));
                } catch (Exception e8) {
                    Logger2.broadcaster.error(e8);
                    emitter.onError(e8);
                }
                return;
            }
            // Kind 19: dismisses each listed momentum message by its name on the given timeline. A
            // failure part-way leaves the earlier dismissals in place and forwards the error.
            case 19: {
                Iterable momentumToDismiss = (List) this.target;
                TimelinePresenter this$012 = (TimelinePresenter) this.arg1;
                String timelineUuid6 = (String) this.arg2;
                Intrinsics.checkNotNullParameter(momentumToDismiss, "$momentumToDismiss");
                Intrinsics.checkNotNullParameter(this$012, "this$0");
                try {
                    for (MomentumMessage message : (Iterable<MomentumMessage>) momentumToDismiss) {
                        this$012.momentumService.dismiss(message.name(), timelineUuid6);
                    }
                    emitter.onNext(Unit.INSTANCE);
                } catch (Exception e9) {
                    Logger2.broadcaster.error(e9);
                    emitter.onError(e9);
                }
                return;
            }
            // Kind 20: moves a timeline event to another timeline. Only for a medical visit does
            // it also look up the reminder whose uuid the reassignment returned.
            default: {
                ReassignUseCase this$013 = (ReassignUseCase) this.target;
                TimelineEvent timelineEvent = (TimelineEvent) this.arg1;
                String targetTimelineUuid = (String) this.arg2;
                Intrinsics.checkNotNullParameter(this$013, "this$0");
                Intrinsics.checkNotNullParameter(timelineEvent, "$item");
                Intrinsics.checkNotNullParameter(targetTimelineUuid, "$targetTimelineUuid");
                Reminder reminder = null;
                try {
                    String reassign = this$013.reassignService.reassign(timelineEvent, targetTimelineUuid);
                    if (timelineEvent instanceof MedicalVisitItem) {
                        Reminder found;
                        if (reassign == null) {
                            found = null;
                        } else {
                            ReminderService reminderService = this$013.reminderService;
                            found = reminderService.reminderDao.findByUuid(reassign);
                        }
                        if (found != null) {
                            reminder = found;
                        }
                    }
                    // The result is wrapped in Optional because RxJava does not allow null in
                    // onNext. Non-visit events, a null uuid and a missing reminder all emit an
                    // empty Optional.
                    emitter.onNext(Optional.ofNullable(reminder));
                } catch (Exception e10) {
                    Logger2.broadcaster.error(e10);
                    emitter.onError(e10);
                }
                return;
            }
        }
    }

    /**
     * Kind 8: a symptom save for the timeline at the selected time, run through subscribe.
     */
    public MultiTask(SymptomRepository symptomRepository, String timelineUuid, Date selectedTime) {
        this.kind = 8;
        this.target = symptomRepository;
        this.arg1 = timelineUuid;
        this.arg2 = selectedTime;
    }

    /**
     * Kind 7: stores a question list on the timeline through subscribe.
     */
    public MultiTask(QuestionRepository questionRepository, String timelineUuid, QuestionListData data) {
        this.kind = 7;
        this.target = questionRepository;
        this.arg1 = timelineUuid;
        this.arg2 = data;
    }

    /**
     * Kind 18: builds the fever trend chart in the selected unit through subscribe.
     */
    public MultiTask(FeverTrendSource analyticsRequest, String timelineUuid, TemperatureUnit selectedUnit) {
        this.kind = 18;
        this.target = analyticsRequest;
        this.arg1 = timelineUuid;
        this.arg2 = selectedUnit;
    }

    /**
     * Kind 9: a consumer that shows doctor search results in the adapter and updates the sheet's
     * not-found state.
     */
    public MultiTask(DoctorSearchSheet.DoctorAdapter adapter, DoctorSearchSheet sheet, View view) {
        this.kind = 9;
        this.target = adapter;
        this.arg1 = sheet;
        this.arg2 = view;
    }

    /**
     * Kind 13: caches the token and looks up the account for the email through subscribe.
     */
    public MultiTask(SessionHandler sessionHandler, String token, String email) {
        this.kind = 13;
        this.target = sessionHandler;
        this.arg1 = token;
        this.arg2 = email;
    }

    /**
     * Kind 17; it differs from the kind 6 overload only in taking a List, which selects the
     * sorted-pair lookup.
     */
    public MultiTask(AvatarCacheStore store, String timelineUuid, List excludedUuids) {
        this.kind = 17;
        this.target = store;
        this.arg1 = timelineUuid;
        this.arg2 = excludedUuids;
    }

    /**
     * Kind 6; the MedicationData argument selects the medication write instead of the pair lookup.
     */
    public MultiTask(AvatarCacheStore store, String timelineUuid, MedicationData medication) {
        this.kind = 6;
        this.target = store;
        this.arg1 = timelineUuid;
        this.arg2 = medication;
    }

    /**
     * Kind 19: the list goes in target and the presenter in arg1, which is the reverse of most
     * kinds.
     */
    public MultiTask(List momentumToDismiss, TimelinePresenter presenter, String timelineUuid) {
        this.kind = 19;
        this.target = momentumToDismiss;
        this.arg1 = presenter;
        this.arg2 = timelineUuid;
    }

    /**
     * Kind 11: assigns the readings to the timeline through subscribe.
     */
    public MultiTask(MeasurementModel measurementModel, List readings, String timelineUuid) {
        this.kind = 11;
        this.target = measurementModel;
        this.arg1 = readings;
        this.arg2 = timelineUuid;
    }

    /**
     * Kind 10: a consumer for the reminder-exists answer. It is served by accept's default branch
     * and clears the shared reference once routing is done.
     */
    public MultiTask(NotificationPayload payload, MainNavActivity activity, Ref.ObjectRef notificationData) {
        this.kind = 10;
        this.target = payload;
        this.arg1 = activity;
        this.arg2 = notificationData;
    }

    /**
     * Kind 14: signs in with the login and password through subscribe.
     */
    public MultiTask(OnboardingServices onboardingServices, String login, String password) {
        this.kind = 14;
        this.target = onboardingServices;
        this.arg1 = login;
        this.arg2 = password;
    }

    /**
     * Kind 16; the Context argument selects the duplicate-checked profile creation instead of the
     * kind 15 lookup.
     */
    public MultiTask(AddProfileModel model, Context context, AnalyticsOrigin originForAnalytics) {
        this.kind = 16;
        this.target = model;
        this.arg1 = context;
        this.arg2 = originForAnalytics;
    }

    /**
     * Kind 15; the List argument selects the existence check on sorted pairs.
     */
    public MultiTask(AddProfileModel model, String uuid, List excludedUuids) {
        this.kind = 15;
        this.target = model;
        this.arg1 = uuid;
        this.arg2 = excludedUuids;
    }

    /**
     * Kind 20: served by subscribe's default branch, and it emits an Optional reminder.
     */
    public MultiTask(ReassignUseCase useCase, TimelineEvent item, String targetTimelineUuid) {
        this.kind = 20;
        this.target = useCase;
        this.arg1 = item;
        this.arg2 = targetTimelineUuid;
    }

    /**
     * Kind 12: the momentum goes in target and the device manager in arg1, which supplies the
     * timeline and measurement stores.
     */
    public MultiTask(Momentum momentum, DeviceManager deviceManager, String timelineUuid) {
        this.kind = 12;
        this.target = momentum;
        this.arg1 = deviceManager;
        this.arg2 = timelineUuid;
    }

    /**
     * Kind 5: used only through onFinished, which releases the presenter it is given.
     */
    public MultiTask(ScreenPresenter.Listener listener, ScreenState screenState, ScreenEvent screenEvent) {
        this.kind = 5;
        this.target = listener;
        this.arg1 = screenState;
        this.arg2 = screenEvent;
    }
}
