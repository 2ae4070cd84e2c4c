/*
 * One view model serves three onboarding screens, and the constructor used picks which:
 * get-started (mode 0), privacy policy (mode 1) or terms of use (mode 2). For the first two,
 * loadPolicy wraps a coroutine in an RxJava Single, pushes the fetched policy URL into the
 * BehaviorSubject behind policyContent and sends failures to errorState. In those modes,
 * refreshState records that the user accepted the privacy policy. In mode 2, submitAnswers records
 * terms acceptance instead. Each method casts _source to the model of its own mode, so loadPolicy
 * and refreshState need mode 0 or 1 and submitAnswers needs mode 2.
 */
package app.getstarted

import app.zalteto.ForwardingConsumer
import app.base2.AppStateHolder
import app.callback.CallbackDispatcher
import app.core.state.RegionAvailability
import app.data.RegionSelectionService
import app.onboarding.terms.TermsOfUseModel
import app.ui.privacy.PrivacyPolicyModel
import app.ui.privacy.FetchPolicyUrlCoroutine
import app.ui.privacy.SetUserAcceptedPolicyCoroutine
import app.onboarding.terms.SetTermsAcceptedCoroutine
import app.ui.tracking.ScreenTrackAction
import app.util.DisposableBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConsentViewModel : ScreenTrackAction {

    // 0: get-started model, 1: privacy policy model, 2: terms of use model
    private val _mode: Int
    /**
     * In modes 0 and 1 this is a fresh io.reactivex.rxjava3.subjects.BehaviorSubject. In mode 2 it is the supplied
     * RegionSelectionService.
     */
    private val _source: Any
    private val _subject: Any

    constructor(
        source: GetStartedModel,
        a: RegionAvailability,
        n: AppStateHolder
    ) : super(a, n, null) {
        _mode = 0
        _source = source
        // A BehaviorSubject replays its latest URL, so a screen that subscribes after the fetch
        // has finished still gets it.
        _subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<String>()
    }

    constructor(
        source: PrivacyPolicyModel,
        a: RegionAvailability,
        n: AppStateHolder
    ) : super(a, n, null) {
        _mode = 1
        _source = source
        _subject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<String>()
    }

    constructor(
        source: TermsOfUseModel,
        a: RegionAvailability,
        n: AppStateHolder,
        subject: RegionSelectionService
    ) : super(a, n, null) {
        _mode = 2
        _source = source
        _subject = subject
    }

    /** The policy page's URL (modes 0 and 1), as loadPolicy fetches it. */
    @Suppress("UNCHECKED_CAST")
    val policyContent: io.reactivex.rxjava3.subjects.BehaviorSubject<String>
        get() = _subject as io.reactivex.rxjava3.subjects.BehaviorSubject<String>

    /** The screen's model; the terms screen reads its TermsOfUseModel from here. */
    val repository: Any get() = _source

    /** Health consent comes before the account outside "us", as on the terms screen. */
    fun isConsentRequired(): Boolean =
        (target as RegionAvailability).regionSelectionService.getSelectedRegion() != "us"

    /**
     * Subscribing runs the SingleCreate lambda, which launches the fetch on the IO dispatcher; the
     * coroutine later calls onSuccess or onError on the emitter, and ConsumerSingleObserver
     * forwards that to the subject or to errorState. Calling it again starts another fetch, and
     * the subject keeps the newest URL.
     */
    fun loadPolicy() {
        when (_mode) {
            0 -> {
                val model = _source as GetStartedModel
                val prov = io.reactivex.rxjava3.internal.operators.single.SingleCreate<String> { CoroutineScope(Dispatchers.IO).launch { policyUrlCoroutine(it, model) } }
                val observable = io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(prov)
                val onNext = ForwardingConsumer(_subject as io.reactivex.rxjava3.subjects.BehaviorSubject<*>, 10)
                val onError = ForwardingConsumer(errorState, 11)
                val diser = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver(onNext, onError)
                observable.subscribe(diser)
                // The observer is handed to DisposableBinder together with this view model rather
                // than kept in a field.
                DisposableBinder.bind(diser, this)
            }

            else -> {
                // Same pipeline as mode 0, but the fetch runs in FetchPolicyUrlCoroutine with the
                // PrivacyPolicyModel.
                val model = _source as PrivacyPolicyModel
                val prov = io.reactivex.rxjava3.internal.operators.single.SingleCreate<String> { CoroutineScope(Dispatchers.IO).launch(block = FetchPolicyUrlCoroutine(it, model)) }
                val observable = io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(prov)
                val onNext = ForwardingConsumer(_subject as io.reactivex.rxjava3.subjects.BehaviorSubject<*>, 14)
                val onError = ForwardingConsumer(errorState, 15)
                val diser = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver(onNext, onError)
                observable.subscribe(diser)
                DisposableBinder.bind(diser, this)
            }
        }
    }

    /**
     * The acceptance is written on the IO dispatcher, and the call returns before the write
     * finishes.
     */
    fun refreshState() {
        when (_mode) {
            0 -> {
                val model = _source as GetStartedModel
                CoroutineScope(Dispatchers.IO).launch {
                    setAcceptedPolicyCoroutine(model)
                }
            }

            else -> {
                val model = _source as PrivacyPolicyModel
                CoroutineScope(Dispatchers.IO).launch {
                    SetUserAcceptedPolicyCoroutine(model)(this)
                }
            }
        }
    }

    /**
     * Records terms acceptance on the IO dispatcher and returns at once; valid only in mode 2,
     * where _source is a TermsOfUseModel.
     */
    fun submitAnswers() {
        val mod = _source as TermsOfUseModel
        CoroutineScope(Dispatchers.IO).launch {
            SetTermsAcceptedCoroutine(mod)(this)
        }
    }
}
