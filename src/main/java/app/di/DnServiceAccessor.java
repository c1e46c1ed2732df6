/*
 * Dagger factory helper that takes no input and returns the C0_2 service from the shared
 * ServiceModule.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dn.C0_2;

public abstract class DnServiceAccessor implements Factory
{
	/**
	 * Hands out what ServiceModule.provideDnService gives.
	 */
	public static C0_2 getDnService()
	{
		// A null result from the module raises a NullPointerException.
		return Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideDnService());
	}
}
