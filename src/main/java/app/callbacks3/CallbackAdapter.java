package app.callbacks3;

import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.DeviceInfo;

import avatars.AvatarCacheStore;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.google.android.material.slider.Slider;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.peldero.bfc.ui.additem.symptom.media.AudioListeningFragment;
import com.peldero.bfc.ui.additem.symptom.media.AudioRecordingFragment;
import com.kaz.braunthermometer.R;

import components.LazyProvider;

import config.Settings;
import config.SettingsProvider;

import app.session.ConnectionInfo;
import app.session.ConnectionState;

import coroutines.CoroutineRunner;

import deferred.Deferred;
import deferred.DeferredProvider;

import device.DeviceDescriptor;

import ble.device.DeviceModel;

import errors.DeviceException;

import functions.ValueConsumer;

import guard.Guard;

import health.DroppedEvent;

import java.util.Optional;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import items.ItemList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.logging.Logger2;

import medicationhistory.MedicationsHistory;

import app.medication.MedicationRepository;

import metadata.MetadataEntry;

import app.mqtt.DeviceMqttConnection;


import app.keyrecovery.PairingServices;
import pairing.PairingTask;

import passwordreset.PasswordResetRepository;

import player.ActivityHolder;
import player.AppUserRequestSource;
import player.ConnectionHolder;
import player.Cursor;
import player.ExoPlayerImpl;
import player.Format;
import player.LocalNotificationService;
import player.PlayerError;

import playeranalytics.AgeGroupPicker;
import playeranalytics.Player;

import playerutil.Flags;
import playerutil.Selection;
import playerutil.Util;

import app.timeline.event.QuestionListRecord;

import questions.QuestionRepository;

import app.clinical.Doctor;
import app.clinical.Medication;

import requests.AnalyticsRequest;

import responses.ResponseData;

import rx.CompletionEmitter;
import rx.CompletionOnSubscribe;
import rx.ListCallback;
import rx.ValueEmitter;

import rximpl.CompletionCreate;

import app.data.AnalyticsEventLogger;
import app.data.TimeFormatter;
import app.data.TimelineRepository;
import app.data.TimelineSync;

import source.Pager;
import source.TrackGroup;

import tasks.ResultSink;

import analytics2.AnalyticsEvent;
import analytics2.AnalyticsParam;

import trackselection.SelectionArray;
import trackselection.TrackChooser;

