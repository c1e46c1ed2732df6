// Stand-in for a plug-in SDK type that app.di names only by its minified name D.b0_2 (the plug-in's callbacks); its real class is
// not known, so it is an empty type the DI module hands out.
package D;

public final class b0_2 {}
