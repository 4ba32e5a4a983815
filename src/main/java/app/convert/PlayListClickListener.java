/*
 * Opens the playlist screen for the folder of converted files and closes the main screen.
 */
package app.convert;

import android.content.Intent;
import android.view.View;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.playListActivity;

import java.util.Objects;

public final class PlayListClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String dirPath;

    public PlayListClickListener(MainActivity mainActivity, String dirPath) {
        this.activity = mainActivity;
        this.dirPath = dirPath;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        String dirPath = this.dirPath;
        Objects.requireNonNull(mainActivity);
        Intent intent = new Intent(mainActivity, playListActivity.class);
        // playListActivity receives the folder under the "DIR_PATH" key. The folder path string is
        // passed unchanged.
        intent.putExtra("DIR_PATH", dirPath);
        mainActivity.startActivity(intent);
        mainActivity.finish();
    }
}
