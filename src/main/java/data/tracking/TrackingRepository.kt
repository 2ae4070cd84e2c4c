package data.tracking

import app.data.AnalyticsEventLogger

/**
 * What the tracking view models send screen events through: the analytics event logger.
 */
class TrackingRepository(@JvmField val analyticsService: AnalyticsEventLogger)
