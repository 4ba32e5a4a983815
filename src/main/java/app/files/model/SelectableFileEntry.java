package app.files.model;

import android.widget.TextView;

import java.io.File;

/**
 * One row of a selectable file list, with its list position and a selected flag.
 */
public class SelectableFileEntry {
    public File file;
    public String name;
    public TextView label;
    public String title;
    public String subtitle;
    public String details;
    public int position;
    public boolean selected;

    public SelectableFileEntry(File file, TextView label, String title, String subtitle, String details, int position, boolean selected) {
        this.file = file;
        this.label = label;
        this.title = title;
        this.subtitle = subtitle;
        this.details = details;
        this.position = position;
        this.selected = selected;
        // Name is read from the file last; a null file throws here.
        this.name = file.getName();
    }
}
