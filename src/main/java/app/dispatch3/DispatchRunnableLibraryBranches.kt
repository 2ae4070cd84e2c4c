// Library lambdas that the decompiler merged into DispatchRunnable (branches 0 to 17 and their
// constructors): fragment strict mode, datatransport's JobInfoSchedulerService, ExoPlayer's player,
// media source, codec and video listeners, Firebase components' OptionalProvider and lazy set.
// They reach those libraries' internals, and the libraries run their own. Out of the build.
package app.dispatch3

import a3.w_2
import android.app.job.JobParameters
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.util.Log
import android.view.Surface
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import e7.p_2
import e7.s_2
import java.util.Arrays
import java.util.Objects
import k4.Assertions
import k4.u_2
import m4.j_2
import v2.ExoPlaybackException
import v2.ExoPlayerImpl
import v2.ExoPlayerImplInternal
import v2.g1_2
import v2.h1_2
import v2.m0_2
import v2.u1_2
import v3.a0_2
import v3.r_2
import v3.z_2
import x2.n_2

/**
 * Runs one of the branches of run, chosen by p, on the two values its constructor stored. Each
 * constructor fixes p, so an instance always runs the same branch. The when has no else, so a p
 * outside 0 to 17 does nothing.
 */
class DispatchRunnableLibraryBranches : Runnable {
    @JvmField
    val p: Int
    /**
     * q is the object a branch acts on and r is its argument. Both are nullable and cast inside
     * run to the types the matching constructor took.
     */
    @JvmField
    val q: Any?
    @JvmField
    val r: Any?

