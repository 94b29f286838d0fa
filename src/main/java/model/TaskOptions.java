package model;

/**
 * Options of making or removing a directory: recursive makes missing parents, or removes the
 * directory with its contents.
 */
public final class TaskOptions {
    /**
     * Removal with false fails on a directory that has contents.
     */
    public final boolean recursive;

    public TaskOptions(boolean recursive) {
        this.recursive = recursive;
    }
}