// Several small callbacks merged into one class; the constructor used decides which one runs
public final class CallbackAdapter implements Guard.CriticalSection, Selection.Event, Selection.IterationFinishedEvent,
        TrackChooser.TrackInfo.Factory, Deferred.Handler, AWSIotMqttClientStatusCallback, ListCallback, ValueConsumer,
        CompletionOnSubscribe {

    // Selects which of the merged callbacks this instance runs
    public final int kind;

    // The two captured values of the callback
    public final Object lambda;
    public final Object arg;

    /**
     * Each constructor fixes kind. Every method casts lambda and arg to the types of the matching
     * constructor, so calling a method meant for another kind throws ClassCastException.
     */
    public CallbackAdapter(Deferred.Handler lambda, Deferred.Handler arg) { kind = 15; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(View lambda, AudioListeningFragment arg) { kind = 24; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(View lambda, AudioRecordingFragment arg) { kind = 25; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(DeviceInfo lambda, String arg) { kind = 21; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(QuestionRepository lambda, String arg) { kind = 23; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(QuestionRepository lambda, QuestionListRecord arg) { kind = 22; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AnalyticsRequest lambda, String arg) { kind = 20; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(ResultSink lambda, ResponseData arg) { kind = 16; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(PasswordResetRepository lambda, String arg) { kind = 26; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(TrackChooser.Parameters lambda, String arg) { kind = 13; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(TrackChooser.Parameters lambda, int[] arg) { kind = 14; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(DeviceMqttConnection lambda, Function1 arg) { kind = 17; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AvatarCacheStore lambda, String arg) { kind = 18; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AvatarCacheStore lambda, Medication arg) { kind = 19; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(PairingServices lambda, DeviceModel arg) { kind = 29; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(EventUploader lambda, Iterable arg) { kind = 0; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(EventUploader lambda, Map arg) { kind = 1; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AppUserRequestSource lambda, SelectionArray arg) { kind = 2; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, List arg) { kind = 8; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, ItemList arg) { kind = 11; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, MetadataEntry arg) { kind = 7; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, LocalNotificationService arg) { kind = 6; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, ConnectionHolder.Commands arg) { kind = 10; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, PlayerError arg) { kind = 5; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, ActivityHolder arg) { kind = 4; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, Cursor arg) { kind = 3; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, Pager arg) { kind = 12; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AgeGroupPicker lambda, ConnectionHolder arg) { kind = 9; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(MedicationsHistory lambda, String arg) { kind = 27; this.lambda = lambda; this.arg = arg; }

    @Override
    public List create(int uniqueId, TrackGroup trackGroup, int[] tracks) {
        // Kind 13 builds text track infos for the captured language; any other kind builds video
        // track infos.
        switch (kind) {
            case 13: {
                TrackChooser.Parameters parameters = (TrackChooser.Parameters) this.lambda;
                String language = (String) this.arg;
                Ordering<Integer> integers = TrackChooser.FORMAT_VALUE_ORDERING;
                ImmutableList.Builder<Object> builder = ImmutableList.builder();
                for (int i = 0; i < trackGroup.length; i++) {
                    // tracks must have at least trackGroup.length entries, one per format.
                    builder.add(new TrackChooser.TextTrackInfo(uniqueId, trackGroup, i, parameters, tracks[i], language));
                }
                return builder.build();
            }
            default: {
                TrackChooser.Parameters parameters = (TrackChooser.Parameters) this.lambda;
                int[] mixedSupports = (int[]) this.arg;
                Ordering<Integer> integers = TrackChooser.FORMAT_VALUE_ORDERING;
                // uniqueId indexes the captured support array, so it must be below that array's
                // length.
                int mixedSupport = mixedSupports[uniqueId];
                int viewportWidth = parameters.viewportWidth;
                int viewportHeight = parameters.viewportHeight;
                boolean orientationMayChange = parameters.viewportOrientationMayChange;
                // Smallest pixel count among the formats that still fill the viewport
                int maxPixels;
                // Without a bounded viewport (either side at Integer.MAX_VALUE) no limit is
                // searched, and maxPixels stays at Integer.MAX_VALUE so every track counts as
                // selected by viewport.
                if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
                    maxPixels = Integer.MAX_VALUE;
                    for (int i = 0; i < trackGroup.length; i++) {
                        Format format = trackGroup.formats[i];
                        int width = format.width;
                        // Formats with unknown or non-positive sides take no part in the limit
                        // search.
                        if (width > 0) {
                            int height = format.height;
                            if (height > 0) {
                                int fitHeight;
                                int fitWidth;
                                // When the viewport may rotate and the format's landscape/portrait
                                // shape differs from the viewport's, the viewport sides are
                                // swapped so the format is fitted to the rotated viewport.
                                if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                                    fitHeight = viewportWidth;
                                    fitWidth = viewportHeight;
                                } else {
                                    fitWidth = viewportWidth;
                                    fitHeight = viewportHeight;
                                }
                                // Comparing width * fitHeight with height * fitWidth compares
                                // aspect ratios without division; the wider side decides which
                                // viewport side is filled exactly.
                                int scaledWidth = width * fitHeight;
                                int scaledHeight = height * fitWidth;
                                Point point;
                                // For example, 1920x1080 in 1280x720 gives 1382400 on both sides,
                                // so point = (1280, ceil(1382400 / 1920) = 720); 1000x1000 in the
                                // same viewport gives 720000 < 1280000, so point = (720, 720).
                                if (scaledWidth >= scaledHeight) {
                                    point = new Point(fitWidth, Util.ceilDivide(scaledHeight, width));
                                } else {
                                    point = new Point(Util.ceilDivide(scaledWidth, height), fitHeight);
                                }
                                int formatWidth = format.width;
                                int formatHeight = format.height;
                                int pixels = formatWidth * formatHeight;
                                // A format fills the viewport if both sides reach 98% of the
                                // fitted size, truncated. For a fitted 1280x720 the bounds are
                                // 1254 and 705. The smallest such pixel count becomes the limit.
                                if (formatWidth >= (int) (point.x * 0.98F) && formatHeight >= (int) (point.y * 0.98F) && pixels < maxPixels) {
                                    maxPixels = pixels;
                                }
                            }
                        }
                    }
                } else {
                    maxPixels = Integer.MAX_VALUE;
                }
                ImmutableList.Builder<Object> builder = ImmutableList.builder();
                for (int i = 0; i < trackGroup.length; i++) {
                    Format format = trackGroup.formats[i];
                    int width = format.width;
                    int height;
                    int pixelCount;
                    // A width or height of -1 marks an unknown size, so the pixel count is -1 too.
                    if (width != -1 && (height = format.height) != -1) {
                        pixelCount = width * height;
                    } else {
                        pixelCount = -1;
                    }
                    // If no format filled the viewport, maxPixels is still Integer.MAX_VALUE and
                    // all tracks are selected. Otherwise only tracks of known size at or below the
                    // limit are selected, and -1 (unknown) never is.
                    boolean selectedByViewport = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
                    builder.add(new TrackChooser.VideoTrackInfo(uniqueId, trackGroup, i, parameters, tracks[i], mixedSupport, selectedByViewport));
                }
                return builder.build();
            }
        }
    }

    @Override
    public void invoke(Object obj, Flags flags) {
        AgeGroupPicker collector = (AgeGroupPicker) this.lambda;
        ConnectionHolder holder = (ConnectionHolder) this.arg;
        Player player = (Player) obj;
        SparseArray<Player.Listener> sparseArray = collector.listeners;
        SparseArray sparseArray2 = new SparseArray<>(flags.size());
        for (int i = 0; i < flags.size(); i++) {
            int key = flags.get(i);
            Player.Listener listener = sparseArray.get(key);
            // Every key in flags must have a registered listener; a missing one throws
            // NullPointerException before the player is notified.
            Objects.requireNonNull(listener);
            sparseArray2.append(key, listener);
        }
        player.onEvents();
    }

    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 24: {
                View view = (View) this.lambda;
                AudioListeningFragment fragment = (AudioListeningFragment) this.arg;
                Long elapsed = (Long) obj;
                AudioListeningFragment.Companion companion = AudioListeningFragment.Companion;
                TextView elapsedTime = (TextView) view.findViewById(R.id.voiceListeningElapsedTime);
                TimeFormatter formatter = fragment.getTimeFormatter();
                elapsedTime.setText(formatter.format(elapsed.longValue()));
                Slider slider = (Slider) view.findViewById(R.id.voiceListeningTrack);
                // Elapsed time as a percentage of the duration, computed in float. For example,
                // 1500 of 3000 gives 50. Anything above 100, including the infinity a zero
                // duration gives, is clamped to 100.
                float progress = (float) elapsed / fragment.getViewModel().duration * 100.0F;
                slider.setValue(!(progress > 100.0F) ? progress : 100.0F);
                return;
            }
            case 25: {
                View view = (View) this.lambda;
                AudioRecordingFragment fragment = (AudioRecordingFragment) this.arg;
                Long elapsed = (Long) obj;
                AudioRecordingFragment.Companion companion = AudioRecordingFragment.Companion;
                TextView counter = (TextView) view.findViewById(R.id.voiceRecordingCounter);
                TimeFormatter datePrinterService = fragment.datePrinterService;
                // Kotlin lateinit check: a tick that arrives before datePrinterService is set
                // throws UninitializedPropertyAccessException.
                if (datePrinterService == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("datePrinterService");
                    throw null;
                }
                counter.setText(datePrinterService.formatDuration(elapsed.longValue()));
                return;
            }
            default: {
                MedicationsHistory medications = (MedicationsHistory) this.lambda;
                String query = (String) this.arg;
                List list = (List) obj;
                // The query is stored before the results are shown, so the displayed list and
                // currentQuery stay matched.
                medications.currentQuery = query;
                medications.results.update(list);
                return;
            }
        }
    }

    /**
     * Runs pairing for the captured device model and ends the completion with success or with the
     * thrown exception.
     */
    @Override
    public void subscribe(CompletionEmitter emitter) {
        PairingServices pairingServices = (PairingServices) this.lambda;
        DeviceModel type = (DeviceModel) this.arg;
        try {
            // Blocks the subscribing thread until the pairing task returns. Completion is
            // signalled only after that, and any exception is logged and fails the emitter
            // instead.
            CoroutineRunner.runBlocking(null, new PairingTask(pairingServices, type, emitter, null), 1, null);
            ((CompletionCreate.DefaultEmitter) emitter).complete();
        } catch (Exception e2) {
            Logger2.broadcaster.error(e2);
            ((CompletionCreate.DefaultEmitter) emitter).fail(e2);
        }
    }

    /**
     * Each kind forwards one player change to the given player. The captured listener and value
     * are read but not passed on.
     */
    @Override
    public void invoke(Object player) {
        switch (kind) {
            case 2: {
                AppUserRequestSource source = (AppUserRequestSource) this.lambda;
                SelectionArray selections = (SelectionArray) this.arg;
                ConnectionHolder.Listener listener = (ConnectionHolder.Listener) player;
                int sessionCount = ExoPlayerImpl.sessionCount;
                listener.onTracksChanged(source.tracks, selections);
                return;
            }
            case 3: {
                Player.Listener listener = (Player.Listener) this.lambda;
                Cursor cursor = (Cursor) this.arg;
                ((Player) player).onCursorChanged();
                return;
            }
            case 4: {
                Player.Listener listener = (Player.Listener) this.lambda;
                ActivityHolder activityHolder = (ActivityHolder) this.arg;
                ((Player) player).onActivityHolderChanged();
                return;
            }
            case 5: {
                Player.Listener listener = (Player.Listener) this.lambda;
                PlayerError error = (PlayerError) this.arg;
                ((Player) player).onPlayerError();
                return;
            }
            case 6: {
                Player.Listener listener = (Player.Listener) this.lambda;
                LocalNotificationService localNotificationService = (LocalNotificationService) this.arg;
                ((Player) player).onNotificationServiceChanged();
                return;
            }
            case 7: {
                Player.Listener listener = (Player.Listener) this.lambda;
                MetadataEntry metadata = (MetadataEntry) this.arg;
                ((Player) player).onMetadata();
                return;
            }
            case 8: {
                Player.Listener listener = (Player.Listener) this.lambda;
                List list = (List) this.arg;
                ((Player) player).onListChanged();
                return;
            }
            case 10: {
                Player.Listener listener = (Player.Listener) this.lambda;
                ConnectionHolder.Commands commands = (ConnectionHolder.Commands) this.arg;
                ((Player) player).onCommandsChanged();
                return;
            }
            case 11: {
                Player.Listener listener = (Player.Listener) this.lambda;
                ItemList itemList = (ItemList) this.arg;
                Player target = (Player) player;
                target.onItemListChanged();
                // Case 11 notifies the item list change before the item count change.
                int count = itemList.count;
                target.onItemCountChanged();
                return;
            }
            default: {
                Player.Listener listener = (Player.Listener) this.lambda;
                Pager pager = (Pager) this.arg;
                ((Player) player).onPagerChanged();
                return;
            }
        }
    }

    /**
     * Kind 0 marks a batch of events as failed. Any other kind records dropped events from an
     * error map.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 0: {
                EventUploader uploader = (EventUploader) this.lambda;
                Iterable events = (Iterable) this.arg;
                // The whole batch is recorded as failed at once.
                uploader.eventStore.recordFailure(events);
                return null;
            }
            default: {
                EventUploader uploader = (EventUploader) this.lambda;
                Map errors = (Map) this.arg;
                // Each key is taken as the event name and each value as an Integer count. A value
                // of another type throws ClassCastException, and a null value throws
                // NullPointerException.
                for (Map.Entry entry : (Set<Map.Entry>) errors.entrySet()) {
                    uploader.healthMetrics.recordDropped(((Integer) entry.getValue()).intValue(), DroppedEvent.Reason.INVALID_PAYLOD,
                            (String) entry.getKey());
                }
                return null;
            }
        }
    }

    @Override
    public void handle(DeferredProvider provider) {
        Deferred.Handler first = (Deferred.Handler) this.lambda;
        Deferred.Handler second = (Deferred.Handler) this.arg;
        Deferred.Handler<Object> emptyHandler = LazyProvider.EMPTY_HANDLER;
        // Both handlers get the same provider, first before second. If the first throws, the
        // second is not called.
        first.handle(provider);
        second.handle(provider);
    }

    public void onCompleted(Exception error) {
        ResultSink sink = (ResultSink) this.lambda;
        ResponseData response = (ResponseData) this.arg;
        Settings settings = SettingsProvider.DEFAULT;
        // A non-null error wins; the response is delivered only when there is no error.
        if (error != null) {
            sink.setError(error);
        } else {
            sink.setResult(response);
        }
    }

    /**
     * Mirrors the MQTT client status into the connection's flags and passes a ConnectionInfo to
     * the captured callback.
     */
    public void onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, Throwable th) {
        DeviceMqttConnection connection = (DeviceMqttConnection) this.lambda;
        Function1 callback = (Function1) this.arg;
        // Both flags are false for ConnectionLost. They and the log line are updated before the
        // status is mapped.
        connection.connected = status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected;
        connection.connecting = status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting
                || status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting;
        connection.logger.debug(connection.tag + " Connection status for device: " + connection.device.getDeviceName() + ", status: " + status + ", reason: " + th);
        DeviceDescriptor device = connection.device;
        String clientId = (String) device.clientId;
        String deviceName = device.getDeviceName();
        ConnectionState connectionState;
        switch (status) {
            case Connecting:
                connectionState = ConnectionState.Connecting;
                break;
            case ConnectionLost:
                connectionState = ConnectionState.ConnectionLost;
                break;
            case Reconnecting:
                connectionState = ConnectionState.Reconnecting;
                break;
            case Connected:
                connectionState = ConnectionState.Connected;
                break;
            default:
                // For a status outside these four the flags are already updated, but the callback
                // is never invoked.
                throw new IllegalArgumentException(status + ": unmappable status");
        }

        // The callback runs on whatever thread reports the MQTT status.
        callback.invoke(new ConnectionInfo(connection, clientId, deviceName, connectionState));
    }

    @Override
    public void subscribe(ValueEmitter emitter) {
        switch (kind) {
            case 18: {
                AvatarCacheStore store = (AvatarCacheStore) this.lambda;
                String uuid = (String) this.arg;
                try {
                    TimelineRepository timelineRepository = (TimelineRepository) store.repository;
                    // A missing avatar becomes an empty Optional rather than a null value.
                    emitter.success(Optional.ofNullable(timelineRepository.avatars.findByUuid(uuid)));
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.fail(e2);
                }
                return;
            }
            case 19: {
                AvatarCacheStore store = (AvatarCacheStore) this.lambda;
                Medication medication = (Medication) this.arg;
                try {
                    ((TimelineRepository) store.repository).addMedication(medication);
                    emitter.success(Unit.INSTANCE);
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.fail(e2);
                }
                return;
            }
            case 20: {
                AnalyticsRequest request = (AnalyticsRequest) this.lambda;
                String query = (String) this.arg;
                try {
                    emitter.success(((MedicationRepository) request.repository).getSuggestions(query));
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.fail(e2);
                }
                return;
            }
            case 21: {
                DeviceInfo deviceInfo = (DeviceInfo) this.lambda;
                String uuid = (String) this.arg;
                TimelineRepository timelineRepository = (TimelineRepository) deviceInfo.repository;
                // The found doctor is cached in lastResult before it is emitted. An exception here
                // is not caught, so the emitter is not failed by this code.
                emitter.success(deviceInfo.lastResult = timelineRepository.doctors.findByUuid(uuid));
                return;
            }
            case 22: {
                QuestionRepository questions = (QuestionRepository) this.lambda;
                QuestionListRecord questionList = (QuestionListRecord) this.arg;
                try {
                    ((TimelineRepository) questions.repository).addQuestionList(questionList);
                    emitter.success(Unit.INSTANCE);
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.fail(e2);
                }
                return;
            }
            case 23: {
                QuestionRepository questions = (QuestionRepository) this.lambda;
                String uuid = (String) this.arg;
                try {
                    TimelineRepository timelineRepository = (TimelineRepository) questions.repository;
                    // A missing question list becomes an empty Optional.
                    emitter.success(Optional.ofNullable(timelineRepository.questionLists.findByUuid(uuid)));
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.fail(e2);
                }
                return;
            }
            case 26: {
                PasswordResetRepository repository = (PasswordResetRepository) this.lambda;
                String query = (String) this.arg;
                try {
                    List<Doctor> doctors = ((TimelineSync) repository.timelineSync).getDoctors();
                    ArrayList matches = new ArrayList<>();
                    for (Doctor doctor : doctors) {
                        String name = doctor.name;
                        boolean matching = true;
                        // Case-insensitive substring match on the name. Doctors without a name
                        // never match.
                        if (name == null || !StringsKt.contains(name, query, true)) {
                            matching = false;
                        }
                        if (matching) {
                            matches.add(doctor);
                        }
                    }
                    emitter.success(matches);
                } catch (Exception e2) {
                    // Unlike the other kinds, this failure is passed on without being logged.
                    emitter.fail(e2);
                }
                return;
            }
        }
    }
}
