/*
 * Builds the More tab's settings list and sends each tapped entry to its screen. onCreate
 * registers an activity-result launcher, and initViewModel wires services and a ScreenTrackAction
 * around a MoreTabModel. onViewCreated then builds a fixed list of headers and entries, may insert
 * a regulatory entry, and hands the list to MoreTabAdapter with a click callback. Legal entries
 * fetch their URL through the MoreTabModel, wait for it, and open it in WebViewActivity titled
 * with the entry's label. onViewCreated casts viewModel.target to MoreTabModel, so initViewModel
 * must have assigned viewModel before the view is created.
 */
package com.peldero.bfc.ui.tabbar.moretab

import app.data.showRegulatory
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseStatusBarFragment
import app.profile.doctor.CallbackAdapter
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.tabbar.moretab.country.CountryOfResidenceActivity
import com.peldero.bfc.ui.web.WebViewActivity
import com.kaz.braunthermometer.R
import app.config3.ConfigStore
import contract.PassthroughContract
import app.di.AppComponent3
import kotlinx.coroutines.runBlocking
import app.moretab.FetchDisclaimerUrl
import app.moretab.FetchPrivacyPolicyUrl
import app.moretab.FetchRegulatoryUrl
import app.moretab.FetchTermsOfUseUrl
import app.moretab.MoreTabAdapter
import app.moretab.MoreTabItem
import app.moretab.MoreTabModel
import app.ui.tracking.ScreenTrackAction

class MoreTabFragment : BaseStatusBarFragment<ScreenTrackAction>() {
    /**
     * Looks the toolbar up in the host activity rather than in this fragment's view;
     * requireActivity throws if the fragment is not attached.
     */
    override fun getAnchorView(): View {
        return requireActivity().findViewById<Toolbar>(R.id.toolbar)
    }

    /**
     * Assigned in initViewModel, and its target must be a MoreTabModel, since every cast in
     * onViewCreated and the click callback would otherwise throw ClassCastException.
     */
    override lateinit var viewModel: ScreenTrackAction
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * fragment is started; only the DebugView branch launches it.
     */
    private lateinit var testActivityLauncher: ActivityResultLauncher<Intent>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list is mutable so the regulatory entry can be inserted later; list order is display
        // order, and each Header entry titles the entries after it.
        val items = mutableListOf(
            MoreTabItem(R.string.more_section_account, MoreTabType.Header),
            MoreTabItem(R.string.more_item_account_management, MoreTabType.AccountManagement),
            MoreTabItem(R.string.more_section_preferences, MoreTabType.Header),
            MoreTabItem(R.string.more_item_measurement_units, MoreTabType.MeasurementUnits),
            MoreTabItem(R.string.more_section_support_center, MoreTabType.Header),
            MoreTabItem(R.string.more_item_help, MoreTabType.Help),
            MoreTabItem(R.string.more_section_legal, MoreTabType.Header),
            MoreTabItem(R.string.more_item_terms_and_conditions, MoreTabType.TermsAndConditions),
            MoreTabItem(R.string.more_item_privacy_policy, MoreTabType.PrivacyPolicy),
            MoreTabItem(R.string.more_item_disclaimer, MoreTabType.Disclaimer),
            MoreTabItem(R.string.country_selection_country_of_residence, MoreTabType.CountryOfResidence),
            MoreTabItem(R.string.more_item_app_version, MoreTabType.AppVersion)
        )

        // runBlocking waits for showRegulatory to finish before the list is handed to the adapter,
        // so the regulatory entry is either present from the first draw or never shown.
        if (runBlocking {
                (viewModel.target as MoreTabModel).policyService.awsConfigService.showRegulatory()
            }
        ) {
            // The regulatory entry goes right after the country of residence entry
            items.indexOfFirst { it.type == MoreTabType.CountryOfResidence }
                .takeIf { it >= 0 }
                ?.let {
                    // With the list above, CountryOfResidence sits at index 10, so the entry goes
                    // in at 11 and AppVersion moves from 11 to 12.
                    items.add(it + 1, MoreTabItem(R.string.more_item_regulatory, MoreTabType.Regulatory))
                }
        }

