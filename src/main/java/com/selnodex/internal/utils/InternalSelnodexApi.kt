package com.selnodex.internal.utils

/** Marks the kit's pieces that are public for its own modules only. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class InternalSelnodexApi
