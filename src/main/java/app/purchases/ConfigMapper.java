/*
 * Captures nine values at construction. When invoked as a Kotlin one-argument function, it hands
 * them, together with the argument, to ConfigResolver.resolve. A call site can therefore pass the
 * whole resolution as a plain callback.
 */
package app.purchases;

import java.util.List;

import kotlin.jvm.functions.Function1;

/** Adapter for Kotlin function types */
public final class ConfigMapper implements Function1 {
    public final pricing.PricingConfig primaryConfig;
    public final pricing.PricingConfig fallbackConfig;
    public final List items;
    public final ConfigResolver mapper;
    public final String name;
    public final boolean enabled;
    public final boolean verified;
    public final Function1 onSuccess;
    public final Function1 onFailure;

    public ConfigMapper(pricing.PricingConfig primaryConfig, pricing.PricingConfig fallbackConfig, List items, ConfigResolver mapper, String name, boolean enabled, boolean verified, Function1 onSuccess, Function1 onFailure) {
      this.primaryConfig = primaryConfig;
      this.fallbackConfig = fallbackConfig;
      this.items = items;
      this.mapper = mapper;
      this.name = name;
      this.enabled = enabled;
      this.verified = verified;
      this.onSuccess = onSuccess;
      this.onFailure = onFailure;
    }

    @Override
    public final Object invoke(Object state) {
      // The argument must be a ConfigState or the cast throws ClassCastException; the resolver's
      // result is returned unchanged.
      return ConfigResolver.resolve(primaryConfig, fallbackConfig, items, mapper, name, enabled, verified, onSuccess, onFailure, (ConfigState) state);
    }
  }
