/*
 * OkHttp Android socket adapter whose constructor hands the SSL socket class to
 * AndroidSocketAdapter and is declared to throw NoSuchMethodException.
 */
package net.ralmero

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import okhttp3.internal.platform.android.AndroidSocketAdapter

internal class TlsSocketProvider : AndroidSocketAdapter {
    @Throws(NoSuchMethodException::class)
    constructor(sslSocket: Class<in SSLSocket>, constructor: Class<in SSLSocketFactory>, method: Class<*>)
        : super(sslSocket)

    companion object
}
