/*
 * Runs per-file actions on recorded audio: copying a file into the shared Music folder, deleting
 * it from a list, and opening or sharing it through a content URI. Copy and delete are confirmed
 * first through a FileActionDialog whose performAction holds the actual work. Copying runs
 * MoveFileTask on a new thread. That task reports back on the UI thread and writes its status into
 * this controller's moveStatus field. Deleting updates the adapter and the hosting activity's
 * counters directly, so the Context passed in must be the activity that owns the list.
 */
package app.audio.ops;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.convert.LocaleManager;
import adapter.FileListAdapter;
import app.util.TextBuilderUtil;

import com.garsanor.bd.AudioListActivity;
import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;
import com.garsanor.bd.playListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FileActionsController {

    public AtomicInteger counter = new AtomicInteger(0);
    public MainActivity mainActivity = new MainActivity();
    /**
     * Last status text written by a move reporter; the reporters set it on the UI thread and then
     * show it in the row's label.
     */
    public String moveStatus;
    public TextView titleView, summaryView;
    public String mimeType, currentName;
    public ArrayList<String> names;
    public String moveTarget;
    /**
     * Content URI of the file most recently opened by openFile; it is overwritten on each call.
     */
    public Uri shareUri;
    public LocaleManager mediaHelper = new LocaleManager();

    /**
     * Offers to copy a file into Music/<audioBooksDirName> when no audio item with that name is
     * already known. The row label at the given adapter position is handed to the copy task so it
     * can show progress and the result.
     */
    public void copyToMusic(final Context context, final Activity activity, FileListAdapter adapter, final File file, int position) {

        final TextView label  = adapter.files.get(position).label;
        final String fileName = file.getName();
        // A relative path such as "Music/" plus the app's book folder name, used both in the
        // dialog and in the messages shown after the copy.
        final String destination = Environment.DIRECTORY_MUSIC + "/" + mainActivity.audioBooksDirName;

        boolean dialogAnswer = false;
        if (!existsInMusic(file, context)) {
            dialogAnswer = true;
        }

        if (dialogAnswer) {

            new FileActionDialog(context, file, destination,
                    true, false, false) {
                @Override
                public void performAction() {
                    // The copy runs on its own thread so file I/O stays off the UI thread; the
                    // MIME type is fixed to WAV here.
                    MoveFileTask task = new MoveFileTask(this, FileActionsController.this, activity, label, fileName, "audio/wav", file, destination);
                    new Thread(task).start();
                } // End of performAction

            }.showDialog();

        } else {
            // The file already counts as present, so no dialog opens and only a long toast naming
            // the destination is shown.
            Toast.makeText(context, context.getResources().getString(R.string.exists) + " " + destination, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reports whether a file of the same name already appears in shared audio storage. On Android
     * 10 and later it scans every row returned by the MediaStore query. On older versions it
     * checks one concrete path on external storage.
     */
    public boolean existsInMusic(File file, Context context) {
        boolean nameExists = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, "_id", null, null);

            if (cursor.getCount() == 0) {
                Log.e("--##--", "Name not found in the storage");
            } else {

                // The loop does not stop at the first hit, so every row is read. A row matches
                // when its display name, or its bucket (folder) name, equals the file's name.
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));

                    if (displayName.equals(file.getName())) {
                        nameExists = true;
                    }
                    if (file.getName().equals(bucketName)) {
                        nameExists = true;
                    }

                }
            }

            cursor.close();
        } else {
            // Before scoped storage, the expected destination is built directly, e.g.
            // <external>/Music/<audioBooksDirName>/take1.wav, and only its existence is tested.
            File fileDestination = new File(Environment.getExternalStorageDirectory(),
                    TextBuilderUtil.buildPath(
                            new StringBuilder().append(Environment.DIRECTORY_MUSIC)
                                    .append("/"), mainActivity.audioBooksDirName, "/", file.getName()));
            if (fileDestination.exists()) {
                if (fileDestination.getName().equals(file.getName())) {
                    nameExists = true;
                }
            }
        }

        return nameExists;
    }

    /**
     * Confirms, then deletes a file and updates the list and counters of whichever screen shows
     * it. The parent folder's name decides whether the context is cast to AudioListActivity or to
     * playListActivity. The empty-state views and the bulk edit button are only touched when the
     * list becomes empty.
     */
    public void deleteFile(Context context, File file, FileListAdapter adapter, int position,
                           TextView emptyMessage, ImageView emptyIcon, Button bulkEditButton) {
        FileActionDialog dialog = new FileActionDialog(context, file, null, false, false, false) {
            @Override
            public void performAction() {

                //Check if the file is part of the list displayed by the AudioListActivity
                boolean isDeletedFromFilesFolder = file.getParentFile() != null && file.getParentFile().getName().equals(FileActionsController.this.mainActivity.audioDirName);

                if (file.exists()) {
                    if (file.delete()) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.fileDeleted),
                                Toast.LENGTH_LONG).show();
                        // The row is removed before any counter is set, so the sizes shown below
                        // are the counts after the deletion.
                        adapter.files.remove(position); // remove the file from the list
                        if (isDeletedFromFilesFolder) {

                            // Update the Subtitle of files in the audioList
                            ((AudioListActivity) context).subtitleText.setText(String.valueOf(adapter.files.size()));
                            // Update the Subtitle of files in the audioList but when all files are deleted
                            if (adapter.files.isEmpty()) {
                                ((AudioListActivity) context).subtitleText.setText(String.valueOf(0));
                                // When the last file is gone, the empty message and icon are shown
                                // and bulk editing is hidden.
                                emptyMessage.setVisibility(View.VISIBLE);
                                emptyIcon.setVisibility(View.VISIBLE);
                                bulkEditButton.setVisibility(View.INVISIBLE);
                            }
                        } else {

                            // Update the Subtitle of files in the Playlist
                            CharSequence files_all = TextBuilderUtil.buildString(context, R.string.files, new StringBuilder().append(adapter.files.size()).append(" "));
                            ((playListActivity) context).counterText.setText(files_all);

                            // Delete the parent directory
                            if (adapter.files.isEmpty()) { // check if that was all  the files in the list and hence the folder
                                // File.delete only removes an empty directory. The playlist folder
                                // is therefore deleted only after its last file is gone, and the
                                // "all deleted" text and toast appear only if that succeeds.
                                if (file.getParentFile().delete()) {
                                    bulkEditButton.setVisibility(View.INVISIBLE);
                                    ((playListActivity) context).counterText.setText(context.getResources().getString(R.string.all_deleted));
                                    Toast.makeText(context, context.getResources().getString(R.string.list_deleted), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                        // The removal is announced first. The range refresh then lets the rows
                        // after it rebind with their shifted positions.
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, adapter.files.size());
                    }

                }
            }

        };
        dialog.showDialog();
    }


    /**
     * Opens the file in an external audio viewer. The URI comes from the FileProvider registered
     * under this authority.
     */
    public void openFile(Context context, File file) {

        shareUri = FileProvider.getUriForFile(
                context,
                "com.garsanor.bd.provider",
                file
        );

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(shareUri, "audio/*");

        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // ACTION_VIEW carries no grant flags here. Instead, each package that can handle the
        // intent is granted read and write access to the URI before the intent starts.
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, shareUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(intent);
    }


    /**
     * Shares the file through the system chooser as an audio stream; its file name is passed as
     * the title.
     */
    public void shareFile(Context context, File file) {

        Uri uri = FileProvider.getUriForFile(
                context,
                "com.garsanor.bd.provider",
                file
        );

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The URI is also set as ClipData, so the read and write grant flags on the intent reach
        // whichever app the user chooses.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("audio/*");

        Intent chooser = Intent.createChooser(intent, context.getResources().getString(R.string.share));
        context.startActivity(chooser);
    }

}
