package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class PackageManagerAccessor implements Factory
{
	/**
	 * Passes context through to ServiceModule. The cast throws ClassCastException on a type
	 * mismatch.
	 */
	public static PackageManager getPackageManager(Context context)
	{
		return (PackageManager)Preconditions.checkNotNullFromProvides(ServiceModule.instance.providePackageManager(context));
	}
}
