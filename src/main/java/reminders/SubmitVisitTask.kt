package reminders

import app.care.ReminderModel
import app.chart.model.ChartDataSet
import app.clinical.Reminder
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.util.Optional

/**
 * Saves an edited doctor-visit reminder: the stored reminder and its scheduled notifications are
 * replaced (ReminderService.updateReminder), then every local notification is scheduled again.
 * Emits the saved reminder with its notifications; a failure goes to onError. With
 * loadIntoModel, the record is first loaded into the model, as ReminderTask does.
 */
class SubmitVisitTask(
    private val model: ReminderModel,
    private val reminder: Reminder,
    private val loadIntoModel: Boolean
) : ObservableOnSubscribe<Optional<ChartDataSet>> {

    override fun subscribe(emitter: ObservableEmitter<Optional<ChartDataSet>>) {
        try {
            if (loadIntoModel) {
                model.loadFromRecord(reminder)
            }
            // The alarms of the notifications that the update replaces go while their rows still
            // name them.
            model.localNotificationService.alarmScheduler.cancelAlarmsFor(reminder.uuid, model.reminderService.timeRepo.getByReminderUuid(reminder.uuid))
            val saved = model.reminderService.updateReminder(reminder)
            model.localNotificationService.scheduleAll()
            emitter.onNext(Optional.of(saved))
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
