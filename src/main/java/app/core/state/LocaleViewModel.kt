/*
 * One view model class serves three screens: each constructor fills the same four untyped slots
 * with different objects, and the accessors and methods cast those slots back to the type that
 * constructor stored. The first constructor keeps a formatter, preferences and a preference store,
 * and takes currentLanguage from the preferences' temperatureUnit. The SplashServices and
 * ProfileServices constructors put their services in the first slot and new, empty
 * BehaviorSubjects in the other three. Callers may only use the members that match how the
 * instance was built, since the casts throw ClassCastException otherwise.
 */
package app.core.state

import app.zalteto.ForwardingConsumer as Consumer
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.data.PreferenceStore
import app.data.TimeFormatter
import app.onboarding.profile.ProfileServices
import app.prefs.AppPreferences
import app.profile.doctor.CallbackAdapter
import app.splash.SplashServices
import app.util.DisposableBinder

class LocaleViewModel : BaseViewModel {
    /**
     * Holds the TimeFormatter, SplashServices or ProfileServices, whichever the constructor
     * received; model and observeDate cast it back.
     */
    val datePrinterService: Any
    /**
     * An AppPreferences from the first constructor, otherwise an empty BehaviorSubject that
     * profiles casts back.
     */
    val preferencesService: Any
    /**
     * A PreferenceStore from the first constructor, otherwise an empty BehaviorSubject read
     * through currentTimelineUuid.
     */
    val systemLanguageProvider: Any
    /**
     * The preferences' temperatureUnit from the first constructor, otherwise an empty
     * BehaviorSubject read through onboardingCompleted.
     */
    @JvmField
    val currentLanguage: Any?

    /** The current language's holder, for the Java callers that read it through a getter. */
    fun getCurrentLanguage(): Any? = currentLanguage

    /** Where the splash reads the first launch and the session from (a SplashRepository). */
    var repository: Any? = null

    constructor(
        datePrinterService: TimeFormatter,
        preferencesService: AppPreferences,
        systemLanguageProvider: PreferenceStore,
        appState: AppStateHolder
    ) : super(appState) {
        this.datePrinterService = datePrinterService
        this.preferencesService = preferencesService
        this.systemLanguageProvider = systemLanguageProvider
        currentLanguage = preferencesService.temperatureUnit
    }

    constructor(
        splashServices: SplashServices,
        appState: AppStateHolder
    ) : super(appState) {
        datePrinterService = splashServices
        preferencesService = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
        systemLanguageProvider = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
        currentLanguage = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    constructor(
        profileServices: ProfileServices,
        appState: AppStateHolder
    ) : super(appState) {
        datePrinterService = profileServices
        preferencesService = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
        systemLanguageProvider = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
        currentLanguage = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    /**
     * The profile list screen's model and streams, in the slots the ProfileServices constructor
     * fills; reading them on an instance built by another constructor throws ClassCastException.
     */
    val model: ProfileServices get() = datePrinterService as ProfileServices
    /**
     * Only the BehaviorSubject class is checked at runtime, not its element type, so a subject
     * holding other values fails later, where those values are read.
     */
    @Suppress("UNCHECKED_CAST")
    val profiles get() = preferencesService as io.reactivex.rxjava3.subjects.BehaviorSubject<List<app.clinical.Timeline>>
    @Suppress("UNCHECKED_CAST")
    val currentTimelineUuid get() = systemLanguageProvider as io.reactivex.rxjava3.subjects.BehaviorSubject<String>
    @Suppress("UNCHECKED_CAST")
    val onboardingCompleted get() = currentLanguage as io.reactivex.rxjava3.subjects.BehaviorSubject<Any>
    val errors get() = errorState
    val loading get() = loadingState

    fun observeDate() {
        // Only valid when this instance was built from SplashServices
        val source = datePrinterService as SplashServices
        // The Single's subscribe work is done by a CallbackAdapter around the splash services; its
        // value goes to a CallbackAdapter around this view model, its error to errorState, and the
        // subscription is bound to this view model.
        val single = io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(io.reactivex.rxjava3.internal.operators.single.SingleCreate<Any>(CallbackAdapter(source)))
        DisposableBinder.bind(
            single.subscribe(CallbackAdapter(this), Consumer(errorState, 28)),
            this
        )
    }

    /**
     * Only an instance from the first constructor holds a PreferenceStore in this slot; any other
     * throws ClassCastException.
     */
    fun getSystemLanguage(): String {
        return (systemLanguageProvider as PreferenceStore).getUserId()
    }
}
