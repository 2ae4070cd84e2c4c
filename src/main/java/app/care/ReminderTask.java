/*
 * Performs reminder work when subscribed to as an Observable source, picking the job from which
 * constructor built it. The (Reminder, ReminderModel) constructor sets mode 0: the reminder, when
 * given, is loaded into the model, and the service's hasDueTimes result for the date chosen by
 * reminder type is emitted. The (ReminderModel, Reminder) constructor sets mode 1: the reminder is
 * deleted by UUID, local notifications are refreshed and true is emitted. Both jobs report
 * exceptions through onError instead of throwing out of subscribe.
 */
package app.care;

import app.data.ReminderService;

import app.clinical.Reminder;

import app.fever2.ReminderType;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import app.time.Timestamp;

public final class ReminderTask implements ObservableOnSubscribe {
    public final int mode;
    public final Reminder reminder;
    public final ReminderModel owner;

    private final void createReminder(Emitter param1Emitter) {
        Reminder reminder = this.reminder;
        ReminderModel reminderModel = this.owner;
        try {
            // A null reminder skips loading, so the check runs on whatever state the model already
            // holds.
            if (reminder != null)
                reminderModel.loadFromRecord(reminder); 
            ReminderService reminderService = reminderModel.reminderService;
            ReminderType reminderType = reminderModel.reminderType;
            // The index comes from the reminder type's ordinal, or is -1 when no type is set; -1
            // or any index other than 1, 2 or 3 leaves date null.
            int i;
            if (reminderType == null) {
                i = -1;
            } else {
                i = ReminderModel.ReminderTypeMapping.reminderTypeIndex[reminderType.ordinal()];
            } 
            Long date = null;
            // Index 1 uses the first date, 2 the second and 3 the third; a missing Timestamp also
            // leaves date null.
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        Timestamp localDate2 = reminderModel.getThirdDate();
                        if (localDate2 != null)
                            date = localDate2.getMillis();
                    } 
                } else {
                    Timestamp localDate2 = reminderModel.getSecondDate();
                    if (localDate2 != null)
                        date = localDate2.getMillis();
                } 
            } else {
                Timestamp localDate2 = reminderModel.getFirstDate();
                if (localDate2 != null)
                    date = localDate2.getMillis();
            } 
            param1Emitter.onNext(reminderService.hasDueTimes(date, reminderModel.repeatType, reminderModel.endRepeatType, reminderModel.getVisitReminderType()));
        } catch (Exception exception) {
            param1Emitter.onError(exception);
            return;
        } 
    }

    private final void deleteReminder(Emitter param1Emitter) {
        ReminderModel reminderModel = this.owner;
        Reminder reminder = this.reminder;
        try {
            // Notifications are refreshed only after the delete succeeds; if the delete throws,
            // neither the refresh nor onNext runs.
            reminderModel.reminderService.reminderDao.delete(reminder.getUuid());
            reminderModel.localNotificationService.refresh();
            param1Emitter.onNext(Boolean.TRUE);
        } catch (Exception exception) {
            param1Emitter.onError(exception);
            return;
        } 
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter param1Emitter) {
        // Any nonzero mode deletes; only 0 runs the due-time check.
        if (this.mode != 0) {
            deleteReminder(param1Emitter);
        } else {
            createReminder(param1Emitter);
        } 
    }

    public ReminderTask(Reminder reminder, ReminderModel owner) {
        this.mode = 0;
        this.reminder = reminder;
        this.owner = owner;
    }

    /**
     * Only the argument order distinguishes this mode-1 constructor from the other.
     */
    public ReminderTask(ReminderModel owner, Reminder reminder) {
        this.mode = 1;
        this.owner = owner;
        this.reminder = reminder;
    }
}
