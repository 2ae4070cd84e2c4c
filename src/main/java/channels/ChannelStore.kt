package channels

import singleconsentdeps.SingleConsentDependency

/**
 * The consent channel store that the health consent screens build for their view models, one per
 * screen (kind 4 at both callers). Also the handle that app.base.ScreenViewModel takes.
 */
class ChannelStore(val kind: Int) : SingleConsentDependency
