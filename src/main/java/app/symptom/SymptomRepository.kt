/*
 * Holds the editing state for a symptom item: selected symptoms, photo Uris, cached Uris, media
 * references and the item being edited, next to the services it was built with. Each observed list
 * has a nullable emitter field and an Observable made by ObservableCreate around a
 * SymptomRepositoryTask. Each task is given this repository and its own number. Other classes
 * change the lists directly, for example the view model and RemovePhotoAction.
 */
package app.symptom

import android.content.Context
import android.net.Uri
import app.clinical.Symptom
import app.clinical.MediaFileReference
import app.data.AnalyticsEventLogger
import app.data.TimelineRepository as LocalStores
import app.data.MediaFileStore
import app.medication.CategoryWithMembers
import app.symptom2.TimelinePresenter

class SymptomRepository(@JvmField val context: Context, @JvmField val symptomCmsService: app.medication.SymptomRepository, @JvmField val timelineService: LocalStores, val timelinePresenter: TimelinePresenter, @JvmField val androidLocalFileStorageService: MediaFileStore, val analyticsServiceWrapper: AnalyticsEventLogger) {
    /** The sync service that the symptom save (MultiTask) runs after storing. */
    @JvmField val pdService: app.sync.SyncService = timelinePresenter.syncService
    /**
     * Null until set, so any push to symptomsState subscribers must go through a null-safe call.
     */
    @JvmField var symptomsFlow: io.reactivex.rxjava3.core.ObservableEmitter<List<SymptomItem>>? = null

    /**
     * AddSymptomViewModel and RemovePhotoAction derive their save state from whether this list is
     * empty.
     */
    @JvmField val symptoms: MutableList<SymptomItem> = mutableListOf()

    /** The media file store, under the name the symptom save task reads it by. */
    @JvmField val localFileStorage: MediaFileStore = androidLocalFileStorageService

    /**
     * ObservableCreate runs its task on each subscription. The property is a var, so the
     * Observable can be replaced.
     */
    var symptomsState: io.reactivex.rxjava3.core.Observable<List<SymptomItem>> = io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<List<SymptomItem>>(SymptomRepositoryTask(this, 0))

    @JvmField var photoUrisFlow: io.reactivex.rxjava3.core.ObservableEmitter<List<Uri>>? = null

    /**
     * RemovePhotoAction removes Uris from this list, while AddSymptomViewModel.addPhotoUri adds to
     * cachedUris instead.
     */
    @JvmField val photoUris: MutableList<Uri> = mutableListOf()

    val photoUrisState: io.reactivex.rxjava3.core.Observable<List<Uri>> = io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<List<Uri>>(SymptomRepositoryTask(this, 1))

    @JvmField var cachedUrisFlow: io.reactivex.rxjava3.core.ObservableEmitter<List<Uri>>? = null

    @JvmField val cachedUris: MutableList<Uri> = mutableListOf()

    val cachedUrisState: io.reactivex.rxjava3.core.Observable<List<Uri>> = io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<List<Uri>>(SymptomRepositoryTask(this, 2))

    @JvmField var tipsFlow: io.reactivex.rxjava3.core.ObservableEmitter<List<CategoryWithMembers>>? = null

    var tipsState: io.reactivex.rxjava3.core.Observable<List<CategoryWithMembers>> = io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<List<CategoryWithMembers>>(SymptomRepositoryTask(this, 3))

    @JvmField val items: MutableList<MediaFileReference> = mutableListOf()

    @JvmField
    var dataSource: Symptom? = null

    /**
     * The item QualeLorTask last loaded for editing; null when its uuid was not found.
     */
    @JvmField var currentItem: app.clinical.Symptom? = null
}
