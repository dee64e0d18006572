// Stand-in for Firebase Remote Config: the remote-config server cannot be had, so fetching
// activates the in-app defaults and completes at once; listeners run on the main looper.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    @Volatile
    private var defaults: Map<String, String> = emptyMap()

    @Volatile
    private var active: Map<String, String> = emptyMap()

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult(null)
    }

    /**
     * @return a task whose result tells whether the activated values changed
     */
    fun fetchAndActivate(): Task<Boolean> {
        val changed = active != defaults
        active = defaults
        return Tasks.forResult(changed)
    }

    /**
     * The activated value, else the default, else "".
     */
    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
