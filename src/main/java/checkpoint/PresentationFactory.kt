package checkpoint

import hg.ValueMatcher
import nf.PresentationValue

/** Builds a [CheckpointParams] with the given builder block. */
fun checkpointParams(build: CheckpointParams.Builder.() -> Unit): CheckpointParams =
    CheckpointParams.Builder().apply(build).build()

/** Maps a [ValueMatcher] to the matching [PresentationValue] case. */
internal fun ValueMatcher.asPresentationValue(): PresentationValue =
    match(
        { PresentationValue.StringValue(it) },
        { PresentationValue.DoubleValue(it) },
        { PresentationValue.BooleanValue(it) },
    )
