/*
 * Marker interface adding no members beyond Android's Parcelable contract.
 */
package app.purchases;

import android.os.Parcelable;

public interface ParcelableConfig extends Parcelable {
}
