package app.tracking;

import analytics2.AnalyticsEvent;

import app.analytics.AnalyticsRepository;
import app.data.AnalyticsEventLogger;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import xk.k_2;
import xk.m_2;

/**
 * Runs one screen-tracking call through the owner's analytics service and reports the outcome to
 * the emitter: Unit on success, the exception on failure.
 */
public final class ScreenTrackingTask implements m_2 {

    public final AnalyticsRepository owner;
    public final AnalyticsEvent screen;
    public final String conversationId;
    public final String messageId;
    public final String body;
    public final Integer page;
    public final Integer pageSize;
    public final String token;

    @Override
    public final void i(k_2 emitter) {
        AnalyticsRepository owner = this.owner;
        AnalyticsEvent screen = this.screen;
        String conversationId = this.conversationId;
        String messageId = this.messageId;
        String body = this.body;
        Integer page = this.page;
        Integer pageSize = this.pageSize;
        String token = this.token;
        // Only owner and screen are checked here; the other fields may be null and are passed
        // through unchanged.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(screen, "$screenToTrack");
        // Exceptions are caught and passed to emitter.c so the subscriber receives the failure
        // instead of it escaping.
        try {
            ((AnalyticsEventLogger) owner.analyticsService).logDevicePairing(screen, conversationId, messageId, body, page, pageSize, token);
            emitter.b(Unit.INSTANCE);
        } catch (Exception e) {
            bp.a_2.a.d(e);
            emitter.c(e);
        }
    }

    public ScreenTrackingTask(AnalyticsRepository owner, AnalyticsEvent screen, String conversationId, String messageId, String body, Integer page, Integer pageSize, String token) {
        this.owner = owner;
        this.screen = screen;
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.body = body;
        this.page = page;
        this.pageSize = pageSize;
        this.token = token;
    }
}
