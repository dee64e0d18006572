package unnamed

import java.util.Timer

/**
 * A daemon timer whose thread carries [name].
 */
class NamedTimer(name: String) : Timer(name, true)
