/*
 * Enables redirect following and IPv4-only resolution, without the TLS restriction that
 * ConnectionSpecConfig adds.
 */
package app.httpclient

import okhttp3.OkHttpClient

object DefaultClientConfig : (OkHttpClient.Builder) -> Unit {
    override fun invoke(config: OkHttpClient.Builder) {
        config.followRedirects(true)
        config.dns(Ipv4DnsResolver())
    }
}
