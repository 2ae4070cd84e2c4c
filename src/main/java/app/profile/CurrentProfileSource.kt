package app.profile

import app.clinical.Timeline
import app.onboarding.profile.ProfileOnboardingModel
import com.peldero.bfc.ui.onboarding.profile.loadMyTimeline
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * The onboarding model's current profile: the one held unless a reload is asked for or none is
 * held, else the user's own timeline, which is then held.
 */
fun currentProfileSource(model: ProfileOnboardingModel, reload: Boolean): SingleOnSubscribe<Timeline> =
    SingleOnSubscribe { emitter ->
        val held = model.currentProfile
        val profile = if (!reload && held != null) held else model.loadMyTimeline().also { model.currentProfile = it }
        emitter.onSuccess(profile)
    }
