/*
 * Bundles a dozen small callbacks into one class: each constructor stores two captured values and
 * a kind code, and the callback methods cast those values back according to that code. The
 * Consumer method drives audio playback and recording timers or stores medication search results.
 * The Observable and Completable methods wrap repository reads, updates, searches and device
 * pairing, sending results or exceptions to the emitter. The MQTT status method updates a
 * connection's flags and reports a mapped state to a callback.
 */
package app.callbacks3;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.DeviceInfo;

import avatar.AvatarCacheStore;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.google.android.material.slider.Slider;
import com.peldero.bfc.ui.additem.symptom.media.AudioListeningFragment;
import com.peldero.bfc.ui.additem.symptom.media.AudioRecordingFragment;
import com.kaz.braunthermometer.R;



import app.session.ConnectionInfo;
import app.session.ConnectionState;

import coroutines.CoroutineRunner;


import app.chat4.ConversationRegistry;

import ble.device.DeviceModel;


import io.reactivex.rxjava3.functions.Consumer;



import java.util.Optional;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.logging.Logger2;

import medicationhistory.MedicationsHistory;

import app.medication.MedicationRepository;


import app.mqtt.DeviceMqttConnection;


import app.keyrecovery.PairingServices;
import pairing.PairingTask;

import passwordreset.DoctorSearchSource;




import app.timeline.event.QuestionListRecord;

import questions.QuestionRepository;

import app.clinical.Doctor;
import app.clinical.Medication;

import requests.AnalyticsRequest;


import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableEmitter;


import app.data.AnalyticsEventLogger;
import app.data.TimeFormatter;
import app.data.TimelineRepository;
import app.data.TimelineSync;



import analytics2.AnalyticsEvent;
import analytics2.AnalyticsParam;


