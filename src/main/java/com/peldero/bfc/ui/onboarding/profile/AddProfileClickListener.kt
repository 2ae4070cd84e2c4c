/*
 * Add-row click handler: reports a null profile to the adapter's click callback.
 */
package com.peldero.bfc.ui.onboarding.profile

import android.view.View

class AddProfileClickListener(
    private val adapter: AddProfilesActivity.ProfilesAdapter,
) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.onProfileClick(null)
    }
}
