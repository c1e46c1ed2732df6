/*
 * Singleton serializer for HorizontalAlignment values, configured through KSerializerInitializer
 * with its fully qualified serial name and the HorizontalAlignmentType.LEADING constant.
 */
package app.paywall.properties;

import serializers.KSerializerInitializer;

public final class HorizontalAlignment extends KSerializerInitializer {
    public static final HorizontalAlignment INSTANCE = new HorizontalAlignment();

    private HorizontalAlignment() {
        super("com.revenuecat.purchases.paywalls.components.properties.HorizontalAlignment", HorizontalAlignmentType.LEADING, null, 4, null);
    }
}
