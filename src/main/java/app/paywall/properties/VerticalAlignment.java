/*
 * Singleton serializer for VerticalAlignment values, configured through KSerializerInitializer
 * with its serial name and the VerticalAlignmentType.TOP constant.
 */
package app.paywall.properties;

import serializers.KSerializerInitializer;

public final class VerticalAlignment extends KSerializerInitializer {
    public static final VerticalAlignment INSTANCE = new VerticalAlignment();

    private VerticalAlignment() {
        super("com.revenuecat.purchases.paywalls.components.properties.VerticalAlignment", VerticalAlignmentType.TOP, null, 4, null);
    }
}
