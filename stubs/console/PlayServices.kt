// The console's Play services, where Robolectric has none (its shadows-playservices is not served):
// GoogleApiAvailability answers from the device's switch (`:playservices on|off`, on at first) and
// the module installer finds every optional module installed. Its push registration (with the push
// servers behind it, which cannot be had) answers Firebase messaging's token request.
package console

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.common.moduleinstall.InstallStatusListener
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallClient
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object PlayServices {
  /** 0 is ConnectionResult.SUCCESS, 1 SERVICE_MISSING. */
  @Volatile var status = 0
}

@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {
  @Implementation
  protected fun isGooglePlayServicesAvailable(context: Context): Int = PlayServices.status
}

@Implements(ModuleInstall::class)
class ShadowModuleInstall {
  companion object {
    @JvmStatic
    @Implementation
    fun getClient(context: Context): ModuleInstallClient = InstalledModules
  }
}

/** The installer of a device where every optional module is already there. */
object InstalledModules : ModuleInstallClient {
  override fun areModulesAvailable(vararg apis: OptionalModuleApi): Task<ModuleAvailabilityResponse> =
    Tasks.forResult(ModuleAvailabilityResponse(true, 0))

  override fun installModules(request: ModuleInstallRequest): Task<ModuleInstallResponse> = Tasks.forResult(ModuleInstallResponse(0, true))

  override fun deferredInstall(vararg apis: OptionalModuleApi): Task<Void> = Tasks.forResult(null)

  override fun releaseModules(vararg apis: OptionalModuleApi): Task<Void> = Tasks.forResult(null)

  override fun getInstallModulesIntent(vararg apis: OptionalModuleApi): Task<ModuleInstallIntentResponse> =
    Tasks.forException(UnsupportedOperationException("Every module is installed"))

  override fun unregisterListener(listener: InstallStatusListener): Task<Boolean> = Tasks.forResult(false)

  override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> = throw UnsupportedOperationException("No Play services API key here")
}

/**
 * Play services' push registration, a plain stand-in for it and the push servers: Firebase messaging's
 * token request (`GmsRpc.getToken`) answers a token made on this phone at the first request and kept in
 * the app's storage until it is cleared, or fails as Play services' RPC does when the phone has none.
 */
@Implements(className = "com.google.firebase.messaging.GmsRpc", isInAndroidSdk = false)
class ShadowPushRegistration {
  @Implementation
  protected fun getToken(): Task<String> {
    if (PlayServices.status != 0) return Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))
    val store = RuntimeEnvironment.getApplication().getSharedPreferences("console.push_registration", Context.MODE_PRIVATE)
    synchronized(ShadowPushRegistration::class.java) {
      val token = store.getString("token", null) ?: UUID.randomUUID().toString().also { store.edit().putString("token", it).commit() }
      return Tasks.forResult(token)
    }
  }
}
