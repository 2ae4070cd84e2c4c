/*
 * Keeps one source object and one output subject behind a single view model, and kind records
 * which constructor was used. Each constructor stores its source and either creates a new
 * BehaviorSubject or, for MeasurementModel and the three-argument p_2 form, reuses a subject the
 * source already owns. Methods cast source and subject back to the type their feature expects, so
 * each method is valid only for the kinds whose constructor supplied that type. Results go out
 * through subject or media, and failures through errorState.
 */
package app.reminders

import androidx.appcompat.widget.p_2
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.dispatch2.FirmwareUpdateFlow
import app.familyinfo.FamilyInfoRepository
import countryselection.CountrySelectionBase
import doctorcall.DoctorCallRepository
import measurement.MeasurementModel
import passwordreset.DoctorSearchSource
import questions.QuestionRepository

class UnitsViewModel : BaseViewModel {

    // Tells which of the constructors below built this instance
    val kind: Int
    /**
     * Typed Any so that one field can hold every kind of source; readers cast it back, and a cast
     * to the wrong type throws ClassCastException.
     */
    @JvmField val source: Any
    @JvmField val subject: Any

    constructor(source: CountrySelectionBase, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 1
        this.source = source
        // Every constructor except the MeasurementModel one and the three-argument p_2 one creates
        // a new io.reactivex.rxjava3.subjects.BehaviorSubject here.
        this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    /**
     * Kind 0 is the form UnitsSelectionBottomSheet builds, and the sheet subscribes to the new
     * subject created here.
     */
    constructor(source: p_2, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 0
        this.source = source
        this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    constructor(source: DoctorSearchSource, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 5
        this.source = source
        this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    /**
     * Takes questions.QuestionRepository; the kind 9 constructor takes
     * app.questions.QuestionRepository, a different type, so the argument's static type decides
     * which one runs.
     */
    constructor(source: QuestionRepository, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 4
        this.source = source
        this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    constructor(source: FamilyInfoRepository, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 7; this.source = source; this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    constructor(source: DoctorCallRepository, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 6; this.source = source; this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    constructor(source: FirmwareUpdateFlow, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 3; this.source = source; this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    constructor(source: MeasurementModel, stateHolder: AppStateHolder) : super(stateHolder) {
        // Shares the model's events subject instead of creating one, so whatever the model emits
        // reaches anyone who subscribes to subject.
        this.kind = 2; this.source = source; this.subject = source.events
    }

    constructor(source: p_2, stateHolder: AppStateHolder, marker: ri.c_2?) : super(stateHolder) {
        // Takes subject from the source's own r instead of creating a new one.
        this.kind = 8; this.source = source; this.subject = source.r
    }

    /** Kind 9: a doctor visit reminder's intervals; kind 10: when a repeating reminder ends. */
    constructor(source: app.questions.QuestionRepository, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 9; this.source = source; this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    constructor(source: repository.RemindersRepository, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 10; this.source = source; this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    /** Kind 3: updates the firmware of paired device [uuid] on the io pool; its events go to subject. */
    fun startUpdate(uuid: String) = io.reactivex.rxjava3.core.Observable.create<ble.fwupdate.UpdateEvent> { emitter ->
        kotlinx.coroutines.runBlocking { app.dispatch2.FirmwareUpdateCoroutine(source as FirmwareUpdateFlow, uuid, emitter) }
    }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe({ (subject as io.reactivex.rxjava3.subjects.Subject<Any>).onNext(it) }, { errorState.onNext(it) }).let { onResult(it) }

    /** Kind 11: the media gallery's items, read on the io scheduler from a media.MediaGallerySource. */
    constructor(source: media.MediaGallerySource, stateHolder: AppStateHolder) : super(stateHolder) {
        this.kind = 11; this.source = source; this.subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<List<media.Media>>()
    }

    /**
     * The element type is not checked at runtime, so a BehaviorSubject holding other values passes
     * this cast and fails only where a list is read.
     */
    @Suppress("UNCHECKED_CAST")
    val media get() = subject as io.reactivex.rxjava3.subjects.BehaviorSubject<List<media.Media>>
    /**
     * Both loaders need a kind 11 model; each result replaces the previous list in media, so
     * whichever read finishes last decides what is shown.
     */
    fun loadTimelineItemByUuid(uuid: String) = loadMedia { (source as media.MediaGallerySource).mediaOfTimelineItem(uuid) }
    fun loadMediaWithUris(uris: List<android.net.Uri>) = loadMedia { (source as media.MediaGallerySource).mediaOfUris(uris) }
    /**
     * read runs on the io scheduler; an exception it throws goes to errorState instead of media,
     * and the subscription is added to disposables.
     */
    private fun loadMedia(read: () -> List<media.Media>) = disposables.add(io.reactivex.rxjava3.core.Single.fromCallable(read)
        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe({ media.onNext(it) }, { errorState.onNext(it) }))

    /** Drops the sheet's subscriptions once a choice is made or the sheet stops. */
    fun dispose2() = clearDisposables()

    /**
     * Valid only for kind 7; for any other kind, the cast throws ClassCastException.
     */
    fun cancel() {
        (source as FamilyInfoRepository).cancel()
    }

    /** Kind 7 (the family tab): its repository, the signed-in user, and loading the list. */
    val repository: FamilyInfoRepository get() = source as FamilyInfoRepository
    @Suppress("UNCHECKED_CAST") val state get() = subject as io.reactivex.rxjava3.subjects.BehaviorSubject<Any>
    fun loadFamilyInfo() = repository.load()
    fun stopPolling() = cancel()

    /**
     * Kinds 4, 5 and 6 dispose their source's disposables; every other kind reaches the else
     * branch and its FamilyInfoRepository cast, which holds only for kind 7.
     */
    fun release() {
        when (kind) {
            4 -> {
                (source as QuestionRepository).disposables.dispose()
            }
            5 -> {
                (source as DoctorSearchSource).disposables.dispose()
            }
            6 -> {
                (source as DoctorCallRepository).disposables.dispose()
            }
            else -> {
                (source as FamilyInfoRepository).release()
            }
        }

    }

}
