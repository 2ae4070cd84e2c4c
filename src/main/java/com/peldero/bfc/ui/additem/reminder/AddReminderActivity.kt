/*
 * Reminder screen that only shows the shared placeholder layout with a fixed work-in-progress
 * message and has no other behaviour.
 */
package com.peldero.bfc.ui.additem.reminder

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.kaz.braunthermometer.R

class AddReminderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_todo)
        (findViewById<TextView>(R.id.todoText)).text = "Adding reminder flow - work in progress / todo"
    }
}
