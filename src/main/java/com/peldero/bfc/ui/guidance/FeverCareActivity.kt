/*
 * Shows fever guidance for one temperature reading that arrives as a Parcelable extra. onCreate
 * reads the TemperatureParam and picks the advice texts from its fever level and age bucket. It
 * converts the value to the unit taken from the view model, shows it with the date and a level
 * colour, and calls updateLineWeights to place the seek bar marker and size the three bar
 * segments. Two tabs switch between the call-doctor layout and the fever-care layout through
 * showCallDoctorSection. viewModel and feverCareService are lateinit and are set only in
 * setupViewModel, so that must run before onCreate or updateLineWeights reads them.
 */
package com.peldero.bfc.ui.guidance

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.base2.BaseActivity
import app.chart.model.TemperatureReading
import app.core.state.LocaleViewModel
import app.data.FeverCareService
import app.data.TimeFormatter
import app.di.AppComponent3
import app.fever2.FeverRange
import app.fever2.FeverRange.HIGH_FEVER_MIDDLE
import app.fever2.FeverRange.HIGH_FEVER_OLDEST
import app.fever2.FeverRange.HIGH_FEVER_YOUNGEST
import app.fever2.FeverRange.MILD_FEVER_MIDDLE
import app.fever2.FeverRange.MILD_FEVER_OLDEST
import app.fever2.FeverRange.NO_FEVER_MIDDLE
import app.fever2.FeverRange.NO_FEVER_OLDEST
import app.fever2.FeverRange.NO_FEVER_YOUNGEST
import app.fever2.TemperatureType
import app.fever2.TemperatureUnit
import app.support.TemperatureColors
import app.ui.pickers.ViewSelectionListener
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.AppUtils.getStringResourceId
import ble.device.TimelineAgeBucket
import app.time.Timestamp
import com.google.android.material.card.MaterialCardView
import com.peldero.bfc.application.App
import com.peldero.bfc.service.FeverCarePercentages
import com.kaz.braunthermometer.R
import java.util.Locale
import kotlin.math.floor

@SuppressLint("SetTextI18n")
class FeverCareActivity : BaseActivity<LocaleViewModel>() {

