// Stand-in for androidx.core:core-telecom (not served): the opt-in marker of its app actions.
package androidx.core.telecom.util

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalAppActions
