/*
 * Shows a two-tab screen, files and lists, in a ViewPager2, with a toolbar offering up navigation
 * and a help item. The launching Intent's extras can make the pager open on a given page instead
 * of the first. onCreate builds the pager adapter first, optionally moves to a page, and only then
 * connects the TabLayout through TabLayoutMediator. Back, up and help are handled by the lifecycle
 * and menu callbacks. Back and up both start MainActivity and finish this activity. The help
 * dialog lists an app-specific folder and a Music subfolder, both built from directory names read
 * off a MainActivity instance.
 */
package com.garsanor.bd;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.actions.EachFileFragment;
import app.actions.SingleFileFragment;
import app.convert.AudioListActivityHolder;
import app.convert.DismissAudioListListener;
import adapter.TabFragmentAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;

public class AudioListActivity extends AppCompatActivity {

    /**
     * Page 0 of the pager. listsFragment below is page 1, in the order onCreate adds them.
     */
    public Fragment filesFragment = new SingleFileFragment();
    public Fragment listsFragment = new EachFileFragment();

    /**
     * Read here only for its audioDirName and audioBooksDirName fields when the help paths are
     * built.
     */
    public MainActivity mainActivity = new MainActivity();

    public TextView subtitleText;
    public TextView emptyText;
    public TextView titleText;

    /**
     * Set from the "isBackFromList" extra. When true, onCreate moves the pager to
     * listFragmentIndex.
     */
    public boolean openedFromList = false;
    /**
     * Set from the "openListFragment" extra. It must be a valid pager position, 0 or 1.
     */
    public int listFragmentIndex = 0;
    public final static int DEFAULT_POSITION = 0;

    public Context context;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TabFragmentAdapter pagerAdapter;
    public Bundle extras;


    /**
     * The super call finishes this screen, and MainActivity is then started explicitly so back
     * always lands there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list_activity);


        context = AudioListActivity.this;

        // With no extras both fields keep their defaults, false and 0. A Bundle without one of the
        // keys also yields false or 0 for it.
        extras = getIntent().getExtras();
        if (extras != null) {
            openedFromList = extras.getBoolean("isBackFromList");
            listFragmentIndex = extras.getInt("openListFragment");
        }

        toolbar = (Toolbar) findViewById(R.id.MyFilesToolbar);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        emptyText = (TextView) findViewById(R.id.empty_text);
        titleText = (TextView) findViewById(R.id.title_text);

        tabLayout = (TabLayout) findViewById(R.id.tabsBar);
        viewPager = (ViewPager2) findViewById(R.id.content_pager);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.myFiles));
        }

        // fragments and titles are parallel: index 0 is files and index 1 is lists.
        // listFragmentIndex refers to these positions.
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), getLifecycle());
        String filesTitle = getResources().getString(R.string.files);
        pagerAdapter.fragments.add(filesFragment);
        pagerAdapter.titles.add(filesTitle);
        String listsTitle = getResources().getString(R.string.lists);
        pagerAdapter.fragments.add(listsFragment);
        pagerAdapter.titles.add(listsTitle);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(pagerAdapter);

        // Example: extras isBackFromList=true and openListFragment=1 open the lists tab. With the
        // flag false the pager stays on page 0 whatever the index is.
        if (openedFromList){
            viewPager.setCurrentItem(listFragmentIndex);
        }

        // Passed to the mediator as its tab configuration strategy, which is called for each tab
        // position when attach() runs.
        AudioListActivityHolder audioListActivityHolder = new AudioListActivityHolder(AudioListActivity.this);
        // attach the tab layout to the pager
        // This must run after setAdapter above: attach() throws while ViewPager2 has no adapter.
        // The selected tab then matches the page chosen above.
        new TabLayoutMediator(tabLayout, viewPager, audioListActivityHolder).attach();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_audio_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation works like back: it starts MainActivity and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        else if (item.getItemId() == R.id.faq) {

            // App-specific external storage folder for the audioDirName subfolder, shown as an
            // absolute path.
            File file = new File(getApplicationContext().getExternalFilesDir(mainActivity.audioDirName).getAbsolutePath());
            String pathPrivate = file.toString();

            String pathPublic;
            // From Android Q on, the public location is shown as a relative path such as
            // Music/<audioBooksDirName>. Older versions show an absolute path under the external
            // storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                File path = new File(Environment.DIRECTORY_MUSIC + File.separator + mainActivity.audioBooksDirName);
                pathPublic = path.toString();
            }
            else {
                File publicDirectory = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + "/" + mainActivity.audioBooksDirName);
                pathPublic = publicDirectory.toString();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(AudioListActivity.this, R.style.modalWindow);
            builder.setTitle(getResources().getString(R.string.help));
            // Paragraphs are separated by a line holding a single space, and each path is followed
            // by a blank line.
            String message = getResources().getString(R.string.files_location) + "\n" + " " + "\n" +
                    getResources().getString(R.string.mess1) + "\n" + " " + "\n" +
                    getResources().getString(R.string.mess2) + "\n" + " " + "\n" +
                    // private directory path
                    pathPrivate + "\n\n" +
                    getResources().getString(R.string.mess3) + "\n" + " " + "\n" +
                    getResources().getString(R.string.mess4) + "\n" + " " +
                    pathPublic + "\n\n" +
                    getResources().getString(R.string.mess5);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.alertOk), DismissAudioListListener.INSTANCE);
            AlertDialog dialog  = builder.create();
            dialog.show();
        }
        // Every item, handled or not, also goes through the superclass handler, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


}
