package app.data

import mj.g_2

class PublishNotificationsTransaction(
    val remindersService: ReminderService
) : Function1<g_2, Unit> {
    override fun invoke(transaction: g_2) {
        remindersService.getAllNotifications().forEach {
            remindersService.timeRepo.database.getReadingDao()
                .insert(it.copy(localNotificationId = null))
        }
    }
}
