package onboarding

import addprofile.handlers.ProfileData
import android.app.Activity
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Puts a loaded profile form into the onboarding profile screen's adapter, as ProfileFormObserver
 * does for the family tab. The optional items (doctors, vaccines) are left out of the user's own
 * profile.
 */
class ProfileSubscriber(
    private val adapter: AddProfileAdapter,
    private val isMyProfile: Boolean,
    private val activity: Activity
) : Consumer<ProfileData> {
    override fun accept(profile: ProfileData) {
        adapter.addDoctorsFromProfile(profile, !isMyProfile)
    }
}
