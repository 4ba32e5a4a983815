/*
 * Runs on the UI thread after each successful copy on API levels below 29. It marks the entry as
 * handled the same way MoveFinishedRunnable does. When the shared counter equals the list size, it
 * runs the same summary steps, but the toast text is read from owner.moveStatus. The row is
 * rebound last, after any summary.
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

/**
 * The pre-API 29 counterpart of MoveFinishedRunnable. The summary text comes from
 * task.owner.moveStatus, which the worker rewrites before each post, so this shows whatever
 * value is there when it runs.
 */
public final class MoveItemDoneRunnable implements Runnable {

	public final MoveToFolderTask task;
	public final int position;
	public final SelectableFileAdapter adapter;
	/**
	 * Shared with the worker's loop, which raises it before posting. This runnable only reads it,
	 * and sets it back to 0 after the summary.
	 */
	public final AtomicInteger doneCount;
	public final ArrayList files;
	
	public MoveItemDoneRunnable(MoveToFolderTask task, int position, SelectableFileAdapter adapter, AtomicInteger doneCount, ArrayList files) {
		this.task = task;
		this.position = position;
		this.adapter = adapter;
		this.doneCount = doneCount;
		this.files = files;
	}
	
	@Override
	public final void run() {
		((massOperationsActivity)this.task.context).selectedPositions.set(this.position, Integer.valueOf(-2));
		((SelectableFileEntry)this.adapter.files.get(this.position)).position = -2;
		((SelectableFileEntry)this.adapter.files.get(this.position)).selected = false;
		// Equality is checked against the counter's value when this runs. For example, with 2
		// files, the second post sees 2 == 2 and shows the summary.
		if(this.doneCount.get() == this.files.size()) {
			((massOperationsActivity)this.task.context).updateHeader(this.adapter.files);
			((massOperationsActivity)this.task.context).selectAllCheckBox.setChecked(false);
			String selected = TextBuilderUtil.appendResourceText(this.task.context, R.string.plural_Selected,
                    new StringBuilder().append("0 "));
			massOperationsActivity activity = (massOperationsActivity) this.task.context;
			ActionBar actionBar = Objects.requireNonNull(activity.getSupportActionBar());
			actionBar.setTitle(selected);
			// The toast shows whatever moveStatus holds at this moment.
			Toast.makeText(this.task.context, this.task.owner.moveStatus, Toast.LENGTH_LONG).show();
			this.doneCount.set(0);
		}

		// Unlike MoveFinishedRunnable, the row is rebound after the summary block rather than
		// before it.
		this.adapter.notifyItemRangeChanged(this.position, 1, null);
	}
}
