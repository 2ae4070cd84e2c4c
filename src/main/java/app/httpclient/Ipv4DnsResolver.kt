/*
 * Resolves a hostname with the system resolver and keeps only IPv4 addresses, dropping IPv6 ones.
 */
package app.httpclient

import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

/**
 * A host with only IPv6 addresses yields an empty list rather than an exception.
 */
class Ipv4DnsResolver : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        try {
            (InetAddress::getAllByName).invoke(hostname)
        } catch (e: NullPointerException) {
            // A failed lookup that surfaces as NullPointerException is reported as UnknownHostException
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                // Keeping the NullPointerException as the cause preserves its stack trace for
                // whoever catches the UnknownHostException.
                initCause(e)
            }
        }.toList()
            .filterIsInstance<Inet4Address>()
}
