package imagecallback;

/**
 * Told when an image request can't load its image, for a resource of type T.
 */
public interface LoadFailureListener<T> {
    /**
     * Returns true when it has handled the failure itself.
     */
    boolean onLoadFailed();
}
