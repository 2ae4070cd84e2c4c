package com.peldero.bfc.api

import app.data.PreferenceStore
import app.timeline.HttpClientFactory
import com.peldero.bfc.api.model.MedicineCMSCategoryApi
import com.peldero.bfc.api.model.MedicineCMSUnitApi
import com.peldero.bfc.api.model.SymptomCMSCategoryApi
import com.peldero.bfc.api.model.VaccinationCMSCategoryApi
import io.ktor.client.request.get

/**
 * CmsClient downloads JSON resources from the mobile CMS endpoint and turns each into a typed
 * list, opening a fresh HTTP client from the factory for every fetch.
 */
class CmsClient(private val client: HttpClientFactory, private val  localeProvider : PreferenceStore) {

    companion object

    /**
     * The value sent as the locale query parameter is whatever the preference store's getUserId
     * returns.
     */
    fun getLocale() : String{
        return localeProvider.getUserId()
    }

    /**
     * resourceName becomes the file name in the path, so Medicine requests
     * path=/app/medicines.json.
     */
    enum class ResourceType(val resourceName: String) {
        Medicine("medicines"),
        Symptom("symptoms"),
        Vaccination("vaccinations"),
        MedicineUnits("medicine_units"),
    }

    suspend fun fetchMedicines(): List<MedicineCMSCategoryApi> {
        // use closes the client when the block ends, so the response must be turned into
        // MedicineResponse inside the block.
        val response: MedicineResponse? = client.client().use { httpClient ->
            print("localeee"+getLocale())
            httpClient.get(
                "mobile/resources/bfc?locale=${getLocale()}&path=/app/${ResourceType.Medicine.resourceName}.json"
            )
        }
        print("localeee"+getLocale())
        // A null response, or one without a medicines list, gives an empty list instead of null.
        return response?.medicines ?: emptyList()
    }
    suspend fun fetchMedicineUnits(): List<MedicineCMSUnitApi> {
        // Here MedicineUnits gives path=/app/medicine_units.json.
        val response: MedicineUnitsResponse? = client.client().use { httpClient ->
            httpClient.get(
                "mobile/resources/bfc?locale=${getLocale()}&path=/app/${ResourceType.MedicineUnits.resourceName}.json"
            )
        }
        return response?.medicineUnits ?: emptyList()
    }

    /**
     * Works like fetchMedicines, but against symptoms.json.
     */
    suspend fun fetchSymptoms(): List<SymptomCMSCategoryApi> {
        val response: SymptomResponse? = client.client().use { httpClient ->
            httpClient.get(
                "mobile/resources/bfc?locale=${getLocale()}&path=/app/${ResourceType.Symptom.resourceName}.json"
            )
        }
        return response?.symptoms ?: emptyList()
    }

    /**
     * Works like fetchMedicines, but against vaccinations.json; a missing list also gives an empty
     * list.
     */
    suspend fun fetchVaccinations(): List<VaccinationCMSCategoryApi> {
        val response: VaccinationResponse? = client.client().use { httpClient ->
            httpClient.get(
                "mobile/resources/bfc?locale=${getLocale()}&path=/app/${ResourceType.Vaccination.resourceName}.json"
            )
        }
        return response?.vaccinations ?: emptyList()
    }
}
