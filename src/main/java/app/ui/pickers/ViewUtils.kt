/*
 * View extension helpers that hide the soft keyboard, change one margin, switch visibility and
 * throttle clicks. Each margin setter takes the current MarginLayoutParams, replaces one side and
 * assigns the params back. show, hide, setVisibleOrGone and the top-level functions that take a
 * view all end in setVisible or setGone. These, like setInvisible, write visibility only when it
 * differs from the current value. setOnSafeClickListener passes clicks through a PublishSubject
 * and a timed throttle before calling action.
 */
package app.ui.pickers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.operators.observable.ObservableThrottleFirstTimed
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Objects
import java.util.concurrent.TimeUnit

fun View.hideKeyboard() {
    val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
    // Flags 0 hides the keyboard with no extra conditions; it acts on the window this view is
    // attached to.
    systemService.hideSoftInputFromWindow(windowToken, 0)
}

fun View.setMarginTop(param: Int) {
    // Assigning layoutParams back makes the view lay itself out again with the new margin.
    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        setMargins(leftMargin, param, rightMargin, bottomMargin)
    }
}

fun View.setMarginBottom(param: Int) {
    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        setMargins(leftMargin, topMargin, rightMargin, param)
    }
}

fun View.setMarginStart(param: Int) {
    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        // Sets both the start margin and the left margin to param; the top, right and bottom
        // margins are kept.
        marginStart = param
        setMargins(param, topMargin, rightMargin, bottomMargin)
    }
}

fun View.setVisible() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.setInvisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

fun View.setGone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

// Kotlin callers also hand the view as an argument.
@JvmName("setVisibleView")
fun setVisible(view: View) = view.setVisible()

@JvmName("setGoneView")
fun setGone(view: View) = view.setGone()

// Java callers name setVisible and setGone so.
fun View.show() = setVisible()

fun View.hide() = setGone()

fun View.setVisibleOrGone(visible: Boolean) {
    if (visible) {
        setVisible()
    } else {
        setGone()
    }
}

// Only the first click within debounceTime milliseconds is passed on
@JvmOverloads
fun View.setOnSafeClickListener(debounceTime: Long = 600L, action: (View) -> Unit) {
    val subject = PublishSubject.create<View>()
    val unit = TimeUnit.MILLISECONDS
    val scheduler = Schedulers.computation()
    Objects.requireNonNull(unit, "unit is null")
    Objects.requireNonNull(scheduler, "scheduler is null")

    // The first click opens a window of debounceTime, and later clicks inside it are dropped; e.g.
    // at 600 ms, taps at 0, 300 and 700 ms run action at 0 and 700. The scheduler only times the
    // window, and action runs on the thread that sent the click.
    ObservableThrottleFirstTimed(subject, debounceTime, unit, scheduler).subscribe(
        Consumer<View> { action(this) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)

    // Clicks are pushed into the subject and reach action only after the debounce, never directly.
    setOnClickListener(
        View.OnClickListener { subject.onNext(this) }
    )
}