    companion object {
        /**
         * Intent extra key for the Parcelable TemperatureParam, read back in onCreate with
         * getParcelableExtra.
         */
        private const val TEMPERATURE_PARAM = "TEMPERATURE_PARAM"
        /**
         * Intent extra key for the starting tab; onCreate reads it with a default of true, so a
         * missing extra opens the call-doctor tab.
         */
        private const val IS_FIRST_TAB_SELECTED_PARAM = "IS_FIRST_TAB_SELECTED_PARAM"

        /**
         * Launches this activity with the reading and the starting tab. true opens the call-doctor
         * section and false opens the fever-care section.
         */
        fun start(context: Context, temperatureParam: TemperatureParam, isFirstTabSelected: Boolean) {
            val intent = Intent(context, FeverCareActivity::class.java)
            intent.putExtra(TEMPERATURE_PARAM, temperatureParam)
            intent.putExtra(IS_FIRST_TAB_SELECTED_PARAM, isFirstTabSelected)
            context.startActivity(intent)
        }
    }
    /**
     * Built in setupViewModel from components of the app-wide AppComponent3; onCreate uses it for
     * the system language, the display unit and the date formatter.
     */
    override lateinit var viewModel: LocaleViewModel
    /**
     * Set in setupViewModel; updateLineWeights uses only its roundToOneDecimal for the marker
     * position and the segment shares.
     */
    private lateinit var feverCareService: FeverCareService
    /**
     * Holds the system language captured in onCreate. The four advice-card listeners pass it to
     * FeverAdviceActivity.launch, so they use the value from creation time rather than calling the
     * view model again.
     */
    private  var locale: String = ""
    override fun getAnchorView(): View {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    /**
     * Keeps exactly one of the two sections visible. true shows the call-doctor layout and hides
     * the fever-care scroll view, and false does the reverse.
     */
    private fun showCallDoctorSection(callDoctorSecctionEnabled: Boolean) {
        if (callDoctorSecctionEnabled) {
            findViewById<LinearLayout>(R.id.callDoctorIfLayout).setVisible()
            findViewById<NestedScrollView>(R.id.feverCareLayout).setGone()
        } else {
            findViewById<LinearLayout>(R.id.callDoctorIfLayout).setGone()
            findViewById<NestedScrollView>(R.id.feverCareLayout).setVisible()
        }
    }

    /**
     * Takes a value already converted to temperatureUnit. It places the seek bar marker at the
     * reading's position on the age bucket's scale, then splits the bar into no-fever, mild and
     * high segments in proportion to the FeverRange band widths.
     */
    private fun updateLineWeights(realValueForTemperatureUnit: Double, temperatureUnit: TemperatureUnit,ageRange: TimelineAgeBucket) {
        val temperature = realValueForTemperatureUnit.toFloat() * 10 // bounds are in tenths of a degree
        // position of the reading between the lowest no-fever bound and the highest high-fever bound
        val feverRatio = when (temperatureUnit) {
            // Each bucket measures the reading against its own scale, from the no-fever lower
            // bound to the high-fever upper bound. If those bounds were 360 and 400, a 38.0
            // reading (380) would give (380 - 360) / 40 = 0.5.
            TemperatureUnit.Celcius -> when (ageRange) {
                TimelineAgeBucket.monthsBelow3 -> (temperature - NO_FEVER_YOUNGEST.minC) / (HIGH_FEVER_YOUNGEST.maxC - NO_FEVER_YOUNGEST.minC)
                TimelineAgeBucket.months3To36 -> (temperature - NO_FEVER_MIDDLE.minC) / (HIGH_FEVER_MIDDLE.maxC - NO_FEVER_MIDDLE.minC)
                TimelineAgeBucket.monthsAbove36 -> (temperature - NO_FEVER_OLDEST.minC) / (HIGH_FEVER_OLDEST.maxC - NO_FEVER_OLDEST.minC)
                // With an unknown age there is no scale, so the marker stays at the start of the
                // bar.
                TimelineAgeBucket.unknown -> 0f
            }
            TemperatureUnit.Farenheit -> when (ageRange) {
                TimelineAgeBucket.monthsBelow3 -> (temperature - NO_FEVER_YOUNGEST.minF) / (HIGH_FEVER_YOUNGEST.maxF - NO_FEVER_YOUNGEST.minF)
                TimelineAgeBucket.months3To36 -> (temperature - NO_FEVER_MIDDLE.minF) / (HIGH_FEVER_MIDDLE.maxF - NO_FEVER_MIDDLE.minF)
                TimelineAgeBucket.monthsAbove36 -> (temperature - NO_FEVER_OLDEST.minF) / (HIGH_FEVER_OLDEST.maxF - NO_FEVER_OLDEST.minF)
                TimelineAgeBucket.unknown -> 0f
            }
        }
        // Clamping to 0..100 pins readings below or above the scale to the ends of the bar. The
        // percentage is rounded to one decimal before it is used.
        val feverPercentage = feverCareService.roundToOneDecimal((feverRatio * 100).coerceIn(0f, 100f))
        // Progress is counted in tenths of a percent, so 37.5 % becomes 375 and 50.0 % becomes
        // 500.
        findViewById<SeekBar>(R.id.feverCareSeekBar).progress = floor(feverPercentage * 10).toInt()
        // Segment shares come from the widths of the fever bands, not from the reading. The
        // unknown bucket falls into the else branch and uses the oldest-age ranges.
        val feverPercents = when (ageRange) {
            TimelineAgeBucket.monthsBelow3 -> {
                val a = feverCareService.roundToOneDecimal(appropriateRatio(NO_FEVER_YOUNGEST, HIGH_FEVER_YOUNGEST, NO_FEVER_YOUNGEST, temperatureUnit))
                // Under three months there is no mild band. The mild segment gets weight 0 and the
                // high segment takes whatever the no-fever share leaves.
                FeverCarePercentages(a, 0.0, (100 - a))
            }
            TimelineAgeBucket.months3To36 -> {
                val a = feverCareService.roundToOneDecimal(appropriateRatio(NO_FEVER_MIDDLE, HIGH_FEVER_MIDDLE, NO_FEVER_MIDDLE, temperatureUnit))
                val b = feverCareService.roundToOneDecimal(appropriateRatio(MILD_FEVER_MIDDLE, HIGH_FEVER_MIDDLE, NO_FEVER_MIDDLE, temperatureUnit))
                // High takes the remainder, so the three shares add up to 100. For example, a =
                // 37.5 and b = 25.0 give c = 37.5.
                val c = 100 - (a + b)
                FeverCarePercentages(a, b, c)
            }
            else -> {
                val a = feverCareService.roundToOneDecimal(appropriateRatio(NO_FEVER_OLDEST, HIGH_FEVER_OLDEST, NO_FEVER_OLDEST, temperatureUnit))
                val b = feverCareService.roundToOneDecimal(appropriateRatio(MILD_FEVER_OLDEST, HIGH_FEVER_OLDEST, NO_FEVER_OLDEST, temperatureUnit))
                val c = 100 - (a + b)
                FeverCarePercentages(a, b, c)
            }
        }
        // The weights are written onto each segment's existing layout params. If a view's params
        // are not LinearLayout.LayoutParams, the safe cast yields null and that segment keeps its
        // weight.
        val noFeverLayoutParam = findViewById<View>(R.id.feverLineNone).layoutParams as? LinearLayout.LayoutParams
        noFeverLayoutParam?.weight = feverPercents.a.toFloat()

        val mildFeverLayoutParam = findViewById<View>(R.id.feverLineMild).layoutParams as? LinearLayout.LayoutParams
        mildFeverLayoutParam?.weight = feverPercents.b.toFloat()

        val highFeverLayoutParam = findViewById<View>(R.id.feverLineHigh).layoutParams as? LinearLayout.LayoutParams
        highFeverLayoutParam?.weight = feverPercents.c.toFloat()
    }

    /**
     * Width of the numerator band as a percentage of the span from denominator2's lower bound to
     * denominator1's upper bound, both in the given unit. For example, a band 1.5 wide in a span
     * 4.0 wide gives 37.5. Callers pass the lowest no-fever range as denominator2 and the
     * high-fever range as denominator1, so the result is that band's share of the whole bar.
     */
    private fun appropriateRatio(numerator: FeverRange, denominator1: FeverRange, denominator2: FeverRange, temperatureUnit: TemperatureUnit) = 100 * (if (temperatureUnit == TemperatureUnit.Celcius) (numerator.maxC - numerator.minC) / (denominator1.maxC - denominator2.minC) else (numerator.maxF - numerator.minF) / (denominator1.maxF - denominator2.minF))

    /**
     * The steps run in this order: layout, static texts and listeners, then reading-dependent
     * content if the extra is present, then the tab setup. Without the extra the reading views
     * keep their layout defaults, but the tabs still work.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fever_care)

        // The seek bar is only an indicator, so it is disabled to keep the user from dragging the
        // marker.
        findViewById<SeekBar>(R.id.feverCareSeekBar).isEnabled = false
        Log.d("test", " viewModel.locale " + viewModel.getSystemLanguage())
        this.locale = viewModel.getSystemLanguage()
        findViewById<ImageButton>(R.id.toolbarBackButton).setOnSafeClickListener { finish() }
        val string = viewModel.getSystemLanguage().take(2)
        println(string)
        findViewById<TextView>(R.id.tvDisclaimer).text = getString(R.string.fever_guidance_copyright) + "\n\n" +  getString(R.string.fever_guidance_disclaimer)
        // The info screen gets the system language read at click time and passed under the
        // "locale" extra.
        findViewById<ImageView>(R.id.guidanceInfoButton).setOnSafeClickListener {
            val intent = Intent(
                this,
                FeverGuidanceInfoActivity::class.java
            )
            Log.d("test", " viewModel.locale " + viewModel.getSystemLanguage())
            intent.putExtra("locale", viewModel.getSystemLanguage())
            startActivity(intent)}
        val extras = intent.getParcelableExtra<TemperatureParam>(TEMPERATURE_PARAM)
        if (extras != null) {
            // The fever level's translationKey is turned into a string resource id at runtime, and
            // that text is shown as the fever type.
            findViewById<TextView>(R.id.feverType).text = getString(getStringResourceId(this, extras.level.translationKey))
            when (extras.level) {
                // Mild fever has advice only for 3–36 months and above 36 months. Any other bucket
                // hides all the advice texts.
                TemperatureType.MildFever -> {
                    when(extras.ageSmartRange) {
                        TimelineAgeBucket.months3To36 -> {
                            findViewById<TextView>(R.id.recommendedActionContent).text = getString(R.string.fever_guidance_watch_out_24h)
                            findViewById<TextView>(R.id.callDoctorIfTitle1).setText(R.string.fever_guidance_mild_fever_3_to_36_months_title)
                            findViewById<TextView>(R.id.callDoctorIfTitle2).setGone()
                            findViewById<TextView>(R.id.callDoctorIfDescription1).setText(R.string.fever_guidance_mild_fever_3_to_36_months_content)
                            findViewById<TextView>(R.id.callDoctorIfDescription2).setGone()
                        }
                        TimelineAgeBucket.monthsAbove36 -> {
                            findViewById<TextView>(R.id.recommendedActionContent).text = getString(R.string.fever_guidance_watch_out_72h)
                            findViewById<TextView>(R.id.callDoctorIfTitle1).setText(R.string.fever_guidance_mild_fever_above_36_months_title)
                            findViewById<TextView>(R.id.callDoctorIfTitle2).setGone()
                            findViewById<TextView>(R.id.callDoctorIfDescription1).setText(R.string.fever_guidance_mild_fever_above_36_months_content)
                            findViewById<TextView>(R.id.callDoctorIfDescription2).setGone()
                        }
                        else -> {
                            findViewById<TextView>(R.id.recommendedActionContent).setGone()
                            findViewById<TextView>(R.id.callDoctorIfTitle1).setGone()
                            findViewById<TextView>(R.id.callDoctorIfTitle2).setGone()
                            findViewById<TextView>(R.id.callDoctorIfDescription1).setGone()
                            findViewById<TextView>(R.id.callDoctorIfDescription2).setGone()
                        }
                    }
                }
                // High fever always uses the high-fever call-doctor texts. The age bucket only
                // chooses the action sentence, and under three months that sentence adds urgent
                // care.
                TemperatureType.HighFever -> {
                    if( extras.ageSmartRange == TimelineAgeBucket.monthsBelow3) {
                        findViewById<TextView>(R.id.recommendedActionContent).text = getString(R.string.fever_guidance_call_doctor_or_seek_urgent_care)
                    } else {
                        findViewById<TextView>(R.id.recommendedActionContent).text = getString(R.string.fever_guidance_call_doctor_now)
                    }
                    // Both the action title and its content turn white on the high-fever card.
                    findViewById<TextView>(R.id.recommendedActionContent).setTextColor(ContextCompat.getColor(this, R.color.white))
                    findViewById<TextView>(R.id.recommendedActionTitle).setTextColor(ContextCompat.getColor(this, R.color.white))

                    findViewById<TextView>(R.id.callDoctorIfTitle1).setText(R.string.fever_guidance_high_fever_title)
                    findViewById<TextView>(R.id.callDoctorIfTitle2).setGone()
                    findViewById<TextView>(R.id.callDoctorIfDescription1).setText(R.string.fever_guidance_high_fever_content)
                    findViewById<TextView>(R.id.callDoctorIfDescription2).setGone()
                }
                // No-fever levels share one advice set. The tab group stays visible only for
                // Normal, and is hidden for Invalid and SubNormal.
                TemperatureType.Invalid, TemperatureType.SubNormal, TemperatureType.Normal -> {
                    if( extras.level != TemperatureType.Normal) {
                        findViewById<LinearLayout>(R.id.tabGroup).setGone()
                    }
                    findViewById<TextView>(R.id.recommendedActionContent).text = getString(R.string.fever_guidance_no_fever_detected)
                    findViewById<TextView>(R.id.recommendedActionContent).setTextColor(ContextCompat.getColor(this, R.color.white))
                    findViewById<TextView>(R.id.recommendedActionTitle).setTextColor(ContextCompat.getColor(this, R.color.white))

                    // Both buckets below 36 months get the up-to-36-months texts. Any other
                    // bucket, including unknown, gets the above-36-months texts.
                    if( extras.ageSmartRange == TimelineAgeBucket.months3To36 || extras.ageSmartRange == TimelineAgeBucket.monthsBelow3 ) {
                        findViewById<TextView>(R.id.callDoctorIfTitle1).setText(R.string.fever_guidance_no_fever_up_to_36_months_title)
                        findViewById<TextView>(R.id.callDoctorIfTitle2).setGone()
                        findViewById<TextView>(R.id.callDoctorIfDescription1).setText(
                                R.string.fever_guidance_no_fever_up_to_36_months_content
                            )
                        findViewById<TextView>(R.id.callDoctorIfDescription2).setGone()
                    } else {
                        findViewById<TextView>(R.id.callDoctorIfTitle1).setText(R.string.fever_guidance_no_fever_above_36_months_title)
                        findViewById<TextView>(R.id.callDoctorIfTitle2).setGone()
                        findViewById<TextView>(R.id.callDoctorIfDescription1).setText(
                            R.string.fever_guidance_no_fever_above_36_months_content
                        )
                        findViewById<TextView>(R.id.callDoctorIfDescription2).setGone()
                    }
                }
            }
            // The display unit is read from viewModel.currentLanguage and cast to TemperatureUnit.
            // Each branch converts the stored value to that unit before computing the bar and the
            // text.
            val selectedUnit = viewModel.currentLanguage as TemperatureUnit
            findViewById<TextView>(R.id.fever).text = when(selectedUnit) {
                TemperatureUnit.Farenheit -> {
                    val adjustedFeverValue = when (extras.unit) {
                        // Celsius to Fahrenheit: 38.0 × 9 / 5 + 32 = 100.4.
                        TemperatureUnit.Celcius -> extras.value * 9 / 5 + 32
                        TemperatureUnit.Farenheit -> extras.value
                    }
                    updateLineWeights(adjustedFeverValue, TemperatureUnit.Farenheit,extras.ageSmartRange)
                    val format = "%.1fºF"
                    // The value is rounded to a tenth before %.1f. Locale.US always prints a dot
                    // as the decimal separator, so 100.4 shows as "100.4ºF" whatever the device
                    // locale.
                    val args = arrayOf<Any?>(TemperatureReading.roundToTenth(adjustedFeverValue))
                    val locale = Locale.US

                    java.lang.String.format(locale, format, *args)
                }
                TemperatureUnit.Celcius -> {
                    val adjustedFeverValue = when(extras.unit) {
                        TemperatureUnit.Celcius -> extras.value
                        // Fahrenheit to Celsius: (100.4 − 32) × 5 / 9 = 38.0.
                        TemperatureUnit.Farenheit -> (extras.value - 32) * 5 / 9
                    }
                    updateLineWeights(adjustedFeverValue, TemperatureUnit.Celcius,extras.ageSmartRange)

                    val format = "%.1fºC"
                    val args = arrayOf<Any?>(TemperatureReading.roundToTenth(adjustedFeverValue))
                    val locale = Locale.US

                    java.lang.String.format(locale, format, *args)
                }
            }
            // measuredAt is wrapped in a Timestamp and formatted as a short time.
            // datePrinterService is cast to TimeFormatter to get formatShortTime.
            findViewById<TextView>(R.id.date).text =
                (viewModel.datePrinterService as TimeFormatter).formatShortTime(
                    Timestamp(
                        extras.measuredAt
                    )
                )
            // TemperatureColors maps the fever level to a colour resource, which is resolved with
            // ContextCompat before being set on the card.
            val backgroundResource = TemperatureColors.colorForState(extras.level)
            findViewById<MaterialCardView>(R.id.feverCard).setCardBackgroundColor(ContextCompat.getColor(this, backgroundResource))
            // Each advice card opens FeverAdviceActivity with its own AdviceType and the locale
            // field captured earlier in onCreate.
            findViewById<MaterialCardView>(R.id.whatToExpectCard).setOnSafeClickListener {
                FeverAdviceActivity.launch(
                    this,
                    FeverAdviceActivity.AdviceType.WhatToExpect,
                    locale
                )
            }
            findViewById<MaterialCardView>(R.id.whatYouShouldKnowCard).setOnSafeClickListener {
                Log.d("test", "locale to send $locale")
                FeverAdviceActivity.launch(
                    this,
                    FeverAdviceActivity.AdviceType.WhatYouShouldKnow,
                    locale
                )
            }
            findViewById<MaterialCardView>(R.id.feverMedicineCard).setOnSafeClickListener {
                FeverAdviceActivity.launch(
                    this,
                    FeverAdviceActivity.AdviceType.FeverMedicine,
                    locale
                )
            }
            findViewById<MaterialCardView>(R.id.feverTreatmentCard).setOnSafeClickListener {
                FeverAdviceActivity.launch(
                    this,
                    FeverAdviceActivity.AdviceType.TreatmentForAllFevers,
                    locale
                )
            }
        }

        // The order of the list matters: the first entry is the call-doctor tab, and the next line
        // marks it selected by default.
        val tabViews = listOf<TextView>(
            findViewById<TextView>(R.id.callDoctorTab),
            findViewById<TextView>(R.id.feverCareTab))

        // Any tab click shows the call-doctor section only when the clicked view is the
        // call-doctor tab.
        val onViewSelected = { view: View -> showCallDoctorSection(view.id == R.id.callDoctorTab) }
        tabViews.first().isSelected = true
        tabViews.forEach { it.setOnSafeClickListener(action = ViewSelectionListener(tabViews, onViewSelected, it)) }

        // These lines override the default selection from the extra and show the matching section,
        // so the highlighted tab and the visible layout start out in step.
        val firstTabSelected = intent.getBooleanExtra(IS_FIRST_TAB_SELECTED_PARAM, true)
        findViewById<TextView>(R.id.callDoctorTab).isSelected = firstTabSelected
        findViewById<TextView>(R.id.feverCareTab).isSelected = !firstTabSelected
        showCallDoctorSection(firstTabSelected)
    }

    /**
     * The cast assumes App.appComponent is an AppComponent3. Dependencies are injected first, then
     * the view model is built from four providers, and the fever care service is fetched last.
     */
    override fun setupViewModel() {
        val appComponent = App.appComponent as AppComponent3

        injectAppDependencies(appComponent)
        viewModel = LocaleViewModel(
            appComponent.timeFormatterProvider.get(),
            appComponent.settingsProvider.get(),
            appComponent.preferenceStoreProvider.get(),
            appComponent.newNetworkClient()
        )
        feverCareService = appComponent.feverCareServiceProvider.get()
    }

    /**
     * Carries one reading between activities: the value in its own unit, the fever level, a
     * sequence number, the measurement time and the age bucket.
     */
    class TemperatureParam(
        val value: Double,
        val unit: TemperatureUnit,
        val level: TemperatureType,
        val sequence: Int,
        val measuredAt: Long,
        val ageSmartRange: TimelineAgeBucket
    ) : Parcelable {

        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * Enums are written by name. The order of the writes must match the order of the reads in
         * createFromParcel, or fields would be read into the wrong slots.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeDouble(value)
            dest.writeString(unit.name)
            dest.writeString(level.name)
            dest.writeInt(sequence)
            dest.writeLong(measuredAt)
            dest.writeString(ageSmartRange.name)
        }

        companion object CREATOR : Parcelable.Creator<TemperatureParam> {
            /**
             * Reads fields in write order. valueOf throws if a stored name matches no enum
             * constant, and !! throws if a string comes back null.
             */
            override fun createFromParcel(parcel: Parcel) = TemperatureParam(
                parcel.readDouble(),
                TemperatureUnit.valueOf(parcel.readString()!!),
                TemperatureType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readLong(),
                TimelineAgeBucket.valueOf(parcel.readString()!!)
            )
            /**
             * Required by Parcelable.Creator; it returns an array of the given size filled with
             * nulls.
             */
            override fun newArray(size: Int): Array<TemperatureParam?> = arrayOfNulls(size)
        }
    }

}
