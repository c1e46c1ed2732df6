/*
 * Turns JSON text into the Value tree used by predicate evaluation. JSONTokener reads one JSON
 * value, and toValue maps each org.json node to a Value case, recursing into arrays and objects.
 * Any JSON syntax error surfaces as PredicateException.Parse, so callers only see the predicate
 * exception type.
 */
package js.coerce

import java.math.BigDecimal
import java.util.LinkedHashMap
import js.coerce.PredicateFacade.PredicateException
import js.coerce.Value.ArrayValue
import js.coerce.Value.BoolValue
import js.coerce.Value.FloatValue
import js.coerce.Value.IntValue
import js.coerce.Value.NullValue
import js.coerce.Value.ObjectValue
import js.coerce.Value.StringValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

object JsonPredicateParser {

    fun parse(input: String): Value {
        return try {
            // nextValue reads a single JSON value, so text after that value is not examined here.
            val raw = JSONTokener(input).nextValue()
            toValue(raw)
        } catch (e: JSONException) {
            throw PredicateException.Parse(e.message ?: "unknown JSON error")
        }
    }

    /**
     * Integers become IntValue and fractions become FloatValue; a BigDecimal with positive scale,
     * such as 1.0, becomes FloatValue(1.0), while 1E+2 has scale -2 and becomes IntValue(100).
     */
    private fun toValue(o: Any?): Value {
        return when (o) {
            null,
            JSONObject.NULL -> NullValue

            is Boolean -> BoolValue(o)
            is Int -> IntValue(o.toLong())
            is Long -> IntValue(o)
            is Double -> FloatValue(o)
            is Float -> FloatValue(o.toDouble())
            is BigDecimal -> if (o.scale() > 0) FloatValue(o.toDouble()) else IntValue(o.toLong())
            is Number -> {
                // Other Number types stay integral only when the long round-trips exactly: a
                // BigInteger of 2^70 truncates to 0 as a long, 0.0 differs from its double, so it
                // becomes FloatValue.
                val longVal = o.toLong()
                if (longVal.toDouble() == o.toDouble()) IntValue(longVal) else FloatValue(o.toDouble())
            }
            is String -> StringValue(o)

            is JSONArray -> ArrayValue(List(o.length()) { i -> toValue(o.opt(i)) })

            is JSONObject -> {
                // LinkedHashMap keeps the keys in the order the JSONObject iterator yields them.
                val map = LinkedHashMap<String, Value>()
                for (key in o.keys()) {
                    map[key] = toValue(o.opt(key))
                }
                ObjectValue(map)
            }

            else -> throw PredicateException.Parse("unexpected JSONTokener output of type ${o::class.simpleName}")
        }

    }

}
