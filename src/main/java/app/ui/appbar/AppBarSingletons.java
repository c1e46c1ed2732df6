/*
 * Builds a fixed set of Compose lambda objects once, when the class initializes, and hands some of
 * them out through getters. The static block wraps each private body method in a ComposableLambda
 * using composableLambdaInstance. Each body passes the same integer key that its wrapper was
 * created with to traceEventStart, so a holder field and its trace output share one key. Sixteen
 * bodies take a Composer and a changed mask, and ten also take a RowScope receiver. Every body
 * asks the composer whether to run, skips its group if not, and otherwise only opens and closes a
 * trace event.
 */
package app.ui.appbar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.RowScope;

/**
 * Cached composable lambdas for the app bar slots; each body only emits trace events and draws nothing.
 */
public final class AppBarSingletons {
   /**
    * Assigned before any lambda field in the static block. The getters are instance methods, so
    * callers reach the cached lambdas through this object, although it holds no state of its own.
    */
   public static final AppBarSingletons INSTANCE;
   /**
    * Each Function2 field holds a lambda taking (Composer, changed) and returning Unit. The only
    * write is in the static block, so after class initialization the value never changes.
    */
   private static Function2 content169;
   /**
    * Each Function3 field holds a lambda taking (RowScope, Composer, changed). It is paired by
    * suffix with the Function2 field just above it.
    */
   private static Function3 scopedContent170;
   private static Function2 content229;
   private static Function3 scopedContent230;
   private static Function2 content302;
   private static Function3 scopedContent303;
   private static Function2 content362;
   private static Function3 scopedContent363;
   private static Function2 content434;
   private static Function3 scopedContent435;
   private static Function2 content511;
   private static Function3 scopedContent512;
   private static Function2 content605;
   private static Function3 scopedContent606;
   /**
    * Unlike the fields above, content626 and content628 have no Function3 partner. The same holds
    * for 816/818 and 3131/3132.
    */
   private static Function2 content626;
   private static Function2 content628;
   private static Function2 content701;
   private static Function3 scopedContent702;
   private static Function2 content795;
   private static Function3 scopedContent796;
   private static Function2 content816;
   private static Function2 content818;
   private static Function2 content907;
   private static Function3 scopedContent908;
   /**
    * content3131 and content3132 are written last in the static block. Their getters are declared
    * before some earlier pairs, so getter order does not follow field order.
    */
   private static Function2 content3131;
   private static Function2 content3132;

