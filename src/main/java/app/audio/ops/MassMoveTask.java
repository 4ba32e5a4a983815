/*
 * Runs a mass move by handing the selected indices, the adapter, the activity and the message
 * holder to a MassMoveWorker on a new thread. execute returns as soon as that thread starts.
 */
package app.audio.ops;

import android.app.Activity;
import android.content.Context;

import adapter.SelectableFileAdapter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class MassMoveTask extends MassOperationTask {
	
	public final ArrayList selectedIndices;
	public final SelectableFileAdapter adapter;
	public final Activity activity;
	public final FileActionsController owner;
	/**
	 * Shared holder that is passed to the worker unchanged.
	 */
	public final AtomicReference messageRef;

    public MassMoveTask(FileActionsController app, Context context, int count, boolean moveMode, boolean copyMode, boolean eraseMode, ArrayList list, SelectableFileAdapter listAdapter, Activity activity, AtomicReference ref) {
        super(context, count, moveMode, copyMode, eraseMode);
		owner = app;
		selectedIndices = list;
		adapter = listAdapter;
		this.activity = activity;
		messageRef = ref;
	}

	@Override
	public void execute() {
		
		// The files are copied off the UI thread
		Runnable task = new MassMoveWorker(this, selectedIndices, adapter, activity, messageRef);
		// No reference to the thread is kept, so callers cannot join or cancel it.
		new Thread(task).start();
		
	}
	
}
