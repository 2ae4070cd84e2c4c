/*
 * Shares the AddSymptomViewModel and the current capture's output URIs. ViewModelFactory supplies
 * the constructor argument and rejects any other requested class.
 */
package app.addmedia

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.symptom.AddSymptomViewModel

class AddMediaViewModel(@JvmField val coreViewModel: AddSymptomViewModel) : ViewModel() {


    /**
     * Both are lateinit, so reading one before it is set throws.
     */
    lateinit var imageUri: Uri
    lateinit var videoUri: Uri


    class ViewModelFactory(private val coreViewModel: AddSymptomViewModel) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (modelClass.isAssignableFrom(AddMediaViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST") AddMediaViewModel(coreViewModel = coreViewModel) as T
            } else throw IllegalStateException("Unknown viewModel class")
        }
    }


}
