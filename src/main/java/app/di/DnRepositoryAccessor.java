/*
 * Dagger factory helper that takes no input and returns the shared ServiceModule's D.E_2
 * repository.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DnRepositoryAccessor implements Factory
{
	/**
	 * Hands out what ServiceModule.provideDnRepository gives.
	 */
	public static D.E_2 getDnRepository()
	{
		// A null result from the module raises a NullPointerException.
		return Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideDnRepository());
	}
}
