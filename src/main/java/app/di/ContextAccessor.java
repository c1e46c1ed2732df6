package app.di;

import android.content.Context;

public abstract class ContextAccessor implements Ih.d_2
{
	/**
	 * Passes pluginContext through to ServiceModule. The cast throws ClassCastException on a type
	 * mismatch.
	 */
	public static Context getContext(D.z_2.d_2 pluginContext)
	{
		return (Context)Ih.c_2.d(ServiceModule.instance.provideContext(pluginContext));
	}
}
