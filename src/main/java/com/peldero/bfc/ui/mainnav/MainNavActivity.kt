/*
 * Hosts the app's bottom-navigation shell. It keeps one fragment per menu item in fragments, keyed
 * by menu item id, and showFragment swaps the chosen one into navHostContainer. onCreate picks the
 * starting tab from intent extras or saved state. When a notification payload is present, it
 * instead subscribes to the connectivity flow with MultiTask and does not show a starting tab
 * itself. onResult and onActivityResult switch tabs by id for other screens, and the activity
 * registers itself as the navigation manager's main nav executor between onResume and onPause.
 */
package com.peldero.bfc.ui.mainnav

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.base2.BaseActivity
import app.base2.BaseStatusBarFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.tabbar.devicetab.DeviceTabFragment
import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoTabFragment
import com.peldero.bfc.ui.tabbar.home.HomeTabFragment
import com.peldero.bfc.ui.tabbar.moretab.MoreTabFragment
import com.kaz.braunthermometer.R
import app.viewmodel.BaseSyncViewModel as ConnectivityFlow
import app.di.AppComponent3
import app.di.AppModuleFactory
import app.util.DisposableBinder
import app.actions.FluMapFragment
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import app.jobs.MultiTask
import kotlin.jvm.internal.Ref
import app.logging.Logger2 as Logger
import app.sync3.AppNetworkPresenter
import app.sync3.NavBadgeConsumer
import app.sync3.ResultListener
import app.sync3.SyncViewModel
import app.reminder.notification.NotificationPayload
import app.prefs.AppPreferences as DeviceSettings
import app.util.LongUtils as RxSchedulers

