/*
 * Reads each map file from the app's raw resources and returns its whole text as UTF-8, opening a
 * fresh stream on every call.
 */
package app.device3

import android.content.Context
import com.kaz.braunthermometer.R
import org.apache.commons.io.IOUtils
import java.nio.charset.Charset

class RawResourceMapDataSource(
    private val context: Context
) : MapDataSource {
    override fun getGeoJson(): String {
        // use closes the stream even when reading throws.
        return context.resources.openRawResource(R.raw.geojson).use { IOUtils.toString(it, Charset.forName("utf-8")) }
    }

    override fun getZipCounty(): String {
        return context.resources.openRawResource(R.raw.zip_county).use { IOUtils.toString(it, Charset.forName("utf-8")) }
    }
}
