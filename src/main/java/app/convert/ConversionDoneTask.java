/*
 * Restores the main screen once a conversion has finished. It hides the progress views, shows the
 * input fields and the result name, and clears the inputs. It then wires the result views
 * according to the converted flag. It changes views, so it must run on the UI thread. It clears
 * the activity's conversion and mode flags last.
 */
package app.convert;

import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConversionDoneTask implements Runnable {
    public final MainActivity activity;
    public final Animation animation;
    /**
     * Selects the completion layout. False means one audio file, reached through fileUri. True
     * means a set of files, reached through the folder at filePath.
     */
    public final AtomicBoolean converted;
    public final String fileName;
    public final String filePath;
    public final Uri fileUri;

    public ConversionDoneTask(MainActivity mainActivity, Animation animation, String fileName, AtomicBoolean converted, Uri fileUri, String filePath) {
        this.activity = mainActivity;
        this.animation = animation;
        this.fileName = fileName;
        this.converted = converted;
        this.fileUri = fileUri;
        this.filePath = filePath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        Animation animation = this.animation;
        String fileName = this.fileName;
        AtomicBoolean converted = this.converted;
        Uri fileUri = this.fileUri;
        String filePath = this.filePath;
        // Invisible views keep their layout space.
        mainActivity.recentFileView.setVisibility(View.VISIBLE);
        mainActivity.recentFileView.setText(mainActivity.getResources().getString(R.string.latest_file));
        mainActivity.progressBar.setIndeterminate(false);
        mainActivity.progressBar.setVisibility(View.INVISIBLE);
        mainActivity.convertBarMessage.setText(mainActivity.getResources().getString(R.string.Converting));
        mainActivity.convertBarMessage.setVisibility(View.INVISIBLE);
        mainActivity.titleField.setVisibility(View.VISIBLE);
        mainActivity.textArea.setVisibility(View.VISIBLE);
        mainActivity.convertButton.setVisibility(View.VISIBLE);
        mainActivity.convertButton.setClickable(true);
        mainActivity.outputView.setVisibility(View.VISIBLE);
        // The same Animation object is started on playButton as well in the single-file case, so
        // both views animate in together.
        mainActivity.outputView.startAnimation(animation);
        mainActivity.outputView.setText(fileName);
        mainActivity.outputView.setTextSize(18);
        mainActivity.outputView.setTextColor(mainActivity.getResources().getColor(R.color.text_file_color));
        // Clearing the text and the title empties the screen for the next input. The red
        // convertedMessage hint shows in the empty text area until something replaces it.
        mainActivity.textArea.getText().clear();
        mainActivity.textArea.setHint(mainActivity.getResources().getString(R.string.convertedMessage));
        mainActivity.textArea.setHintTextColor(mainActivity.getResources().getColor(R.color.holo_red));
        mainActivity.titleField.getText().clear();
        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.successful), Toast.LENGTH_LONG).show();
        // For a single file, the name view and the play button each open fileUri in a player. For
        // a set, the play button is hidden and tapping the name opens the playlist screen for
        // filePath.
        if (!converted.get()) {
            mainActivity.playButton.setVisibility(View.VISIBLE);
            mainActivity.playButton.startAnimation(animation);
            mainActivity.outputView.setOnClickListener(new ViewFileClickListener(mainActivity, fileUri));
            mainActivity.playButton.setOnClickListener(new OpenFileClickListener(mainActivity, fileUri));
        } else {
            mainActivity.playButton.setVisibility(View.INVISIBLE);
            mainActivity.outputView.setOnClickListener(new PlayListClickListener(mainActivity, filePath));
        }
        // Clearing isConverting lets BackClickListener leave without the dialog again, provided no
        // text or PDF files remain.
        mainActivity.isConverting = false;
        mainActivity.isMergeMode = false;
        mainActivity.isListMode = false;
    }
}
