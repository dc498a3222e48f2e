/*
 * Carries a tapped folder's id, name and path to whoever opens it.
 */
package app.media.folder;

/**
 * Told which folder row was tapped.
 */
public interface FolderSelectListener {
    void onFolderSelected(String id, String name, String path);
}
