/*
 * Takes a result code and optional Bundle; FeverCareCallbacks.setMainNavExecutor stores one.
 */
package app.sync3

import android.os.Bundle

interface ResultListener {
    fun onResult(resultCode: Int, data: Bundle?);
}
