/*
 * Shows the profile picture at the top of the add-profile list. It draws either the profile's
 * generated avatar or a fixed placeholder image, chosen by the view model's mode and by whether a
 * current profile exists.
 */
package app.profile.doctor

import android.view.View
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.view.ProfilePictureTextView
import com.kaz.braunthermometer.R

class AvatarHolder(
    view: View,
    viewModel: AddProfileViewModel,
    enabled: Boolean
) : AddProfileAdapter.AddProfileViewHolder(
    view,
    viewModel,
    enabled
) {

    /**
     * Read once per holder, in pixels, and passed to every bindProfile call.
     */
    val fontSize =
        view.context.resources.getDimension(R.dimen.profilePictureFontSize_Edit)

    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        viewModel.run {
            // Both conditions must hold for the avatar to be drawn, so a current profile in mode
            // ONBOARDING_NEW_PROFILE, or no current profile in any mode, shows the placeholder.
            if (model.currentProfile != null && !listOf(
                            AddProfileViewModel.ProfileMode.ONBOARDING_MY_PROFILE,
                            AddProfileViewModel.ProfileMode.ONBOARDING_NEW_PROFILE,
                            AddProfileViewModel.ProfileMode.ONBOARDING_UPDATE_PROFILE
                    ).contains(mode)) {
                itemView.findViewById<ProfilePictureTextView>(R.id.addProfileAvatar).bindProfile(
                        getTrimmedFirstName(),
                        model.initialDraft.lastName.trim(),
                        model.initialDraft.profileColor,
                        model.pendingUuids,
                        fontSize
                )
            } else {
                itemView.findViewById<ProfilePictureTextView>(R.id.addProfileAvatar).apply {
                    setOnlyImageResource(R.drawable.ic_profile_lg)
                }
            }
        }
    }
}