   static {
      // The JVM runs this block once, on first use of the class. Any getter call therefore sees
      // every field already set and never null.
      INSTANCE = new AppBarSingletons();
      // The integer is the key of the ComposableLambda and false is its tracked flag. The
      // arguments arrive as Object and are cast, so a non-Integer changed value throws
      // ClassCastException and a null one throws NullPointerException on unboxing.
      content169 = ComposableLambdaKt.composableLambdaInstance(657782987, false,
            (Function2) (composer, changed) -> appBarContent169((Composer) composer, (Integer) changed));
      // Scoped wrapper: the first argument is cast to RowScope before delegating. The same key is
      // repeated inside appBarScopedContent170's traceEventStart call.
      scopedContent170 = ComposableLambdaKt.composableLambdaInstance(-1270442071, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent170((RowScope) scope, (Composer) composer, (Integer) changed));
      content229 = ComposableLambdaKt.composableLambdaInstance(2094288676, false,
            (Function2) (composer, changed) -> appBarContent229((Composer) composer, (Integer) changed));
      scopedContent230 = ComposableLambdaKt.composableLambdaInstance(-1342205566, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent230((RowScope) scope, (Composer) composer, (Integer) changed));
      content302 = ComposableLambdaKt.composableLambdaInstance(575301698, false,
            (Function2) (composer, changed) -> appBarContent302((Composer) composer, (Integer) changed));
      scopedContent303 = ComposableLambdaKt.composableLambdaInstance(-643931612, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent303((RowScope) scope, (Composer) composer, (Integer) changed));
      content362 = ComposableLambdaKt.composableLambdaInstance(-684072357, false,
            (Function2) (composer, changed) -> appBarContent362((Composer) composer, (Integer) changed));
      scopedContent363 = ComposableLambdaKt.composableLambdaInstance(2136598717, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent363((RowScope) scope, (Composer) composer, (Integer) changed));
      content434 = ComposableLambdaKt.composableLambdaInstance(-1609649717, false,
            (Function2) (composer, changed) -> appBarContent434((Composer) composer, (Integer) changed));
      scopedContent435 = ComposableLambdaKt.composableLambdaInstance(968008621, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent435((RowScope) scope, (Composer) composer, (Integer) changed));
      content511 = ComposableLambdaKt.composableLambdaInstance(-229000834, false,
            (Function2) (composer, changed) -> appBarContent511((Composer) composer, (Integer) changed));
      scopedContent512 = ComposableLambdaKt.composableLambdaInstance(-1276513184, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent512((RowScope) scope, (Composer) composer, (Integer) changed));
      content605 = ComposableLambdaKt.composableLambdaInstance(-185842620, false,
            (Function2) (composer, changed) -> appBarContent605((Composer) composer, (Integer) changed));
      scopedContent606 = ComposableLambdaKt.composableLambdaInstance(1113419554, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent606((RowScope) scope, (Composer) composer, (Integer) changed));
      // Two plain wrappers in a row, with no scoped one between them. Each still gets its own
      // distinct key.
      content626 = ComposableLambdaKt.composableLambdaInstance(-790317886, false,
            (Function2) (composer, changed) -> appBarContent626((Composer) composer, (Integer) changed));
      content628 = ComposableLambdaKt.composableLambdaInstance(-1926007989, false,
            (Function2) (composer, changed) -> appBarContent628((Composer) composer, (Integer) changed));
      content701 = ComposableLambdaKt.composableLambdaInstance(-1230986050, false,
            (Function2) (composer, changed) -> appBarContent701((Composer) composer, (Integer) changed));
      scopedContent702 = ComposableLambdaKt.composableLambdaInstance(1921811868, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent702((RowScope) scope, (Composer) composer, (Integer) changed));
      content795 = ComposableLambdaKt.composableLambdaInstance(-780193532, false,
            (Function2) (composer, changed) -> appBarContent795((Composer) composer, (Integer) changed));
      scopedContent796 = ComposableLambdaKt.composableLambdaInstance(-1846660506, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent796((RowScope) scope, (Composer) composer, (Integer) changed));
      content816 = ComposableLambdaKt.composableLambdaInstance(-661145402, false,
            (Function2) (composer, changed) -> appBarContent816((Composer) composer, (Integer) changed));
      content818 = ComposableLambdaKt.composableLambdaInstance(-1113422563, false,
            (Function2) (composer, changed) -> appBarContent818((Composer) composer, (Integer) changed));
      content907 = ComposableLambdaKt.composableLambdaInstance(1767216677, false,
            (Function2) (composer, changed) -> appBarContent907((Composer) composer, (Integer) changed));
      scopedContent908 = ComposableLambdaKt.composableLambdaInstance(-470693625, false,
            (Function3) (scope, composer, changed) -> appBarScopedContent908((RowScope) scope, (Composer) composer, (Integer) changed));
      // The last two wrappers. Both delegate to bodies that look exactly like the other plain ones
      // and differ only in key and label.
      content3131 = ComposableLambdaKt.composableLambdaInstance(-2101264077, false,
            (Function2) (composer, changed) -> appBarContent3131((Composer) composer, (Integer) changed));
      content3132 = ComposableLambdaKt.composableLambdaInstance(37575796, false,
            (Function2) (composer, changed) -> appBarContent3132((Composer) composer, (Integer) changed));
   }

   /**
    * Returns the object built in the static block, the same instance on every call. A composable
    * that receives it can therefore see the argument as unchanged between recompositions.
    */
   public final Function2 getAppBarContent169() {
      return content169;
   }

