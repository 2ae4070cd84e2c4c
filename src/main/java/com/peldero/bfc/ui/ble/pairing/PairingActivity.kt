/*
 * Runs a three-page thermometer pairing flow. onCreate picks the thermometer image and instruction
 * texts from the DeviceModel extra, asks the injected PairingModel to start pairing and binds the
 * buttons to actions. After that, screen changes come from the model's stateEvents stream. Each
 * PairingState shows one container with its page number through showStep, and an error goes to
 * showPairingFailed instead. Views are reached through synthetic accessors, so setContentView has
 * to run before any of them is touched.
 */
package com.peldero.bfc.ui.ble.pairing

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import app.base2.BaseActivity
import ble.device.DeviceModel
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.mainnav.MainNavActivity
import com.kaz.braunthermometer.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_pairing.*
import kotlinx.android.synthetic.main.activity_pairing.view.*
import app.keyrecovery.PairingModel
import app.keyrecovery.RecoveryFailedAction
import app.keyrecovery.SubmitDigitsAction
import app.keyrecovery.DigitsTextWatcher
import app.keyrecovery.ShowPowerScreenAction
import util.autoDispose
import app.util.AppUtils
import views.CustomTypefaceSpan
import app.ui.pickers.setInvisible as invisible
import views.onNext
import app.keyrecovery.StartPairingAction
import ble.service.PairingState

class PairingActivity : BaseActivity<PairingModel>() {

    companion object {}

    @Inject
    override lateinit var viewModel: PairingModel

    override fun getAnchorView(): View {
        return header
    }

