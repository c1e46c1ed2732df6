/*
 * Immutable value holder for a layout change of a focused input: a local box (x, y, width,
 * height), the box's absolute position, and two integer targets. The constructor sets every field
 * once and the getters read them back. equals, hashCode and toString all cover the same eight
 * fields, so two instances with equal fields compare equal and hash alike.
 */
package app.events.focus;

public final class FocusedInputLayoutChangedEventData {
    private final double absoluteX;
    private final double absoluteY;
    private final double height;
    /**
     * Second integer target, stored as given and compared and hashed exactly like target.
     */
    private final int parentScrollViewTarget;
    private final int target;
    private final double width;
    private final double x;
    private final double y;

    /**
     * The parameter order differs from the field declaration order. The four doubles and the two
     * ints cannot be told apart by type, so positional callers must follow this exact order or
     * values land in the wrong fields.
     */
    public FocusedInputLayoutChangedEventData(double x, double y, double width, double height, double absoluteX, double absoluteY, int target, int parentScrollViewTarget) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.absoluteX = absoluteX;
        this.absoluteY = absoluteY;
        this.target = target;
        this.parentScrollViewTarget = parentScrollViewTarget;
    }

    public final double getAbsoluteX() {
        return this.absoluteX;
    }

    public final double getAbsoluteY() {
        return this.absoluteY;
    }

    public final double getHeight() {
        return this.height;
    }

    public final int getParentScrollViewTarget() {
        return this.parentScrollViewTarget;
    }

    public final int getTarget() {
        return this.target;
    }

    public final double getWidth() {
        return this.width;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FocusedInputLayoutChangedEventData)) {
            return false;
        }
        FocusedInputLayoutChangedEventData other = (FocusedInputLayoutChangedEventData) obj;
        // Double.compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0,
        // which keeps equals consistent with Double.hashCode.
        return Double.compare(this.x, other.x) == 0 && Double.compare(this.y, other.y) == 0 && Double.compare(this.width, other.width) == 0 && Double.compare(this.height, other.height) == 0 && Double.compare(this.absoluteX, other.absoluteX) == 0 && Double.compare(this.absoluteY, other.absoluteY) == 0 && this.target == other.target && this.parentScrollViewTarget == other.parentScrollViewTarget;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the fields in constructor order; int overflow wraps silently,
        // which is harmless for a hash.
        return (((((((((((((Double.hashCode(this.x) * 31) + Double.hashCode(this.y)) * 31) + Double.hashCode(this.width)) * 31) + Double.hashCode(this.height)) * 31) + Double.hashCode(this.absoluteX)) * 31) + Double.hashCode(this.absoluteY)) * 31) + Integer.hashCode(this.target)) * 31) + Integer.hashCode(this.parentScrollViewTarget);
    }

    @Override
    public String toString() {
        return "FocusedInputLayoutChangedEventData(x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ", absoluteX=" + this.absoluteX + ", absoluteY=" + this.absoluteY + ", target=" + this.target + ", parentScrollViewTarget=" + this.parentScrollViewTarget + ")";
    }
}
