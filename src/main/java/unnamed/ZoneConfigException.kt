package unnamed

/**
 * Thrown for a zone that the configuration does not hold.
 */
class ZoneConfigException(zone: String) : Exception("Zone '$zone' is not configured")
