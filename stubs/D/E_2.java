// Stand-in for a plug-in SDK type that app.di names only by its minified name D.E_2 (the plug-in's repository); its real class is
// not known, so it is an empty type the DI module hands out.
package D;

public final class E_2 {}
