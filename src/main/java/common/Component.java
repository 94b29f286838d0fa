package common;

/**
 * Marks a part of the app that the host holds; it declares nothing.
 */
public interface Component {
}
