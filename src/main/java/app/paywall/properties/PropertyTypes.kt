package app.paywall.properties

/** How an image fits its box. */
enum class FitModeType { FIT, FILL }

/** How a stack spreads its children along its axis. */
enum class FlexDistributionType { START, END, CENTER, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY }

enum class HorizontalAlignmentType { LEADING, CENTER, TRAILING }

enum class VerticalAlignmentType { TOP, CENTER, BOTTOM }

enum class TwoDimensionalAlignmentType { CENTER, LEADING, TRAILING, TOP, BOTTOM, TOP_LEADING, TOP_TRAILING, BOTTOM_LEADING, BOTTOM_TRAILING }
