/*
 * Screen contract held in FeverCareCallbacks.view; callers reach it through feverCareView, which
 * stays null until view is assigned.
 */
package app.sync3

import app.data.CallDoctorCommand
import com.peldero.bfc.ui.guidance.FeverCareActivity.TemperatureParam

interface FeverCareView{
    fun showReading(reading : CallDoctorCommand);
    fun setTypeText(text : String, flag: Boolean);
    fun openFeverCareDialog(param: TemperatureParam);
    fun dismiss()
}
