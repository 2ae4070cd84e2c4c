/*
 * Does one piece of work against the doctor store for a single uuid when subscribed, with
 * caseIndex choosing which. Branch 0 purges the doctor's timeline and emits Unit. Any other value
 * looks the doctor up, loads its related records and emits them as one DoctorData whose null text
 * fields are turned into empty strings. Exceptions from either branch reach the subscriber through
 * onError instead of being thrown.
 */
package app.doctor;

import java.util.List;

import app.clinical.Doctor;
import app.logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class DoctorLoadTask implements ObservableOnSubscribe {
    /**
     * 0 selects the purge branch; every other value, such as the 1 used by
     * CreateDoctorResultCallback, selects the load branch.
     */
    public final int caseIndex;
	public final DoctorEditorServices repository;
	public final String doctorUuid;

    public DoctorLoadTask(DoctorEditorServices repository, String doctorUuid, int caseIndex) {
        this.caseIndex = caseIndex;
        this.repository = repository;
        this.doctorUuid = doctorUuid;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        switch (caseIndex) {
            case 0: {
                DoctorEditorServices repository = this.repository;
                String uuid = this.doctorUuid;
                Intrinsics.checkNotNullParameter(repository, "this$0");
                Intrinsics.checkNotNullParameter(uuid, "$doctorUuid");
                try {
                    // Unit is emitted only after the purge returns normally; an exception skips it
                    // and is logged, then signalled as an error.
                    repository.doctorService.purgeTimeline(uuid);
                    emitter.onNext(Unit.INSTANCE);
                    return;
                } catch (Exception exc) {
                    Logger2.Companion.d(exc);
                    emitter.onError(exc);
                    return;
                }
            }
            default: {
                DoctorEditorServices repository = this.repository;
                String uuid = this.doctorUuid;
                Intrinsics.checkNotNullParameter(repository, "this$0");
                Intrinsics.checkNotNullParameter(uuid, "$uuid");
                try {
                    Doctor doctor = repository.doctorService.findDoctor(uuid);
                    // A null result from findDoctor throws here inside the try, so it reaches the
                    // subscriber as an error rather than escaping subscribe.
                    Intrinsics.checkNotNull(doctor);
                    List<app.timeline.event.Doctor> relatedProfiles = repository.doctorService.loadRecords(doctor);
                    String doctorId = doctor.getUuid();
                    String name = doctor.getName();
                    // Null strings become "" so DoctorData never holds null text; for example, a
                    // doctor with no phone yields phone "".
                    String nameText = name == null ? "" : name;
                    String specialization = doctor.getSpecialization();
                    String specializationText = specialization == null ? "" : specialization;
                    String phone = doctor.getPhone();
                    String phoneText = phone == null ? "" : phone;
                    String email = doctor.getEmail();
                    String emailText = email == null ? "" : email;
                    String address = doctor.getAddress();
                    String addressText = address == null ? "" : address;
                    String notes = doctor.getNotes();
                    // CollectionsKt.toList gives DoctorData its own list rather than the one
                    // loadRecords returned.
                    emitter.onNext(new DoctorData(doctorId, CollectionsKt.toList(relatedProfiles), nameText, specializationText, phoneText, emailText, addressText, notes == null ? "" : notes));
                    return;
                } catch (Exception exc2) {
                    emitter.onError(exc2);
                    return;
                }
            }
        }
    }
}
