package questions

import app.data.TimelineRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The question-list screens' access to stored question lists: MultiTask adds a new list and
 * CallbackAdapter loads and updates one through repository. The screens' subscriptions are kept
 * in disposables.
 */
class QuestionRepository(@JvmField val repository: TimelineRepository) {
    @JvmField val disposables = CompositeDisposable()
}
