package app.questions

/**
 * The source of a doctor visit's reminder sheet (ReminderFragment): its choices are every
 * ReminderInterval, which the view model loads through RemindOption's source.
 */
class QuestionRepository
