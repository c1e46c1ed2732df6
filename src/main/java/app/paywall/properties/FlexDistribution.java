/*
 * Singleton serializer for FlexDistribution values, configured through KSerializerInitializer with
 * its serial name and the FlexDistributionType.START constant.
 */
package app.paywall.properties;

import serializers.KSerializerInitializer;

public final class FlexDistribution extends KSerializerInitializer {
    public static final FlexDistribution INSTANCE = new FlexDistribution();

    private FlexDistribution() {
        super("com.revenuecat.purchases.paywalls.components.properties.FlexDistribution", FlexDistributionType.START, null, 4, null);
    }
}
