/*
 * Abstract base class that declares no state or behavior of its own.
 */
package app.purchases;

public abstract class BaseResult {}
