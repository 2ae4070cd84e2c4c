/*
 * Stateless helpers for the Android app: encrypted preferences, unit conversion, onboarding-step
 * parsing, highlighted messages, resource lookup by name, Rx thread switching and mapping login
 * failures to app error codes. migratePreferences writes each entry through putPreferenceValue.
 * mapLoginError checks isNetworkError before any exception type.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.util.TypedValue
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.clinical.User
import app.errors.ErrorCode
import app.errors.ErrorException
import app.fever2.OnboardingStep
import app.ui.pickers.TypefaceSpan
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException
import com.kaz.braunthermometer.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.net.UnknownHostException

object AppUtils {

  /**
   * The subject as a Flowable delivered on the main thread, keeping the latest value when the
   * screen falls behind: the steps it carries are resolved on background threads and drive views.
   */
  fun <T : Any> toFlowable(source: io.reactivex.rxjava3.core.Observable<T>): io.reactivex.rxjava3.core.Flowable<T> =
    source.toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
      .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())

  /**
   * Fails with an IllegalArgumentException that carries no message when the condition is false.
   */
  fun require(value: Boolean) {
    if (!value) {
      throw IllegalArgumentException()
    }
  }

  fun getEncryptedPreferences(name: String, context: Context): SharedPreferences {
    // Gets the keystore master key, creating it on the first call, and reuses it afterwards.
    val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
    // Keys use deterministic AES256-SIV so the same name always encrypts the same way and lookups
    // still work; values use AES256-GCM.
    return EncryptedSharedPreferences.create(name,
      masterKeyAlias,
      context,
      EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
      EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
  }

  @JvmStatic
  fun dpToPx(context: Context, dp: Float): Float {
    // The result scales by screen density, e.g. 16dp at density 2.0 gives 32px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
  }

  fun dpToPxFromFragment(fragment: Fragment, dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, fragment.resources.displayMetrics)
  }

  fun parseSteps(user: User): Set<String> {
    val steps = user.finishedOnboardingSteps
    // Null or empty yields an empty set rather than a set holding one empty string.
    if (steps == null || steps.isEmpty())
      return setOf()
    // Splits on commas with no trimming, so "a, b" gives "a" and " b"; duplicates collapse.
    return steps.split(",").toSet()
  }

  fun formatHighlighted(context: Context, @StringRes messageId: Int, vararg params: Int): SpannableString {
    // The params are string resource ids, resolved before being substituted into the message
    // format.
    val highlights = params.map { context.getString(it) }.toList()
    val message = context.getString(messageId, *highlights.toTypedArray())
    val messageSpannable = SpannableString(message)
    for (highlight in highlights) {
      // Each highlight is located by its first occurrence in the formatted message.
      val startIndex = message.indexOf(highlight)
      val endIndex = startIndex + highlight.length
      val fontBold = ResourcesCompat.getFont(context, R.font.font_helvetica_neue_lt_std_bd)
      val typeface = Typeface.create(fontBold, Typeface.NORMAL)
      // Applies the bold font and the accent colour over the same range.
      messageSpannable.setSpan(TypefaceSpan(typeface), startIndex, endIndex, 0)

      val color = ContextCompat.getColor(context, R.color.appAccent)
      messageSpannable.setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return messageSpannable
  }

  fun getViewHolderContext(holder: RecyclerView.ViewHolder): Context {
    return holder.itemView.context
  }

  /**
   * Exposes the getter to Java under this explicit name.
   */
  @get:JvmName("viewHolderContextOf")
  val RecyclerView.ViewHolder.viewHolderContext: Context get() = getViewHolderContext(this)

  fun getResourceId(context: Context, resName: String, defType: String?): Int {
    // getIdentifier returns 0 when no resource matches.
    return context.resources.getIdentifier(resName, defType, context.packageName)
  }

  fun getStringResource(context: Context, resName: String): String {
    // With an unknown name the id is 0, so getString throws Resources.NotFoundException.
    return context.resources.getString(getResourceId(context, resName, "string"))
  }

  fun getStringResourceId(context: Context, resName: String): Int {
    return getResourceId(context, resName, "string")
  }

  fun <T> toMainThreadObservable(subject: BehaviorSubject<T>): Observable<T> {
    // Subscription work runs on the io scheduler, and emissions are delivered on the main thread.
    return subject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
  }

  fun isAndroidRuntime(): Boolean {
    var isAppRuntime = false
    try {
      // Loads without initializing, so the result is true only where the framework class is
      // present, not on a plain JVM.
      Class.forName("android.app.Application", false, null)
      isAppRuntime = true
    } catch (ignored: Exception) {
    }
    return isAppRuntime
  }

  fun containsStep(user: User, step: OnboardingStep): Boolean {
    return parseSteps(user).contains(step.name)
  }

  /**
   * Walks the cause chain recursively, so an UnknownHostException wrapped at any depth counts.
   */
  fun isNetworkError(e: Throwable): Boolean {
    if (e is UnknownHostException) {
      return true
    }
    if (e.cause != null) {
      return isNetworkError(e.cause!!)
    }
    return false
  }

  fun dialPhone(context: Context, number: String) {
    // A number that does not match Patterns.PHONE is silently ignored.
    if (Patterns.PHONE.matcher(number).matches()) {
      // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
      val intent = Intent(Intent.ACTION_DIAL)
      intent.data = Uri.parse("tel:$number")
      context.startActivity(intent)
    }
  }

  // Migrates any existing data to the destination preferences. Clears the source preferences.
  fun migratePreferences(preferences: SharedPreferences, dest: SharedPreferences) {
    // An empty source leaves both stores untouched.
    if (preferences.all.isNotEmpty()) {
      for (entry in preferences.all.entries) {
        val key = entry.key
        putPreferenceValue(dest, key, entry.value)
      }
      // The source is cleared only after every entry has been handed to the destination.
      val editor = preferences.edit()
      editor.clear()
      editor.apply()
    }
  }

  /**
   * A null value is written with putString, which removes the key. A set is written as a string
   * set.
   */
  fun putPreferenceValue(preferences: SharedPreferences, key: String, value: Any?) {
    // Each type writes through its own editor with apply, which is asynchronous. Values of any
    // other type, such as a Double, are dropped.
    when(value) {
      null, is String -> {
        val editor = preferences.edit()
        editor.putString(key, value as String?)
        editor.apply()
      }
      is Int -> {
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.apply()
      }
      is Boolean -> {
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
      }
      is Float -> {
        val editor = preferences.edit()
        editor.putFloat(key, value)
        editor.apply()
      }
      is Long -> {
        val editor = preferences.edit()
        editor.putLong(key, value)
        editor.apply()
      }
      is Set<*> -> {
        val editor = preferences.edit()
        // Members that are not strings are dropped from the stored set.
        editor.putStringSet(key, value.filterIsInstance<String>().toSet())
        editor.apply()
      }
    }
  }

  @JvmStatic
  fun mapLoginError(e: Throwable): ErrorException {
    // Checked first, so a network failure wrapped inside an auth exception still maps to
    // NetworkConnectionError.
    if (isNetworkError(e)) {
      return ErrorException(ErrorCode.NetworkConnectionError)
    }
    // Matches exact classes only, so a subclass of any listed exception falls through to
    // GenericLoginError.
    return when(e.javaClass) {
      UsernameExistsException::class.java -> ErrorException(ErrorCode.AwsUserAlreadyExists)
      InvalidPasswordException::class.java -> ErrorException(ErrorCode.AwsInvalidPassword)
      NotAuthorizedException::class.java -> ErrorException(ErrorCode.AwsInvalidCredentials)
      UserNotFoundException::class.java -> ErrorException(ErrorCode.AwsUserDoesNotExist)
      LimitExceededException::class.java -> ErrorException(ErrorCode.AwsAttemptLimitExceeded)
      CodeMismatchException::class.java -> ErrorException(ErrorCode.AwsCodeMismatch)
      UserNotConfirmedException::class.java -> ErrorException(ErrorCode.AccountActivationNeeded)
      else -> ErrorException(ErrorCode.GenericLoginError)
    }
  }

  fun generalError(e: Throwable): ErrorException {
    return ErrorException(ErrorCode.GeneralError)
  }

  fun generalErrorWithMessage(e: Throwable, message: String?): ErrorException {
    // Passes the message, which may be null, along with the GeneralError code.
    return ErrorException(ErrorCode.GeneralError, message)
  }
}
