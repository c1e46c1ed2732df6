/*
 * Seven subscription states, with a cached Kotlin EnumEntries list built from values().
 */
package subscription;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum SubscriptionStatus {
    EXPIRED, FREE_TRIAL_CANCELLED, CANCELLED, FREE_TRIAL, LIFETIME, ACTIVE, NONE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
