// Stand-in for an SDK type the callbacks name only by its minified name Bf.b_2: the product that StatusResultListener gets. Which
// class of the purchases SDK it is is not known, so it is an empty type for the listener contract to build.
package Bf;

public final class b_2 {}
