/*
 * Runs one analytics call for each subscription of an RxJava Single. It uses the repository's
 * analytics service with the screen event and the conversation, message, paging and token values
 * captured at construction. The Single then succeeds with Unit, or fails with the caught exception
 * after it has been logged. Subscribing again repeats the call.
 */
package app.tracking;

import analytics2.AnalyticsEvent;

import data.tracking.TrackingRepository;
import app.data.AnalyticsEventLogger;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class ScreenTrackingTask implements io.reactivex.rxjava3.core.SingleOnSubscribe {

    public final TrackingRepository owner;
    public final AnalyticsEvent screen;
    public final String conversationId;
    public final String messageId;
    public final String body;
    /**
     * Boxed values that may be null, and they are passed on unchanged.
     */
    public final Integer page;
    public final Integer pageSize;
    public final String token;

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.SingleEmitter emitter) {
        TrackingRepository owner = this.owner;
        AnalyticsEvent screen = this.screen;
        String conversationId = this.conversationId;
        String messageId = this.messageId;
        String body = this.body;
        Integer page = this.page;
        Integer pageSize = this.pageSize;
        String token = this.token;
        // These checks run outside the try, so a null owner or screen is not logged by the catch
        // below.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(screen, "$screenToTrack");
        try {
            owner.analyticsService.logDevicePairing(screen, conversationId, messageId, body, page, pageSize, token);
            // Unit marks completion, because the call produces no value.
            emitter.onSuccess(Unit.INSTANCE);
        } catch (Exception e) {
            // The failure is logged before it goes to the subscriber, so it is recorded even if
            // the error is ignored downstream.
            app.logging.Logger2.broadcaster.d(e);
            emitter.onError(e);
        }
    }

    public ScreenTrackingTask(TrackingRepository owner, AnalyticsEvent screen, String conversationId, String messageId, String body, Integer page, Integer pageSize, String token) {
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
