package app.errors

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions

/** RxJava's default error consumer (an unhandled error goes to RxJavaPlugins.onError). */
object DefaultErrorHandler : Consumer<Throwable> by Functions.ON_ERROR_MISSING
