/*
 * Lists RecorderFile objects in a RecyclerView and keeps each row's selection inside its
 * RecorderFile, so checks survive scrolling and view recycling. A subclass supplies only open,
 * which runs on a tap while the file's showCheck is false. Rows read showCheck only when bound, so
 * callers switch selection mode by setting it on the files and then calling setList or a notify
 * method. getFileList then collects whatever is checked.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblator.letraveler.R;
import com.oblator.letraveler.network.callback.bean.RecorderFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of files, built from an item layout: name, time, size, and a check box while the files
 * show one. A tap checks the file while check boxes show, else opens it.
 */
public abstract class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {
    private final int layoutId;
    /**
     * Held by reference, not copied, so flags set on these objects elsewhere show up at the next
     * bind.
     */
    private List<RecorderFile> files;

    public FileAdapter(int layoutId, List<RecorderFile> files) {
        this.layoutId = layoutId;
        this.files = files == null ? new ArrayList<RecorderFile>() : files;
    }

    /** Opens the file in its viewer. */
    protected abstract void open(Context context, RecorderFile file);

    public void setList(List<RecorderFile> list) {
        files = list == null ? new ArrayList<RecorderFile>() : list;
        notifyDataSetChanged();
    }

    /** The checked files. */
    public List<RecorderFile> getFileList() {
        // Returns a new list on each call, in list order; it is empty when nothing is checked.
        List<RecorderFile> checked = new ArrayList<>();
        for (RecorderFile file : files) {
            if (file.isCheck()) {
                checked.add(file);
            }
        }
        return checked;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final FileHolder holder, int position) {
        final RecorderFile file = files.get(position);
        Context context = holder.itemView.getContext();
        holder.name.setText(file.fileName);
        holder.time.setText(file.fileTime);
        holder.size.setText(Formatter.formatFileSize(context, file.fileSize));
        // The listener is cleared first because a recycled holder still carries the previous row's
        // listener, and setChecked below would otherwise write this row's state into that other
        // file.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setVisibility(file.isShowCheck() ? View.VISIBLE : View.GONE);
        holder.check.setChecked(file.isCheck());
        holder.check.setOnCheckedChangeListener((button, isChecked) -> file.setCheck(isChecked));
        holder.itemView.setOnClickListener(v -> {
            if (file.isShowCheck()) {
                // Flipping the box fires the listener set just above, so a row tap and a box tap
                // update the file the same way.
                holder.check.setChecked(!file.isCheck());
            } else {
                open(v.getContext(), file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView size;
        final CheckBox check;

        FileHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_file_name);
            time = itemView.findViewById(R.id.tv_file_time);
            size = itemView.findViewById(R.id.tv_file_size);
            check = itemView.findViewById(R.id.cb_file_check);
        }
    }
}
