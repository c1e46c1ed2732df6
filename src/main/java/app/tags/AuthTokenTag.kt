/*
 * Exposes TagSource's simple class name as a tag, which can be null.
 */
package app.tags

internal object AuthTokenTag {
    val tag = TagSource::class.simpleName
}
