/*
 * Lists the folders found directly under the app's external files root as playlists, newest first,
 * leaving out the audio books folder. onCreate must run before onCreateView, because the context
 * captured there is used to inflate views, locate directories and reach the host
 * AudioListActivity. Each folder becomes a FileEntry built from its FileDetails and is handed to
 * an ExternalFileAdapter that reports back to this fragment. showFileMenu builds a per-row popup
 * handled by FileMenuItemListener, and openPlaylist starts the playlist screen for a folder.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ExternalFileAdapter;

import app.audio.ops.FileActionsController;
import app.audio.ops.FileDetails;
import app.files.model.FileEntry;

import app.util.TextBuilderUtil;

import com.garsanor.bd.AudioListActivity;
import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;
import com.garsanor.bd.playListActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EachFileFragment extends Fragment implements ExternalFileAdapter.ExternalFileListener {
    public static final int sortOrder = 0;

    public ExternalFileAdapter adapter;
    public Button bulkEditButton;
    public Context context;
    public FileEntry currentItem;
    public FileDetails currentInfo;
    public List<FileEntry> items;
    public RecyclerView recyclerView;
    public ArrayList<File> fileList;
    public File[] files;
    public ImageView emptyIcon;
    public MainActivity mainActivity;
    public MenuInflater menuInflater;
    public PopupMenu popupMenu;
    public FileActionsController fileActions;
    public TextView emptyMessage;
    public TextView fileNameView;
    public View itemView;

    /**
     * The MainActivity instance is read here only for audioBooksDirName, which names the folder
     * left out of the list.
     */
    public  EachFileFragment() {
        this.mainActivity = new MainActivity();
        this.fileActions = new FileActionsController();
    }

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_each_files, container, false);
        // A file_list row is inflated without a parent only to obtain a TextView, which is passed
        // into every FileEntry.
        this.itemView = View.inflate(this.context, R.layout.file_list, null);
        this.fileNameView = (TextView) this.itemView.findViewById(R.id.file_name);
        this.bulkEditButton = (Button) view.findViewById(R.id.bulkEditEach_file);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.eachRecycler);
        this.emptyMessage = (TextView) view.findViewById(R.id.empty_playlist_Message);
        this.emptyIcon = (ImageView) view.findViewById(R.id.empty_playlist_icon);
        // Only directories are kept. If the root cannot be listed, listFiles returns null; then no
        // adapter, empty state or button listener is set up, and the bare layout is returned.
        this.files = new File(this.context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath())
                .listFiles(File::isDirectory);
        // Builds the audio books folder's path the same way as the listed entries, so the
        // File.equals path comparison on remove can match it. For example, root/B is dropped when
        // audioBooksDirName is B.
        File dataFolder = new File(this.context.getApplicationContext().getExternalFilesDir(this.mainActivity.audioBooksDirName).getAbsolutePath());
        if (this.files != null) {
            this.items = new ArrayList<>();
            this.fileList = new ArrayList<>(Arrays.asList(this.files));
            // The audio books folder is not listed as a playlist
            this.fileList.remove(dataFolder);
            // If the audio books folder was the only directory, the list is empty by now and the
            // empty-state branch runs.
            if (!this.fileList.isEmpty()) {
                for (int i = 0; i < this.fileList.size(); i++) {
                    // FileDetails supplies the size and modified texts. FileEntry takes the size
                    // text before the modified text. After the loop, currentInfo and currentItem
                    // hold the last folder's values.
                    this.currentInfo = new FileDetails(this.fileList.get(i), this.requireContext());
                    FileDetails info = this.currentInfo;
                    FileEntry entry = this.currentItem = new FileEntry(this.fileList.get(i), this.fileNameView, info.sizeText, info.modifiedText);
                    this.items.add(entry);
                }

                // Sorting happens before the adapter is built, so adapter positions follow the
                // newest-first order that later menu callbacks receive.
                Collections.sort(this.items, NewestFirstComparator.INSTANCE);
                LinearLayoutManager llm = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
                this.recyclerView.setLayoutManager(llm);
                this.adapter = new ExternalFileAdapter(this.items);
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.listener = this;
                ((AudioListActivity) this.context).emptyText.setText(String.valueOf(this.adapter.files.size()));
                this.adapter.notifyItemRangeChanged(0, this.items.size());
                // The bulk-edit button gets a listener only when at least one folder is listed.
                this.bulkEditButton.setOnClickListener(new EachBulkEditClickListener(this));
            } else {
                ((AudioListActivity) this.context).emptyText.setText(String.valueOf(0));
                // Empty state: the host shows a count of 0, the message and icon appear, and the
                // bulk button becomes INVISIBLE, so it keeps its space in the layout.
                this.emptyMessage.setVisibility(View.VISIBLE);
                this.emptyIcon.setVisibility(View.VISIBLE);
                this.bulkEditButton.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.requireContext();
    }

    /**
     * Starts playListActivity with the folder's absolute path as DIR_PATH.
     */
    public void openPlaylist(File folder, int position) {
        String path = folder.getAbsolutePath();
        Intent intent = new Intent(this.context.getApplicationContext(), playListActivity.class);
        intent.putExtra("DIR_PATH", path);
        this.context.startActivity(intent);
    }

    /**
     * Op1 is hidden because FileMenuItemListener has no branch for it. Any item other than Op2 and
     * Op3 falls through to that listener's delete path.
     */
    public void showFileMenu(View view, File file, int position) {
        this.popupMenu = new PopupMenu(this.context, view);
        this.menuInflater = this.popupMenu.getMenuInflater();
        this.menuInflater.inflate(R.menu.file_menu, this.popupMenu.getMenu());
        this.popupMenu.getMenu().findItem(R.id.Op1).setVisible(false);
        this.popupMenu.setOnMenuItemClickListener(new FileMenuItemListener(this, file, position));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.popupMenu.setForceShowIcon(true);
        } else {
            // Older platforms: force the icons through the popup helper held in "mPopup"
            try {
                // Same mPopup reflection as in the bulk popup. Here a failure is logged through
                // TextBuilderUtil with a tagged message instead of printed.
                for (Field field : this.popupMenu.getClass().getDeclaredFields()) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object popup = field.get(this.popupMenu);
                        Class<?> classPopupHelper = Class.forName(popup.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", new Class[]{Boolean.TYPE});
                        setForceIcons.invoke(popup, new Object[]{true});
                        break;
                    }
                }
            } catch (Exception e) {
                // The popup is shown after this even when the reflection fails.
                TextBuilderUtil.logWarning(e, TextBuilderUtil.newBuilder(" Error on eachFiles -> Popupmenu Reflection: "), "###");
            }
        }

        this.popupMenu.show();
    }
}
