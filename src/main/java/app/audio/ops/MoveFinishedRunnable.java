/*
 * Runs on the UI thread after each successful MediaStore copy. It marks the moved entry as done:
 * its slot in selectedPositions and its position field both become -2, and it is unselected. Its
 * row is then rebound. When the shared counter matches the number of files, it refreshes the
 * header, clears select-all, resets the title to zero selected, shows the message as a toast and
 * resets the counter to 0.
 */
package app.audio.ops;

import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.util.TextBuilderUtil;

import adapter.SelectableFileAdapter;
import app.files.model.SelectableFileEntry;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class MoveFinishedRunnable implements java.lang.Runnable {
	public final MoveToFolderTask task;
	public final int position;
	public final SelectableFileAdapter adapter;
	public final AtomicInteger doneCount;
	public final ArrayList files;
	/**
	 * Built by the worker when this was posted; the count it mentions is fixed at that time.
	 */
	public final String message;
	
	public MoveFinishedRunnable(MoveToFolderTask task, int position, SelectableFileAdapter adapter, AtomicInteger doneCount, ArrayList files, String message) {
		this.task = task;
		this.position = position;
		this.adapter = adapter;
		this.doneCount = doneCount;
		this.files = files;
		this.message = message;
	}
	
	@Override
	public final void run() {
		// Mark the entry as handled and refresh its row
		((massOperationsActivity) this.task.context).selectedPositions.set(this.position, Integer.valueOf(-2));
		((SelectableFileEntry) this.adapter.files.get(this.position)).position = -2;
		((SelectableFileEntry) this.adapter.files.get(this.position)).selected = false;
		// A null payload rebinds the whole row.
		this.adapter.notifyItemRangeChanged(this.position, 1, null);
		// The counter is read when this runs, not when it was posted, so the worker may already
		// have raised it further.
		if(this.doneCount.get() == this.files.size()) {
			((massOperationsActivity) this.task.context).updateHeader(this.adapter.files);
			((massOperationsActivity) this.task.context).selectAllCheckBox.setChecked(false);
			String selected = TextBuilderUtil.appendResourceText(this.task.context, R.string.plural_Selected,
                new StringBuilder().append("0 "));
			massOperationsActivity activity = (massOperationsActivity) this.task.context;
			ActionBar actionBar = Objects.requireNonNull(activity.getSupportActionBar());
			actionBar.setTitle(selected);
			Toast.makeText(this.task.context, this.message, Toast.LENGTH_LONG).show();
			this.doneCount.set(0);
		}
	}
}
