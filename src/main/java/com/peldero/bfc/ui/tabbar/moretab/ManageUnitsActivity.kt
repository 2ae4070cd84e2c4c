/*
 * Lets the user pick a temperature unit and a height/weight unit system from two single-choice
 * groups of text views, and writes each choice to app preferences. The view model's state and
 * results streams feed UnitsSelectionConsumer instances tied to the height/weight group and the
 * temperature group. The source's relays are then fed the stored units. On a first visit, while
 * isTempUnitSet is missing or false, defaults are taken from the selected region, saved, the flag
 * is set, and the relays are fed again.
 */
package com.peldero.bfc.ui.tabbar.moretab

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.base2.BaseActivity
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.di.AppComponentHolder
import app.util.DisposableBinder
import app.fever2.TemperatureUnit
import javax.inject.Inject
import moretab.UnitsSelectionConsumer
import app.prefs.UnitSystem
import viewmodel.UnitSettingsViewModel
import app.ui.pickers.setOnSafeClickListener as setSafeOnClickListener

class ManageUnitsActivity : BaseActivity<UnitSettingsViewModel>() {

    @Inject
    override lateinit var viewModel: UnitSettingsViewModel

    override fun getAnchorView(): View? =
        findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_manage_units)

        findViewById<ImageButton>(R.id.toolbarBackButton).setSafeOnClickListener {
            finish()
        }

        // List order matters, because bindSelectableGroup selects the first view, Celsius, before
        // any stored value arrives.
        val tempSelectableTvs = listOf<TextView>(
            findViewById(R.id.celsius),
            findViewById(R.id.fahrenheit)
        )
        // Choosing an item only writes the preference. The group itself highlights the chosen
        // item.
        tempSelectableTvs.bindSelectableGroup(this@ManageUnitsActivity) {
            val prefs = viewModel.source.appPreferences
            when (it.id) {
                R.id.celsius -> {
                    prefs.setTemperatureUnit(TemperatureUnit.Celcius)
                }
                R.id.fahrenheit -> {
                    prefs.setTemperatureUnit(TemperatureUnit.Farenheit)

                }
            }
        }

        val heightWeightSelectableTvs = listOf<TextView>(
            findViewById(R.id.metric),
            findViewById(R.id.imperial)
        )
        // Same pattern for metric and imperial, with metric selected first.
        heightWeightSelectableTvs.bindSelectableGroup(this@ManageUnitsActivity) {
            val prefs = viewModel.source.appPreferences
            when (it.id) {
                R.id.metric -> {
                    prefs.setUnitSystem(UnitSystem.METRIC)
                }
                R.id.imperial -> {
                    prefs.setUnitSystem(UnitSystem.IMPERIAL)
                }
            }
        }

        // These subscriptions come before the relays are fed below, so the consumers see the
        // values pushed there. The trailing 0 and 1 only tell the two consumer instances apart.
        DisposableBinder.bind(viewModel.state.subscribe(UnitsSelectionConsumer(this@ManageUnitsActivity,
            heightWeightSelectableTvs, 0)), this)
        DisposableBinder.bind(viewModel.results.subscribe(UnitsSelectionConsumer(this@ManageUnitsActivity,
            tempSelectableTvs, 1)), this)

        val prefs = viewModel.source.appPreferences
        val ads = viewModel.source
        ads.temperatureUnitRelay.onNext(prefs.temperatureUnit)
        ads.unitSystemRelay.onNext(prefs.getUnitSystem())

        // A missing key reads as false, so a first visit counts as not set and gets region-based
        // defaults.
        val isUnitSet = viewModel.source.appPreferences.prefs.getBoolean("isTempUnitSet",false)
        if(!isUnitSet){
            Log.d("test","Hereeee")
            val prefs = viewModel.source.appPreferences
            val ads = viewModel.source
            prefs.setTempUnitSet(true)
            // With no holder instance, no service or no selected region, "us" is assumed. Region
            // "us" gives Fahrenheit and imperial; any other value gives Celsius and metric.
            val region = AppComponentHolder.instance?.regionSelectionService?.selectedRegion ?: "us"
            if (region=="us"){
                prefs.setTemperatureUnit(TemperatureUnit.Farenheit)
                prefs.setUnitSystem(UnitSystem.IMPERIAL)
            }else{
                prefs.setTemperatureUnit(TemperatureUnit.Celcius)
                prefs.setUnitSystem(UnitSystem.METRIC)
            }
            // The relays are fed again because the preferences changed after the earlier push.
            ads.temperatureUnitRelay.onNext(prefs.temperatureUnit)
            ads.unitSystemRelay.onNext(prefs.getUnitSystem())
        }


    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    companion object {

        /**
         * When initFirstItem is true, first() throws on an empty list, so the group needs at least
         * one view.
         */
        fun List<TextView>.bindSelectableGroup(activity: ManageUnitsActivity, initFirstItem: Boolean = true, listener: (View) -> Unit) {
            if (initFirstItem) first().isSelected = true
            this.forEach { view ->
                view.setSafeOnClickListener {
                    // A click clears every item in the group, then selects the clicked item.
                    this.forEach {
                        it.isSelected = false
                    }
                    view.isSelected = true
                    // The listener runs after the selection has changed, and it runs again when an
                    // already-selected item is tapped.
                    listener.invoke(view)
                }
            }
        }
    }
}
