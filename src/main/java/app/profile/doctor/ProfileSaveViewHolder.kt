/*
 * Binds the row holding the save and delete buttons at the end of the add profile list. bind keeps
 * exactly one subscription to the view model's save button state, and each emission stores the
 * validity in saveEnabled and enables or disables the save button to match. The view model's mode
 * chooses the save label, whether the bottom margin is removed, which save call a click makes, and
 * whether the delete button is shown.
 */
package app.profile.doctor

import android.view.View
import com.google.android.material.button.MaterialButton
import analytics.AnalyticsOrigin
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel.ProfileMode
import com.kaz.braunthermometer.R
import app.util.AppUtils.viewHolderContext as context
import app.ui.pickers.setGone
import app.ui.pickers.setMarginBottom
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible

/**
 * View holder for the save and delete buttons of the add profile list
 */
class ProfileSaveViewHolder(view: View,
                            viewModel: AddProfileViewModel,
                            showEditability: Boolean,
                            isOnboarding: Boolean,
                            originForAnalytics: AnalyticsOrigin,
                            flags: Int
) : AddProfileAdapter.AddProfileViewHolder(view, viewModel, originForAnalytics = originForAnalytics) {

    /**
     * Holds the last validity reported by the save state or by setSaveEnabled, so a rebind can
     * restore the button's enabled state.
     */
    @JvmField
    var saveEnabled = false

    /** Ends the save state subscription made by the last bind. */
    private var disposeSaveState: (() -> Unit)? = null

    /** Keeps the validity that the save emissions report and enables the button to match. */
    fun setSaveEnabled(enabled: Boolean) {
        saveEnabled = enabled
        itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton).isEnabled = enabled
    }

    override fun bind(item: AddProfileItem<*>) {
        // The previous bind's subscription is disposed first, so a rebound holder never has two
        // emissions racing to set the same button.
        disposeSaveState?.invoke()
        val saveSubscription = viewModel.saveButtonState.subscribe { isValid ->
            saveEnabled = isValid
            itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton).isEnabled = isValid
        }
        // Only the dispose function is kept, and the next bind calls it.
        disposeSaveState = saveSubscription::dispose

        // The three onboarding modes also set the bottom margin to 0, while the other modes leave
        // the margin as it is.
        when(viewModel.mode) {
            ProfileMode.PROFILE_CREATION -> itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton).setText(R.string.next_step)
            ProfileMode.ADDITIONAL_INFO -> itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton).setText(R.string.create_new_profile)
            ProfileMode.UPDATE_PROFILE   -> itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton).setText(R.string.save_changes)

            ProfileMode.ONBOARDING_MY_PROFILE -> {
                with(itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton)) {
                    setText(R.string.create_my_profile)
                    setMarginBottom(0)
                }
            }

            ProfileMode.ONBOARDING_NEW_PROFILE -> {
                with(itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton)) {
                    setText(R.string.create_profile)
                    setMarginBottom(0)
                }
            }

            ProfileMode.ONBOARDING_UPDATE_PROFILE -> {
                with(itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton)) {
                    setText(R.string.save_changes)
                    setMarginBottom(0)
                }
            }
        }

        // saveEnabled starts false, so on a first bind the button stays disabled until an emission
        // reports valid.
        itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton).isEnabled = saveEnabled
        itemView.findViewById<MaterialButton>(R.id.addProfileSaveButton).setOnSafeClickListener {
            // Both creation paths call startAddProfile. PROFILE_CREATION passes the holder's own
            // origin, while ONBOARDING_NEW_PROFILE always passes ONBOARDING. Only
            // ONBOARDING_MY_PROFILE calls saveProfile with true.
            when(viewModel.mode) {
                ProfileMode.PROFILE_CREATION -> viewModel.startAddProfile(originForAnalytics)
                ProfileMode.ONBOARDING_NEW_PROFILE -> viewModel.startAddProfile(AnalyticsOrigin.ONBOARDING)
                ProfileMode.ADDITIONAL_INFO -> viewModel.saveAdditionalInfo()
                ProfileMode.ONBOARDING_MY_PROFILE -> viewModel.saveProfile(true)
                ProfileMode.UPDATE_PROFILE -> viewModel.saveProfile(false)
                ProfileMode.ONBOARDING_UPDATE_PROFILE -> viewModel.saveProfile(false)
            }
        }

        // Delete is shown only in the two update modes and only for a draft that is not the user
        // timeline. For example, UPDATE_PROFILE on the user's own timeline hides it.
        if (listOf(
                ProfileMode.UPDATE_PROFILE,
                ProfileMode.ONBOARDING_UPDATE_PROFILE,
            ).contains(viewModel.mode)
            && !viewModel.model.initialDraft.isUserTimeline) {
            itemView.findViewById<MaterialButton>(R.id.addProfileDeleteButton).setVisible()
        } else {
            itemView.findViewById<MaterialButton>(R.id.addProfileDeleteButton).setGone()
        }
        itemView.findViewById<MaterialButton>(R.id.addProfileDeleteButton).setOnSafeClickListener {
            context.showRedButtonDialogRes(R.string.confirm_delete_profile, titleRes = R.string.confirm_delete_profile_title, onConfirm = VaccineLoader(this))
        }
    }
}
