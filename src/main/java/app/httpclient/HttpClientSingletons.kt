package app.httpclient

import javax.inject.Provider

/**
 * Provides a new SimpleHttpClientFactory on each get; one shared provider instance.
 */
class HttpClientSingletons : Provider<SimpleHttpClientFactory> {
    override fun get(): SimpleHttpClientFactory = SimpleHttpClientFactory()

    object InstanceHolder {
        @JvmField
        val INSTANCE = HttpClientSingletons()
    }
}
