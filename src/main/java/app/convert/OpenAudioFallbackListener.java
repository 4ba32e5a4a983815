package app.convert;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

public class OpenAudioFallbackListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Uri uri;

    public OpenAudioFallbackListener(MainActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent openAudio = new Intent(Intent.ACTION_VIEW);
            openAudio.setDataAndType(uri, "audio/*");
            // setFlags replaces any flags already on the intent. The read grant covers the data
            // URI, since no ClipData is attached here.
            openAudio.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(openAudio);
        } catch (Exception e) {
            activity.outputView.setTextColor(Color.RED);
            activity.outputView.setText(activity.getResources().getString(R.string.errorPlayer));
            Toast.makeText(activity, "Error player not found.", Toast.LENGTH_LONG).show();
        }
    }
}
