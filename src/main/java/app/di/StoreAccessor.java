package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import E.W1_2;

import android.content.Context;

public abstract class StoreAccessor implements Factory
{
	/**
	 * Passes context through to ServiceModule. The cast throws ClassCastException on a type
	 * mismatch.
	 */
	public static W1_2 getStore(Context context)
	{
		return (W1_2)Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideStore(context));
	}
}
