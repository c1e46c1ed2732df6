// Stand-in for an SDK type the callbacks name only by its minified name Xe.g_2: the progress that callbacks.ProgressListener gets. Which
// class of the purchases SDK it is is not known, so it is an empty type for the listener contract to build.
package Xe;

public final class g_2 {}
