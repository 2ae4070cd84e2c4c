/*
 * Builds a LocalNotificationManager from five injected providers, each supplying one of its
 * dependencies.
 */
package app.reminder.notification;

import android.content.Context;

import app.data.ReminderService;
import app.data.TimeFormatter;
import app.data.TimelineRepository;
import javax.inject.Provider;

public final class LocalNotificationManagerFactory implements Provider {

    public final Provider<ReminderService> deviceProvider;
    public final Provider<TimelineRepository> updateProvider;
    public final Provider<TimeFormatter> serviceProvider;
    public final Provider<Context> contextProvider;
    public final Provider<AlarmScheduler> detailsProvider;

    /**
     * The providers are only stored here. Nothing is resolved until get() is called.
     */
    public LocalNotificationManagerFactory(Provider<ReminderService> devProvider,
                                         Provider<TimelineRepository> updateProvider,
                                         Provider<TimeFormatter> serviceProvider,
                                         Provider<Context> contextProvider,
                                         Provider<AlarmScheduler> detProvider) {
        this.deviceProvider = devProvider;
        this.updateProvider = updateProvider;
        this.serviceProvider = serviceProvider;
        this.contextProvider = contextProvider;
        this.detailsProvider = detProvider;
    }

    @Override
    public Object get() {
        ReminderService options = deviceProvider.get();
        TimelineRepository deviceDetailsPresenter = updateProvider.get();
        TimeFormatter deviceDetailsPresenter2 = serviceProvider.get();
        Context deviceDetailsPresenter3 = contextProvider.get();
        AlarmScheduler getMeasuremetsPresenter = detailsProvider.get();
        // The argument order must match LocalNotificationManager's constructor: reminder service,
        // timeline repository, time formatter, context, alarm scheduler.
        return new LocalNotificationManager(options, deviceDetailsPresenter, deviceDetailsPresenter2, deviceDetailsPresenter3, getMeasuremetsPresenter);
    }

}
