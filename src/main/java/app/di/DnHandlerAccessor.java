package app.di;

import D.u0_2;

public abstract class DnHandlerAccessor implements Ih.d_2
{
	/**
	 * Passes host through to ServiceModule. The cast throws ClassCastException on a type mismatch.
	 */
	public static u0_2 getDnHandler(D.z_2.e_2 host)
	{
		return (u0_2)Ih.c_2.d(ServiceModule.instance.provideDnHandler(host));
	}
}
