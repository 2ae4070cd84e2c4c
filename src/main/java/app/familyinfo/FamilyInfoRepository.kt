package app.familyinfo

import app.clinical.Timeline
import app.clinical.User
import app.data.ProfileService
import app.data.TimelineRepository
import app.data.TimelineSync
import app.data.UserService
import app.util.applySchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import reactive.ListCallback
import reactive.ValueEmitter
import sources.ListSource

/**
 * What the family tab shows: the list of profile and doctor rows, built by FamilyInfoLoader, and
 * the signed-in user. profiles() is a stream that each load (loadFamilyInfo, refresh) pushes a new
 * list into; doctors() reads the signed-in user once.
 */
class FamilyInfoRepository(
    val profileService: ProfileService,
    doctorService: TimelineSync,
    timelineService: TimelineRepository,
    familyService: UserService,
) {
    /** The subscriber of profiles(), set by FamilyInfoLoader.attach; null until someone listens. */
    @JvmField var listener: ListCallback? = null

    /** The profiles of the family list: every timeline the account holds. */
    @JvmField val timelineRepository = Profiles(timelineService)

    /** The doctors of the family list (a TimelineSync; FamilyInfoLoader casts it back). */
    @JvmField val timelineSync: Any = doctorService

    /** The signed-in user, for the "me" marker of the list. */
    @JvmField val itemSource = CurrentUser(familyService)

    private var loading: Disposable? = null

    /** The family list: header, profiles, header, doctors, anew on every load. */
    fun profiles(): Observable<List<Any>> = Observable.create { e ->
        FamilyInfoLoader(this, 0).attach(object : ListSource.ListEmitter {
            override fun onNext(items: List<*>) = e.onNext(items.filterNotNull())
            override fun onError(error: Throwable) = e.onError(error)
        })
    }

    /** The signed-in user, read once. */
    fun doctors(): Single<User> = Single.create { e ->
        FamilyInfoLoader(this, 1).subscribe(object : ValueEmitter {
            override fun onNext(value: Any?) = e.onSuccess(value as User)
            override fun onError(error: Throwable) = e.onError(error)
        })
    }

    /**
     * Builds the list off the main thread and pushes it to the profiles() subscriber. A load still
     * running is dropped first, so only the latest list arrives.
     */
    fun load() {
        loading?.dispose()
        loading = Single.create<Any> { e ->
            FamilyInfoLoader(this, 0).subscribe(object : ValueEmitter {
                override fun onNext(value: Any?) = e.onSuccess(value!!)
                override fun onError(error: Throwable) = e.onError(error)
            })
        }.applySchedulers().subscribe(
            { FamilyInfoLoader(this, 1).accept(it) },
            { FamilyInfoLoader(this, 2).accept(it) }
        )
    }

    fun refresh() = load()

    /** Drops the load in progress, if any. */
    fun cancel() {
        loading?.dispose()
        loading = null
    }

    /** Drops the load in progress and the subscriber. */
    fun release() {
        cancel()
        listener = null
    }

    class Profiles(private val timelines: TimelineRepository) {
        fun getProfiles(): List<Timeline> = timelines.getTimelines()
    }

    class CurrentUser(private val users: UserService) {
        /** Throws when nobody is signed in, which fails doctors() with that error. */
        fun load(): User = users.currentUser() ?: throw IllegalStateException("No signed-in user")
    }
}
