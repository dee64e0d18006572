package unnamed

/**
 * Splits by [sep], trims every entry and drops the empty ones: " a; ;b " gives [a, b].
 */
fun String.splitToArray(sep: Char): Array<String> =
        split(sep).map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()

/**
 * Splits into entries by [entrySep] and each entry into key and value by [valueSep]:
 * "a=1;b=2" gives [(a, 1), (b, 2)]. An entry without [valueSep] has an empty value.
 */
fun String.splitPairs(entrySep: Char, valueSep: Char): List<Pair<String, String>> =
        splitToArray(entrySep).map { it.substringBefore(valueSep).trim() to it.substringAfter(valueSep, "").trim() }
