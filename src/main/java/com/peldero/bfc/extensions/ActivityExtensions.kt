/*
 * Extension helpers for activities and contexts that show Material alert dialogs, hide the soft
 * keyboard, watch keyboard visibility, open this app's system settings page and post toasts on the
 * main thread. Each dialog builder picks a button-colouring style from its red flags, connects the
 * button callbacks to the caller's lambdas, then shows the dialog. Keyboard watching keeps the
 * last reported state in a shared boolean ref across layout passes and unregisters at ON_DESTROY.
 * The two masked top-level functions forward to the dialog extensions and substitute a default
 * wherever a mask bit is set.
 */
package com.peldero.bfc.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.kaz.braunthermometer.R
import kotlin.jvm.internal.Ref

fun Context.showRedButtonDialogRes(
    @StringRes messageRes: Int,
    @StringRes positiveRes: Int = R.string.common_yes,
    @StringRes negativeRes: Int = R.string.common_no,
    redPositive: Boolean = false,
    redNegative: Boolean = false,
    titleRes: Int? = null,
    onCancel: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit
) {
    // When both flags are set, redPositive wins: redPositive=true and redNegative=true give
    // PopupWithRedPositiveButton, so both buttons are never red at once.
    val style = when {
        redPositive -> R.style.PopupWithRedPositiveButton
        redNegative -> R.style.PopupWithRedNegativeButton
        else -> R.style.PopupWithoutRedButton
    }
    MaterialAlertDialogBuilder(this, style).apply {
        titleRes?.let { setTitle(it) }
        // getText keeps any styling in the string resource, which getString would drop.
        setMessage(getText(messageRes))
        setPositiveButton(positiveRes) { _, _ -> onConfirm() }
        setNegativeButton(negativeRes) { _, _ -> onCancel() }
        // After a button tap the dialog closes, so that button's callback runs and then onDismiss
        // also runs.
        setOnDismissListener { onDismiss() }
    }.show()
}

/**
 * Works like showRedButtonDialogRes but takes ready-made strings; the default button labels are
 * resolved from resources at call time.
 */
fun Context.showConfirmDialog(
    message: String,
    positiveButton: String = getString(R.string.common_yes),
    negativeButton: String = getString(R.string.common_no),
    redPositive: Boolean = false,
    redNegative: Boolean = false,
    title: String? = null,
    onCancel: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit
) {
    val style = when {
        redPositive -> R.style.PopupWithRedPositiveButton
        redNegative -> R.style.PopupWithRedNegativeButton
        else -> R.style.PopupWithoutRedButton
    }
    MaterialAlertDialogBuilder(this, style).apply {
        title?.let { setTitle(it) }
        setMessage(message)
        setPositiveButton(positiveButton) { _, _ -> onConfirm() }
        setNegativeButton(negativeButton) { _, _ -> onCancel() }
        setOnDismissListener { onDismiss() }
    }.show()
}

fun Activity.hideKeyboard() {
    // If the service is unavailable or no view has focus, the safe calls below make this do
    // nothing.
    val inputManager = ContextCompat.getSystemService(this, InputMethodManager::class.java)
    val currentFocusedView = currentFocus
    currentFocusedView?.let {
        inputManager?.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun AppCompatActivity.observeKeyboardVisibility(
    view: View,
    onKeyboardVisibilityChanged: (Boolean) -> Unit
) {
    // Starts false, so a first layout with the keyboard up reports true, while a first layout
    // without it reports nothing.
    val wasOpened = Ref.BooleanRef()
    // Converted to pixels below; at a display density of 3 the threshold becomes 600px.
    val defaultKeyboardHeightDP = 200F
    val estimatedKeyboardHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        defaultKeyboardHeightDP,
        resources.displayMetrics
    )
    val viewTreeObserver = view.viewTreeObserver

    // Reports a change only when the visible frame shrinks or grows past the keyboard height
    val keyboardVisibilityListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        // Height of the root view not covered by the visible frame, which includes the keyboard
        // and any system bars.
        val heightDiff = view.rootView.height - rect.height()
        val isShown = heightDiff >= estimatedKeyboardHeight
        if (isShown == wasOpened.element) return@OnGlobalLayoutListener
        wasOpened.element = isShown
        onKeyboardVisibilityChanged(isShown)
    }

    val viewTreeLifecycleObserver = object : LifecycleObserver {
        // Runs at ON_DESTROY, then removes itself so that the lifecycle no longer holds this
        // observer.
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun clearListener() {
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardVisibilityListener)
            lifecycle.removeObserver(this)
        }
    }

    // Both registrations stay in place until ON_DESTROY triggers clearListener.
    viewTreeObserver.addOnGlobalLayoutListener(keyboardVisibilityListener)
    lifecycle.addObserver(viewTreeLifecycleObserver)
}

