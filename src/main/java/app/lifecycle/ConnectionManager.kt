package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.service.AppLifecycleHolder
import app.service.onBringForeground
import app.service.onGoBackground
import kotlinx.coroutines.launch

/**
 * Observes the process lifecycle: when the app comes to the foreground or goes to the background
 * it tells the holder's services and then every registered listener.
 */
class ConnectionManager(private val holder: AppLifecycleHolder) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                source.lifecycleScope.launch { holder.onBringForeground() }
                holder.listeners.toList().forEach { it.onForeground() }
            }
            Lifecycle.Event.ON_STOP -> {
                source.lifecycleScope.launch { holder.onGoBackground() }
                holder.listeners.toList().forEach { it.onBackground() }
            }
            else -> Unit
        }
    }
}
