package channels

import singleconsentdeps.SingleConsentDependency

/**
 * The health consent screens' dependency; each screen builds its own. kind tells the screens'
 * stores apart (both health consent screens pass 4).
 */
class ChannelStore(val kind: Int) : SingleConsentDependency
