package app.device3

import app.prefs.SecureUserStore

/**
 * Only exposes the store as a public val; holds no other state.
 */
class SecurePrefsWrapper(val prefs: SecureUserStore)
