/*
 * Builds the colour set for a switch control. colors takes sixteen colour arguments, replaces each
 * one flagged in the defaults bitmask with a value from the switch tokens, then builds one
 * SwitchColorScheme. Thumb, track and border colours are ColorStyle.Solid values, while the four
 * icon colours stay raw long values. Disabled defaults take a token colour, apply withAlpha and
 * composite the result over ThemeColors.surface.
 */
package app.ui.composables;


import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.style.ColorStyle;


/**
 * Stateless singleton; all behaviour is in colors, which reads only its arguments and the theme.
 */
public final class SwitchColors {

    public static final SwitchColors INSTANCE = new SwitchColors();

    private SwitchColors() {
    }

    // Each bit of defaults marks a parameter left at its default; defaults come from the switch tokens.
    public final SwitchColorScheme colors(ColorStyle checkedThumbColor, ColorStyle checkedTrackColor, ColorStyle checkedBorderColor, long checkedIconColor, ColorStyle uncheckedThumbColor, ColorStyle uncheckedTrackColor, ColorStyle uncheckedBorderColor, long uncheckedIconColor, ColorStyle disabledCheckedThumbColor, ColorStyle disabledCheckedTrackColor, ColorStyle disabledCheckedBorderColor, long disabledCheckedIconColor, ColorStyle disabledUncheckedThumbColor, ColorStyle disabledUncheckedTrackColor, ColorStyle disabledUncheckedBorderColor, long disabledUncheckedIconColor, Composer composer, int changed, int changed1, int defaults) {
        // Bit n of defaults matches parameter n counting from 0. So 1 is checkedThumbColor and 32768 is
        // disabledUncheckedIconColor, 16 flags in all.
        if ((defaults & 1) != 0) {
            // The token colour is looked up as a long, wrapped by ColorStyle.Solid.create and
            // boxed, so the parameter keeps its ColorStyle type. Example: defaults = 3 sets bits 1
            // and 2, so only checkedThumbColor and checkedTrackColor are replaced and the other
            // fourteen arguments are used as passed.
            checkedThumbColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.fromToken(SwitchTokens.INSTANCE.checkedThumb(), composer, 6)));
        }
        if ((defaults & 2) != 0) {
            checkedTrackColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.fromToken(SwitchTokens.INSTANCE.checkedTrack(), composer, 6)));
        }
        if ((defaults & 4) != 0) {
            // Checked and disabled-checked borders use ThemeColors.transparent() instead of a theme token.
            checkedBorderColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.transparent()));
        }
        // Icon colours are plain long values, so the token colour is assigned directly, without
        // the Solid wrapping.
        if ((defaults & 8) != 0) {
            checkedIconColor = ThemeColors.fromToken(SwitchTokens.INSTANCE.checkedIcon(), composer, 6);
        }
        // Bits 16 to 128 cover the unchecked state in the same thumb, track, border, icon order
        // that bits 1 to 8 use for the checked state.
        if ((defaults & 16) != 0) {
            uncheckedThumbColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.fromToken(SwitchTokens.INSTANCE.uncheckedThumb(), composer, 6)));
        }
        if ((defaults & 32) != 0) {
            uncheckedTrackColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.fromToken(SwitchTokens.INSTANCE.uncheckedTrack(), composer, 6)));
        }
        if ((defaults & 64) != 0) {
            uncheckedBorderColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.fromToken(SwitchTokens.INSTANCE.uncheckedBorder(), composer, 6)));
        }
        if ((defaults & 128) != 0) {
            uncheckedIconColor = ThemeColors.fromToken(SwitchTokens.INSTANCE.uncheckedIcon(), composer, 6);
        }
        // Bits 256 to 32768 repeat that order, first for disabled checked and then for disabled
        // unchecked, so each group of four flags maps to one state.
        if ((defaults & 256) != 0) {
            // Disabled defaults differ only in the alpha given to withAlpha. It is 1.0 here,
            // 0.38 for icons and the unchecked thumb, and 0.12 for tracks and the unchecked
            // border.
            disabledCheckedThumbColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.compositeOver(ThemeColors.withAlpha(ThemeColors.fromToken(SwitchTokens.INSTANCE.disabledCheckedThumb(), composer, 6), 1.0f), ThemeColors.surface(composer, 0))));
        }
        if ((defaults & 512) != 0) {
            // ThemeColors.surface is read inside each branch, so it is looked up only for disabled
            // colours whose flags are set.
            disabledCheckedTrackColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.compositeOver(ThemeColors.withAlpha(ThemeColors.fromToken(SwitchTokens.INSTANCE.disabledCheckedTrack(), composer, 6), 0.12f), ThemeColors.surface(composer, 0))));
        }
        if ((defaults & 1024) != 0) {
            // Unlike the other disabled colours, this border gets no compositeOver step with the theme
            // colour.
            disabledCheckedBorderColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.transparent()));
        }
        if ((defaults & 2048) != 0) {
            // As with the enabled icons, the composited result stays a long and is not wrapped in
            // ColorStyle.Solid.
            disabledCheckedIconColor = ThemeColors.compositeOver(ThemeColors.withAlpha(ThemeColors.fromToken(SwitchTokens.INSTANCE.disabledCheckedIcon(), composer, 6), 0.38f), ThemeColors.surface(composer, 0));
        }
        if ((defaults & 4096) != 0) {
            disabledUncheckedThumbColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.compositeOver(ThemeColors.withAlpha(ThemeColors.fromToken(SwitchTokens.INSTANCE.disabledUncheckedThumb(), composer, 6), 0.38f), ThemeColors.surface(composer, 0))));
        }
        if ((defaults & 8192) != 0) {
            disabledUncheckedTrackColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.compositeOver(ThemeColors.withAlpha(ThemeColors.fromToken(SwitchTokens.INSTANCE.disabledUncheckedTrack(), composer, 6), 0.12f), ThemeColors.surface(composer, 0))));
        }
        if ((defaults & 16384) != 0) {
            disabledUncheckedBorderColor = ColorStyle.Solid.box(ColorStyle.Solid.create(ThemeColors.compositeOver(ThemeColors.withAlpha(ThemeColors.fromToken(SwitchTokens.INSTANCE.disabledUncheckedBorder(), composer, 6), 0.12f), ThemeColors.surface(composer, 0))));
        }
        // The operands are written the other way round, but & is commutative, so this tests bit 15
        // just like the other checks.
        if ((32768 & defaults) != 0) {
            disabledUncheckedIconColor = ThemeColors.compositeOver(ThemeColors.withAlpha(ThemeColors.fromToken(SwitchTokens.INSTANCE.disabledUncheckedIcon(), composer, 6), 0.38f), ThemeColors.surface(composer, 0));
        }
        // Tracing begins only after every default is resolved, so the theme lookups above fall
        // outside the traced span. Start and end share one guard, so they stay paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1279282675, changed, changed1, "com.revenuecat.purchases.ui.revenuecatui.composables.SwitchDefaults.colors (Switch.kt:172)");
        }
        // The sixteen colours are passed in parameter order, followed by a trailing null.
        SwitchColorScheme switchColors = new SwitchColorScheme(checkedThumbColor, checkedTrackColor, checkedBorderColor, checkedIconColor, uncheckedThumbColor, uncheckedTrackColor, uncheckedBorderColor, uncheckedIconColor, disabledCheckedThumbColor, disabledCheckedTrackColor, disabledCheckedBorderColor, disabledCheckedIconColor, disabledUncheckedThumbColor, disabledUncheckedTrackColor, disabledUncheckedBorderColor, disabledUncheckedIconColor, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // A new scheme is built on every call; nothing here is cached between calls.
        return switchColors;
    }
}
