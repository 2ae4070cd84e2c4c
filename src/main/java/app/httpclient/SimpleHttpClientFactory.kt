package app.httpclient

/**
 * The plain client setup (no auth, no JSON) that the config download runs on; HttpClientSetup and
 * EngineSetup apply it.
 */
class SimpleHttpClientFactory
