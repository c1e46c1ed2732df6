package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import D.u0_2;

public abstract class DnHandlerAccessor implements Factory
{
	/**
	 * Passes host through to ServiceModule. The cast throws ClassCastException on a type mismatch.
	 */
	public static u0_2 getDnHandler(D.z_2.e_2 host)
	{
		return (u0_2)Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideDnHandler(host));
	}
}