        // The layout inflated in onCreateView must contain this id, or setting the adapter on the
        // result fails with a null pointer.
        val recyclerView = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // The adapter calls this lambda with the tapped item; its type alone picks the
        // destination, and types without their own branch, such as Header and AppVersion, reach
        // the else branch.
        recyclerView.adapter = MoreTabAdapter(items) { item ->
            when (item.type) {
                // Account management and units open their own activities through explicit intents
                // from the fragment's context.
                MoreTabType.AccountManagement -> requireContext().startActivity(Intent(requireContext(), AccountManagementActivity::class.java))
                MoreTabType.MeasurementUnits -> requireContext().startActivity(Intent(requireContext(), ManageUnitsActivity::class.java))
                MoreTabType.Help -> openSection("")
                MoreTabType.TermsAndConditions -> {
                    // The URL is fetched on every tap, and the tap waits until the use case
                    // returns; the privacy, disclaimer and regulatory branches follow the same
                    // pattern with their own use case and title string.
                    val urlString = runBlocking {
                        FetchTermsOfUseUrl(this@MoreTabFragment.viewModel.target as MoreTabModel)()
                    }

                    WebViewActivity.launch(
                        context = requireContext(),
                        url = urlString,
                        title = getString(R.string.more_item_terms_and_conditions)
                    )
                }
                MoreTabType.PrivacyPolicy -> {
                    val urlString = runBlocking {
                        FetchPrivacyPolicyUrl(this@MoreTabFragment.viewModel.target as MoreTabModel)()
                    }

                    WebViewActivity.launch(requireContext(), urlString, getString(R.string.more_item_privacy_policy))
                }
                MoreTabType.Disclaimer -> {
                    val urlString = runBlocking {
                        FetchDisclaimerUrl(this@MoreTabFragment.viewModel.target as MoreTabModel)()
                    }

                    WebViewActivity.launch(requireContext(), urlString, getString(R.string.more_item_disclaimer))
                }
                MoreTabType.Regulatory -> {
                    val url = runBlocking {
                        FetchRegulatoryUrl(this@MoreTabFragment.viewModel.target as MoreTabModel)()
                    }

                    WebViewActivity.launch(requireContext(), url, getString(R.string.more_item_regulatory))
                }
                MoreTabType.CountryOfResidence -> {
                    requireContext().startActivity(Intent(requireContext(), CountryOfResidenceActivity::class.java))
                }
                // Launched through testActivityLauncher, so the result is delivered to the
                // CallbackAdapter registered in onCreate.
                MoreTabType.DebugView -> {
                    testActivityLauncher.launch(Intent(context, ConfigStore::class.java))
                }
                else -> navigableFragment?.showNotAvailableDialog()
            }
        }
    }

    override fun initViewModel() {
        // The cast throws if App.appComponent is not an AppComponent3, which every service below
        // is taken from.
        val appComponent = App.appComponent as AppComponent3
        this.bleSyncService = appComponent.bleSyncServiceProvider.get()
        this.fluMapService = appComponent.fluMapServiceProvider.get()
        this.pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        // The MoreTabModel holds the policy service, which both the regulatory check and the URL
        // use cases read.
        this.viewModel = ScreenTrackAction(MoreTabModel(appComponent.policyServiceProvider.get()), appComponent.newNetworkClient())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStatusBarDark(false)
        // The CallbackAdapter is cast to ActivityResultCallback<ActivityResult> so it can receive
        // results produced by PassthroughContract.
        testActivityLauncher = registerForActivityResult(PassthroughContract(), CallbackAdapter(this) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more_tab, container, false)
    }
}
