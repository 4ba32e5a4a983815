/*
 * Serves ViewPager2 pages from a list that callers fill: each position returns the fragment
 * already stored at that index, and the page count equals the list size.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.garsanor.bd.MainActivity;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentStateAdapter {

    /** Instância da atividade principal. */
    public MainActivity activity = new MainActivity();

    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public final ArrayList<String> titles = new ArrayList<>();

    public TabFragmentAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Hands back the stored instance; a position outside the list throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