   /**
    * Returns the scoped lambda; a caller must supply a RowScope as its first argument.
    */
   public final Function3 getAppBarScopedContent170() {
      return scopedContent170;
   }

   /**
    * Same identity guarantee as getAppBarContent169, for the wrapper keyed 2094288676.
    */
   public final Function2 getAppBarContent229() {
      return content229;
   }

   /**
    * Scoped counterpart of getAppBarContent229. The body ignores the RowScope it is handed.
    */
   public final Function3 getAppBarScopedContent230() {
      return scopedContent230;
   }

   /**
    * Exposes content3132. Only eight fields have getters, so the remaining eighteen are reachable
    * only inside this class.
    */
   public final Function2 getAppBarContent3132() {
      return content3132;
   }

   /**
    * Returns content3131, built with the tracked flag false like every other wrapper here.
    */
   public final Function2 getAppBarContent3131() {
      return content3131;
   }

   /**
    * Returns the scoped lambda whose body traces under key 1921811868.
    */
   public final Function3 getAppBarScopedContent702() {
      return scopedContent702;
   }

   /**
    * Plain counterpart of getAppBarScopedContent702.
    */
   public final Function2 getAppBarContent701() {
      return content701;
   }

   /**
    * Scoped slot body. The RowScope receiver is accepted but never read. Each scoped body
    * below has the same shape and differs only in its trace key and label.
    */
   private static final Unit appBarScopedContent170(RowScope scope, Composer composer, int changed) {
      // The mask 17 keeps bits 0 and 4. With changed 16 the masked value is 16, so the first
      // argument is false. With 17 or 0 the masked value is 17 or 0, so it is true. The low bit,
      // changed & 1, is passed as the second argument.
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         // When shouldExecute returns false, the composer skips the rest of this group without
         // running the body.
         composer.skipToGroupEnd();
      } else {
         // The start and end calls are guarded by the same check, so a started trace event is
         // closed in the same call.
         if (ComposerKt.isTraceInProgress()) {
            // The first argument equals the key given to composableLambdaInstance for
            // scopedContent170, and the label is fixed text.
            ComposerKt.traceEventStart(-1270442071, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-1270442071.<anonymous> (AppBar.kt:170)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      // Kotlin function types expect Unit, so every path returns the shared Unit.INSTANCE.
      return Unit.INSTANCE;
   }

   /**
    * Same skip rule as appBarScopedContent170. With changed 18, 18 & 17 is 16, so the first
    * argument is false and the second is 0.
    */
   private static final Unit appBarScopedContent230(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1342205566, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-1342205566.<anonymous> (AppBar.kt:230)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * With changed 48, 48 & 17 is 16, giving false. Bits outside the mask never change the first
    * argument.
    */
   private static final Unit appBarScopedContent303(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-643931612, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-643931612.<anonymous> (AppBar.kt:303)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * With changed 25, 25 & 17 is 17, which is not 16, so the first argument is true and the low
    * bit passed is 1.
    */
   private static final Unit appBarScopedContent363(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2136598717, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$2136598717.<anonymous> (AppBar.kt:363)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * With changed 2, 2 & 17 is 0, giving true. Only the exact masked value 16 yields false.
    */
   private static final Unit appBarScopedContent435(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(968008621, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$968008621.<anonymous> (AppBar.kt:435)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * The skip branch and the run branch both reach the same return, so the lambda's result never
    * depends on the mask.
    */
   private static final Unit appBarScopedContent512(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1276513184, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-1276513184.<anonymous> (AppBar.kt:512)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Declared before appBarScopedContent606 even though its key belongs to the 796 pair. Order in
    * the class has no effect on behavior.
    */
   private static final Unit appBarScopedContent796(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1846660506, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-1846660506.<anonymous> (AppBar.kt:796)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * The empty space between traceEventStart and traceEventEnd is why the class comment says
    * nothing is drawn.
    */
   private static final Unit appBarScopedContent606(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1113419554, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$1113419554.<anonymous> (AppBar.kt:606)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Scoped body behind getAppBarScopedContent702, so this is one of the scoped bodies callers can
    * reach.
    */
   private static final Unit appBarScopedContent702(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1921811868, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$1921811868.<anonymous> (AppBar.kt:702)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Last scoped body. Its key, -470693625, matches the one used for scopedContent908 in the
    * static block.
    */
   private static final Unit appBarScopedContent908(RowScope scope, Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 17) != 16, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-470693625, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-470693625.<anonymous> (AppBar.kt:908)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Plain bodies use mask 3, bits 0 and 1. With changed 2 the masked value is 2, so the first
    * argument is false. With 0, 1 or 3 it is true.
    */
   private static final Unit appBarContent169(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(657782987, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$657782987.<anonymous> (AppBar.kt:169)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * With changed 6, 6 & 3 is 2, giving false. Higher bits are ignored by the mask.
    */
   private static final Unit appBarContent229(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2094288676, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$2094288676.<anonymous> (AppBar.kt:229)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * With changed 3, 3 & 3 is 3, giving true, and the low bit passed as the second argument is 1.
    */
   private static final Unit appBarContent302(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(575301698, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$575301698.<anonymous> (AppBar.kt:302)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * With changed 0 the first argument is true and the second is 0, so the decision is left to
    * shouldExecute.
    */
   private static final Unit appBarContent362(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-684072357, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-684072357.<anonymous> (AppBar.kt:362)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Like every plain body, it touches no RowScope and reads nothing beyond composer and changed.
    */
   private static final Unit appBarContent434(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1609649717, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-1609649717.<anonymous> (AppBar.kt:434)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Skipping costs only the skipToGroupEnd call. Running costs at most two trace calls, and none
    * when tracing is off.
    */
   private static final Unit appBarContent511(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-229000834, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-229000834.<anonymous> (AppBar.kt:511)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * The traced label carries the suffix 605, matching this method's name and its field.
    */
   private static final Unit appBarContent605(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-185842620, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-185842620.<anonymous> (AppBar.kt:605)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * First of the two unpaired plain bodies. It behaves exactly like the paired ones.
    */
   private static final Unit appBarContent626(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-790317886, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-790317886.<anonymous> (AppBar.kt:626)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Second unpaired body. Its key, -1926007989, is distinct from that of appBarContent626.
    */
   private static final Unit appBarContent628(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1926007989, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-1926007989.<anonymous> (AppBar.kt:628)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Reached through getAppBarContent701. With changed 10, 10 & 3 is 2, so the first argument is
    * false.
    */
   private static final Unit appBarContent701(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1230986050, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-1230986050.<anonymous> (AppBar.kt:701)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * With changed 7, 7 & 3 is 3, giving true, and the second argument is 1.
    */
   private static final Unit appBarContent795(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-780193532, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-780193532.<anonymous> (AppBar.kt:795)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * First of the 816/818 plain pair. It has the same shape as the other bodies, with a different
    * key and label.
    */
   private static final Unit appBarContent816(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-661145402, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-661145402.<anonymous> (AppBar.kt:816)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Second of that pair. Its trace event opens and closes with nothing emitted in between.
    */
   private static final Unit appBarContent818(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1113422563, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-1113422563.<anonymous> (AppBar.kt:818)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Plain partner of appBarScopedContent908, with the same mask rule as the other plain bodies.
    */
   private static final Unit appBarContent907(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1767216677, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$1767216677.<anonymous> (AppBar.kt:907)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Reached through getAppBarContent3131. With changed 1, 1 & 3 is 1, giving true.
    */
   private static final Unit appBarContent3131(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2101264077, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-2101264077.<anonymous> (AppBar.kt:3131)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Last body, reached through getAppBarContent3132. With changed 14, 14 & 3 is 2, so the first
    * argument is false and the group can be skipped.
    */
   private static final Unit appBarContent3132(Composer composer, int changed) {
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(37575796, changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$37575796.<anonymous> (AppBar.kt:3132)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
