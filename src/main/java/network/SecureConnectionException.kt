package network

/**
 * A connection that failed its TLS handshake or offered no acceptable protocol.
 */
class SecureConnectionException(cause: Throwable) : Exception(cause)
