package views

import android.view.View

/**
 * Runs the action on every click of the view (the screens' close, continue and retry buttons).
 */
fun View.onNext(action: (View) -> Unit) = setOnClickListener { action(it) }
