package app.ui.composables;

import J0.j_2;

import S0.E_2;
import S0.g1_2;
import S0.i_2;
import S0.r_2;
import S0.x_2;
import S0.y1_2;

import S1.c_2;

import a1.k_2;

import a2.u0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.a_2;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import ql.L_2;

import r2.Q_2;

import app.ui.appbar.Bh_2;

import t2.g_2;

import z1.n2_2;

/**
 * Holds three composable lambdas as static fields, each built once when the class loads and reused
 * on every access.
 */
public final class BottomSheetComposables
{
	public static final BottomSheetComposables instance = new BottomSheetComposables();

	/**
	 * The key given here is repeated in the trace call inside placeholderBlock; change both
	 * together or the two will disagree.
	 */
	private static Function2 placeholderContent = L1.m_2.c(0x80F16A2, false,
			(Function2) (composer, i) -> instance.placeholderBlock((Composer)composer, (Integer)i));

	public final Function2 getPlaceholderContent()
	{
		return placeholderContent;
	}

	/**
	 * Emits no content. Both branches only do bookkeeping and return L_2.a.
	 */
	private static final L_2 placeholderBlock(Composer composer, int $changed)
	{
		// For example, $changed of 2 passes false and 0, while 3 passes true and 1. Only a low-bit
		// value of exactly 2 yields false.
		if (composer.t((($changed & 3) != 2),($changed & 1)))
		{
			if (a_2.k())
				a_2.o(0x80F16A2, $changed, -1, "com.revenuecat.purchases.ui.revenuecatui.composables.ComposableSingletons$SimpleBottomSheetScaffoldKt.lambda$135206562.<anonymous> (SimpleBottomSheetScaffold.kt:85)");
			if (a_2.k())
				a_2.n();
		}
		else composer.P();
		return L_2.a;
	}

	/**
	 * This key matches the one in the trace call inside bottomSheetBlock.
	 */
	private static Function2 bottomSheetContent = L1.m_2.c(0x51C4CAE3, false,
			(Function2) (composer, i) -> instance.bottomSheetBlock((Composer)composer, (Integer)i));

	private static final L_2 bottomSheetBlock(Composer composer, int $changed)
	{
		if (composer.t((($changed & 3) != 2),($changed & 1))) {
			if (a_2.k())
				a_2.o(0x51C4CAE3, $changed, -1, "com.revenuecat.purchases.ui.revenuecatui.composables.ComposableSingletons$SimpleBottomSheetScaffoldKt.lambda$1371851491.<anonymous> (SimpleBottomSheetScaffold.kt:180)");
			Modifier.a_2 companion = Modifier.O;
			long gr = u0_2.b.g();
			// The two 16 values come first and the two zeros last.
			Modifier j = j_2.c(companion, gr, k_2.h(Q2.h_2.i((float)16), Q2.h_2.i((float)16), 0.0F, 0.0F, 12, null));
			Modifier m = g1_2.n(j, Q2.h_2.i((float)16));
			Q_2 measurePolicy = E_2.a(i_2.a.k(), c_2.a.k(), composer, 0);

			int hashCode = Long.hashCode(z1.m_2.b(composer, 0));
			z1.B_2 currentCompositionLocalMap = composer.v();
			Modifier modifier = androidx.compose.ui.c_2.f(composer, m);

			g_2.a_2 nodeSetter = g_2.j0;
			Fl.a_2 constructor = nodeSetter.b();
			// Everything from here to composer.z() is one node block. The setters and both text
			// calls must stay between them in this order.
			if (composer.l() == null) z1.m_2.d();
			composer.K();
			if (composer.g()) composer.a(constructor);
			else composer.w();
			Composer description = n2_2.c(composer);
			n2_2.i(description, measurePolicy, nodeSetter.f());
			n2_2.i(description, currentCompositionLocalMap, nodeSetter.h());
			n2_2.i(description, hashCode, nodeSetter.c());
			n2_2.g(description, nodeSetter.a());
			n2_2.i(description, modifier, nodeSetter.g());
			S0.I_2 columnScope = S0.I_2.a;
			// Only the text is given. Every other argument is null, zero or false.
			Bh_2.l("Hello from my bottom sheet", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 0x3FFFE);
			Bh_2.l("It\'s beautiful, isn\'t it?", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 0x3FFFE);

			composer.z();
			if (a_2.k())
				a_2.n();
		}
		else composer.P();
		return L_2.a;
	}

	/**
	 * This key matches the one in the trace call inside mainContentBlock.
	 */
	private static Function2 mainContent = L1.m_2.c(0x683CD0EB, false,
			(Function2) (composer, i) -> instance.mainContentBlock((Composer)composer, (Integer)i));

	private static final L_2 mainContentBlock(Composer composer, int $changed)
	{
		if (composer.t((($changed & 3) != 2), ($changed & 1)))
		{
			if (a_2.k())
				a_2.o(0x683CD0EB, $changed, -1, "com.revenuecat.purchases.ui.revenuecatui.composables.ComposableSingletons$SimpleBottomSheetScaffoldKt.lambda$1748816107.<anonymous> (SimpleBottomSheetScaffold.kt:205)");

			Modifier m = y1_2.f(Modifier.O, 0.0F, 1, null);
			Modifier m2 = j_2.d(m, u0_2.b.b(), null, 2, null);
			Q_2 measurePolicy = r_2.i(c_2.a.e(), false);
			int hashCode = Long.hashCode(z1.m_2.b(composer, 0));
			z1.B_2 currentCompositionLocalMap = composer.v();
			Modifier modifier = androidx.compose.ui.c_2.f(composer, m2);

			g_2.a_2 nodeSetter = g_2.j0;
			Fl.a_2 constructor = nodeSetter.b();
			// Same node block sequence as in bottomSheetBlock. The single text call must stay
			// before composer.z().
			if (composer.l() == null) z1.m_2.d();
			composer.K();
			if (composer.g()) composer.a(constructor);
			else composer.w();

			Composer description = n2_2.c(composer);
			n2_2.i(description, measurePolicy, nodeSetter.f());
			n2_2.i(description, currentCompositionLocalMap, nodeSetter.h());
			n2_2.i(description, hashCode, nodeSetter.c());
			n2_2.g(description, nodeSetter.a());
			n2_2.i(description, modifier, nodeSetter.g());
			x_2 boxScope = x_2.a;
			Bh_2.l("Hello from my main content", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 0x3FFFE);
			composer.z();

			if (a_2.k())
				a_2.n();
		}
		else composer.P();
		return L_2.a;
	}
}
