/*
 * Singleton function object returning each SymptomItem's key, usable wherever a Function1 is
 * expected.
 */
package app.symptom

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object SymptomKeySelector : Lambda<String>(1), Function1<SymptomItem, String> {
    public override fun invoke(s: SymptomItem): String {
        return s.key
    }

}
