package app.di;

import D.E_2;
import D.b0_2;
import D.u0_2;
import D.z_2;
import E.W1_2;
import android.content.Context;
import android.content.pm.PackageManager;
import dn.C0_2;

/** Provides what the plug-in's accessors hand out: one repository and one service, the rest from what they are given. */
public final class ServiceModule {
    public static final ServiceModule instance = new ServiceModule();

    private E_2 repository;
    private C0_2 service;

    public Context provideContext(z_2.d_2 pluginContext) {
        return pluginContext.context;
    }

    public b0_2 provideDnCallbacks(z_2.d_2 pluginContext) {
        return pluginContext.callbacks;
    }

    public u0_2 provideDnHandler(z_2.e_2 host) {
        return host.handler;
    }

    public synchronized E_2 provideDnRepository() {
        if (repository == null) repository = new E_2();
        return repository;
    }

    public synchronized C0_2 provideDnService() {
        if (service == null) service = new C0_2();
        return service;
    }

    public PackageManager providePackageManager(Context context) {
        return context.getPackageManager();
    }

    public W1_2 provideStore(Context context) {
        return new W1_2(context);
    }
}
