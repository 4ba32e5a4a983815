/*
 * Opens the given audio URI in a player app and grants it read access. On failure, it shows the
 * player error in red on the activity's output view and a localized toast.
 */
package app.convert;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

public class OpenAudioListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Uri uri;

    public OpenAudioListener(MainActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent openAudio = new Intent(Intent.ACTION_VIEW);
            openAudio.setDataAndType(uri, "audio/*");
            // The URI also goes in ClipData, which the read-permission flag covers along with the
            // intent data.
            openAudio.setClipData(ClipData.newRawUri("", uri));
            openAudio.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(openAudio);
        } catch (Exception e) {
            activity.outputView.setTextColor(Color.RED);
            activity.outputView.setText(activity.getResources().getString(R.string.errorPlayer));
            Toast.makeText(activity, activity.getResources().getString(R.string.player_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
