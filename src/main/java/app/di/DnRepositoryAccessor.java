package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DnRepositoryAccessor implements Factory
{
	/**
	 * The cast throws ClassCastException if Ih.c_2.d returns another type.
	 */
	public static D.E_2 getDnRepository()
	{
		return (D.E_2)Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideDnRepository());
	}
}
