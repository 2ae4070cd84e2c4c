package app.symptom

import android.net.Uri
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.errors.DefaultErrorHandler
import app.util.applySchedulers
import java.io.File

class AddSymptomViewModel(repository: SymptomRepository, appState: AppStateHolder) : BaseViewModel(appState) {
    @JvmField val repository: SymptomRepository

    val cacheDir: File

    /**
     * Set by every photo add or removal and never reset in this class.
     */
    var dirty = false

    val changes: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean>

    init {
        this.repository = repository
        // The temp directory is fetched once, at construction.
        cacheDir = repository.androidLocalFileStorageService.getTempDirectory()
        this.changes = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    }

    public fun addPhotoUri(uri: Uri) {
        repository.cachedUris.add(uri)
        dirty = true
        // Emits whether any symptom is selected
        changes.onNext(!repository.symptoms.isEmpty())
    }

    /**
     * Called once an item loaded for editing has filled the repository: the save state follows
     * whether it has any symptom.
     */
    fun onItemLoaded() {
        changes.onNext(!repository.symptoms.isEmpty())
    }

    public fun loadPhotos() {
        // Task 4 runs under applySchedulers, task 5 receives its result, and DefaultErrorHandler
        // receives any failure.
        io.reactivex.rxjava3.internal.operators.single.SingleCreate(SymptomRepositoryTask<Any>(repository, 4)).applySchedulers().subscribe(SymptomRepositoryTask<Any>(repository, 5), DefaultErrorHandler)
    }

}
