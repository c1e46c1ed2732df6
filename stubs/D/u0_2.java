// Stand-in for a plug-in SDK type that app.di names only by its minified name D.u0_2 (the host's handler); its real class is
// not known, so it is an empty type the DI module hands out.
package D;

public final class u0_2 {}
