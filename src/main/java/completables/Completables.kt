package completables

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** RxJava's Completable.create under the name the code uses. */
fun completableOf(source: CompletableOnSubscribe): Completable = Completable.create(source)
