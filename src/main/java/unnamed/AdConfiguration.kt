package unnamed

import com.cyvodex.ad.companion.configuration.model.AdZoneConfig
import com.cyvodex.ad.companion.configuration.model.SmartConfig
import com.cyvodex.ad.companion.configuration.model.SmartConfigDeserializer
import com.cyvodex.ad.companion.configuration.model.ZoneDeserializer
import com.cyvodex.ad.companion.configuration.model.ZoneSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The zones, feeds and Smart settings of the remote configuration.
 */
interface AdConfiguration {

    val smartConfig: SmartConfig

    fun setCallbacks(callbacks: Callbacks)

    /**
     * @throws ZoneConfigException when `zones` does not hold [zone]
     */
    fun getZoneSettings(zone: String): ZoneSettings

    /**
     * @throws ZoneConfigException when `feeds` does not hold [zone]
     */
    fun findZoneConfig(zone: String): AdZoneConfig

    interface Callbacks {
        fun onConfigurationLoaded()
    }
}

/**
 * Fetches at construction. Values are read from the provider at each call, so they follow the
 * provider's current state.
 */
class ConfigurationImpl(private val provider: ConfigurationProvider) : AdConfiguration {

    private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(ZoneSettings::class.java, ZoneDeserializer())
            .registerTypeAdapter(SmartConfig::class.java, SmartConfigDeserializer())
            .create()

    private var loaded = false
    private var callbacks: AdConfiguration.Callbacks? = null

    init {
        provider.fetch {
            loaded = true
            callbacks?.onConfigurationLoaded()
        }
    }

    /**
     * Callbacks given after the configuration loaded hear it at once.
     */
    override fun setCallbacks(callbacks: AdConfiguration.Callbacks) {
        this.callbacks = callbacks
        if (loaded) {
            callbacks.onConfigurationLoaded()
        }
    }

    override val smartConfig: SmartConfig
        get() = read(KEY_SMART, SmartConfig::class.java) ?: SmartConfig()

    override fun getZoneSettings(zone: String): ZoneSettings =
            readMap<ZoneSettings>(KEY_ZONES)?.get(zone) ?: throw ZoneConfigException(zone)

    override fun findZoneConfig(zone: String): AdZoneConfig =
            readMap<AdZoneConfig>(KEY_FEEDS)?.get(zone) ?: throw ZoneConfigException(zone)

    private inline fun <reified T> readMap(key: String): Map<String, T?>? =
            read(key, TypeToken.getParameterized(Map::class.java, String::class.java, T::class.java).type)

    private fun <T> read(key: String, type: Type): T? = gson.fromJson(provider.getString(key), type)

    companion object {
        const val KEY_ZONES = "zones"
        const val KEY_FEEDS = "feeds"
        const val KEY_SMART = "smart"
    }
}
