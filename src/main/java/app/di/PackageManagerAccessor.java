package app.di;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class PackageManagerAccessor implements Ih.d_2
{
	/**
	 * Passes context through to ServiceModule. The cast throws ClassCastException on a type
	 * mismatch.
	 */
	public static PackageManager getPackageManager(Context context)
	{
		return (PackageManager)Ih.c_2.d(ServiceModule.instance.providePackageManager(context));
	}
}
