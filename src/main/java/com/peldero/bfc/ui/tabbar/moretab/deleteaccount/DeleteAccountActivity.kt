/*
 * Shows a screen whose back button closes it and whose delete button opens an external web page.
 * The page opens through a view intent, with a Custom Tab as the fallback when no activity handles
 * that intent. The view model is not built here: setupViewModel injects it through the app
 * component.
 */
package com.peldero.bfc.ui.tabbar.moretab.deleteaccount

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import app.base2.BaseActivity
import app.base2.BaseViewModel
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.base2.DefaultViewModel as DeleteAccountViewModel
import app.ui.pickers.setOnSafeClickListener
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_delete_account.*

class DeleteAccountActivity : BaseActivity<DeleteAccountViewModel>() {
    @Inject
    override lateinit var viewModel: DeleteAccountViewModel

    override fun getAnchorView(): View? = toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the listeners are attached, because the synthetic
        // toolbarBackButton and deleteAccountButton properties look their views up in this layout.
        setContentView(R.layout.activity_delete_account)

        toolbarBackButton.setOnSafeClickListener {
            finish()
        }

        deleteAccountButton.setOnSafeClickListener {
            link(this, DELETE_ACCOUNT_URL)
        }
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    companion object {
        private const val DELETE_ACCOUNT_URL = "https://portal.example"

        /**
         * Sits in the companion so any activity can open a URL the same way: first an ACTION_VIEW
         * intent, then a Custom Tab when that intent throws ActivityNotFoundException.
         */
        fun link(activity: Activity, url: String) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                // Fall back to opening the page in a Custom Tab
                CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
            }
        }
    }
}
