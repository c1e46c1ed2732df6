package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dn.C0_2;

public abstract class DnServiceAccessor implements Factory
{
	/**
	 * The cast throws ClassCastException if Ih.c_2.d returns another type.
	 */
	public static C0_2 getDnService()
	{
		return (C0_2)Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideDnService());
	}
}
