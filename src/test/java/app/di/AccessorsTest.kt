package app.di

import D.b0_2
import D.z_2
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccessorsTest {
  @Test
  fun theAccessorsHandOutWhatThePluginWasGivenAndOneRepository() {
    val context = RuntimeEnvironment.getApplication()
    val plugin = z_2.d_2(context, b0_2())
    assertSame(context, ContextAccessor.getContext(plugin))
    assertSame(plugin.callbacks, DnCallbackAccessor.getDnCallbacks(plugin))
    assertSame(DnRepositoryAccessor.getDnRepository(), DnRepositoryAccessor.getDnRepository())
    assertSame(context.packageManager, PackageManagerAccessor.getPackageManager(context))
  }
}
