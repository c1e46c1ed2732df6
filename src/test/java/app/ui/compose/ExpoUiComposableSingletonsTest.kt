package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import console.Session
import console.host
import console.shownTexts
import expo.modules.kotlin.views.FunctionalComposableScope
import expo.modules.ui.CardProps
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpoUiComposableSingletonsTest {
  private val activity = Session(PrintStream(ByteArrayOutputStream())).activity
  private val scope = FunctionalComposableScope()

  @Test
  fun aLambdaDrawsItsOwnViewFromItsProps() {
    // The card lambda draws expo-ui's card with its title; another view's lambda would show other texts.
    var size = IntSize.Zero
    activity.host { MaterialTheme { Box { Box(Modifier.onSizeChanged { size = it }) { ExpoUiComposableSingletons.cardLambda(scope, CardProps("card")) } } } }
    assertEquals(listOf("card"), activity.shownTexts())
    assertTrue(size.width > 0 && size.height > 0)
  }
}
