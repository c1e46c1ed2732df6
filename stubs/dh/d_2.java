// Stand-in for an SDK type the callbacks name only by its minified name dh.d_2: the coins (a virtual-currency balance) that DataResultListener gets. Which
// class of the purchases SDK it is is not known, so it is an empty type for the listener contract to build.
package dh;

public final class d_2 {}
