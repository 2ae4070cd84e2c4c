/*
 * Downloads the medicine, symptom and vaccination catalogues and stores them locally, keyed by the
 * device token. The download is skipped when the stored device id equals the token and the last
 * sync is less than a day old. Otherwise the medicines and units are written to the medicine
 * store, then the symptoms to the symptom store. After that the vaccinations are written to the
 * paired-device database inside one transaction. The sync time is stored only when every step
 * before it has returned.
 */
package app.data

import app.clinical.MedicineCms
import app.clinical.MedicineCmsCategory
import app.clinical.MedicineCmsUnit
import app.clinical.SymptomCms
import app.clinical.SymptomCmsCategory
import app.clinical.VaccinationCms
import app.clinical.VaccinationCmsCategory
import app.fensalor.CmsDatabaseAccess
import app.fensalor.SymptomCmsDatabaseAccess
import com.peldero.bfc.api.CmsClient
import data.pairing.PairedDeviceStore
import app.time.Timestamp
import java.time.Clock

/**
 * Fetches the medicine, symptom and vaccination catalogues and replaces the local copies stored
 * under the device token.
 */
class DownloadCmsService(
    private val settings: PreferenceStore,
    private val medicineStore: CmsDatabaseAccess,
    private val symptomStore: SymptomCmsDatabaseAccess,
    private val pairedDeviceStore: PairedDeviceStore,
    private val cmsApi: CmsClient
) {

    /**
     * If the device id differs from the token, the download always runs, whatever the time. The
     * limit is 24*60*60*1000 = 86,400,000 ms, so a sync 80,000,000 ms ago skips it and one
     * 90,000,000 ms ago does not.
     */
    public suspend fun downloadIfNeeded() {
        val deviceToken: String = settings.getToken()
        // Skip the download when this device already synced within the last 24 hours.
        if (settings.getDeviceId() == deviceToken && Timestamp(Clock.systemUTC().instant()).toEpochMillis() - settings.getLastSyncTime() < 24 * 60 * 60 * 1000) {
            settings.setToken(settings.getToken())

            return
        }
        // Both medicine calls finish before any store is written, so if either one throws, the
        // local medicine data is left as it was.
        val medicalResponse = cmsApi.fetchMedicines()
        val medicalUnitResponse = cmsApi.fetchMedicineUnits()
            // Each category is paired with its medicines. Inactive entries are kept, with the
            // string "true" giving 1 and any other value 0. A category whose items are null gets
            // an empty list.
            val data = medicalResponse.map { login ->
                val category = MedicineCmsCategory(login.id, deviceToken,login.name,if(login.active=="true")1 else 0)
                val medicines: List<MedicineCms> = login.items?.map { resM ->

                    MedicineCms(resM.id, deviceToken,resM.name,if(resM.active =="true")1 else 0, login.id)
                } ?: emptyList()

                category to medicines
            }
            val units = medicalUnitResponse.map {  resM ->

                MedicineCmsUnit(resM.id, deviceToken,resM.name,if(resM.active ==true)1 else 0)
            }

            medicineStore.replaceCategoriesAndMedicines(deviceToken,data,units)



            val symptomResponse = cmsApi.fetchSymptoms()
            // Symptoms use the same mapping, with category active compared as a string and item
            // active compared as a Boolean.
            val symptomInfo = symptomResponse.map { login ->
                val category = SymptomCmsCategory(login.id, deviceToken,login.name,if(login.active=="true")1 else 0)
                val symptoms: List<SymptomCms> = login.items?.map { resM ->
                    SymptomCms(resM.id, deviceToken,resM.name,if(resM.active ==true)1 else 0, login.id)
                } ?: emptyList()

                category to symptoms
            }
            symptomStore.replaceCategoriesAndSymptoms(deviceToken,symptomInfo)

            // The vaccination catalogue is replaced the same way, in the tables VaccinationRepository reads.
            val vaccinationResponse = cmsApi.fetchVaccinations()
            val vaccinationDb = pairedDeviceStore.database
            // Unlike the other two catalogues, only active categories and active items are
            // inserted here, each with flag 1. The items of an inactive category are dropped along
            // with it.
            vaccinationDb.transaction {
                vaccinationDb.getCmsCategoryDao().deleteByLocal(deviceToken)
                vaccinationDb.getVaccinationCategoryDao().deleteByLocal(deviceToken)
                for (login in vaccinationResponse.filter { it.active == "true" }) {
                    vaccinationDb.getVaccinationCategoryDao().insert(VaccinationCmsCategory(login.id, deviceToken, login.name, 1))
                    login.items?.filter { it.active == true }?.forEach { resM ->
                        vaccinationDb.getCmsCategoryDao().insert(VaccinationCms(resM.id, deviceToken, resM.name, 1, login.id))
                    }
                }
            }




        // Written only after all stores were replaced.
        settings.setLastSyncTime(Timestamp(Clock.systemUTC().instant()).toEpochMillis())
        settings.setToken(settings.getToken())

    }
}
