/*
 * Dagger factory helper that gets a u0_2 handler for a host from the shared ServiceModule
 * instance.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import D.u0_2;

public abstract class DnHandlerAccessor implements Factory
{
	/**
	 * Passes host through to ServiceModule.
	 */
	public static u0_2 getDnHandler(D.z_2.e_2 host)
	{
		// A null result from the module raises a NullPointerException.
		return Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideDnHandler(host));
	}
}
