package console

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

/**
 * Shows [content] in a fresh ComposeView, which composes it at once (a later content in the same
 * view would wait for a recomposition).
 */
fun Activity.host(content: @Composable () -> Unit) {
  setContentView(ComposeView(this).apply { setContent(content) })
  shadowOf(Looper.getMainLooper()).idle()
}

/** The semantics nodes of what is shown; [merged] folds a button's text into the button. */
internal fun Activity.shownNodes(merged: Boolean) =
  // The content frame holds the ComposeView; its one child is the composition's root.
  ((findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest)
    .semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged)

/** The texts shown, in order. */
fun Activity.shownTexts(): List<String> = shownNodes(merged = false).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Clicks the shown button labelled [label], as a tap on it does. */
fun Activity.click(label: String) {
  shownNodes(merged = true).first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
    .config[SemanticsActions.OnClick].action!!.invoke()
  shadowOf(Looper.getMainLooper()).idle()
}
