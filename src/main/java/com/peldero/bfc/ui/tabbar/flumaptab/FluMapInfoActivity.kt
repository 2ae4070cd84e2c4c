/*
 * Shows the flu map info screen. After inflating activity_flumap_info, it wires the back button to
 * finish the activity. It then tints twelve severity swatches, each with the colour of the
 * SeverityScale entry of the same number.
 */
package com.peldero.bfc.ui.tabbar.flumaptab

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import com.kaz.braunthermometer.R
import appbase.BaseActivity
import app.fever2.SeverityScale
import kotlinx.android.synthetic.main.activity_flumap_info.*
import app.ui.pickers.setOnSafeClickListener

class FluMapInfoActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flumap_info)
        fluMapInfoBackButton.setOnSafeClickListener { finish() }

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so each
        // hexColor must be in a form such as #RRGGBB or #AARRGGBB. ColorStateList.valueOf gives
        // one colour for every view state.
        fluMapInfoSeverity1.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity1.hexColor)
        )
        fluMapInfoSeverity2.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity2.hexColor)
        )
        fluMapInfoSeverity3.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity3.hexColor)
        )
        fluMapInfoSeverity4.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity4.hexColor)
        )
        fluMapInfoSeverity5.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity5.hexColor)
        )
        fluMapInfoSeverity6.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity6.hexColor)
        )
        fluMapInfoSeverity7.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity7.hexColor)
        )
        fluMapInfoSeverity8.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity8.hexColor)
        )
        fluMapInfoSeverity9.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity9.hexColor)
        )
        // View ids and enum entries are paired by number, so adding a severity level needs both a
        // new view in the layout and a new line here.
        fluMapInfoSeverity10.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity10.hexColor)
        )
        fluMapInfoSeverity11.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity11.hexColor)
        )
        fluMapInfoSeverity12.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(SeverityScale.Severity12.hexColor)
        )
    }
}
