package unnamed

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Source of the remote configuration values.
 */
interface ConfigurationProvider {
    /**
     * Fetches the current values and calls [onLoaded] once they can be read.
     */
    fun fetch(onLoaded: () -> Unit)

    fun getString(key: String): String
}

class FirebaseConfigurationProvider(private val remote: FirebaseRemoteConfig) : ConfigurationProvider {

    override fun fetch(onLoaded: () -> Unit) {
        remote.fetchAndActivate().addOnCompleteListener { onLoaded() }
    }

    override fun getString(key: String): String = remote.getString(key)
}
