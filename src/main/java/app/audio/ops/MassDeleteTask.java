/*
 * Deletes the selected files one by one on the calling thread. For each selected index it removes
 * the entry from the adapter's list and the activity's selection, updates the RecyclerView, and
 * then deletes the file from disk. Each successful deletion adds one to the shared counter. When
 * that counter equals the number of selected indices, it shows a summary toast, sets the action
 * bar title back to zero selected and resets the counter. Once the list is empty, the select-all
 * checkbox is disabled.
 */
package app.audio.ops;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.util.TextBuilderUtil;

import adapter.SelectableFileAdapter;
import app.files.model.SelectableFileEntry;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class MassDeleteTask extends MassOperationTask {
	
	public final FileActionsController owner;
	/**
	 * Positions into items, not into adapter.files; each is read as an Integer.
	 */
	public final ArrayList selectedIndices;
	public final ArrayList items;
	public final SelectableFileAdapter adapter;
	/**
	 * Shared success counter. It goes up once per file that File.delete reports as deleted, and is
	 * set back to 0 only inside the summary block below.
	 */
	public final AtomicInteger doneCount;
    public MassDeleteTask(FileActionsController app, Context context, int count, boolean moveMode, boolean copyMode, boolean eraseMode, ArrayList selectedIndices, ArrayList list, SelectableFileAdapter listAdapter, AtomicInteger found) {
        super(context, count, moveMode, copyMode, eraseMode);
        owner = app;
		this.selectedIndices = selectedIndices;
		items = list;
		adapter = listAdapter;
		doneCount = found;
	}

	@Override
	public void execute() {
		Iterator iterator = this.selectedIndices.iterator();

		while(iterator.hasNext()) {
			int index = ((Integer)iterator.next()).intValue();
			// The File is built before the entry leaves the adapter, so it still points at the
			// right path after removal.
			File file = new File(((SelectableFileEntry)this.items.get(index)).file.getAbsolutePath());
			// Removal by equality rather than by position, so earlier removals in this loop do not
			// shift which entry goes. The adapter is told the row's place in the shrunk list.
			int position = this.adapter.files.indexOf(this.items.get(index));
			this.adapter.files.removeAll(Collections.singleton(this.items.get(index)));
			((massOperationsActivity)this.context).selectedPositions.removeAll(Collections.singleton(Integer.valueOf(index)));
			this.adapter.notifyItemRemoved(position);
			// The range runs from the removed position to the list's new size, which rebinds every
			// row after the gap.
			this.adapter.notifyItemRangeChanged(position, this.adapter.files.size());
			// The row has already left the list even if this delete fails; such a failure keeps
			// the counter below the selection size.
			if(file.delete()) {
				this.doneCount.getAndIncrement();
			}

			// The stored latest file name is cleared whenever it matches this file, whether or not
			// the delete succeeded.
			if(this.owner.mediaHelper.getLatestFileName(this.context).equals(file.getName())) {
				this.owner.mediaHelper.clearLatestFileName(this.context, file.getName());
			}
		}

		// Assuming the counter starts at 0, this holds only when every deletion succeeded. For
		// example, with 3 selected and 2 deleted, 2 != 3, so no toast appears and the counter
		// keeps 2.
		if(this.doneCount.get() == this.selectedIndices.size()) {
			int size = this.selectedIndices.size();
			StringBuilder builder = new StringBuilder();
			builder.append(size).append(" ");
			// A count of exactly 1 uses the singular resources; any other count uses the plural
			// ones.
			if(size == 1) {
				TextBuilderUtil.appendResource(this.context, R.string.file, builder, " ");
				builder.append(this.context.getResources().getString(R.string.files_deleted));
			} else {
				TextBuilderUtil.appendResource(this.context, R.string.files, builder, " ");
				builder.append(this.context.getResources().getString(R.string.plural_files_deleted));
			}

			String message = builder.toString();
			Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
			// The title becomes "0 " followed by the plural_Selected text.
			String selected = TextBuilderUtil.appendResourceText(this.context, R.string.plural_Selected,
                new StringBuilder().append("0 "));
			massOperationsActivity activity = (massOperationsActivity) this.context;
			ActionBar actionBar = Objects.requireNonNull(activity.getSupportActionBar());
			actionBar.setTitle(selected);
			this.doneCount.set(0);
		}

		if(this.adapter.files.isEmpty()) {
			((massOperationsActivity)this.context).selectAllCheckBox.setChecked(false);
			((massOperationsActivity)this.context).selectAllCheckBox.setClickable(false);
			((massOperationsActivity)this.context).selectAllCheckBox.setText(this.context.getResources().getString(R.string.all_deleted));
		}
		
	}
	
}
