/*
 * Observable sources built around AddVisitModel, where kind picks the job at subscription. Kind 0
 * looks up the stored visit by the form's uuid, writes an updated copy back through the timeline
 * repository and emits the form state. Any other kind emits the doctor found by the form's doctor
 * uuid. Neither path calls onComplete.
 */
package app.ui.visit;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import app.data.TimelineRepository;
import app.data.TimelineSync;
import app.logging.Logger2;
import app.time.Timestamp;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class DoctorVisitSubscriber implements ObservableOnSubscribe {
    public final int kind;
    public final AddVisitModel host;

    public DoctorVisitSubscriber(AddVisitModel host, int i) {
        this.kind = i;
        this.host = host;
    }

    @Override
    public final void subscribe(ObservableEmitter it) {
        switch (kind) {
            case 0: {
                AddVisitModel addVisitModel = host;
                Intrinsics.checkNotNullParameter(addVisitModel, "this$0");

                try {
                    TimelineRepository timelineService = addVisitModel.timelineService;
                    // The uuid and, later, the date must be set; checkNotNull throws inside the
                    // try, so a missing value reaches onError.
                    String uuid = addVisitModel.formState.uuid;
                    Intrinsics.checkNotNull(uuid);
                    Objects.requireNonNull(timelineService);

                    DoctorVisitLog value = timelineService.visitStore.findById(uuid);
                    // With no stored visit nothing is written, yet the form state is still
                    // emitted.
                    if (value != null) {
                        TimelineRepository timelineService1 = addVisitModel.timelineService;
                        MedicalVisitData formState = addVisitModel.formState;
                        String doctorName = formState.doctorName;
                        String doctorSpecialization = formState.doctorSpecialization;
                        Timestamp date = formState.date;
                        Intrinsics.checkNotNull(date);
                        // The visit's date is stored as epoch milliseconds taken from the form's
                        // Timestamp.
                        long dateEpochMillis = date.getMillis();
                        MedicalVisitData formState1 = addVisitModel.formState;
                        String phoneNumber = formState1.phoneNumber;
                        String address = formState1.address;

                        // only the date and the doctor's contact details are replaced
                        timelineService1.updateDoctorVisit(value.copy(value.getUuid(), value.getTimelineUuid(), value.getDeviceOfOriginSerial(), value.getDeviceModel(), value.getMobileUuid(), value.getVersion(), value.isDeleted(), dateEpochMillis, value.getCreationTimestamp(), value.getLastUpdateTimestamp(), value.isSynced(), doctorName, address, value.getDoctorTags(), doctorSpecialization, phoneNumber, value.isInCloud()));
                    }
                    it.onNext(addVisitModel.formState);
                } catch (Exception exception) {
                    it.onError(exception);
                }
                return;
            }
            default: {
                AddVisitModel addVisitModel = host;
                Intrinsics.checkNotNullParameter(addVisitModel, "this$0");
                try {
                    TimelineSync doctorService = addVisitModel.doctorService;
                    String doctorUuid = addVisitModel.formState.doctorUuid;
                    Intrinsics.checkNotNull(doctorUuid);
                    Doctor doctor = doctorService.findDoctor(doctorUuid);
                    // A missing uuid or doctor is only logged: the emitter gets neither onNext nor
                    // onError, so subscribers receive no item.
                    Intrinsics.checkNotNull(doctor);
                    it.onNext(doctor);
                } catch (Exception exception) {
                    Logger2.broadcaster.error(exception);
                }
                return;
            }
        }
    }
}
