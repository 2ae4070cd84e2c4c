/*
 * Shows one image whose Uri arrives in the launching intent under "URI_ARG", closing at once if
 * the key is missing. It first decodes the image synchronously and shows that bitmap, then has
 * Picasso load the same Uri into the same view. Zoom is attached only after Picasso succeeds; on
 * failure the early bitmap is put back.
 */
package com.peldero.bfc.ui.mediagallery

import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageButton
import android.widget.ImageView
import app.ui.pickers.setOnSafeClickListener
import app.zoom.ZoomAttacher
import com.kaz.braunthermometer.R
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import appbase.BaseActivity
import com.squareup.picasso.Callback
import java.io.File

class ImageViewerActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_image_viewer)

        // Comparing with true treats both missing extras and a missing key as absent.
        if(intent.extras?.containsKey("URI_ARG") != true) {
            finish()
            return
        }

        val str = intent.extras?.getParcelable<Uri>("URI_ARG") as Uri

        val mainImageView = findViewById<ImageView>(R.id.image)
        // Any decode exception yields a null bitmap, so the view stays empty until Picasso
        // finishes.
        val bitmap = try { if(str.toString().startsWith("content://")) {
            // Before API 28 the MediaStore helper is used; from 28 on, ImageDecoder is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                MediaStore.Images.Media.getBitmap(contentResolver, str)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(contentResolver, str)
                ImageDecoder.decodeBitmap(source)
            } else {
                error("Unsupported Android version")
            }

        } else {
            BitmapFactory.decodeFile(str.path)
        } } catch (e: Exception) {
            null
        }

        mainImageView.setImageBitmap(bitmap)

        val builder = if(str.toString().startsWith("content://")) {
            Picasso
                .get()
                .load(str)
        } else {
            // Uses the whole Uri string as the path when the Uri has no path part.
            Picasso
                .get()
                .load(File(str.path ?: str.toString()))

        }

        // The network policy neither reads nor writes Picasso's disk cache.
        builder
            // placeholder drawable resource
            .placeholder(R.drawable.ic_image_placeholder)
            .noFade()
            .fit()
            .centerInside()
            .networkPolicy(
                NetworkPolicy.NO_STORE,
                NetworkPolicy.NO_CACHE
            )
            .into(findViewById<ImageView>(R.id.image), object: Callback {
                override fun onSuccess() {
                    // Vertical drag and drag-to-dismiss are turned off.
                    ZoomAttacher(findViewById(R.id.image), findViewById(R.id.container)).apply {
                        verticalDragEnabled = false
                        dismissEnabled = false
                    }
                }

                override fun onError(e: Exception?) {
                    // Restores the early bitmap, which may be null.
                    findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
                }
            })



        findViewById<ImageButton>(R.id.playerBackToolbarButton).setOnSafeClickListener {
            finish()
        }


    }

    companion object {

    }
}
