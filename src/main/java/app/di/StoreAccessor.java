/*
 * Dagger factory helper that gets a W1_2 value for a Context from the shared ServiceModule
 * instance.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import E.W1_2;

import android.content.Context;

public abstract class StoreAccessor implements Factory
{
	/**
	 * Passes context through to ServiceModule.
	 */
	public static W1_2 getStore(Context context)
	{
		// Dagger throws a NullPointerException if the module returns null.
		return Preconditions.checkNotNullFromProvides(ServiceModule.instance.provideStore(context));
	}
}
