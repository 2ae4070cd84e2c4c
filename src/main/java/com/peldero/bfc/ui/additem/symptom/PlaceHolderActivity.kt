/*
 * Generic placeholder screen that shows the text from its PLACEHOLDER extra. It is open, so other
 * screens can extend it.
 */
package com.peldero.bfc.ui.additem.symptom

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.kaz.braunthermometer.R

open class PlaceHolderActivity : AppCompatActivity() {
    companion object {
        const val PLACEHOLDER = "PLACEHOLDER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo)
        (findViewById<TextView>(R.id.todoText)).text = intent.extras?.getString(PLACEHOLDER) ?: "Work in progress / todo"
    }
}
