/*
 * Singleton whose style method returns the bodySmall text style of the theme in scope, bracketed
 * by Compose tracing when it is active.
 */
package app.ui.composables;

import androidx.compose.material3.MaterialTheme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.text.TextStyle;

final class FooterStyles {

    public static final FooterStyles INSTANCE = new FooterStyles();

    private FooterStyles() {
    }

    public final TextStyle style(Composer composer, int changed) {
        // traceEventStart and traceEventEnd share the same guard, so they stay paired while
        // tracing is on.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2026212701, changed, -1, "com.revenuecat.purchases.ui.revenuecatui.composables.FooterConstants.style (Footer.kt:283)");
        }
        TextStyle textStyle = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBodySmall();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textStyle;
    }
}
