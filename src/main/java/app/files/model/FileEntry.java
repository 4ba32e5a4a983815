/*
 * Row model for a file list: it holds the File, its label view, and precomputed size and
 * modified-date text. The name is copied from the file at construction, so the file must not be
 * null.
 */
package app.files.model;

import android.widget.TextView;

import java.io.File;

public class FileEntry {

        public File file;
        public TextView label;
        public String name;
        public String modifiedText;
        public String sizeText;

        public FileEntry(File file, TextView label, String sizeText, String modifiedText) {
            this.file = file;
            this.name = file.getName();
            this.label = label;
            this.sizeText = sizeText;
            this.modifiedText = modifiedText;

        }
}
