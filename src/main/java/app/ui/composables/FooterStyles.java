package app.ui.composables;

import D2.C1_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.appbar.D9_2;

final class FooterStyles {

    public static final FooterStyles INSTANCE = new FooterStyles();

    private FooterStyles() {
    }

    /**
     * Must run inside composition because the style is read from the theme through composer.
     */
    public final C1_2 style(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            // The key and label only name the trace section. They do not affect the returned
            // style.
            ComposerKt.traceEventStart(2026212701, i, -1, "com.revenuecat.purchases.ui.revenuecatui.composables.FooterConstants.style (Footer.kt:283)");
        }
        C1_2 textStyle = D9_2.a.e(composer, D9_2.b).g();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return textStyle;
    }
}
