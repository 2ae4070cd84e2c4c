/*
 * An abstract result contract where subclasses build the launch Intent and parse the returned
 * result. getSynchronousResult returns null unless a subclass overrides it.
 */
package contract

import android.content.Context
import android.content.Intent

abstract class ResultContract<I : Any?, O : Any?> {

    class SynchronousResult<T>(val value: T)

    abstract fun createIntent(context: Context, input: I): Intent

    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O?>? {
        return null
    }

    abstract fun parseResult(resultCode: Int, intent: Intent?): O?
}
