package geometry;

/**
 * Immutable value: both coordinates are fixed at construction.
 */
public final class Point2F {

    public final float horizontal;
    public final float vertical;

    public Point2F(final float horizontal, final float vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = false;

        if (o == null) {
            result = false;
        } else if (this == o) {
            result = true;
        } else if (o instanceof Point2F) {
            final Point2F other = (Point2F) o;
            result = (
                this.horizontal == other.horizontal
                && this.vertical == other.vertical
            );
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Swapped coordinates, such as 1x2 and 2x1, hash alike, while equals still tells them
        // apart. Adding 0 turns -0 into 0, which equals counts as the same coordinate.
        return (
            Float.floatToIntBits(this.horizontal + 0.0f) ^
            Float.floatToIntBits(this.vertical + 0.0f)
        );
    }

    @Override
    public final String toString() {
        return new StringBuilder()
                .append(this.horizontal)
                .append('x')
                .append(this.vertical)
                .toString()
                ;
    }
}
