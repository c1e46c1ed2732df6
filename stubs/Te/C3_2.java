// Stand-in for an SDK type the callbacks name only by its minified name Te.C3_2: the configuration that ErrorResultListener gets. Which
// class of the purchases SDK it is is not known, so it is an empty type for the listener contract to build.
package Te;

public final class C3_2 {}
