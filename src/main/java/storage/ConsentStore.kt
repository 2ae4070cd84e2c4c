package storage

import consentdeps.ConsentDependency

/**
 * The consent screen's dependency; each screen builds its own. kind tells the screens' stores
 * apart (the consent screen passes 5).
 */
class ConsentStore(val kind: Int) : ConsentDependency
