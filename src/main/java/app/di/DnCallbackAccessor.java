package app.di;

public abstract class DnCallbackAccessor implements Ih.d_2
{
	/**
	 * Passes pluginContext through to ServiceModule. The cast throws ClassCastException on a type
	 * mismatch.
	 */
	public static D.b0_2 getDnCallbacks(D.z_2.d_2 pluginContext)
	{
		return (D.b0_2)Ih.c_2.d(ServiceModule.instance.provideDnCallbacks(pluginContext));
	}
}
