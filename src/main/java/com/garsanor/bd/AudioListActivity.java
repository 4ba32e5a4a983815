package com.garsanor.bd;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.actions.EachFileFragment;
import app.actions.SingleFileFragment;
import app.convert.AudioListActivityHolder;
import app.convert.DismissAudioListListener;
import adapter.TabFragmentAdapter;

import b.b.c.i;
import b.b.c.j;

import c.b.b.b.b0.e;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

/**
 * Shows the files and lists pages in a ViewPager2 with matching tabs.
 */
public class AudioListActivity extends j {

    public Fragment filesFragment = new SingleFileFragment();
    public Fragment listsFragment = new EachFileFragment();

    public MainActivity mainActivity = new MainActivity();

    public TextView subtitleText;
    public TextView emptyText;
    public TextView titleText;

    public boolean openedFromList = false;
    public int listFragmentIndex = 0;
    public final static int DEFAULT_POSITION = 0;

    public Context context;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TabFragmentAdapter pagerAdapter;
    public Bundle extras;


    /**
     * Back starts MainActivity and finishes this activity instead of using the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        i.b();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list_activity);


        context = AudioListActivity.this;

        extras = getIntent().getExtras();
        // With no extras, or with a key missing, the defaults false and 0 keep the first page.
        if (extras != null) {
            openedFromList = extras.getBoolean("isBackFromList");
            listFragmentIndex = extras.getInt("openListFragment");
        }

        toolbar = (Toolbar) findViewById(R.id.MyFilesToolbar);

        tabLayout = (TabLayout) findViewById(R.id.tabsBar);
        viewPager = (ViewPager2) findViewById(R.id.content_pager);

        x(toolbar);
        if (t() != null) {
            t().m(true);
            t().r(getResources().getString(R.string.myFiles));
        }

        // fragmentList and titleList are parallel: index 0 is files and index 1 is lists.
        // listFragmentIndex refers to these positions.
        pagerAdapter = new TabFragmentAdapter(o(), f);
        String filesTitle = getResources().getString(R.string.files);
        pagerAdapter.fragmentList.add(filesFragment);
        pagerAdapter.titleList.add(filesTitle);
        String listsTitle = getResources().getString(R.string.lists);
        pagerAdapter.fragmentList.add(listsFragment);
        pagerAdapter.titleList.add(listsTitle);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(pagerAdapter);

        // Must follow setAdapter, because ViewPager2 ignores setCurrentItem without an adapter. An
        // out-of-range index is clamped to the page count.
        if (openedFromList){
            viewPager.setCurrentItem(listFragmentIndex);
        }

        AudioListActivityHolder audioListActivityHolder = new AudioListActivityHolder(AudioListActivity.this);
        e mediator = new e(tabLayout, viewPager, audioListActivityHolder);
        // attach the tab layout to the pager
        if (mediator.e) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        // This block must run after setAdapter above. Moved earlier, this check throws.
        if ((mediator.d = viewPager.getAdapter()) == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        // Set before registering anything, so a second attach on this mediator throws.
        mediator.e = true;
        e.c_2 pageChangeCallback = mediator.f = new e.c_2(mediator.a);
        mediator.b.g.a.add(pageChangeCallback);
        e.d_2 tabSelectedListener = new e.d_2(mediator.b, true);
        mediator.g = tabSelectedListener;
        TabLayout mediatorTabs = mediator.a;
        // Prevents the same listener from being added twice.
        if (!mediatorTabs.K.contains(tabSelectedListener)) {
            mediatorTabs.K.add(tabSelectedListener);
        }
        e.a_2 adapterObserver = (e.a_2) (mediator.h = mediator.new a_2());
        mediator.d.a.registerObserver(adapterObserver);
        mediator.a();
        // Runs last so the selected tab matches the page chosen above.
        mediator.a.l(mediator.b.getCurrentItem(), 0.0F, true, true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_audio_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back: it starts MainActivity and finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        else if (item.getItemId() == R.id.faq) {

            File file = new File(getApplicationContext().getExternalFilesDir(mainActivity.AUDIO_DIR_NAME).getAbsolutePath());
            String pathPrivate = file.toString();

            String pathPublic;
            // From Q on, the public path shown is relative (the music directory name plus the app
            // folder), not absolute. Earlier versions show a full path under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                File path = new File(Environment.DIRECTORY_MUSIC + File.separator + mainActivity.AUDIO_DIR_NAME);
                pathPublic = path.toString();
            }
            else {
                File publicDirectory = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + "/" + mainActivity.AUDIO_DIR_NAME);
                pathPublic = publicDirectory.toString();
            }

            i.a_2 builder = new i.a_2(AudioListActivity.this, R.style.modalWindow);
            builder.a.d = getResources().getString(R.string.help);
            String message = getResources().getString(R.string.files_location) + "\n" + " " + "\n" +
                    getResources().getString(R.string.mess1) + "\n" + " " + "\n" +
                    getResources().getString(R.string.mess2) + "\n" + " " + "\n" +
                    // private directory path
                    pathPrivate + "\n\n" +
                    getResources().getString(R.string.mess3) + "\n" + " " + "\n" +
                    getResources().getString(R.string.mess4) + "\n" + " " +
                    pathPublic + "\n\n" +
                    getResources().getString(R.string.mess5);
            builder.a.f = message;
            builder.c(getResources().getString(R.string.alertOk), DismissAudioListListener.INSTANCE);
            i dialog  = builder.a();
            dialog.show();
        }
        // Reached even after handling home or faq, so super always sees the item.
        return super.onOptionsItemSelected(item);
    }


}
