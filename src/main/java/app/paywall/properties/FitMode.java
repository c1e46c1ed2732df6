/*
 * Singleton serializer for FitMode values, set up by KSerializerInitializer with its serial name
 * and FitModeType.FIT.
 */
package app.paywall.properties;

import serializers.KSerializerInitializer;

public final class FitMode extends KSerializerInitializer {
    public static final FitMode INSTANCE = new FitMode();

    private FitMode() {
        super("com.revenuecat.purchases.paywalls.components.properties.FitMode", FitModeType.FIT, null, 4, null);
    }
}
