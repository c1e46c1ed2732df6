package operators

import js.coerce.PredicateFacade.PredicateException.TypeMismatch as TypeMismatchException
import js.coerce.Value

/**
 * A parsed semantic version: up to three numeric core fields (missing ones
 * are zero), an optional `-prerelease` (dot-separated identifiers), and an
 * optional `+buildmetadata` (ignored by precedence). Used by
 * [SemVerCompareOps.compare].
 */
internal class SemVer(
    private val core: List<Long>,
    private val prerelease: List<String>,
) {
    /**
     * Compares core fields numerically, then pre-release identifiers; a
     * release version (no pre-release) outranks any pre-release with the
     * same core.
     */
    operator fun compareTo(other: SemVer): Int {
        // parse always pads the core to three fields, so zip compares all of them: "1.2" equals
        // "1.2.0".
        for ((a, b) in core.zip(other.core)) {
            if (a != b) return if (a < b) -1 else 1
        }

        return when {
            // A release outranks a pre-release with the same core, e.g. 1.0.0 > 1.0.0-alpha.
            prerelease.isEmpty() && other.prerelease.isEmpty() -> 0
            prerelease.isEmpty() -> 1
            other.prerelease.isEmpty() -> -1
            else -> compareLists(prerelease, other.prerelease)
        }
    }

    companion object {
        /**
         * Compares two pre-release identifier lists: identifiers compare
         * pairwise (numerically if both are numbers; lexically otherwise;
         * numeric sorts before non-numeric), and a longer list with an equal
         * prefix has higher precedence.
         */
        private fun compareLists(a: List<String>, b: List<String>): Int {
            for ((x, y) in a.zip(b)) {
                val c = compareIdentifiers(x, y)
                if (c != 0) return c
            }

            return when {
                // With an equal prefix the longer list wins: alpha < alpha.1.
                a.size == b.size -> 0
                a.size < b.size -> -1
                else -> 1
            }
        }

        private fun compareIdentifiers(a: String, b: String): Int {
            val na = parseNumber(a)
            val nb = parseNumber(b)
            return when {
                // Numbers compare by value, so "2" < "10", although "10" sorts first lexically.
                na != null && nb != null -> if (na == nb) 0 else if (na < nb) -1 else 1
                // A numeric identifier always ranks below a non-numeric one.
                na != null -> -1
                nb != null -> 1
                a == b -> 0
                else -> if (a < b) -1 else 1
            }
        }

        /** A whole identifier that is *exactly* a number (not a prefix of
         *  one); returns null otherwise, so identifiers compare lexically. */
        private fun parseNumber(s: String): Long? =
            if (s.isEmpty() || !s.all { it in '0'..'9' }) null else s.toLongOrNull()

        private fun invalidVersion(value: String): TypeMismatchException =
            TypeMismatchException("operator 'rc.semverCompare' could not parse version '$value'")

        /** Identifier characters: ASCII alphanumerics and dash. */
        private fun isIdentChar(c: Char): Boolean =
            c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c == '-'

        private fun parseCore(core: String, raw: String): List<Long> {
            val parts = core.split(".")
            if (parts.isEmpty() || parts.size > 3) throw invalidVersion(raw)
            // Each field must be all digits, so "", "1..2" and "v1" are rejected. Leading zeros
            // are accepted, so "01" reads as 1. Digit runs too long for a Long also fail.
            val numbers = parts.map { parseNumber(it) ?: throw invalidVersion(raw) }
            // Pads with zeros, e.g. "1" becomes [1, 0, 0].
            return numbers + List(3 - numbers.size) { 0L }
        }

        private fun parsePrerelease(pre: String?, raw: String): List<String> {
            if (pre == null) return emptyList()

            val ids = pre.split(".")
            for (id in ids) {
                // Rejects empty identifiers, as in "1.0.0-" or "1.0.0-a..b".
                if (id.isEmpty() || !id.all(::isIdentChar)) throw invalidVersion(raw)
            }

            return ids
        }

        /** Non-string operands and unparseable strings both throw a
         *  [TypeMismatchException]. */
        fun parse(value: Value): SemVer {
            if (value !is Value.StringValue) {
                throw TypeMismatchException("operator 'rc.semverCompare' expected version strings, got $value")
            }

            var raw = value.value
            // Drops build metadata first, so "1.0.0+b" equals "1.0.0".
            raw = raw.substringBefore('+') // build metadata carries no precedence
            // The first dash splits core from pre-release; later dashes stay in the pre-release,
            // e.g. "1.0.0-rc-1" gives "rc-1".
            val dash = raw.indexOf('-')
            val core: String
            val pre: String?
            if (dash >= 0) {
                core = raw.substring(0, dash)
                pre = raw.substring(dash + 1)
            } else {
                core = raw
                pre = null
            }
            // Errors quote the original string, build metadata included.
            return SemVer(parseCore(core, value.value), parsePrerelease(pre, value.value))
        }
    }
}
