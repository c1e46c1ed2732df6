/*
 * Entry point that parses a JSON predicate string and evaluates it, returning a Result instead of
 * throwing. A PredicateException from parsing or evaluation becomes the failure unchanged. Any
 * other Exception is wrapped as PredicateException.Unknown carrying its message.
 */
package js.coerce

object PredicateFacade {
    /**
     * Volatile makes a replaced logger visible to other threads, while only the setter is
     * synchronized.
     */
    @Volatile
    var logger: Logger = ConsoleLogger
        @Synchronized set

    fun evaluate(predicate: String, variables: Map<String, Value>): Result<Boolean> {
        return try {
            Result.success(PredicateEvaluator.evaluate(JsonPredicateParser.parse(predicate), variables))
        } catch (e: PredicateException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(PredicateException.Unknown(e.message ?: "unknown error"))
        }
    }

    sealed class PredicateException(message: String) : Exception(message) {
        data class UnsupportedOperator(private val name: String) : PredicateException("unsupported operator: $name")
        data class TypeMismatch(private val detail: String) : PredicateException("type mismatch: $detail")
        data class UnresolvedVariable(val path: String) : PredicateException("unresolved variable: $path")
        data class Unknown(private val reason: String) : PredicateException("unknown error: $reason")
        data class Parse(private val reason: String) : PredicateException("failed to parse predicate JSON: $reason")
    }
}
