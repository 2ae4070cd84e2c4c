/*
 * Follows redirects, resolves hosts to IPv4 only, and replaces OkHttp's connection specs with the
 * single spec given.
 */
package app.httpclient

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

class ConnectionSpecConfig(private val connectionSpec: ConnectionSpec) : (OkHttpClient.Builder) -> Unit {
    override fun invoke(config: OkHttpClient.Builder) {
        config.apply {
            followRedirects(true)
            dns(Ipv4DnsResolver())
            connectionSpecs(listOf(connectionSpec))
        }
    }
}
