/*
 * Holds three reusable Compose lambdas, each built once with its own group key and backed by a
 * static block method. Each block asks the Composer whether it must run, and if not it skips to
 * the end of its group. When it runs, it brackets any content with trace calls that fire only
 * while a trace is in progress. The placeholder block emits nothing, and the other two call a body
 * function from BottomSheetContentKt. Only placeholderContent has a getter.
 */
package app.ui.composables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BottomSheetComposables
{
	/**
	 * Single shared instance that the lambdas use to reach the block methods.
	 */
	public static final BottomSheetComposables instance = new BottomSheetComposables();

	/**
	 * The key 0x80F16A2 is passed again to traceEventStart in the block. The false argument
	 * creates the lambda without tracking.
	 */
	private static Function2 placeholderContent = ComposableLambdaKt.composableLambdaInstance(0x80F16A2, false,
			(Function2) (composer, changed) -> instance.placeholderBlock((Composer)composer, (Integer)changed));

	/**
	 * Returns the same lambda object on every call.
	 */
	public final Function2 getPlaceholderContent()
	{
		return placeholderContent;
	}

	/**
	 * Emits no content. Both branches only do bookkeeping and return Unit.INSTANCE.
	 */
	private static final Unit placeholderBlock(Composer composer, int changed)
	{
		// For example, changed of 2 passes false and 0, while 3 passes true and 1. Only a low-bit
		// value of exactly 2 yields false.
		if (composer.shouldExecute(((changed & 3) != 2),(changed & 1)))
		{
			// Tracing is checked before the start and again before the end, so each
			// traceEventStart gets its matching traceEventEnd.
			if (ComposerKt.isTraceInProgress())
				ComposerKt.traceEventStart(0x80F16A2, changed, -1, "com.revenuecat.purchases.ui.revenuecatui.composables.ComposableSingletons$SimpleBottomSheetScaffoldKt.lambda$135206562.<anonymous> (SimpleBottomSheetScaffold.kt:85)");
			if (ComposerKt.isTraceInProgress())
				ComposerKt.traceEventEnd();
		}
		else composer.skipToGroupEnd();
		// Both branches return Unit, as Function2 requires.
		return Unit.INSTANCE;
	}

	/**
	 * The key 0x51C4CAE3 is reused in this block's traceEventStart.
	 */
	private static Function2 bottomSheetContent = ComposableLambdaKt.composableLambdaInstance(0x51C4CAE3, false,
			(Function2) (composer, changed) -> instance.bottomSheetBlock((Composer)composer, (Integer)changed));

	private static final Unit bottomSheetBlock(Composer composer, int changed)
	{
		// Uses the same skip rule as placeholderBlock, where only a value of 2 in the low two bits
		// of changed skips the block.
		if (composer.shouldExecute(((changed & 3) != 2),(changed & 1))) {
			if (ComposerKt.isTraceInProgress())
				ComposerKt.traceEventStart(0x51C4CAE3, changed, -1, "com.revenuecat.purchases.ui.revenuecatui.composables.ComposableSingletons$SimpleBottomSheetScaffoldKt.lambda$1371851491.<anonymous> (SimpleBottomSheetScaffold.kt:180)");
			// Passes 0 as the changed flags to the body.
			BottomSheetContentKt.BottomSheetBody(composer, 0);
			if (ComposerKt.isTraceInProgress())
				ComposerKt.traceEventEnd();
		}
		else composer.skipToGroupEnd();
		return Unit.INSTANCE;
	}

	/**
	 * The key 0x683CD0EB is reused in this block's traceEventStart.
	 */
	private static Function2 mainContent = ComposableLambdaKt.composableLambdaInstance(0x683CD0EB, false,
			(Function2) (composer, changed) -> instance.mainContentBlock((Composer)composer, (Integer)changed));

	private static final Unit mainContentBlock(Composer composer, int changed)
	{
		if (composer.shouldExecute(((changed & 3) != 2), (changed & 1)))
		{
			if (ComposerKt.isTraceInProgress())
				ComposerKt.traceEventStart(0x683CD0EB, changed, -1, "com.revenuecat.purchases.ui.revenuecatui.composables.ComposableSingletons$SimpleBottomSheetScaffoldKt.lambda$1748816107.<anonymous> (SimpleBottomSheetScaffold.kt:205)");

			// Passes 0 as the changed flags to the body. Apart from the body call, the block
			// matches bottomSheetBlock.
			BottomSheetContentKt.MainContentBody(composer, 0);

			if (ComposerKt.isTraceInProgress())
				ComposerKt.traceEventEnd();
		}
		else composer.skipToGroupEnd();
		// Unit is returned whether the body ran or was skipped.
		return Unit.INSTANCE;
	}
}
