package net.ralmero

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

internal class TlsSocketProvider : FluMapViewModel {
    /**
     * The constructor declares NoSuchMethodException, so callers must handle it.
     */
    @Throws(NoSuchMethodException::class)
    constructor(sslSocket: Class<in SSLSocket>, constructor: Class<in SSLSocketFactory>, method: Class<*>)
        : super(sslSocket)

    companion object
}
