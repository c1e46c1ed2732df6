/*
 * FlagProvider whose enabled value comes from a FlagDetails source; create casts any FlagSource to
 * FlagDetails, so other implementations throw ClassCastException.
 */
package app.settings;

import flags.FlagProvider;
import flags.FlagSource;

import sources.FlagDetails;

public class FlagSetting implements FlagProvider {
    private boolean enabled;

    FlagSetting(FlagDetails setting) {
        // Copied once here, so isEnabled ignores later changes to the source.
        enabled = setting.isFlagEnabled();
    }

    public static FlagProvider create(FlagSource setting) {
        return new FlagSetting((FlagDetails) setting);
    }

    @Override
    public boolean isEnabled()  {
        return enabled;
    }
}
