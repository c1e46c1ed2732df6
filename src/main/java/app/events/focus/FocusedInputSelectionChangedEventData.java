/*
 * Immutable value holder for a selection change in a focused input: a target id, the screen
 * coordinates of both selection ends, and integer start and end positions. Fields are set only in
 * the constructor, and equals, hashCode and toString each use all seven fields in the
 * constructor's order.
 */
package app.events.focus;

public final class FocusedInputSelectionChangedEventData {
    private final int end;
    private final double endX;
    private final double endY;
    private final int start;
    private final double startX;
    private final double startY;
    private final int target;

    /**
     * Argument order is target, then the start point, the end point, and finally the start and end
     * indices. Nothing checks that start is at most end, so a reversed selection is stored as
     * given.
     */
    public FocusedInputSelectionChangedEventData(int target, double startX, double startY, double endX, double endY, int start, int end) {
        this.target = target;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.start = start;
        this.end = end;
    }

    public final int getEnd() {
        return this.end;
    }

    public final double getEndX() {
        return this.endX;
    }

    public final double getEndY() {
        return this.endY;
    }

    public final int getStart() {
        return this.start;
    }

    public final double getStartX() {
        return this.startX;
    }

    public final double getStartY() {
        return this.startY;
    }

    public final int getTarget() {
        return this.target;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FocusedInputSelectionChangedEventData)) {
            return false;
        }
        FocusedInputSelectionChangedEventData other = (FocusedInputSelectionChangedEventData) obj;
        // Doubles go through Double.compare, so NaN coordinates equal each other and 0.0 is
        // distinct from -0.0, matching Double.hashCode.
        return this.target == other.target && Double.compare(this.startX, other.startX) == 0 && Double.compare(this.startY, other.startY) == 0 && Double.compare(this.endX, other.endX) == 0 && Double.compare(this.endY, other.endY) == 0 && this.start == other.start && this.end == other.end;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31, starting from target. If every field is zero, each
        // term is 0 and the hash is 0.
        return (((((((((((Integer.hashCode(this.target) * 31) + Double.hashCode(this.startX)) * 31) + Double.hashCode(this.startY)) * 31) + Double.hashCode(this.endX)) * 31) + Double.hashCode(this.endY)) * 31) + Integer.hashCode(this.start)) * 31) + Integer.hashCode(this.end);
    }

    @Override
    public String toString() {
        return "FocusedInputSelectionChangedEventData(target=" + this.target + ", startX=" + this.startX + ", startY=" + this.startY + ", endX=" + this.endX + ", endY=" + this.endY + ", start=" + this.start + ", end=" + this.end + ")";
    }
}
