/*
 * Copies each chosen file to the move target on a worker thread and reports progress to the UI.
 * For every position it first posts an AppendTextRunnable. It then copies the file: on API 29 and
 * later through a MediaStore insert under moveTarget, and on older versions into a folder under
 * external Music. Each whole copy raises a counter local to this run and posts either a
 * MoveFinishedRunnable or a MoveItemDoneRunnable. Those runnables show the summary once the
 * counter equals the list size. A failed copy has its target removed. The source file is not
 * deleted here.
 */
package app.audio.ops;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import adapter.SelectableFileAdapter;

import com.garsanor.bd.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class MoveFilesRunnable implements Runnable {
	public final MoveToFolderTask task;
	/**
	 * Positions into adapter.files, unboxed from Integer in the loop.
	 */
	public final java.util.ArrayList files;
	public final SelectableFileAdapter adapter;
	public final android.app.Activity activity;
	public final AtomicReference messageRef;
	/**
	 * Only its name is used, and only in the pre-API 29 branch.
	 */
	public final File destFile;
	
	public MoveFilesRunnable(MoveToFolderTask task, ArrayList files, SelectableFileAdapter adapter, Activity activity, AtomicReference messageRef, File destFile) {
		super();
		this.task = task;
		this.files = files;
		this.adapter = adapter;
		this.activity = activity;
		this.messageRef = messageRef;
		this.destFile = destFile;
	}
	
	@Override
	public final void run() {
		MoveToFolderTask task = this.task;
		ArrayList files = this.files;
		SelectableFileAdapter adapter = this.adapter;
		Activity activity = this.activity;
		AtomicReference messageRef = this.messageRef;
		File dest = destFile;
		Objects.requireNonNull(task);
		// A new counter for each run, starting at 0. It is shared with the UI runnables, which
		// compare it with files.size() and reset it.
		final AtomicInteger found = new AtomicInteger(0);
		
		for(int i = 0; i < files.size(); i++) {
			// The cast unboxes an Integer; any other element type throws ClassCastException.
			int p = (int)files.get(i);
			File sourceFile = adapter.files.get(p).file;
			String fileName = sourceFile.getName();
			// Set once the whole file is copied; a failed copy is neither kept nor counted.
			boolean copied = false;
			Runnable updateProgress = new app.audio.ops.AppendTextRunnable(task, messageRef, adapter, p);
			// Posted from this worker thread, so it runs later on the UI thread, before or during
			// the copy.
			activity.runOnUiThread(updateProgress);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				InputStream input = null;
				OutputStream out = null;

				// Scoped storage: the copy goes through the MediaStore
				ContentResolver resolver = task.context.getContentResolver();
				ContentValues contentValues = new ContentValues();
				
				contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
				// The MIME type is fixed as audio/wav whatever the source file is.
				contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
				contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, task.owner.moveTarget + "/");

				// The entry is created before the copy starts; a copy that does not finish deletes
				// it again below.
				Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
				
				try {
					input = new FileInputStream(sourceFile);
					out = resolver.openOutputStream(uri, "rw");
					// The file is copied in 1024-byte chunks until read returns -1.
					byte[] buffer = new byte[1024];

					int len;
					while((len = input.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					copied = true;
				} catch (IOException e){
					Log.e("##", "Error during Moving file list: " + "massMoveDir : " + e.toString());
				} finally {
					// A file counts as moved only once it was copied whole.
					if(input != null && out != null) {
						try {
							input.close();
							out.close();
							if(copied) {
								found.getAndIncrement();
								// The text is built now, but the counter is checked when the
								// runnable runs. The first success (found 1) names the file; later
								// ones use files.size(). For example, with 3 files all copied, the
								// posts carry the single-file text, then "3 files…" twice.
								String movedMessage = found.get() != 1 ?
										new StringBuilder()
												.append(files.size()).append(" ")
												.append(task.context.getResources().getString(R.string.files))
												.append(" ")
												.append(task.context.getResources().getString(R.string.plural_movedTo))
												.append(" ")
												.append(task.owner.moveTarget).toString() :
										(new StringBuilder()).append(sourceFile.getName()).append("\n\n")
												.append(task.context.getResources().getString(R.string.movedTo))
												.append(" ")
												.append(task.owner.moveTarget).toString();
								Runnable justMoved = new app.audio.ops.MoveFinishedRunnable(task, p, adapter, found, files, movedMessage);
								activity.runOnUiThread(justMoved);
							}
						} catch (Exception e) {
							Log.e("##", "Error during Moving file list: massMoveDir - finally  " + e.toString());
						}
					} else if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							Log.e("##", "Error during Moving file list: massMoveDir - finally  " + e.toString());
						}
					}
					if(!copied) {
						// Runs for any incomplete copy, including when the output stream could not
						// be opened.
						resolver.delete(uri, null, null);
					}
				}
			} else {
				File dir;
				File movedTo;
				FileInputStream source;
				byte[] buffer;
				FileOutputStream output;
				// Absolute path: external storage, then Music, then audioBooksDirName, then the
				// name of dest. The message below names moveTarget instead.
				dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + "/" + task.owner.mainActivity.audioBooksDirName + "/" + dest.getName() + "/");

				// A failed mkdirs is not reported here; the FileOutputStream below then throws an
				// IOException, which the catch handles.
				if(!dir.exists()) {
					if(dir.mkdirs()) {
						Log.i("##", " Directory created");
					}
				}

				movedTo = new File(dir, fileName);
				source = null;
				output = null;

				try {
					source = new FileInputStream(sourceFile);
					output = new FileOutputStream(movedTo);

					buffer = new byte[1024];

					int read;
					while((read = source.read(buffer)) != -1) {
						output.write(buffer, 0, read);
					}
					copied = true;
				} catch (IOException e) {
					Log.e("###", " Error: " + e);
				} finally {
					if(source != null && output != null) {
						try {
							// The output is flushed and closed before the copy counts.
							output.flush();
							output.close();
							source.close();
							if(copied) {
								found.getAndIncrement();
								// Written to a field on owner from this thread and read later by
								// MoveItemDoneRunnable on the UI thread. The ternary tests found
								// == 1 first, but yields the same two texts as the API 29 branch.
								task.owner.moveStatus = found.get() == 1 ?
										new StringBuilder()
										.append(sourceFile.getName()).append("\n\n")
										.append(task.context.getResources().getString(R.string.movedTo))
										.append(" ")
										.append(task.owner.moveTarget).toString() :
										new StringBuilder()
												.append(files.size()).append(" ")
												.append(task.context.getResources().getString(R.string.files))
												.append(" ")
												.append(task.context.getResources().getString(R.string.plural_movedTo)).append(" ")
												.append(task.owner.moveTarget).toString();
								Runnable justMovedItem = new app.audio.ops.MoveItemDoneRunnable(task, p, adapter, found, files);
								activity.runOnUiThread(justMovedItem);
							}
						} catch (Exception e) {
							Log.e("##", "Error finally" + e.toString());
						}
					} else if (source != null) {
						try {
							source.close();
						} catch (IOException e) {
							Log.e("##", "Error finally" + e.toString());
						}
					}
					// A partial target is removed only if its output stream had been opened.
					if(!copied && output != null) {
						movedTo.delete();
					}
				}
			}
		}
	}
}
