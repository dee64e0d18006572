package unnamed

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask

/**
 * Tells the registered tasks that the app went to the background once it has stayed there for
 * [BACKGROUND_DELAY_MS], so that a stop followed at once by a start (a rotation) tells nothing, and
 * that it came back to the foreground after that. The tasks are called on the main thread.
 */
class BackgroundStateController(
        private val tracker: ApplicationActivityTracker,
        private val timer: Timer
) : ApplicationActivityTracker.Listener {

    private val tasks = LinkedHashSet<BackgroundAwareTask>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingBackground: TimerTask? = null
    private var inBackground = false

    init {
        tracker.listener = this
    }

    @Synchronized
    fun register(task: BackgroundAwareTask) {
        tasks.add(task)
    }

    @Synchronized
    fun unregister(task: BackgroundAwareTask) {
        tasks.remove(task)
    }

    @Synchronized
    private fun snapshot(): List<BackgroundAwareTask> = tasks.toList()

    override fun onBackground() {
        val task = object : TimerTask() {
            override fun run() {
                mainHandler.post { enterBackground(this) }
            }
        }
        pendingBackground = task
        timer.schedule(task, BACKGROUND_DELAY_MS)
    }

    private fun enterBackground(task: TimerTask) {
        if (pendingBackground === task) {
            pendingBackground = null
            inBackground = true
            snapshot().forEach { it.onBackground(tracker.application) }
        }
    }

    override fun onForeground() {
        pendingBackground?.cancel()
        pendingBackground = null
        if (inBackground) {
            inBackground = false
            snapshot().forEach { it.onForeground(tracker.application) }
        }
    }

    companion object {
        const val BACKGROUND_DELAY_MS = 1000L
    }
}
