/*
 * Top-level helpers for a coroutine context that swallows errors, Ktor header and attribute
 * copying, a main-thread guard, file-path checks, PackageManager queries, token validation and
 * crash-event JSON parsing. The main-thread guard reads the shared isMainThreadCheckEnabled flag,
 * so that flag must be set before checkMainThread is first called. The file helpers deleteFile and
 * isFileReadable both resolve their path through toExistingFile. isValidToken leans on
 * isDelimiter. Most PackageManager helpers catch any exception, log it through ResultKt under TAG,
 * and return a fallback: null, 0 or false.
 */
@file:JvmName("AppUtils")

package app.install

import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.mapbox.android.telemetry.CrashEvent
import io.ktor.http.URLProtocol
import io.ktor.util.AttributeKey
import io.ktor.util.InternalAPI
import io.ktor.util.Attributes
import io.ktor.util.StringValuesBuilder
import io.ktor.utils.io.core.Input
import k1.CalledFromWorkerThreadException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import app.runtime.ResultKt
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

/**
 * TAG labels the ResultKt logs from the PackageManager helpers, and LOG_TAG is used only by
 * parseJsonCrashEvent.
 */
private const val TAG = "Helpshift_AppUtil"
private const val LOG_TAG = "ErrorUtils"

@JvmField
var loggingEnabled = false

/**
 * Null means not initialised, and checkMainThread then throws on every thread. False turns the
 * check off and true turns it on.
 */
@JvmField
var isMainThreadCheckEnabled: Boolean? = null

/**
 * Supervisor context whose exception handler silently ignores uncaught exceptions.
 */
fun createSafeContext(parent: Job?): CoroutineContext =
    SupervisorJob(parent) + CoroutineExceptionHandler { _, _ -> }

@OptIn(InternalAPI::class)
fun StringValuesBuilder.copyEntriesFrom(builder: StringValuesBuilder): StringValuesBuilder {
    // appendAll adds to any values this builder already holds for the key instead of replacing
    // them, so copying the same source twice duplicates its values.
    for ((key, values) in builder.entries()) {
        appendAll(key, values)
    }
    return this
}

/**
 * Throws when the check is enabled and the caller is not on the main thread.
 */
fun checkMainThread(methodIdentifier: String) {
    // The elvis throw runs before any thread test, so a flag left null fails even on the main
    // thread.
    val isEnabled = isMainThreadCheckEnabled
        ?: throw IllegalStateException("ThreadUtils isn't correctly initialised")
    if (isEnabled) {
        // A worker thread with no Looper gets null from myLooper, which never equals the main
        // looper, so it throws too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw CalledFromWorkerThreadException(String.format("%s interactions should happen on the UI thread.", methodIdentifier))
        }
    }
}

fun closeQuietly(closeable: Closeable?) {
    if (closeable != null) {
        // A null closeable is a no-op, and any exception from close is swallowed.
        try {
            closeable.close()
        } catch (e: Exception) {
        }
    }
}

/**
 * Returning Nothing lets callers use this throw helper where an expression is expected.
 */
fun discardFailedForWriting(count: Int, available: Int): Nothing =
    throw EOFException("Unable to discard $count bytes: only $available available for writing")

fun String?.deleteFile(): Boolean {
    val file = toExistingFile()
    // This is false when the path is null or empty, when nothing exists there, or when delete
    // fails; && skips delete when no file was found.
    return file != null && file.delete()
}

fun Input.discardExact(count: Int) {
    val requested = count.toLong()
    // discard can stop early when input runs out. For example, count 10 with 4 bytes left gives
    // discarded 4, which throws IllegalStateException.
    val discarded = discard(requested)
    if (discarded != requested) {
        throw IllegalStateException("Only $discarded bytes were discarded of $requested requested")
    }
}

fun discardFailedForReading(count: Int, available: Int): Nothing =
    throw EOFException("Unable to discard $count bytes: only $available available for reading")

fun String?.isFileReadable(): Boolean {
    val file = toExistingFile()
    return file != null && file.canRead()
}

fun getAppVersion(context: Context): String? {
    var version: String? = null
    try {
        val packageName = context.packageName
        // On failure the error is logged and null is returned; versionName may also be null on
        // success.
        version = context.packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: Exception) {
        ResultKt.error(TAG, "Error getting app version", e, null)
    }
    return version
}

fun getNotificationManager(context: Context): NotificationManager? {
    var notificationManager: NotificationManager? = null
    try {
        // The cast is to a nullable type, so a null from getSystemService yields null rather than
        // a cast exception.
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    } catch (e: Exception) {
        ResultKt.l(TAG, "Unable to get notification manager from System service", e)
    }
    return notificationManager
}

fun getTargetSdkVersion(context: Context): Int {
    var targetSdkVersion: Int
    try {
        // 0 is the fallback that callers see when applicationInfo cannot be read.
        targetSdkVersion = context.applicationInfo.targetSdkVersion
    } catch (e: Exception) {
        ResultKt.error(TAG, "Target SDK version not found", e, null)
        targetSdkVersion = 0
    }
    return targetSdkVersion
}

