package device

import androidx.appcompat.widget.p_2
import java.util.concurrent.Callable

/** Reads the install's device uuid (made and stored on the first read) off the main thread. */
class DeviceInfoCallable(private val deviceInfo: p_2) : Callable<String> {
    override fun call(): String = deviceInfo.userId().orEmpty()
}
