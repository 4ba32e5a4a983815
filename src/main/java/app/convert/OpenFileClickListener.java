/*
 * Play-button handler for a single converted file. It asks the system to open the stored URI with
 * any app that plays audio. If the launch fails, the result view turns red and shows the player
 * error, and a toast appears.
 */
package app.convert;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

import java.util.Objects;

public final class OpenFileClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Uri uri;

    public OpenFileClickListener(MainActivity mainActivity, Uri uri) {
        this.activity = mainActivity;
        this.uri = uri;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Uri uri = this.uri;
        Objects.requireNonNull(mainActivity);
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "audio/*");
            // The read grant lets the receiving player read the content URI. Without it the player cannot
            // open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            mainActivity.outputView.setTextColor(Color.RED);
            mainActivity.outputView.setText(mainActivity.getResources().getString(R.string.errorPlayer));
            Toast.makeText(mainActivity, "Error player not found.", Toast.LENGTH_LONG).show();
        }
    }
}
