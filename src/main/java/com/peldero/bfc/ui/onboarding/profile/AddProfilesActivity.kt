/*
 * Shows the onboarding list of family profiles (timelines) with a trailing add row, and finishes
 * onboarding from the next button. Data moves through the view model's subjects: Singles load the
 * timelines and the user's own timeline uuid, push them into profiles and currentTimelineUuid, and
 * the subscriptions in onCreate copy each value into ProfilesAdapter and refresh it. Every failure
 * goes to errors, whose subscriber shows it. Tapping a row or the add row opens NewProfileActivity
 * with that row's uuid or null. viewModel is lateinit and set only in setupViewModel, which must
 * have run before onCreate first uses it after super.onCreate.
 */
package com.peldero.bfc.ui.onboarding.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import app.clinical.Timeline
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.view.ProfilePictureTextView
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.util.applySchedulers
import app.extensions.inflate as inflateVertical
import io.reactivex.rxjava3.core.Single
import app.onboarding.profile.ProfileServices
import app.core.state.LocaleViewModel
import app.util.bind as addTo
import app.util.AppUtils
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible

class AddProfilesActivity : BaseActivity<LocaleViewModel>() {

    /**
     * Caches views by id after the first findViewById; a view that is not found is not stored, so
     * a later lookup searches again.
     */
    private val viewCache = mutableMapOf<Int, View>()
    override lateinit var viewModel: LocaleViewModel

