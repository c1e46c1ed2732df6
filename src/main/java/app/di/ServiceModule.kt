package app.di

import D.E_2
import D.b0_2
import D.u0_2
import D.z_2
import E.W1_2
import android.content.Context
import android.content.pm.PackageManager
import dn.C0_2

/** Provides what the plug-in's accessors hand out: one repository and one service, the rest from what they are given. */
class ServiceModule {
    private val repository by lazy { E_2() }
    private val service by lazy { C0_2() }

    fun provideContext(pluginContext: z_2.d_2): Context = pluginContext.context

    fun provideDnCallbacks(pluginContext: z_2.d_2): b0_2 = pluginContext.callbacks

    fun provideDnHandler(host: z_2.e_2): u0_2 = host.handler

    fun provideDnRepository(): E_2 = repository

    fun provideDnService(): C0_2 = service

    fun providePackageManager(context: Context): PackageManager = context.packageManager

    fun provideStore(context: Context): W1_2 = W1_2(context)

    companion object {
        @JvmField
        val instance = ServiceModule()
    }
}
