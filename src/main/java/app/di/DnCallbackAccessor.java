/*
 * Dagger factory helper that gets the D.b0_2 callbacks for a plugin context from the shared
 * ServiceModule.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DnCallbackAccessor implements Factory
{
	/**
	 * Passes pluginContext through to ServiceModule.
	 */
	public static D.b0_2 getDnCallbacks(D.z_2.d_2 pluginContext)
	{
		// Throws a NullPointerException if the module gives null.
		return Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideDnCallbacks(pluginContext));
	}
}