class MainNavActivity : BaseActivity<AppNetworkPresenter>(), BottomNavigationView.OnNavigationItemSelectedListener,
    ResultListener {

    /**
     * Pulls the services from the app component and builds the presenter. viewModel and
     * preferenceService are lateinit, so this must run before onCreate reads them, or the first
     * access throws.
     */
    override fun setupViewModel() {
        val component = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        fluMapService = component.fluMapServiceProvider.get()
        navigationManager = component.feverCareCallbacksProvider.get()
        networkService = component.networkProvider.get()
        pendingMeasurementHandlingService = component.stepNotifierProvider.get()
        awsConfigService = component.deviceRepositoryProvider.get()
        viewModel = AppNetworkPresenter(
            SyncViewModel(
                component.localNotificationManagerProvider.get(),
                component.reminderServiceProvider.get(),
                component.syncServiceImplProvider.get(),
                component.bleSyncServiceProvider.get(),
                component.firmwareUpdateManagerProvider.get(),
                component.readingTimelineAssignerProvider.get()
            ),
            ConnectivityFlow(
                component.syncServiceImplProvider.get(),
                component.bleSyncServiceProvider.get()
            ),
            AppModuleFactory.provideApplicationContext(component.appModule),
            component.lifecycleHolderProvider.get(),
            component.networkProvider.get(),
            component.newNetworkClient()
        )
        preferenceService = component.settingsProvider.get()
    }

    companion object {
        /**
         * Starts this screen as the root of a fresh task, since NEW_TASK with CLEAR_TASK removes
         * the caller's existing activities. preSelectedTab is a menu item id read back in
         * onCreate, and tabData reaches that tab through showFragment.
         */
        fun launch(originActivity: Activity, preSelectedTab: Int, tabData: Bundle?) {
            val intent = Intent(originActivity, MainNavActivity::class.java)
            intent.putExtra("SELECTED_TAB", preSelectedTab)
            intent.putExtra("PRE_SELECTED_TAB_DATA", tabData)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            originActivity.startActivity(intent)
        }
    }

    override fun getAnchorView(): View? = null

    /**
     * Tab fragments keyed by bottom-navigation menu item id; refilled in onCreate and cleared in
     * onDestroy.
     */
    val fragments = mutableMapOf<Int, BaseStatusBarFragment<*>>()
    /**
     * Last tab id chosen through onNavigationItemSelected; while it is null, onSaveInstanceState
     * stores nothing.
     */
    var selectedTab: Int? = null

    override lateinit var viewModel: AppNetworkPresenter
    lateinit var preferenceService: DeviceSettings

    /**
     * Negative ids are ignored. For a tab id in fragments, the fragment is shown with data.
     * Setting selectedItemId then acts like a tap on that item, so the selection listener runs
     * too. An id with no fragment only changes the highlighted item.
     */
    override fun onResult(requestCode: Int, data: Bundle?) {
        if (requestCode >= 0) {
            val fragment = fragments[requestCode]
            fragment?.let { showFragment(it, data) }
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = requestCode
        }
    }

    /**
     * commit is asynchronous, so the replace runs later on the main thread while onSaveState
     * receives data at once.
     */
    fun showFragment(f: BaseStatusBarFragment<*>, data: Bundle?) {
        with(supportFragmentManager) {
            beginTransaction().apply {
                replace(R.id.navHostContainer, f)
            }.commit()
        }
        f.onSaveState(data)
    }

    /**
     * The !! throws if the menu holds an item whose id has no entry in fragments. Returning true
     * keeps the tapped item highlighted.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        selectedTab = item.itemId
        showFragment(fragments[item.itemId]!!, null)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A 1339 result with a SELECTED_TAB extra switches tabs. A missing extra gives -1 and
        // leaves the current tab, and an id not in fragments throws at the !!.
        if(resultCode == 1339 && data != null){
            data.extras?.let { extras ->
                val id = extras.getInt("SELECTED_TAB", -1)
                if(id >= 0){
                    showFragment(fragments[id]!!, null)
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
                }
            }
        }

        // Every attached fragment also gets the result; any exception is logged and not rethrown.
        try {
            supportFragmentManager.fragments.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }catch (ex: Exception){
            Logger.broadcaster.d(ex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_nav)

        // The flag defaults to true, so the flu map item is removed only when it was stored as
        // false. Its fragment is still registered below.
        if(!preferenceService.prefs.getBoolean("showFluMapKey", true)){
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.removeItem(R.id.navigationFluMap)
        }
        // Shared with the notification consumer
        val notificationData = Ref.ObjectRef<NotificationPayload?>()
        notificationData.element = intent?.extras?.getSerializable("NOTIFICATION_DATA") as? NotificationPayload

        // Intent extras win, because getInt gives -1 for a missing key and saved state is read
        // only when the intent has no extras at all. For example, no extras and no saved state
        // give -1, which falls back to a new HomeTabFragment below.
        val preSelectedTab = intent?.extras?.getInt("SELECTED_TAB", -1) ?: savedInstanceState?.getInt(
            "SELECTED_TAB", -1) ?: -1

        val preSelectedTabData = intent?.extras?.getBundle("PRE_SELECTED_TAB_DATA")

        // A null tint list shows the menu icons in their own colours.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(this)
        // Each onCreate builds new fragment instances, replacing any left from an earlier
        // creation.
        fragments.clear()
        fragments[R.id.navigationHome] = HomeTabFragment()
        fragments[R.id.navigationFamilyInfo] = FamilyInfoTabFragment()
        fragments[R.id.navigationFluMap] = FluMapFragment()
        fragments[R.id.navigationDevice] = DeviceTabFragment()
        fragments[R.id.navigationMore] = MoreTabFragment()

        val hasAnnouncement = notificationData.element
        // The connectivity flow is subscribed only with a notification payload. MultiTask gets the
        // same ObjectRef, so a payload it changes is what handleNotification reads below.
        val disposable = if(null != hasAnnouncement) {
            viewModel.connectivityFlow.subscribe(
                MultiTask(hasAnnouncement, this, notificationData),
                NavBadgeConsumer(this, 0),
                RxFunctions.EMPTY_ACTION
            )
        }else{
            null
        }
        disposable?.let { DisposableBinder.bind(it, this) }
        // The starting tab is shown only when no notification subscription was made. A preselected
        // id goes through onResult so the bottom bar matches the shown fragment.
        if(disposable == null) {
            if (preSelectedTab >= 0) {
                onResult(preSelectedTab, preSelectedTabData)
            } else {
                showFragment(HomeTabFragment(), preSelectedTabData)
            }
        }
        // handleNotification reads the ObjectRef now, after the subscription above, not the value
        // read from the intent.
        viewModel.onCreate()
        viewModel.handleNotification(notificationData.element)
        // Badge updates come from the sync view model's combined state on the schedulers
        // applySchedulers sets, and the subscription is bound to this activity through
        // DisposableBinder.
        DisposableBinder.bind(
            RxSchedulers.applySchedulers(viewModel.syncViewModel.combinedState).subscribe(
                NavBadgeConsumer(this, 1),
                RxFunctions.ON_ERROR_MISSING,
                RxFunctions.EMPTY_ACTION
            ),
            this
        )

    }

    override fun onDestroy() {
        // Fragments are dropped before the presenter is torn down and before the base class
        // finishes destruction.
        fragments.clear()
        viewModel.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause so the navigation manager holds this activity only while it is resumed.
        navigationManager.setMainNavExecutor(null)
    }

    override fun onResume() {
        super.onResume()
        navigationManager.setMainNavExecutor(this)
        viewModel.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written only after a tab was picked in this instance. onCreate reads it back only when
        // the launching intent had no extras.
        selectedTab?.let {
            outState.putInt("SELECTED_TAB", it)
        }
        super.onSaveInstanceState(outState)

    }

}
