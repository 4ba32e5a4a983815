package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.files.model.SelectableFileEntry;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

import java.io.File;
import java.util.List;

/**
 * Shows the audio and page files, one file_list row per entry, and passes clicks to listener.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    public List<SelectableFileEntry> files;
    /**
     * Must be set before rows are clicked: the name and menu handlers set in onBindViewHolder call
     * it without a null check.
     */
    public FileListListener listener;

    public FileListAdapter(List<SelectableFileEntry> files) {
        this.files = files;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /* Instância da atividade principal. */
        public MainActivity activity = new MainActivity();

        public Context context;

        public TextView fileNameView;
        public Button menuButton;
        public TextView dateView;
        public TextView sizeView;
        public TextView durationView;
        public SelectableFileEntry item;
        public String pageLabel;

        public FileViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            fileNameView = (TextView) itemView.findViewById(R.id.file_name);
            menuButton = (Button) itemView.findViewById(R.id.button_menu);
            dateView = (TextView) itemView.findViewById(R.id.date);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            pageLabel = context.getResources().getString(R.string.page);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(item.file);
                listener.onItemMenuClick(v, item.file, getAdapterPosition());
            }
            else {
                // With no listener the click is only logged and dropped.
                Log.e("###", " is Null" + " - onClick adapter");
            }
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        // This index is captured by the menu handler, so the position it reports is the one from
        // bind time.
        int index = holder.getAdapterPosition();
        holder.item = files.get(index);

        // Caso o arquivo pertença à pasta de áudio, exibe o nome original.
        if (holder.item.file.getParentFile() != null) {
            // Files inside the activity's audio folder keep their name. Any other file shows the
            // page label plus only the digits of its name, e.g. "page_12.txt" gives "<label> 12".
            // A file with no parent leaves the recycled view's old text.
            if (holder.item.file.getParentFile().getName().equals(holder.activity.audioDirName)) {
                // Definir o nome do arquivo como texto para a exibição.
                holder.fileNameView.setText(holder.item.name);
            }
            else {
                // Caso contrário, exibe o rótulo de página seguido dos dígitos do nome.
                holder.fileNameView.setText(holder.pageLabel + " " + holder.item.name.replaceAll("\\D", ""));
            }
        }
        // Se o arquivo possuir informações, como de duração e data de criação, ou tamanho do arquivo, exibe as informações em cada campo.
        if (holder.item.modifiedText != null || holder.item.sizeText != null || holder.item.duration != null) {
            // Visibility is only ever set to VISIBLE, so a row with all three fields null keeps
            // whatever a recycled view last showed.
            holder.dateView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.VISIBLE);
            // Definir os detalhes do arquivo como texto para a exibição.
            holder.dateView.setText(holder.item.modifiedText);
            holder.sizeView.setText(holder.item.sizeText);
            holder.durationView.setText(holder.item.duration);
        }
        // Lets code holding the entry reach its row's name view; it points to another item once
        // the view is recycled.
        holder.item.label = holder.fileNameView;
        // Define um evento para quando o nome dor arquivo for clicado.
        holder.fileNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.item.file);
            }
        });
        // Define um evento para o botão do menu de cada arquivo.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onItemMenuClick(view, holder.item.file, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public interface FileListListener {

        void onItemClick(File file);

        void onItemMenuClick(View menuView, File file, int position);
    }
}
