/*
 * Dependency providers: context, callbacks and handler are read straight from fields of the
 * argument, the package manager comes from the context, and the other three providers build a new
 * object on each call; instance is one shared module.
 */
package app.di;

import D.E_2;
import D.b0_2;
import D.u0_2;
import D.z_2;
import E.W1_2;
import android.content.Context;
import android.content.pm.PackageManager;
import dn.C0_2;

/** Provides what the plug-in's accessors hand out, from what they are given. */
public final class ServiceModule
{
	public static final ServiceModule instance = new ServiceModule();

	public Context provideContext(z_2.d_2 pluginContext)
	{
		return pluginContext.context;
	}

	public b0_2 provideDnCallbacks(z_2.d_2 pluginContext)
	{
		return pluginContext.callbacks;
	}

	public u0_2 provideDnHandler(z_2.e_2 host)
	{
		return host.handler;
	}

	public E_2 provideDnRepository()
	{
		return new E_2();
	}

	public C0_2 provideDnService()
	{
		return new C0_2();
	}

	public PackageManager providePackageManager(Context context)
	{
		return context.getPackageManager();
	}

	public W1_2 provideStore(Context context)
	{
		return new W1_2(context);
	}
}
