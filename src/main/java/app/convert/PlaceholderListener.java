/*
 * Receives the ads SDK's initialization-complete callback and does nothing with it. The activity
 * passed to the constructor is not kept.
 */
package app.convert;

import com.garsanor.bd.MainActivity;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class PlaceholderListener implements OnInitializationCompleteListener {
    public PlaceholderListener(MainActivity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
