/*
 * Singleton serializer for TwoDimensionalAlignment values, configured through
 * KSerializerInitializer with its fully qualified serial name and the
 * TwoDimensionalAlignmentType.TOP constant.
 */
package app.paywall.properties;

import serializers.KSerializerInitializer;

public final class TwoDimensionalAlignment extends KSerializerInitializer {
    public static final TwoDimensionalAlignment INSTANCE = new TwoDimensionalAlignment();

    private TwoDimensionalAlignment() {
        super("com.revenuecat.purchases.paywalls.components.properties.TwoDimensionalAlignment", TwoDimensionalAlignmentType.TOP, null, 4, null);
    }
}