// Several small callbacks merged into one class; the constructor used decides which one runs
public final class CallbackAdapter implements AWSIotMqttClientStatusCallback, ObservableOnSubscribe, Consumer,
        CompletableOnSubscribe {

    // Selects which of the merged callbacks this instance runs
    public final int kind;

    // The two captured values of the callback
    public final Object lambda;
    public final Object arg;

    /**
     * The parameter types pick the overload, and each overload fixes kind; the Observable switch
     * below handles kinds 18 to 23 and 26.
     */
    public CallbackAdapter(View lambda, AudioListeningFragment arg) { kind = 24; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(View lambda, AudioRecordingFragment arg) { kind = 25; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(DeviceInfo lambda, String arg) { kind = 21; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(QuestionRepository lambda, String arg) { kind = 23; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(QuestionRepository lambda, QuestionListRecord arg) { kind = 22; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AnalyticsRequest lambda, String arg) { kind = 20; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(DoctorSearchSource lambda, String arg) { kind = 26; this.lambda = lambda; this.arg = arg; }
    /**
     * Kind 17 is only read by onStatusChanged, which ignores kind and always treats the captured
     * values as a connection and a Function1.
     */
    public CallbackAdapter(DeviceMqttConnection lambda, Function1 arg) { kind = 17; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AvatarCacheStore lambda, String arg) { kind = 18; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AvatarCacheStore lambda, Medication arg) { kind = 19; this.lambda = lambda; this.arg = arg; }
    /**
     * Kind 29 belongs to the Completable subscribe, which casts without checking kind.
     */
    public CallbackAdapter(PairingServices lambda, DeviceModel arg) { kind = 29; this.lambda = lambda; this.arg = arg; }
    /**
     * Kind 27 reaches accept through its default branch.
     */
    public CallbackAdapter(MedicationsHistory lambda, String arg) { kind = 27; this.lambda = lambda; this.arg = arg; }

    /**
     * The type of obj depends on kind: a Long elapsed time for 24 and 25, and a List of results
     * for any other kind.
     */
    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 24: {
                View view = (View) this.lambda;
                AudioListeningFragment fragment = (AudioListeningFragment) this.arg;
                Long elapsed = (Long) obj;
                AudioListeningFragment.Companion companion = AudioListeningFragment.Companion;
                TextView elapsedTime = (TextView) view.findViewById(R.id.voiceListeningElapsedTime);
                TimeFormatter formatter = fragment.getDatePrinterService();
                elapsedTime.setText(formatter.formatDuration(elapsed.longValue()));
                Slider slider = (Slider) view.findViewById(R.id.voiceListeningTrack);
                // The result is a percentage of the view model's duration: elapsed 1500 with
                // duration 6000 gives 1500 / 6000 * 100 = 25.0.
                float progress = (float) elapsed / fragment.getViewModel().getDuration() * 100.0F;
                // Caps the value at 100 so an elapsed time past the duration still lands inside
                // the slider's range.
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
                // A null service means the property was never set, so the Kotlin helper throws;
                // the following throw null is never reached and only ends the branch for the
                // compiler.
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
                // Storing the query next to the results lets later reads tell which search the
                // list came from.
                medications.currentQuery = query;
                medications.results.update(list);
                return;
            }
        }
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        // Runs the pairing task with the emitter passed in and completes only after the call
        // returns; any exception is logged and sent to onError, so the emitter gets one terminal
        // signal from this method.
        PairingServices pairingServices = (PairingServices) this.lambda;
        DeviceModel type = (DeviceModel) this.arg;
        try {
            CoroutineRunner.runBlocking(null, new PairingTask(pairingServices, type, emitter, null), 1, null);
            emitter.onComplete();
        } catch (Exception e2) {
            Logger2.broadcaster.error(e2);
            emitter.onError(e2);
        }
    }

    /**
     * Both flags are set and the status is logged before the switch, so a status with no mapped
     * state still updates the connection and the log before the exception, and the callback is not
     * invoked.
     */
    public void onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, Throwable th) {
        DeviceMqttConnection connection = (DeviceMqttConnection) this.lambda;
        Function1 callback = (Function1) this.arg;
        connection.connected = status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected;
        // Reconnecting counts as connecting, so connected and connecting are never both true for
        // one status.
        connection.connecting = status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting
                || status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting;
        connection.logger.logDebug(connection.logTag + " Connection status for device: " + connection.device.getDeviceId() + ", status: " + status + ", reason: " + th);
        ConversationRegistry device = connection.device;
        // The client id is the registry's second value and the device name is its id; both are
        // copied into the ConnectionInfo for the callback.
        String clientId = (String) device.second;
        String deviceName = device.getDeviceId();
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
                throw new IllegalArgumentException(status + ": unmappable status");
        }

        callback.invoke(new ConnectionInfo(connection, clientId, deviceName, connectionState));
    }

    /**
     * Every case emits at most one item and never calls onComplete; kinds outside the listed cases
     * emit nothing.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        switch (kind) {
            case 18: {
                AvatarCacheStore store = (AvatarCacheStore) this.lambda;
                String uuid = (String) this.arg;
                try {
                    TimelineRepository timelineRepository = (TimelineRepository) store.repository;
                    // Optional.ofNullable turns a missing medication into an empty Optional, since
                    // RxJava rejects null items.
                    emitter.onNext(Optional.ofNullable(timelineRepository.getMedications().getMedicationByUUID(uuid)));
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.onError(e2);
                }
                return;
            }
            case 19: {
                AvatarCacheStore store = (AvatarCacheStore) this.lambda;
                Medication medication = (Medication) this.arg;
                try {
                    ((TimelineRepository) store.repository).updateMedication(medication);
                    // Unit only signals that the update finished; the updated medication is not
                    // emitted.
                    emitter.onNext(Unit.INSTANCE);
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.onError(e2);
                }
                return;
            }
            case 20: {
                AnalyticsRequest request = (AnalyticsRequest) this.lambda;
                String query = (String) this.arg;
                try {
                    // The search result is emitted as returned by the repository, with no
                    // filtering here.
                    emitter.onNext(((MedicationRepository) request.repository).searchMedications(query));
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.onError(e2);
                }
                return;
            }
            case 21: {
                DeviceInfo deviceInfo = (DeviceInfo) this.lambda;
                String uuid = (String) this.arg;
                TimelineRepository timelineRepository = (TimelineRepository) deviceInfo.repository;
                // The lookup result is kept in lastResult before it is emitted; this case has no
                // try block, so an exception from the lookup does not reach onError here.
                emitter.onNext(deviceInfo.lastResult = timelineRepository.doctors.findByUuid(uuid));
                return;
            }
            case 22: {
                QuestionRepository questions = (QuestionRepository) this.lambda;
                QuestionListRecord questionList = (QuestionListRecord) this.arg;
                try {
                    // As in kind 19, success is signalled with Unit rather than the stored list.
                    questions.repository.updateQuestionList(questionList);
                    emitter.onNext(Unit.INSTANCE);
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.onError(e2);
                }
                return;
            }
            case 23: {
                QuestionRepository questions = (QuestionRepository) this.lambda;
                String uuid = (String) this.arg;
                try {
                    TimelineRepository timelineRepository = questions.repository;
                    // A missing uuid in the question lists gives an empty Optional rather than a
                    // null item.
                    emitter.onNext(Optional.ofNullable(timelineRepository.getQuestionLists().get(uuid)));
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.onError(e2);
                }
                return;
            }
            case 26: {
                DoctorSearchSource repository = (DoctorSearchSource) this.lambda;
                String query = (String) this.arg;
                try {
                    List<Doctor> doctors = ((TimelineSync) repository.timelineSync).getDoctors();
                    // Filters in memory over every doctor from the sync source, keeping the
                    // original order.
                    ArrayList matches = new ArrayList<>();
                    for (Doctor doctor : doctors) {
                        String name = doctor.getName();
                        boolean matching = true;
                        // Matching ignores case, so query "smi" keeps a name containing "SMI"; a
                        // doctor with a null name is always left out.
                        if (name == null || !StringsKt.contains(name, query, true)) {
                            matching = false;
                        }
                        if (matching) {
                            matches.add(doctor);
                        }
                    }
                    emitter.onNext(matches);
                } catch (Exception e2) {
                    // Unlike the other cases, the exception goes to onError without being logged
                    // first.
                    emitter.onError(e2);
                }
                return;
            }
        }
    }
}
