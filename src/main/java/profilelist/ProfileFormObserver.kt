package profilelist

import addprofile.handlers.ProfileData
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows a loaded profile on the add-profile screen: when the screen edits an existing timeline, the
 * optional items and the profile's doctors join the form.
 */
class ProfileFormObserver(
    private val adapter: AddProfileAdapter,
    private val activity: AddProfileActivity
) : Consumer<ProfileData> {
    override fun accept(profile: ProfileData) {
        adapter.addDoctorsFromProfile(profile, activity.timelineUuid != null)
    }
}
