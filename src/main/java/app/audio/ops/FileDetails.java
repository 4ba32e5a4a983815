/*
 * Works out the text shown for one row of a file list. For a .wav file it reads the duration
 * through a MediaMetadataRetriever and formats it. It also formats the modified date and turns the
 * byte size into a short decimal unit. Any other File is treated as a folder: its text says how
 * many entries it holds, using the singular or plural string. All values are computed once in the
 * constructor and left in public fields for the caller to read.
 */
package app.audio.ops;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.StringCharacterIterator;
import java.util.Locale;

public class FileDetails {

        public File file;
        public Context context;

        public DateFormat dateFormat;
        public String modifiedText;
        public String sizeText;

        public MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        public String duration;

        public int childCount;

        /**
         * Only names ending exactly in ".wav" take the audio branch. Other names, including
         * ".WAV", fall through to the folder branch.
         */
        public FileDetails(File file, Context context) {
            this.file = file;
            this.context = context;

            if (file != null && file.getName().endsWith(".wav")) {

                retriever.setDataSource(this.file.toString());
                // METADATA_KEY_DURATION is the length in milliseconds as a decimal string, so it
                // is parsed as a long.
                long durationInMillis = Long.parseLong(retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION));

                String duration = "";
                // The duration is split into whole hours, minutes within the hour and seconds
                // within the minute. For example, 3,725,000 ms gives 1 h, 2 min and 5 s.
                long second = (durationInMillis / 1000) % 60;
                long minute = (durationInMillis / (1000 * 60)) % 60;
                long hour = durationInMillis / (1000 * 60 * 60);

                // Durations up to and including 1000 ms are shown as raw milliseconds, e.g.
                // "500ms". Longer ones are shown as m:ss, or as h:mm:ss once an hour is reached.
                if (durationInMillis > 1000) {
                    if (hour == 0) {
                        if (second >= 10) {
                            // 65,000 ms gives minute 1 and second 5, so the other branch pads the
                            // seconds to "1:05". The minutes are never padded without an hour.
                            duration = minute + ":" + second;
                        } else {
                            duration = "" + minute + ":0" + second;
                        }
                    } else {
                        if (minute >= 10) {
                            duration = "" + hour + ":" + minute + ":" + second;
                            if (second < 10) {
                                duration = "" + hour + ":" + minute + ":0" + second;
                            }
                        } else {
                            // Following the earlier example, minute 2 and second 5 become
                            // "1:02:05". A seconds value of 10 or more drops its leading zero
                            // below.
                            duration = hour + ":0" + minute + ":0" + second;
                            if (second >= 10) {
                                duration = hour + ":0" + minute + ":" + second;
                            }
                        }
                    }
                } else {
                    duration = durationInMillis + "ms";
                }

                this.duration = duration;
                dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                modifiedText = dateFormat.format(file.lastModified());

                long bytes = file.length();

                // Sizes under 1000 bytes are printed as is, e.g. "512B".
                if (-1000 < bytes && bytes < 1000) {
                    sizeText = String.valueOf(bytes) + "B";
                } else {
                    StringCharacterIterator ci = new StringCharacterIterator("kMGTPE");
                    // Each pass divides by 1000 and moves from 'k' toward 'E'. Stopping at 999,950
                    // keeps the one-decimal result below "1000.0". For example, 1,234,567 bytes
                    // becomes 1234 with 'M', which is printed as "1.2 MB".
                    while (bytes <= -999_950 || bytes >= 999_950) {
                        bytes = bytes / 1000;
                        ci.next();
                    }
                    // The final division by 1000.0 accounts for the first unit step. So 5000 bytes
                    // prints as "5.0 kB" without entering the loop.
                    sizeText = String.format(Locale.getDefault(), "%.1f %cB", bytes / 1000.0, ci.current());
                }

            } else {
                dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                modifiedText = dateFormat.format(file.lastModified());

                // listFiles gives null for anything that is not a readable directory. In that case
                // childCount stays 0 and sizeText stays null.
                File[] listFile = file.listFiles();

                if (listFile != null) {
                    childCount = listFile.length;

                    StringBuilder singleBuilder = new StringBuilder();
                    TextBuilderUtil.appendString(context, R.string.list_contains, singleBuilder, " ");
                    String all_files = TextBuilderUtil.buildString(
                            context, R.string.file, singleBuilder.append(childCount).append(" "));

                    StringBuilder pluralBuilder = new StringBuilder();
                    TextBuilderUtil.appendString(context, R.string.list_contains, pluralBuilder, " ");
                    String files_all = TextBuilderUtil.buildString(
                            context, R.string.files, pluralBuilder.append(childCount).append(" "));


                    // Both texts are built every time; only the one matching the entry count is
                    // kept.
                    if (listFile.length == 1) {
                        sizeText = all_files;
                    } else {
                        sizeText = files_all;
                    }
                }
            }
            // Every row makes its own retriever, so each is released once its row is built.
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing is read from it any more.
            }
        }
    }