/**
 * Java isInstance accepts subclasses and implementations as well as the exact class.
 */
fun Any.isInstanceOfType(type: KClass<*>): Boolean = type.java.isInstance(this)

fun isDebuggable(context: Context): Boolean =
    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

fun isPermissionGranted(context: Context, permission: String): Boolean {
    var granted = false
    try {
        // Any exception from the permission check is logged and leaves the result false.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            granted = true
        }
    } catch (e: Exception) {
        ResultKt.error(TAG, "Error checking for permission : $permission", e, null)
    }
    return granted
}

/**
 * The protocol name must equal "https" or "wss" exactly; plain http and ws return false.
 */
fun URLProtocol.isSecure(): Boolean = name == "https" || name == "wss"

/**
 * Compares the major version of the support library declared in the manifest meta-data.
 */
fun isSupportLibVersionAtLeast(context: Context, version: Int): Boolean {
    try {
        var supportLibVersion: String? = null
        try {
            val metaData = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            if (metaData != null) {
                supportLibVersion = metaData.getString("android.support.VERSION")
            }
        } catch (e: Exception) {
            ResultKt.error(TAG, "Error getting SupportLib version : ", e, null)
        }
        if (supportLibVersion != null) {
            // Only the part before the first dot is compared. For example, "28.0.0" gives 28, and
            // with version 27 the result is true. A non-numeric major part throws
            // NumberFormatException, which the outer catch logs before returning false.
            return supportLibVersion.split(".")[0].toInt() >= version
        }
    } catch (e: Exception) {
        ResultKt.error(TAG, "Error in doing comparison check for supportLib version : ", e, null)
    }
    return false
}

fun isValidToken(value: String?): Boolean {
    // Null or empty input is invalid; otherwise every character must pass isDelimiter.
    if (value != null && value.isNotEmpty()) {
        for (ch in value) {
            if (isDelimiter(ch)) {
                return false
            }
        }
        return true
    }
    return false
}

fun parseJsonCrashEvent(json: String): CrashEvent {
    // A new Gson instance is built on each call.
    val gson = GsonBuilder().create()
    return try {
        gson.fromJson(json, CrashEvent::class.java)
    } catch (e: JsonSyntaxException) {
        Log.e(LOG_TAG, e.toString())
        // Only JsonSyntaxException is caught. Malformed JSON yields a CrashEvent with both fields
        // null, while other exceptions propagate.
        CrashEvent(null, null)
    }
}

@Suppress("UNCHECKED_CAST")
fun Attributes.addAllEntries(other: Attributes) {
    for (key in other.allKeys) {
        // The unchecked cast lets values of any type be copied. put overwrites an existing entry
        // in this for the same key.
        val typedKey = key as AttributeKey<Any>
        put(typedKey, other[typedKey])
    }
}

/**
 * Returns the first cause in the chain that is not a [CancellationException],
 * or this throwable when the chain ends or refers to itself.
 */
fun Throwable.unwrapCancellationCause(): Throwable {
    var cause: Throwable? = this
    // The loop walks down the chain while the current throwable is a CancellationException. For
    // example, a CancellationException wrapping an IOException returns the IOException. A missing
    // or self-referencing cause returns the original throwable.
    while (cause is CancellationException) {
        when (val it = cause.cause) {
            null, cause -> return this
            else -> cause = it
        }
    }
    return cause ?: this
}

/**
 * Null unless ResultKt.isNullOrEmpty(this) is false and the path exists; directories also count as existing.
 */
fun String?.toExistingFile(): File? {
    // The !! relies on the preceding ResultKt check having excluded null.
    if (!ResultKt.isNullOrEmpty(this)) {
        val file = File(this!!)
        if (file.exists()) {
            return file
        }
    }
    return null
}

fun isValidPlatformId(id: String?): Boolean {
    if (!ResultKt.isNullOrEmpty(id)) {
        // The pattern requires a prefix of letters, digits or hyphens, then "_platform_", then 17
        // digits, a hyphen, and 15 lowercase letters or digits. It is recompiled on every call.
        val matcher = Pattern.compile("^[\\p{L}\\p{N}-]+_platform_\\d{17}-[0-9a-z]{15}$").matcher(id)
        if (!ResultKt.isNullOrEmpty(id) && matcher.matches()) {
            return true
        }
    }
    return false
}

/**
 * Tab, space and the listed separator characters return true, so isValidToken rejects, for
 * example, "a b" or "k=v".
 */
fun isDelimiter(c: Char): Boolean = when (c) {
    '\t', ' ', '"', ',', '/', '{', '}', '(', ')',
    ':', ';', '<', '=', '>', '?', '@',
    '[', '\\', ']' -> true
    else -> false
}
