package app.onboarding2

import io.reactivex.rxjava3.core.SingleEmitter

// Stores the region only when it differs from the current one, then signals completion.
suspend fun autoUpdateSelectedRegion(
    owner: WelcomeModel,
    selectedRegion: String,
    label: SingleEmitter<Unit>
) {
    // Unchanged regions skip both writes, so repeated calls do no work.
    if (owner.regionService.selectedRegion != selectedRegion) {
        owner.regionService.updateSelectedRegion(selectedRegion)
        owner.regionService.selectedRegion = selectedRegion
    }
    // Runs whether or not the region changed.
    label.onSuccess(Unit)
}
