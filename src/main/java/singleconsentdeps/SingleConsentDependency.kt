package singleconsentdeps

/** What the single-channel (health) consent screen's view model is built with. */
interface SingleConsentDependency
