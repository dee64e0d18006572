package unnamed

object ZoneNames {
    object ZoneKeys {
        /**
         * The child zone of a feed slot: zoneKey("stream", 1) is "stream_1".
         */
        fun zoneKey(zone: String, slot: Int): String = "${zone}_$slot"
    }
}
