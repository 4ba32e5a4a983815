/*
 * Shows the contents of one playlist folder and the menus that act on them. onCreate reads
 * DIR_PATH and titles the toolbar with the folder name. If the folder lists and is not empty, each
 * file is wrapped in a SelectableFileEntry, sorted with FileNameComparator and bound to a
 * FileListAdapter whose listener is this activity. A row tap opens the file through
 * FileActionsController. The row menu and the bulk menu button open popups handled by
 * PlaylistMenuListener and PlaylistEditMenuListener.
 */
package com.garsanor.bd;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FileListAdapter;

import app.audio.ops.FileActionsController;
import app.audio.ops.FileDetails;
import app.convert.FileNameComparator;
import app.convert.PlaylistEditMenuListener;
import app.convert.PlaylistMenuListener;
import app.files.model.SelectableFileEntry;

import app.util.TextBuilderUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class playListActivity extends AppCompatActivity implements FileListAdapter.FileListListener {
    public TextView fileNameView, counterText, emptyMessage;
    public View inflatedView;
    public ImageView emptyIcon;
    public Bundle extras;
    public String dirPath;
    public Toolbar toolbar;
    public Button menuButton;
    public FileDetails fileInfo;
    public Context context;
    public FileActionsController fileActions = new FileActionsController();
    public FileListAdapter adapter;
    /**
     * Stays null unless listFiles returned an array; only then are items and files created.
     */
    public List<SelectableFileEntry> items;
    public RecyclerView recycler;
    public SelectableFileEntry currentItem;
    public File playlistDir;
    public ArrayList<File> files;
    public String countText;
    public PopupMenu popupMenu;
    public MenuInflater menuInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_activity);
        context = playListActivity.this;

        // Connections with view
            recycler = findViewById(R.id.playlistRecycler);
            emptyMessage = findViewById(R.id.empty_Message);
            emptyIcon = findViewById(R.id.empty_icon);
            counterText = findViewById(R.id.playlist_counter);
            menuButton = findViewById(R.id.playlist_menu_options);
            inflatedView = View.inflate(context, R.layout.file_list, null);
            fileNameView = inflatedView.findViewById(R.id.file_name);

        // Receive info
            extras = getIntent().getExtras();
            dirPath = extras.getString("DIR_PATH");
            playlistDir = new File(dirPath);

        toolbar = findViewById(R.id.playlist_toolbar);
        this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(playlistDir.getName());
        }

        // listFiles returns null when the path is missing or not a readable directory; then the
        // menu button is hidden and the counter shows list_deleted.
        File[] dirFiles = playlistDir.listFiles();
        if (dirFiles != null) {
            files = new ArrayList<>(Arrays.asList(dirFiles));
            items = new ArrayList<>();
        } else {
            menuButton.setVisibility(View.GONE);
            counterText.setText(context.getResources().getString(R.string.list_deleted));
        }


        // An empty folder passes the null check but binds nothing: no adapter, no count and no
        // menu listener, so the counter keeps its layout text.
        if (files!= null){
        if (!files.isEmpty()) {

            for (int i = 0; i < files.size(); i++) {
                fileInfo = new FileDetails(files.get(i), context);
                currentItem = new SelectableFileEntry(files.get(i)
                        , fileNameView, fileInfo.modifiedText, fileInfo.sizeText
                        , fileInfo.duration, i, false);
                items.add(currentItem);
            }

            // The count always uses the files string, so one file reads as "1" followed by that
            // same string.
            countText = files.size() + " " + getResources().getString(R.string.files);
            counterText.setText(countText);

            menuButton.setOnClickListener(this::bulkMenu);

            Collections.sort(items, new FileNameComparator(playListActivity.this));

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recycler.setLayoutManager(layoutManager);
            adapter = new FileListAdapter(items);
            recycler.setAdapter(adapter);
            adapter.listener = playListActivity.this;
            adapter.notifyItemRangeChanged(0, items.size());
        }}



    }

    /**
     * Builds a popup from bulk_edit_menu anchored on the tapped view, with
     * PlaylistEditMenuListener handling the choices. Icons are forced on directly from Android Q.
     * On older versions it finds PopupMenu's private mPopup field and invokes
     * setForceShowIcon(true) on it reflectively. If that throws, the error is logged and the menu
     * still shows.
     */
    public void bulkMenu(View view) {
        this.popupMenu = new PopupMenu(this.context, view);
        this.menuInflater = this.popupMenu.getMenuInflater();
        this.menuInflater.inflate(R.menu.bulk_edit_menu, this.popupMenu.getMenu());
        this.popupMenu.setOnMenuItemClickListener(new PlaylistEditMenuListener(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.popupMenu.setForceShowIcon(true);
        } else{
        try {
            Field[] fields = this.popupMenu.getClass().getDeclaredFields();
            for (Field field : fields){
                if (field.getName().equals("mPopup")){
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(this.popupMenu);
                    // Class.forName on the object's own class name yields that same class, and
                    // getMethod finds only public methods, including inherited ones.
                    Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                    clazz.getMethod("setForceShowIcon", Boolean.TYPE)
                            .invoke(menuPopupHelper, true);
                    break;
                }
            }
            } catch (Exception e) {
            TextBuilderUtil.logError(e, TextBuilderUtil.newBuilder(" Error on playlistActivity -> Popupmenu Reflection: "), "###");
        }}
        this.popupMenu.show();

    }


    @Override
    public void onItemClick(File file) {
        fileActions.openFile(context, file);
    }

    /**
     * Same popup setup as bulkMenu, but built from file_menu with Op2 both hidden and disabled.
     * Its PlaylistMenuListener receives the tapped file and its row position.
     */
    @Override
    public void onItemMenuClick(View view, File file, int position) {

        this.popupMenu = new PopupMenu(this.context, view);
        this.menuInflater = this.popupMenu.getMenuInflater();
        this.menuInflater.inflate(R.menu.file_menu, this.popupMenu.getMenu());
        this.popupMenu.getMenu().findItem(R.id.Op2).setVisible(false);
        this.popupMenu.getMenu().findItem(R.id.Op2).setEnabled(false);
        this.popupMenu.setOnMenuItemClickListener(new PlaylistMenuListener(this, file, position));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.popupMenu.setForceShowIcon(true);
        } else{
            try {
                Field[] fields = this.popupMenu.getClass().getDeclaredFields();
                for (Field field : fields){
                    if (field.getName().equals("mPopup")){
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(this.popupMenu);
                        Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                        clazz.getMethod("setForceShowIcon", Boolean.TYPE)
                                .invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                TextBuilderUtil.logError(e, TextBuilderUtil.newBuilder(" Error on playlistActivity -> Popupmenu Reflection: "), "###");
            }
        }
        this.popupMenu.show();

    }





    /**
     * Like the toolbar home action, the back key reopens the list fragment with isBackFromList.
     */
    @Override
    public void onBackPressed() {
        Intent b1 = new Intent(this, AudioListActivity.class);
        b1.putExtra("openListFragment",1);
        b1.putExtra("isBackFromList",true);
        startActivity(b1);
        finish();
    }

    /**
     * Home repeats the back navigation, then the item is still passed to the superclass and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home: {
                Intent b1 = new Intent(this, AudioListActivity.class);
                b1.putExtra("openListFragment",1);
                b1.putExtra("isBackFromList",true);

                startActivity(b1);
                finish();
            }
        }


        return super.onOptionsItemSelected(item);
    }

}
