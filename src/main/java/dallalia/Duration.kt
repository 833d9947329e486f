/*
 * Parses ISO-8601 style duration strings into seven integer fields and converts them to an
 * approximate day count. Both companion entry points share one DurationParser, whose parseAny
 * sends strings starting with PT to the time-only pattern and all others to the full pattern.
 * Unparseable or overflowing input gives null from parse and an IllegalStateException from
 * parseStrict.
 */
package dallalia

import java.util.regex.Pattern

class Duration(
    val years: Int,
    val months: Int,
    val weeks: Int,
    val days: Int,
    val hours: Int,
    val minutes: Int,
    val seconds: Int,
) {
    /**
     * Uses 365-day years and 31-day months, and truncates the time part to whole days: P1Y2M gives
     * 365 + 62 = 427, and PT25H gives 90000 / 86400 = 1.
     */
    fun totalDays(): Int = years * 365 + months * 31 + weeks * 7 + days + (hours * 3600 + minutes * 60 + seconds) / (24 * 60 * 60)

    companion object {
        private val parser = DurationParser()

        // The lookahead requires a digit run with a date unit right after P, so time-only strings
        // never match here; an M before T means months, and an M inside the T section means
        // minutes.
        private val DURATION_PATTERN =
            Pattern.compile(
                "^P(?=\\d+[YMWD])" +
                    "(\\d+Y)?" + // years
                    "(\\d+M)?" + // months
                    "(\\d+W)?" + // weeks
                    "(\\d+D)?" + // days
                    "(T(?=\\d+[HMS])(\\d+H)?(\\d+M)?(\\d+S)?)?$", // other time
            )

        private val TIME_PATTERN =
            Pattern.compile(
                "^PT(?=\\d+[HMS])(\\d+H)?(\\d+M)?(\\d+S)?$",
            )

        @JvmStatic
        fun parse(iso8601Duration: String?): Duration? = parser.parseAny(iso8601Duration)

        @JvmStatic
        fun parseStrict(iso8601Duration: String): Duration = parser.parseOrThrow(iso8601Duration)
    }

    class DurationParser {
        fun parseFullDuration(iso8601Duration: String): Duration? {
            val matcher = DURATION_PATTERN.matcher(iso8601Duration)
            if (!matcher.find()) {
                return null
            }

            val years = matcher.group(1)
            val months = matcher.group(2)
            val weeks = matcher.group(3)
            val days = matcher.group(4)
            // Group 5 is the whole T section, so the time parts sit in groups 6 to 8.
            val hours = matcher.group(6)
            val minutes = matcher.group(7)
            val seconds = matcher.group(8)

            // Digit runs too large for Int make toInt throw, and that case yields null rather than
            // an exception.
            return try {
                Duration(
                    parseComponent(years),
                    parseComponent(months),
                    parseComponent(weeks),
                    parseComponent(days),
                    parseComponent(hours),
                    parseComponent(minutes),
                    parseComponent(seconds),
                )
            } catch (_: NumberFormatException) {
                null
            }
        }

        fun parseTimeDuration(iso8601Duration: String): Duration? {
            val matcher = TIME_PATTERN.matcher(iso8601Duration)
            if (!matcher.find()) {
                return null
            }

            val hours = matcher.group(1)
            val minutes = matcher.group(2)
            val seconds = matcher.group(3)

            return try {
                Duration(
                    0,
                    0,
                    0,
                    0,
                    parseComponent(hours),
                    parseComponent(minutes),
                    parseComponent(seconds),
                )
            } catch (_: NumberFormatException) {
                null
            }
        }

        /**
         * Drops the trailing unit letter, so "12D" becomes 12; an optional group that did not
         * match is null and counts as 0.
         */
        fun parseComponent(group: String?): Int {
            if (group.isNullOrEmpty()) return 0
            return group
                .substring(0, group.length - 1)
                .toInt()
        }

        fun parseAny(iso8601Duration: String?): Duration? {
            if (iso8601Duration == null) {
                return null
            }
            // Time-only strings go to TIME_PATTERN because the full pattern demands a date
            // component first.
            return if (iso8601Duration.startsWith("PT")) {
                parseTimeDuration(iso8601Duration)
            } else {
                parseFullDuration(iso8601Duration)
            }
        }

        fun parseOrThrow(iso8601Duration: String): Duration =
            parseAny(iso8601Duration)
                ?: throw IllegalStateException("Unknown duration for iso8601Duration: $iso8601Duration")
    }
}
