// Stand-in for a plug-in SDK type that app.di names only by its minified name dn.C0_2 (the plug-in's service); its real class is
// not known, so it is an empty type the DI module hands out.
package dn;

public final class C0_2 {}
