/*
 * Checks that updateState hands back the supplied state itself when given no pairs, and otherwise
 * rebuilds it: the previous state is kept, old entries lose their flags, and one entry is added
 * per pair.
 */
package app.contrast

import app.paywall.properties.PageHeader
import entries.KeyedEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import pages.PageOptions
import pages.PageState

class PageStateUpdaterTest {
  private val header = PageHeader()
  private val fresh = PageState(header = header, entries = listOf(KeyedEntry(listOf("a"), PageOptions(true, "compact"))))

  @Test
  fun theRebuildKeepsOnlyTheModesOfTheOldEntriesAndAddsOnePerPair() {
    assertSame(fresh, PageStateUpdater.updateState(emptyList<Any>(), { fresh }))
    val rebuilt = PageStateUpdater.updateState(listOf(listOf("b", "c") to false), { fresh })
    // The old entry's true becomes null while "compact" stays, and the pair (b, c) to false adds
    // an entry with PageOptions(false, null).
    assertEquals(PageState(listOf(fresh), header,
      listOf(KeyedEntry(listOf("a"), PageOptions(null, "compact")), KeyedEntry(listOf("b", "c"), PageOptions(false, null)))), rebuilt)
  }
}