    /**
     * Holds TS7 only until onCreate reads the extra; any model other than TS7 gets the TS4 image
     * and texts.
     */
    private var deviceType: DeviceModel = DeviceModel.TS7

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pairing)

        // Callers must put a DeviceModel under this key, because the non-null cast throws when the
        // extra is absent.
        deviceType = intent.getSerializableExtra("supportedDeviceType") as DeviceModel
        if (deviceType == DeviceModel.TS7) {
            powerContainer.imgThermoMeterOff.setThermometerImage(R.drawable.ic_thermo_7_no)
        } else {
            powerContainer.imgThermoMeterOff.setThermometerImage(R.drawable.ic_thermo_4_no)
        }

        viewTitle.text = getString(R.string.pairing_title)

        // The flow opens on the power screen, shown as page 1 of 3.
        pageCounter.text = getString(R.string.page_number, 1, 3)
        instructionMessagePower.text = AppUtils.formatHighlighted(this, R.string.pairing_thermo_power_message, R.string.pairing_thermo_power_message_param)

        if (deviceType == DeviceModel.TS7) {
            instructionMessageSearch.text = AppUtils.formatHighlighted(this, R.string.pairing_thermo_search_message, R.string.pairing_thermo_search_message_param_1, R.string.pairing_thermo_search_message_param_2, R.string.pairing_thermo_search_message_param_3)
        } else {
            instructionMessageSearch.text = AppUtils.formatHighlighted(this, R.string.pairing_thermo_ts4_message, R.string.pairing_thermo_search_message_param_1, R.string.pairing_thermo_search_message_param_2, R.string.pairing_thermo_search4_message_param_3, R.string.pairing_thermo_search4_message_param_4)
        }

        instructionMessagePairing.text = AppUtils.formatHighlighted(this, R.string.pairing_thermo_pairing_message, R.string.pairing_thermo_pairing_param)

        viewModel.startPairing()

        closeButton.onNext { onBackPressed() }
        // Requests pairing again before StartPairingAction runs with the clicked item.
        powerContinueButton.onNext { viewModel.startPairing(); StartPairingAction(this).invoke(it) }
        successContinueButton.onNext { onBackPressed() }
        // The retry buttons on the failure screen and on the recovery-failure screen both lead
        // back to the power screen.
        failTryAgainButton.onNext(ShowPowerScreenAction(this))
        submitTs7RecoveryHelpButton.onNext(RecoveryFailedAction(this))
        submitTs7RecoveryDigitsButton.onNext(SubmitDigitsAction(this))
        ts7RecoveryDigitsEditText.addTextChangedListener(DigitsTextWatcher(this))
        paringRecoveryTryAgainButton.onNext(ShowPowerScreenAction(this))

        // Each state shows its step's container; an error shows the failure screen with its code.
        // The subscription is tied to this activity through autoDispose.
        viewModel.stateEvents.subscribe { status ->
            when (status.state) {
                PairingState.Instructions -> showStep(searchContainer, 2)
                PairingState.InProgress -> showStep(pairingContainer, 3)
                PairingState.TSKeyRecoveryInformationNeeded -> showStep(digitsInputContainer, 3)
                PairingState.TSKeyRecoveryInformationFailed -> showStep(recoveryFailContainer, 3)
                PairingState.Completed -> showStep(successContainer, 3)
                // An Error status is expected to carry a failure, and its numeric code is shown in
                // the failure title.
                PairingState.Error -> showPairingFailed(status.failure!!.error.code)
            }
        }.autoDispose(this)
    }

    /**
     * The drawable is resolved through the activity's context rather than the view's own context.
     */
    fun ImageView.setThermometerImage(res: Int) {
        this.setImageDrawable(ContextCompat.getDrawable(this@PairingActivity, res))
    }

    /**
     * Formats the message with the given texts and renders each of them in bold,
     * colored with its optional color.
     */
    fun getStyledMessage(messageId: Int, vararg texts: Pair<String, Int?>): SpannableString {
        // Each text's first element fills a placeholder in order, and indexOf then finds its first
        // occurrence in the result. For example, "Press A then B" with ("A", null) and ("B", c)
        // gives A the span 6 to 7 in bold only, and B the span 12 to 13 in bold and colour c. If
        // the template's own wording contains a text earlier, that earlier spot is the one styled.
        val message = getString(messageId, *texts.map { it.first }.toTypedArray())
        val styledMessage = SpannableString(message)
        for (text in texts) {
            val start = message.indexOf(text.first)
            val end = text.first.length + start
            val typeface = Typeface.create(
                ResourcesCompat.getFont(this, R.font.font_helvetica_neue_lt_std_bd),
                Typeface.NORMAL
            )
            styledMessage.setSpan(CustomTypefaceSpan(typeface), start, end, 0)
            if (text.second != null) {
                // The second element is used as a colour value, not as a resource id.
                styledMessage.setSpan(ForegroundColorSpan(text.second!!), start, end, 0)
            }
        }
        return styledMessage
    }

    /**
     * Shows only this step's container, on this page of 3.
     */
    private fun showStep(step: View, page: Int) {
        // Only the container equal to step stays visible. For example, InProgress shows
        // pairingContainer alone and sets the counter to 3 of 3.
        for (container in listOf(powerContainer, searchContainer, pairingContainer, digitsInputContainer,
                successContainer, failContainer, brokenDeviceContainer, recoveryFailContainer)) {
            container.isVisible = container == step
        }
        pageCounter.text = getString(R.string.page_number, page, 3)
    }

    /**
     * Unlike showStep, this also hides the close button, so the failure screen offers only its own
     * buttons.
     */
    fun showPairingFailed(error: Int) {
        powerContainer.isVisible = false
        searchContainer.isVisible = false
        pairingContainer.isVisible = false
        digitsInputContainer.isVisible = false
        successContainer.isVisible = false
        recoveryFailContainer.isVisible = false
        failContainer.isVisible = true
        brokenDeviceContainer.isVisible = false
        pageCounter.text = getString(R.string.page_number, 3, 3)
        closeButton.invisible()
        pairingFailedTitle.text = getString(R.string.pairing_thermo_fail_title, error.toString())
        // The new title is announced, so screen-reader users hear the failure code.
        pairingFailedTitle.announceForAccessibility(
            pairingFailedTitle.text
        )
    }

    override fun onBackPressed() {
        // Leaving the success screen may have to lead back to the home screen.
        if (successContainer.isVisible && intent.getBooleanExtra("redirectHomeParamKey", false)) {
            val navigateToDashboard = Intent(this@PairingActivity, MainNavActivity::class.java)
            // These flags make MainNavActivity the root of a fresh task and clear the existing
            // one.
            navigateToDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(navigateToDashboard)
        }
        // The base back handling runs in either case, so this screen always closes.
        super.onBackPressed()
    }
    fun findCachedView(id: Int): android.view.View? = findViewById(id)
}
