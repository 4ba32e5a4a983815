package app.convert;

import com.garsanor.bd.MainActivity;

/**
 * Takes the activity but keeps nothing, and its callback does nothing.
 */
public class PlaceholderListener implements c.b.b.a.a.u.c_2 {
    public PlaceholderListener(MainActivity activity) {
    }

    @Override
    public void a(c.b.b.a.a.u.b_2 connectionResult) {
    }
}
