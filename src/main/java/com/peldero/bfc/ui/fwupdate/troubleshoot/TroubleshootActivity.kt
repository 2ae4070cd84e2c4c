/*
 * Shows a static firmware troubleshooting screen whose only behaviour is a back button that
 * finishes it. It extends AppCompatActivity directly and sets up no services.
 */
package com.peldero.bfc.ui.fwupdate.troubleshoot

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R

class TroubleshootActivity : AppCompatActivity() {

    public override fun onCreate(bundle: Bundle?) {
       super.onCreate(bundle)
       setContentView(R.layout.activity_firmware_update_troubleshoot)

       val backButton = findViewById<ImageView>(R.id.backButton)
       backButton.setOnSafeClickListener(action = { finish() })
    }
}
