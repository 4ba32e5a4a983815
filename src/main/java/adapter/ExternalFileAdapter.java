package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.EachFileFragment;
import app.files.model.FileEntry;

import com.garsanor.bd.R;

import java.io.File;
import java.util.List;

/**
 * Lists external entries. Every click handler casts listener to EachFileFragment, so any other
 * implementation throws ClassCastException.
 */
public class ExternalFileAdapter extends RecyclerView.Adapter<ExternalFileAdapter.ExternalFileViewHolder> {

    public final List<FileEntry> files;
    public ExternalFileListener listener;

    public ExternalFileAdapter(List<FileEntry> files) {
        this.files = files;
    }

    /**
     * Declares nothing; implementers are cast to EachFileFragment to reach openPlaylist and
     * showFileMenu.
     */
    public interface ExternalFileListener {
    }

    public class ExternalFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Context context;

        public TextView fileNameView;
        public Button menuButton;
        public TextView dateView;
        public TextView sizeView;
        public FileEntry item;

        public ExternalFileViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            fileNameView = (TextView) itemView.findViewById(R.id.file_name);
            menuButton = (Button) itemView.findViewById(R.id.button_menu);
            dateView = (TextView) itemView.findViewById(R.id.date);
            sizeView = (TextView) itemView.findViewById(R.id.size);
        }

        @Override
        public void onClick(View menuView) {
            // Opens the playlist first and then shows the menu, both for the current adapter position.
            if (listener != null) {
                ((EachFileFragment) listener).openPlaylist(item.file, getAdapterPosition());
                ((EachFileFragment) listener).showFileMenu(menuView, item.file, getAdapterPosition());
            }
        }
    }

    @Override
    public ExternalFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list, parent, false);
        return new ExternalFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExternalFileViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        holder.item = files.get(index);
        // The next call needs external storage: getExternalFilesDir returns null when it is
        // unavailable, and getAbsolutePath then throws.
        holder.item.label = holder.fileNameView;

        // Obtém a pasta externa do aplicativo com o nome do item (criando-a, se necessário).
        new File(holder.context.getApplicationContext().getExternalFilesDir(holder.item.name).getAbsolutePath());
        // Definir o nome do arquivo como texto para a exibição.
        holder.fileNameView.setText(holder.item.name);
        // Se o arquivo possuir informações, como de duração e data de criação, ou tamanho do arquivo, exibe as informações em cada campo.
        if (holder.item.modifiedText != null || holder.item.sizeText != null) {
            // Only date and size are shown here; the duration view is never made visible. Views
            // are only ever set to VISIBLE, so rows with both fields null keep a recycled view's
            // state.
            holder.dateView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            // Definir os detalhes do arquivo como texto para a exibição.
            holder.dateView.setText(holder.item.modifiedText);
            holder.sizeView.setText(holder.item.sizeText);
        }
        // Define um evento para quando o nome dor arquivo for clicado.
        holder.fileNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((EachFileFragment) listener).openPlaylist(holder.item.file, index);
            }
        });
        // Define um evento para o botão do menu de cada arquivo.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((EachFileFragment) listener).showFileMenu(view, holder.item.file, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
