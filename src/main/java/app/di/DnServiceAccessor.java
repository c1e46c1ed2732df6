package app.di;

import dn.C0_2;

public abstract class DnServiceAccessor implements Ih.d_2
{
	/**
	 * The cast throws ClassCastException if Ih.c_2.d returns another type.
	 */
	public static C0_2 getDnService()
	{
		return (C0_2)Ih.c_2.d(ServiceModule.instance.provideDnService());
	}
}
