/*
 * Dagger factory helper that gets a PackageManager for a Context from the shared ServiceModule
 * instance.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class PackageManagerAccessor implements Factory
{
	/**
	 * Passes context through to ServiceModule.
	 */
	public static PackageManager getPackageManager(Context context)
	{
		// The result is checked for null, so callers can rely on a non-null PackageManager.
		return Preconditions.checkNotNullFromProvides(ServiceModule.instance.providePackageManager(context));
	}
}
