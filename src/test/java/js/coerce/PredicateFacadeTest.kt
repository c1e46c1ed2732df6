/*
 * Checks PredicateFacade.evaluate, which takes rule text in JSON and a map of Value variables and
 * returns a Result. Passing rules are unwrapped with getOrThrow, and failing ones are compared as
 * PredicateException subtypes. The tests cover logic, comparison, arithmetic, missing-key, list
 * and string operators, and the rc. operators beside them.
 */
package js.coerce

import js.coerce.PredicateFacade.PredicateException
import js.coerce.Value.ArrayValue
import js.coerce.Value.IntValue
import js.coerce.Value.ObjectValue
import js.coerce.Value.StringValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PredicateFacadeTest {
    private val user = mapOf(
        "plan" to StringValue("pro"),
        "age" to IntValue(30),
        "version" to StringValue("2.10.0"),
        "tags" to ArrayValue(listOf(StringValue("beta"), StringValue("eu"))),
        "profile" to ObjectValue(mapOf("name" to StringValue("Ann"), "scores" to ArrayValue(listOf(IntValue(3), IntValue(7))))),
    )

    /**
     * getOrThrow rethrows a failed evaluation, so a rule error fails the test with its own
     * exception instead of a false.
     */
    private fun holds(rule: String, vars: Map<String, Value> = user) = PredicateFacade.evaluate(rule, vars).getOrThrow()

    private fun failure(rule: String) = PredicateFacade.evaluate(rule, user).exceptionOrNull()

    @Test
    fun logicComparisonArithmeticAndVar() {
        assertTrue(holds("""{"and":[{"==":[{"var":"plan"},"pro"]},{">=":[{"var":"age"},18]},{"<":[1,{"var":"age"},65]}]}"""))
        // The sum is 6 + 6 + 4 + 3 = 19; the first condition, not "pro", is false, so the second
        // pair decides.
        assertTrue(holds("""{"if":[{"!":{"var":"plan"}},false,{"===":[{"+":[{"*":[2,3]},{"-":[10,4]},{"/":[8,2]},{"%":[7,4]}]},19]},true,false]}"""))
        assertTrue(holds("""{"or":[{"!=":[{"var":"profile.name"},"Ann"]},{"==":[{"var":"profile.scores.1"},7]}]}"""))
        assertTrue(holds("""{"and":[{"!!":[{"var":"tags"}]},{"!==":["1",1]},{"==":["1",1]},{">":["b","a"]},{"<=":[2,2]}]}"""))
        assertTrue(holds("""{"==":[{"var":["nickname","none"]},"none"]}"""))
        assertTrue(holds("""{"==":[{"max":[1,9,4]},{"+":[{"min":[5,2]},7]}]}"""))
    }

    @Test
    fun missingNamesTheAbsentKeys() {
        assertTrue(holds("""{"==":[{"cat":{"missing":["plan","email","profile.name"]}},"email"]}"""))
        assertTrue(holds("""{"!":{"missing_some":[1,["email","plan"]]}}"""))
        assertTrue(holds("""{"==":[{"cat":{"missing_some":[2,["email","plan"]]}},"email"]}"""))
    }

    @Test
    fun listOperators() {
        // Inside map, an empty var is the current element: [3, 7] becomes [30, 70], which reduce
        // sums from 0 to 100.
        assertTrue(holds("""{"==":[{"reduce":[{"map":[{"var":"profile.scores"},{"*":[{"var":""},10]}]},{"+":[{"var":"current"},{"var":"accumulator"}]},0]},100]}"""))
        assertTrue(holds("""{"==":[{"cat":{"filter":[{"var":"tags"},{"!=":[{"var":""},"eu"]}]}},"beta"]}"""))
        // all over an empty list is false, so its negation holds.
        assertTrue(holds("""{"and":[{"all":[[1,2],{">":[{"var":""},0]}]},{"none":[[1,2],{">":[{"var":""},5]}]},{"some":[[1,9],{">":[{"var":""},5]}]},{"!":{"all":[[],true]}}]}"""))
    }

    @Test
    fun stringAndArrayOperators() {
        val logged = mutableListOf<String>()
        val previous = PredicateFacade.logger
        // The logger is held on PredicateFacade itself, so the previous one is put back in
        // finally.
        PredicateFacade.logger = object : Logger {
            override fun info(message: String) { logged += message }
            override fun error(message: String) {}
        }
        try {
            // From -5, substr starts at "logic", and length -2 drops the last two letters, giving
            // "log"; log returns "x", and null adds nothing.
            assertTrue(holds("""{"==":[{"cat":["a",{"substr":["jsonlogic",-5,-2]},{"log":"x"},null]},"alogx"]}"""))
            assertTrue(holds("""{"and":[{"in":["beta",{"var":"tags"}]},{"in":["log","jsonlogic"]},{"!":{"in":["z","jsonlogic"]}}]}"""))
            // merge flattens one level, giving [1, 2, 3, [4]]; cat writes a list with commas
            // between items, nested lists too.
            assertTrue(holds("""{"==":[{"cat":{"merge":[[1,2],3,[[4]]]}},"1,2,3,4"]}"""))
        } finally {
            PredicateFacade.logger = previous
        }
        assertEquals(listOf("x"), logged)
    }

    @Test
    fun customRcOperators() {
        assertTrue(holds("""{"rc.let":[{"n":{"var":"profile.name"},"age":40},{"and":[{"==":[{"var":"n"},"Ann"]},{"==":[{"var":"age"},40]}]}]}"""))
        assertTrue(holds("""{"==":[{"cat":{"rc.entries":{"var":"profile"}}},"name,Ann,scores,3,7"]}"""))
        // The second "a" replaces the value 1 with 3 but keeps the first key's place.
        assertTrue(holds("""{"rc.let":[{"o":{"rc.fromEntries":[[["a",1],["b",2],["a",3]]]}},{"==":[{"cat":{"rc.entries":{"var":"o"}}},"a,3,b,2"]}]}"""))
        // Inside all, var would name the current tag, so rc.rootVar reads plan from the top-level
        // variables.
        assertTrue(holds("""{"all":[{"var":"tags"},{"==":[{"rc.rootVar":"plan"},"pro"]}]}"""))
        // 2.10.0 beats 2.9.1 by number, not by text; a prerelease is lower; build metadata is
        // ignored, and a missing patch counts as 0.
        assertTrue(holds("""{"and":[{"==":[{"rc.semverCompare":[{"var":"version"},"2.9.1"]},1]},{"==":[{"rc.semverCompare":["1.0.0-alpha","1.0.0"]},-1]},{"==":[{"rc.semverCompare":["1.2+build","1.2.0"]},0]}]}"""))
        assertTrue(holds("""{"==":[{"cat":[{"rc.lower":"AbC"},{"rc.upper":"straße"}]},"abcSTRASSE"]}"""))
    }

    @Test
    fun failuresComeBackAsTypedPredicateExceptions() {
        assertTrue(failure("""{"and":[true""") is PredicateException.Parse)
        assertEquals(PredicateException.UnsupportedOperator("rc.nope"), failure("""{"rc.nope":[1]}"""))
        assertTrue(failure("""{"rc.upper":5}""") is PredicateException.TypeMismatch)
        assertTrue(failure("""{"rc.semverCompare":["1.x","1.0"]}""") is PredicateException.TypeMismatch)
        assertTrue(failure("""{"rc.let":[{"a":1}]}""") is PredicateException.TypeMismatch)
        assertTrue(failure("""{"rc.let":[{"a.b":1},true]}""") is PredicateException.TypeMismatch)
        assertEquals(PredicateException.UnresolvedVariable("profile.email"), failure("""{"var":"profile.email"}"""))
    }
}
