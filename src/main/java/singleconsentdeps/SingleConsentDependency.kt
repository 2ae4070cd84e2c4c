package singleconsentdeps

/**
 * What a single-channel consent screen's view model is built with (see
 * SingleChannelConsentViewModel); channels.ChannelStore is the one the screens pass.
 */
interface SingleConsentDependency
