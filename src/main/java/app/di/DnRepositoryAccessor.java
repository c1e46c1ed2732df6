package app.di;

public abstract class DnRepositoryAccessor implements Ih.d_2
{
	/**
	 * The cast throws ClassCastException if Ih.c_2.d returns another type.
	 */
	public static D.E_2 getDnRepository()
	{
		return (D.E_2)Ih.c_2.d(ServiceModule.instance.provideDnRepository());
	}
}
