/*
 * Transaction body that reinserts every notification from remindersService through the reading
 * DAO, with localNotificationId cleared.
 */
package app.data

import com.squareup.sqldelight.TransactionWithoutReturn

class PublishNotificationsTransaction(
    val remindersService: ReminderService
) : Function1<TransactionWithoutReturn, Unit> {
    override fun invoke(transaction: TransactionWithoutReturn) {
        remindersService.getAllNotifications().forEach {
            remindersService.timeRepo.db.getReadingDao()
                .insert(it.copy(localNotificationId = null))
        }
    }
}
