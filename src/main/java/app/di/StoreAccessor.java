package app.di;

import E.W1_2;

import android.content.Context;

public abstract class StoreAccessor implements Ih.d_2
{
	/**
	 * Passes context through to ServiceModule. The cast throws ClassCastException on a type
	 * mismatch.
	 */
	public static W1_2 getStore(Context context)
	{
		return (W1_2)Ih.c_2.d(ServiceModule.instance.provideStore(context));
	}
}
