package app.convert;

import com.garsanor.bd.AudioListActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Holds a reference to the activity and names each tab after the matching pager page.
 */
public final class AudioListActivityHolder implements TabLayoutMediator.TabConfigurationStrategy {
    public final AudioListActivity activity;

    public AudioListActivityHolder(final AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // titles and fragments share their indexes, so the tab shows its page's title.
        tab.setText(activity.pagerAdapter.titles.get(position));
    }
}
