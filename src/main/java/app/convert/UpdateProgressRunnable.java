/*
 * Calls the activity's updateProgress with its completed, file-count, total and pending counters,
 * reading them when run rather than when the runnable is made.
 */
package app.convert;

import com.garsanor.bd.MainActivity.ProgressTracker;

public final class UpdateProgressRunnable implements Runnable {
    public final ProgressTracker source;
    public UpdateProgressRunnable(ProgressTracker source) {
        super();
        this.source = source;
    }

    @Override
    public final void run() {
        this.source.outer.updateProgress(this.source.outer.completedChunks, this.source.outer.fileCount.get(), this.source.outer.totalChunks, this.source.outer.pendingChunks);
    }
}
