package app.symptom

import android.content.Context
import android.net.Uri
import app.clinical.FirmwareFileStore
import app.clinical.MediaFileReference
import app.data.AnalyticsEventLogger
import app.data.LocalStores
import app.data.MediaFileStore
import app.medication.CategoryWithMembers
import app.symptom2.TimelinePresenter

/**
 * Holds the working lists for the symptom editor. AddSymptomViewModel appends picked photos to
 * cachedUris, and RemovePhotoAction removes them from photoUris.
 */
class SymptomRepository(val context: Context, val symptomCmsService: app.medication.SymptomRepository, val timelineService: LocalStores, val timelinePresenter: TimelinePresenter, val androidLocalFileStorageService: MediaFileStore, val analyticsServiceWrapper: AnalyticsEventLogger) {
    var symptomsFlow: xk.e_2<List<SymptomItem>>? = null

    /**
     * The view model checks this only for emptiness, to report whether any symptom is selected.
     */
    val symptoms: MutableList<SymptomItem> = mutableListOf()

    /**
     * Each state wraps a SymptomRepositoryTask on this repository. Integers 0 to 3 are used here,
     * and 4 and 5 by AddSymptomViewModel.loadPhotos.
     */
    var symptomsState: xk.d_2<List<SymptomItem>> = el.c_2<List<SymptomItem>>(SymptomRepositoryTask(this, 0))

    var photoUrisFlow: xk.e_2<List<Uri>>? = null

    val photoUris: MutableList<Uri> = mutableListOf()

    val photoUrisState: xk.d_2<List<Uri>> = el.c_2<List<Uri>>(SymptomRepositoryTask(this, 1))

    var cachedUrisFlow: xk.e_2<List<Uri>>? = null

    val cachedUris: MutableList<Uri> = mutableListOf()

    val cachedUrisState: xk.d_2<List<Uri>> = el.c_2<List<Uri>>(SymptomRepositoryTask(this, 2))

    var tipsFlow: xk.e_2<List<CategoryWithMembers>>? = null

    var tipsState: xk.d_2<List<CategoryWithMembers>> = el.c_2<List<CategoryWithMembers>>(SymptomRepositoryTask(this, 3))

    val items: MutableList<MediaFileReference> = mutableListOf()

    var dataSource: FirmwareFileStore? = null
}
