/*
 * Row click handler: passes the Timeline it was built with to the adapter's profile callback.
 */
package com.peldero.bfc.ui.onboarding.profile

import android.view.View
import app.clinical.Timeline

class ProfileItemClickListener(
    private val adapter: AddProfilesActivity.ProfilesAdapter,
    private val profile: Timeline,
) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.onProfileClick(profile)
    }
}