    /**
     * The toolbar is the anchor view given to BaseActivity; the nullable cast yields null if the
     * layout has no toolbar.
     */
    override fun getAnchorView(): View? = findCachedView(R.id.toolbar) as Toolbar?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acctivity_add_profiles)

        // Row clicks open the form for the clicked timeline's uuid, never as the own profile; the
        // add row passes null, so the form starts without a uuid.
        val adapter = ProfilesAdapter(context = this, onProfileClick = {
            NewProfileActivity.start(this, it?.uuid, false)
        })
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter

        // The result only reaches the adapter through currentTimelineUuid; the subscription is
        // bound to the view model with addTo.
        Single.fromCallable(viewModel.model::loadMyTimelineUuid)
                .applySchedulers()
                .subscribe({ viewModel.currentTimelineUuid.onNext(it) }, { viewModel.errors.onNext(it) })
                .addTo(viewModel)

        // Each emission replaces the whole list, so the full notifyDataSetChanged is used rather
        // than item updates.
        viewModel.profiles.subscribe { profiles ->
            adapter.timelines = profiles
            adapter.notifyDataSetChanged()
        }

        viewModel.currentTimelineUuid.subscribe {
            // A full refresh rebinds rows already shown, so the "me" suffix appears once this
            // value arrives.
            adapter.currentUserId = it
            adapter.notifyDataSetChanged()
        }
        // Completion of onboarding, signalled from the next button's success, closes this screen.
        viewModel.onboardingCompleted.subscribe {
            finish()
        }
        viewModel.errors.subscribe {
            showError(it)
        }
        (findCachedView(R.id.next) as MaterialButton).setOnSafeClickListener {
            // loading is set true before the call and back to false on both success and error, so
            // it is reset whichever way the call ends.
            viewModel.loading.onNext(true)
            Single.fromCallable(viewModel.model::completeOnboarding)
                    .applySchedulers()
                    .subscribe({
                        viewModel.loading.onNext(false)
                        viewModel.onboardingCompleted.onNext(it)
                    }, {
                        viewModel.loading.onNext(false)
                        viewModel.errors.onNext(it)
                    })
                    .addTo(viewModel)
        }
    }

    /**
     * Fills BaseActivity's service fields from the app component and builds the view model;
     * App.appComponent must be an AppComponent3, or the cast throws ClassCastException.
     */
    override fun setupViewModel() {
        val component = App.appComponent as AppComponent3

        bleSyncService = component.bleSyncServiceProvider.get()
        fluMapService = component.fluMapServiceProvider.get()
        navigationManager = component.feverCareCallbacksProvider.get()
        networkService = component.networkProvider.get()
        pendingMeasurementHandlingService = component.stepNotifierProvider.get()
        awsConfigService = component.deviceRepositoryProvider.get()

        viewModel = LocaleViewModel(
            ProfileServices(
                component.timelineRepositoryProvider.get(),
                component.onboardingServiceProvider.get(),
                component.sessionStoreFactoryProvider.get(),
                component.syncServiceImplProvider.get(),
                component.syncStateObserverProvider.get(),
                component.userServiceProvider.get(),
                component.localNotificationManagerProvider.get(),
            ),
            component.newNetworkClient()
        )
    }

    /**
     * Back only proceeds once ignoreOnboarding succeeds. On error the error is shown and the
     * screen stays.
     */
    override fun onBackPressed() {
        // Unlike the other calls here, this subscription is bound to the activity rather than to
        // the view model.
        Single.fromCallable(viewModel.model::ignoreOnboarding)
                .applySchedulers()
                .subscribe({
                    super.onBackPressed()
                }, { viewModel.errors.onNext(it) })
                .addTo(this)
    }

    /**
     * Runs on every resume, so profiles created or edited in NewProfileActivity appear when the
     * user returns here.
     */
    override fun onResume() {
        super.onResume()
        Single.fromCallable(viewModel.model::loadTimelines)
                .applySchedulers()
                .subscribe(viewModel.profiles::onNext, viewModel.errors::onNext)
                .addTo(viewModel)
    }

    /**
     * Returns the cached view or looks it up; when findViewById gives null, the non-local return
     * exits at once and skips caching.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            findViewById(resId) ?: return null
        }
    }

    /**
     * Binds one row per timeline plus one add row at the end; the activity sets timelines and
     * currentUserId directly and must call notifyDataSetChanged afterwards.
     */
    class ProfilesAdapter(
            context: Context,
            var timelines: List<Timeline> = emptyList(),
            val onProfileClick: (profile: Timeline?) -> Unit,
    ) : RecyclerView.Adapter<ProfilesAdapter.ProfileViewHolder>() {

        var currentUserId: String? = null
        /**
         * Only grows: every bind that returns avatar text appends it, rebinds included, and the
         * whole list is passed into each later bindProfile call.
         */
        val shownAvatarNames: MutableList<String> = mutableListOf()
        /**
         * Read once at construction and passed to every avatar bind.
         */
        private val avatarFontSize = context.resources.getDimension(R.dimen.profilePictureFontSize_Home)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
            val view = parent.inflateVertical(R.layout.recycler_item_home_timline)
            return ProfileViewHolder(view)
        }

        override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
            val separatorView = holder.itemView.findViewById<View>(R.id.separator)
            // Both branches are set because holders are recycled; a holder once at position 0
            // would otherwise keep its separator hidden.
            if (position == 0) {
                separatorView.setGone()
            } else {
                separatorView.setVisible()
            }
            // Example: with 3 timelines, positions 0 to 2 are profile rows and position 3 is the
            // add row.
            if (position < timelines.size) { // Standard profiles
                val profile = timelines[position]
                // Visibility is set explicitly here, since a recycled holder may last have been
                // bound as the add row.
                holder.itemView.findViewById<TextView>(R.id.firstNameText).setVisible()
                holder.itemView.findViewById<TextView>(R.id.lastItemInfoText).setGone()
                val avatarText = holder.itemView.findViewById<ProfilePictureTextView>(R.id.avatarImageView)
                        .bindProfile(profile.firstName, profile.lastName, profile.profileColor, shownAvatarNames, avatarFontSize)
                avatarText?.let { shownAvatarNames.add(it) }
                // Only the row whose uuid equals currentUserId gets the localized "me" suffix
                // after the first name.
                holder.itemView.findViewById<TextView>(R.id.firstNameText).text =
                        if (currentUserId == profile.uuid) {
                            "${profile.firstName} ${AppUtils.getViewHolderContext(holder).getString(R.string.me_family_member)}"
                        } else profile.firstName
                // A new listener is made on each bind, so the click always carries the profile now
                // at this position.
                holder.itemView.setOnSafeClickListener(action = ProfileItemClickListener(this, profile))
            } else { // "Add a profile" button
                holder.itemView.findViewById<TextView>(R.id.firstNameText).setGone()
                holder.itemView.findViewById<TextView>(R.id.lastItemInfoText).setVisible()
                holder.itemView.findViewById<TextView>(R.id.lastItemInfoText).setText(R.string.add_new_family_profile)
                holder.itemView.findViewById<ProfilePictureTextView>(R.id.avatarImageView).setOnlyImageResource(R.drawable.ic_add_profile)
                // The add row's listener passes null to onProfileClick.
                holder.itemView.setOnSafeClickListener(action = AddProfileClickListener(this))
            }
        }

        override fun getItemCount(): Int {
            // One more than the timeline count for the add row, so an empty list still shows 1
            // row.
            return timelines.size + 1
        }

        class ProfileViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * Opened with no extras; NewProfileActivity calls this after the user's own profile is
         * saved.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AddProfilesActivity::class.java))
        }
    }

}