    override fun run() {
        when (this.p) {
            // Branch 0 hands the violation to the policy's b.a.
            0 -> {
                val policy = this.q as b_2.c_2
                val violation = this.r as FragmentException
                policy.b.a(violation)
            }
            // Branch 1 logs the violation and then throws it, so run ends with that exception on
            // whatever thread runs it.
            1 -> {
                val tag = this.q as String?
                val violation = this.r as FragmentException
                Log.e("FragmentStrictMode",
                        "Policy violation with PENALTY_DEATH in $tag",
                    violation
                )
                throw violation
            }
            // Passing false to jobFinished tells JobScheduler not to reschedule this job.
            2 -> {
                val jobInfoSchedulerService = this.q as JobInfoSchedulerService
                val jobParameters = this.r as JobParameters?
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }
            // Branch 3 subtracts the update's c from H and does the rest only once H reaches 0.
            // With H at 2, one update with c 1 leaves 1 and stops; a second brings it to 0 and
            // goes on. The d and f flags copy e into I, marking J, and g into K as each update
            // arrives.
            3 -> {
                val mediaItemDisplayName = this.q as ExoPlayerImpl
                val mediaSource = this.r as ExoPlayerImplInternal.d_2
                mediaItemDisplayName.H -= mediaSource.c
                var z3 = true
                if (mediaSource.d) {
                    mediaItemDisplayName.I = mediaSource.e
                    mediaItemDisplayName.J = true
                }
                if (mediaSource.f) {
                    mediaItemDisplayName.K = mediaSource.g
                }
                if (mediaItemDisplayName.H == 0) {
                    val timeline = mediaSource.b.a
                    // When j0.a.s() is false and the new timeline's s() is true, k0 is reset to -1
                    // and l0 to 0.
                    if (!mediaItemDisplayName.j0.a.s()) {
                        if (timeline.s()) {
                            mediaItemDisplayName.k0 = -1
                            mediaItemDisplayName.l0 = 0L
                        }
                    }
                    // The x array is copied into o position by position. Assertions.e requires
                    // both to have the same length.
                    if (!timeline.s()) {
                        val mediaSource2 = (timeline as h1_2).x
                        val windowDurationUs = Arrays.asList(*mediaSource2)
                        Assertions.e(windowDurationUs.size == mediaItemDisplayName.o.size)
                        for (i3 in windowDurationUs.indices) {
                            mediaItemDisplayName.o[i3].b =
                                            (windowDurationUs[i3] as u1_2)
                        }
                    }
                    // j2 starts at this sentinel. With J set, z3 becomes false when the period id
                    // b and position d both equal j0's b and s. Otherwise j2 comes from r0, or is
                    // d itself when the timeline's s() or the id's a() is true. Without J, z3 is
                    // false and j2 stays the sentinel.
                    var j2 = -9223372036854775807L
                    if (mediaItemDisplayName.J) {
                        if (mediaSource.b.b == mediaItemDisplayName.j0.b &&
                                mediaSource.b.d == mediaItemDisplayName.j0.s) {
                            z3 = false
                        }
                        if (z3) {
                            j2 = if (!timeline.s() && !mediaSource.b.b.a()) {
                                mediaItemDisplayName.r0(timeline, mediaSource.b.b, mediaSource.b.d)
                            } else {
                                mediaSource.b.d
                            }
                        }
                    } else {
                        j2 = -9223372036854775807L
                        z3 = false
                    }
                    // J is cleared before z0 runs, so the next batch of updates starts with it
                    // unset.
                    mediaItemDisplayName.J = false
                    mediaItemDisplayName.z0(
                        mediaSource.b,
                        1,
                        mediaItemDisplayName.K,
                        false,
                        z3,
                        mediaItemDisplayName.I,
                        j2,
                        -1
                    )
                }
            }
            // Branch 4 logs an ExoPlaybackException from d and rethrows it wrapped in a
            // RuntimeException.
            4 -> {
                val exoPlayerImplInternal = this.q as ExoPlayerImplInternal
                val message = this.r as g1_2?
                try {
                    exoPlayerImplInternal.d(message)
                } catch (e: ExoPlaybackException) {
                    k4.q_2.b(
                            "ExoPlayerImplInternal",
                            "Unexpected error delivering message on external thread.",
                            e
                        )
                    throw RuntimeException(e)
                }
            }
            // Branch 5 passes the string to the dispatcher's b.f.
            5 -> {
                val eventDispatcher = this.q as n_2.a_2
                val unit = this.r as String?
                val unit2 = eventDispatcher.b
                unit2.f(unit)
            }
            // Branch 6 acts only when the manager's p is nonzero and r is false. It calls g on
            // looper t, stores the result in q and adds the reference to n. requireNonNull throws
            // there when t is null.
            6 -> {
                val sessionReference = this.q as z2.b_2.e_2
                val format = this.r as m0_2?
                val sessionManager = sessionReference.`this$0`
                if (sessionManager.p != 0 && !sessionReference.r) {
                    val looper = sessionManager.t
                    Objects.requireNonNull(looper)
                    sessionReference.q = sessionManager.g(looper, sessionReference.p, format, false)
                    sessionReference.`this$0`.n.add(sessionReference)
                }
            }
            // Branch 7 works under lock a and skips everything when l is set. It decrements k; at
            // 0 it calls b() and then starts the codec if one is given, passing any start failure
            // to d as an IllegalStateException. Below 0 it calls d with a new
            // IllegalStateException. From k = 2, the first run leaves 1 and does nothing; the next
            // reaches 0 and starts the codec.
            7 -> {
                val decoderCounters = this.q as l3.f_2
                val codec = this.r as MediaCodec?
                synchronized(decoderCounters.a) {
                    if (!decoderCounters.l) {
                        decoderCounters.k--
                        val j2 = decoderCounters.k
                        if (j2 <= 0) {
                            if (j2 < 0) {
                                decoderCounters.d(IllegalStateException())
                            } else {
                                decoderCounters.b()
                                if (codec != null) {
                                    try {
                                        codec.start()
                                    } catch (e: IllegalStateException) {
                                        decoderCounters.d(e)
                                    } catch (e: Exception) {
                                        decoderCounters.d(IllegalStateException(e))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Branch 8 sets N to the timeline when G is null, otherwise to a new w_2.b_2 built
            // from the sentinel and 0. P is true only when U is -1 and j() returns the sentinel,
            // and Q is 7 when P holds, else 1. The listener gets O, c() and P, and x() runs only
            // while K is false.
            8 -> {
                val mediaSource = this.q as z_2
                val timeline = this.r as w_2
                val c3 = mediaSource
                mediaSource.N = if (c3.G == null) timeline
                        else w_2.b_2(-9223372036854775807L, 0L)
                c3.O = timeline.j()
                c3.P = c3.U == -1L && timeline.j() == -9223372036854775807L
                c3.Q = if (c3.P) 7 else 1
                val sourceListener = c3.v as a0_2
                val j2 = c3.O
                val z5 = timeline.c()
                val z6 = c3.P
                sourceListener.w(j2, z5, z6)
                if (!c3.K) {
                    c3.x()
                }
            }
            9 -> {
                val eventDispatcher = this.q as w3.b_2.a_2
                val loadEvent = this.r as r_2.b_2?
                throw NullPointerException()
            }
            // Branch 10 reads d under lock c and calls the listener after the lock is released.
            10 -> {
                val observer = this.q as u_2
                val listener = this.r as u_2.b_2
                val lock = observer.c
                var networkType: Int = 0
                synchronized(lock) {
                    networkType = observer.d
                }
                listener.a(networkType)
            }
            // Branches 11, 12 and 13 each forward their value to the dispatcher's listener b,
            // through s, b and u.
            11 -> {
                val eventDispatcher = this.q as l4.q_2.a_2
                val videoSize = this.r as l4.r_2?
                val listener = eventDispatcher.b
                listener.s(videoSize)
            }
            12 -> {
                val eventDispatcher = this.q as l4.q_2.a_2
                val standardDecoderName = this.r as String?
                val listener = eventDispatcher.b
                listener.b(standardDecoderName)
            }
            13 -> {
                val eventDispatcher = this.q as l4.q_2.a_2
                val exoPlaybackException = this.r as Exception?
                val listener = eventDispatcher.b
                listener.u(exoPlaybackException)
            }
            // Branch 14 wraps the new texture in a new Surface and stores both before telling each
            // listener. Only after that are the old texture and surface released. Both are null on
            // the first call, so nothing is released then.
            14 -> {
                val view = this.q as j_2
                val pair2 = this.r as SurfaceTexture?
                val surfaceTexture = view.v
                val surface = view.w
                val newSurface = Surface(pair2)
                view.v = pair2
                view.w = newSurface
                for (listener in view.p) {
                    listener.z(newSurface)
                }
                surfaceTexture?.release()
                surface?.release()
            }
            // Branch 15 may run only while b still holds the e7.r_2.a marker; a second call
            // throws. Under the lock it takes a, clears it and stores the provider in b. The taken
            // handler is called after the lock is released.
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val optionalProvider = this.q as s_2<Any?>
                @Suppress("UNCHECKED_CAST")
                val pair3 = this.r as a8.b_2<Any?>?
                if (optionalProvider.b !== e7.r_2.a) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler = synchronized(optionalProvider) {
                    val current = optionalProvider.a
                    optionalProvider.a = null
                    optionalProvider.b = pair3
                    current
                }
                handler.f(pair3)
            }
            // Branch 16: while b is null, providers queue in a; once b exists, each provider's
            // value is fetched and added at once. The !! throws when the provider is null at that
            // point.
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val lazySet = this.q as p_2<Any?>
                @Suppress("UNCHECKED_CAST")
                val provider = this.r as a8.b_2<Any?>?
                synchronized(lazySet) {
                    if (lazySet.b == null) {
                        lazySet.a.add(provider)
                    } else {
                        lazySet.b.add(provider!!.get())
                    }
                }
            }
            // Branch 17 uses only the entry's key, as the handler for the event; the entry's value
            // is not read.
            17 -> {
                val entry = this.q as Map.Entry<*, *>
                val event = this.r as y7.a_2?
                val handler = entry.key as y7.b_2
                handler.a(event)
            }
        }
    }

    /**
     * Each constructor pairs one p with the two values run will cast.
     */
    constructor(service: JobInfoSchedulerService?, jobParameters: JobParameters?) {
        p = 2
        q = service
        r = jobParameters
    }

    constructor(lazySet: p_2<*>?, provider: a8.b_2<*>?) {
        p = 16
        q = lazySet
        r = provider
    }

    constructor(optionalProvider: s_2<*>?, provider: a8.b_2<*>?) {
        p = 15
        q = optionalProvider
        r = provider
    }

    constructor(tag: String?, violation: FragmentException?) {
        p = 1
        q = tag
        r = violation
    }

    constructor(entry: Map.Entry<*, *>?, event: y7.a_2?) {
        p = 17
        q = entry
        r = event
    }

    constructor(observer: u_2?, listener: u_2.b_2?) {
        p = 10
        q = observer
        r = listener
    }

    constructor(callback: l3.f_2?, codec: MediaCodec?) {
        p = 7
        q = callback
        r = codec
    }

    /**
     * These three overloads share the first parameter type and differ only in the second. A bare
     * null there cannot pick one; it needs a typed expression.
     */
    constructor(eventDispatcher: l4.q_2.a_2?, exception: Exception?) {
        p = 13
        q = eventDispatcher
        r = exception
    }

    constructor(eventDispatcher: l4.q_2.a_2?, decoderName: String?) {
        p = 12
        q = eventDispatcher
        r = decoderName
    }

    constructor(eventDispatcher: l4.q_2.a_2?, videoSize: l4.r_2?) {
        p = 11
        q = eventDispatcher
        r = videoSize
    }

    constructor(view: j_2?, surfaceTexture: SurfaceTexture?) {
        p = 14
        q = view
        r = surfaceTexture
    }

    constructor(player: ExoPlayerImpl?, playbackInfoUpdate: ExoPlayerImplInternal.d_2?) {
        p = 3
        q = player
        r = playbackInfoUpdate
    }

    constructor(playerInternal: ExoPlayerImplInternal?, message: g1_2?) {
        p = 4
        q = playerInternal
        r = message
    }

    constructor(mediaPeriod: z_2?, seekMap: w_2?) {
        p = 8
        q = mediaPeriod
        r = seekMap
    }

    constructor(eventDispatcher: n_2.a_2?, value: String?) {
        p = 5
        q = eventDispatcher
        r = value
    }

    constructor(policy: b_2.c_2?, violation: FragmentException?) {
        p = 0
        q = policy
        r = violation
    }

    constructor(sessionReference: z2.b_2.e_2?, format: m0_2?) {
        p = 6
        q = sessionReference
        r = format
    }
}