fun Context.showOkDialog(
    @StringRes messageRes: Int,
    @StringRes positiveRes: Int = R.string.common_ok,
    redPositive: Boolean = false,
    iconRes: Int?,
    cancelable: Boolean = true,
    onConfirm: () -> Unit
) {
    // Only two styles apply here because this dialog has no negative button to colour.
    val style = when (redPositive) {
        true -> R.style.PopupWithRedPositiveButton
        else -> R.style.PopupWithoutRedButton
    }
    MaterialAlertDialogBuilder(this, style).apply {
        setMessage(getText(messageRes))
        // With false, back presses and outside taps do not close the dialog, so the positive
        // button is the only way out.
        setCancelable(cancelable)
        setPositiveButton(positiveRes) { _, _ -> onConfirm() }
    }.show()
}

fun Activity.openAppSettings() {
    // The package URI built from packageName opens this app's details page; the request code is 0.
    startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }, 0)
}

fun Context.showToastOnMainThread(@StringRes messageRes: Int) {
    // Posting to the main looper lets background threads call this; even on the main thread the
    // toast appears on a later loop pass, not at once.
    Handler(Looper.getMainLooper()).post { Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show() }
}

/*
 * showConfirmDialog and showOkDialog in the form the compiled Java calls them: the context first,
 * then every argument, then the mask whose bits (1 shl index, the context not counted) mark the
 * arguments left at their defaults.
 */
@JvmName("showConfirmDialog")
fun showConfirmDialogMasked(
    context: Context, message: String, positiveButton: String?, negativeButton: String?, redPositive: Boolean,
    redNegative: Boolean, title: String?, onCancel: (() -> Unit)?, onDismiss: (() -> Unit)?, onConfirm: () -> Unit, mask: Int
) = context.showConfirmDialog(
    message,
    if (mask and 2 != 0 || positiveButton == null) context.getString(R.string.common_yes) else positiveButton,
    if (mask and 4 != 0 || negativeButton == null) context.getString(R.string.common_no) else negativeButton,
    if (mask and 8 != 0) false else redPositive,
    if (mask and 16 != 0) false else redNegative,
    if (mask and 32 != 0) null else title,
    if (mask and 64 != 0 || onCancel == null) ({}) else onCancel,
    if (mask and 128 != 0 || onDismiss == null) ({}) else onDismiss,
    onConfirm
)

/**
 * Bits are 2 positiveRes, 4 redPositive, 8 iconRes and 16 cancelable; mask 18 gives the common_ok
 * label and a cancelable dialog whatever was passed.
 */
@JvmName("showOkDialog")
fun showOkDialogMasked(
    context: Context, @StringRes messageRes: Int, @StringRes positiveRes: Int, redPositive: Boolean, iconRes: Int?,
    cancelable: Boolean, onConfirm: () -> Unit, mask: Int
) = context.showOkDialog(
    messageRes,
    if (mask and 2 != 0) R.string.common_ok else positiveRes,
    if (mask and 4 != 0) false else redPositive,
    if (mask and 8 != 0) null else iconRes,
    if (mask and 16 != 0) true else cancelable,
    onConfirm
)
