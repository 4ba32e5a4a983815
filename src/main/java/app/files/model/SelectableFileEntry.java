/*
 * Row model for a selectable file list. It adds duration, a position slot and a selected flag to
 * the file, label and text fields. ResetMoveSelectionTask overwrites position with the MOVED
 * marker and clears selected once a file is in Music. The name comes from file.getName(), so the
 * file must not be null.
 */
package app.files.model;

import android.widget.TextView;

import java.io.File;

public class SelectableFileEntry {
    public File file;
    public String name;
    public TextView label;
    public String modifiedText;
    public String sizeText;
    public String duration;
    public int position;
    public boolean selected;

    public SelectableFileEntry(File file, TextView label, String modifiedText, String sizeText, String duration, int position, boolean selected) {
        this.file = file;
        this.label = label;
        this.modifiedText = modifiedText;
        this.sizeText = sizeText;
        this.duration = duration;
        this.position = position;
        this.selected = selected;
        this.name = file.getName();
    }
}
