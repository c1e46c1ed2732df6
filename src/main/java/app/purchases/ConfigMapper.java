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

    public ConfigMapper(pricing.PricingConfig p, pricing.PricingConfig f, List l, ConfigResolver m, String n, boolean b, boolean v, Function1 s, Function1 f1) {
      primaryConfig = p;
      fallbackConfig = f;
      items = l;
      mapper = m;
      name = n;
      enabled = b;
      verified = v;
      onSuccess = s;
      onFailure = f1;
    }

    /**
     * Forwards every captured field plus the argument to ConfigResolver.resolve; the argument must
     * be a ConfigState, or the cast throws ClassCastException.
     */
    @Override
    public final Object invoke(Object p1) {
      return ConfigResolver.resolve(primaryConfig, fallbackConfig, items, mapper, name, enabled, verified, onSuccess, onFailure, (ConfigState) p1);
    }
  }
