package app.target.none;

/**
 * Adds no fields or methods beyond what Target declares.
 */
public final class EmptyImageTarget implements Target {
}
