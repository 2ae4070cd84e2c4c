package appbase

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Root of every activity. setupViewModel runs before the activity is created, so a subclass sets
 * its services and view model there before anything reads them. Screens with a view model extend
 * app.base2.BaseActivity, which adds it.
 */
abstract class BaseActivity : AppCompatActivity() {

    open fun setupViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        setupViewModel()
        super.onCreate(savedInstanceState)
    }
}
