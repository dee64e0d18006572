package com.cyvodex.ad.companion.util

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message

/**
 * A started service that handles each start command on a worker thread named [name]: the worker
 * calls [onHandleIntent], then [handleMessage], which returns true when that start is done.
 */
abstract class BaseIntentService(private val name: String) : Service() {

    private lateinit var worker: HandlerThread
    private lateinit var workerHandler: Handler

    override fun onCreate() {
        super.onCreate()
        worker = HandlerThread(name).apply { start() }
        workerHandler = Handler(worker.looper) { message ->
            onHandleIntent(message.obj as Intent?)
            if (handleMessage(message)) {
                stopSelf(message.arg1)
            }
            true
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        workerHandler.sendMessage(workerHandler.obtainMessage(0, startId, 0, intent))
        return onStartCommand(intent)
    }

    override fun onDestroy() {
        worker.quit()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    protected abstract fun onHandleIntent(intent: Intent?)

    /**
     * @return the value for Service.onStartCommand
     */
    protected abstract fun onStartCommand(intent: Intent?): Int

    /**
     * @return true when the start that [message] carries is done
     */
    protected abstract fun handleMessage(message: Message?): Boolean
}
