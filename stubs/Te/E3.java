// Stand-in for an SDK type the callbacks name only by its minified name Te.E3: the error that ErrorResultListener gets, apart from the SDK's PurchasesError. Which
// class of the purchases SDK it is is not known, so it is an empty type for the listener contract to build.
package Te;

public final class E3 {}
