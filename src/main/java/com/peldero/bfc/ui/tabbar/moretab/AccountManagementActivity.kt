/*
 * Shows account management as a list of header and action rows, and uses the type of a tapped row
 * to pick the action: a logout confirmation, the delete-account screen, the export-data screen or
 * a not-available dialog. setupViewModel injects the view model. onResume subscribes to three of
 * its streams through AccountObserver pairs. onDestroy detaches the repository from the logout
 * service and clears the view model's disposables before the base teardown runs.
 */
package com.peldero.bfc.ui.tabbar.moretab

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.tabbar.moretab.deleteaccount.DeleteAccountActivity
import com.kaz.braunthermometer.R
import app.util.DisposableBinder
import javax.inject.Inject
import moretab.AccountObserver
import app.moretab.AccountViewModel
import app.moretab.MoreTabAdapter
import app.moretab.MoreTabItem
import app.moretab.RefreshAccountAction
import app.ui.pickers.setOnSafeClickListener as setSafeOnClickListener

class AccountManagementActivity : BaseActivity<AccountViewModel>() {

    companion object {}

    /**
     * App.appComponent.inject fills this in setupViewModel, so it must not be read before that
     * call.
     */
    @Inject
    override lateinit var viewModel: AccountViewModel

    override fun getAnchorView(): View? =
        findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_management)

        findViewById<ImageButton>(R.id.toolbarBackButton).setSafeOnClickListener {
            finish()
        }

        // Rows appear in list order, and each Header starts a section that lasts until the next
        // Header.
        val items = arrayListOf(
            MoreTabItem(R.string.account_management_section_data_manager, MoreTabType.Header),
            MoreTabItem(R.string.account_management_item_data_selling, MoreTabType.DataSelling),
            MoreTabItem(R.string.account_management_item_export_all_my_data, MoreTabType.ExportMyData),
            MoreTabItem(R.string.account_management_item_delete_my_account_and_data, MoreTabType.DeleteMyAccount),
            MoreTabItem(R.string.account_management_section_logout, MoreTabType.Header),
            MoreTabItem(R.string.account_management_item_logout, MoreTabType.Logout)
        )
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // The adapter hands back the tapped item, and only its type chooses the action.
            adapter = MoreTabAdapter(items) { item ->
                when (item.type) {
                    MoreTabType.Logout -> {
                        // Logout runs only on confirm, because RefreshAccountAction is passed as
                        // onConfirm; cancel does nothing.
                        this@AccountManagementActivity.showRedButtonDialogRes(
                            messageRes = R.string.logout_confirm_message,
                            titleRes = R.string.logout_confirm_title,
                            positiveRes = R.string.confirm,
                            negativeRes = R.string.cancel,
                            onConfirm = RefreshAccountAction(this@AccountManagementActivity)
                        )
                    }
                    MoreTabType.DeleteMyAccount -> {
                        startActivity(Intent(this@AccountManagementActivity, DeleteAccountActivity::class.java))
                    }
                    MoreTabType.ExportMyData -> {
                        startActivity(Intent(this@AccountManagementActivity, ExportMyDataActivity::class.java))
                    }
                    else -> {
                        // DataSelling, and any other type not matched above, lands here.
                        showNotAvailableDialog()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The repository is the object removed from the logout service's listener list, so the
        // service no longer holds it after the screen is gone.
        val listener = viewModel.repository
        listener.logoutService.listeners.remove(listener)
        viewModel.clearDisposables()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // In each pair, the first observer takes values and the second takes errors; indices 0 to
        // 5 only tell the six instances apart. Binding happens in onResume, so it repeats each
        // time the screen returns to the foreground.
        DisposableBinder.bind(viewModel.repository.stepsRelay
                .subscribe(AccountObserver(this, 0), AccountObserver(this, 1)), this)

        // observe logout updates
        DisposableBinder.bind(viewModel.logoutState
                .subscribe(AccountObserver(this, 2), AccountObserver(this, 3)), this)

        // observe delete account updates
        DisposableBinder.bind(viewModel.hasUnsyncedData
            .subscribe(AccountObserver(this, 4), AccountObserver(this, 5)), this)
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }
}
