package app.target.none;

/**
 * Marks a destination that receives no image. It declares nothing.
 */
public interface Target {
}
