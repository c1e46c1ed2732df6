/*
 * Builds four arrays indexed by ActivatableComponent.State ordinal, filled once in the static
 * block. Each array maps some states to small positive case numbers, and any state left unset
 * reads 0.
 */
package app.lifecycle;

// Lookup tables from ActivatableComponent.State ordinals to switch case labels.
public abstract class ActivityStateSwitchMaps
{
	/**
	 * Only STOPPED is set in this table, to 1. Every other state maps to 0 and falls to the
	 * default case.
	 */
	public static final int[] $SwitchMap$app$lifecycle$ActivatableComponent$State = new int[ActivatableComponent.State.values().length];
	public static final int[] $SwitchMap$app$lifecycle$ActivatableComponent$State$;
	public static final int[] $SwitchMap$app$lifecycle$ActivatableComponent$State$$;
	public static final int[] $SwitchMap$app$lifecycle$ActivatableComponent$State$$$;

	static
	{
		// The three state constants are reused for all tables, so the entries follow the enum's
		// real ordinals even if its order changes.
		ActivatableComponent.State stopped = ActivatableComponent.State.STOPPED;
		$SwitchMap$app$lifecycle$ActivatableComponent$State[stopped.ordinal()] = 1;
		// Second table: ACTIVATED is 1, STARTED is 2 and STOPPED is 3.
		$SwitchMap$app$lifecycle$ActivatableComponent$State$ = new int[ActivatableComponent.State.values().length];
		ActivatableComponent.State activated = ActivatableComponent.State.ACTIVATED;
		$SwitchMap$app$lifecycle$ActivatableComponent$State$[activated.ordinal()] = 1;
		ActivatableComponent.State started = ActivatableComponent.State.STARTED;
		$SwitchMap$app$lifecycle$ActivatableComponent$State$[started.ordinal()] = 2;
		$SwitchMap$app$lifecycle$ActivatableComponent$State$[stopped.ordinal()] = 3;
		// Third table: STARTED and ACTIVATED swap numbers, so STARTED is 1 and ACTIVATED is 2,
		// while STOPPED stays 3.
		$SwitchMap$app$lifecycle$ActivatableComponent$State$$ = new int[ActivatableComponent.State.values().length];
		$SwitchMap$app$lifecycle$ActivatableComponent$State$$[started.ordinal()] = 1;
		$SwitchMap$app$lifecycle$ActivatableComponent$State$$[activated.ordinal()] = 2;
		$SwitchMap$app$lifecycle$ActivatableComponent$State$$[stopped.ordinal()] = 3;
		// Fourth table: the same numbers as the second table.
		$SwitchMap$app$lifecycle$ActivatableComponent$State$$$ = new int[ActivatableComponent.State.values().length];
		$SwitchMap$app$lifecycle$ActivatableComponent$State$$$[activated.ordinal()] = 1;
		$SwitchMap$app$lifecycle$ActivatableComponent$State$$$[started.ordinal()] = 2;
		$SwitchMap$app$lifecycle$ActivatableComponent$State$$$[stopped.ordinal()] = 3;
	}
}
