package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DnCallbackAccessor implements Factory
{
	/**
	 * Passes pluginContext through to ServiceModule. The cast throws ClassCastException on a type
	 * mismatch.
	 */
	public static D.b0_2 getDnCallbacks(D.z_2.d_2 pluginContext)
	{
		return (D.b0_2)Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideDnCallbacks(pluginContext));
	}
}
