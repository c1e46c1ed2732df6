/*
 * Dagger factory helper that gets a Context for a plugin context from the shared ServiceModule
 * instance.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

public abstract class ContextAccessor implements Factory
{
	/**
	 * Passes pluginContext through to ServiceModule.
	 */
	public static Context getContext(D.z_2.d_2 pluginContext)
	{
		// Dagger throws a NullPointerException here if the module returns null.
		return Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideContext(pluginContext));
	}
}
