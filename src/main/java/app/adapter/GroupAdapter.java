/*
 * Lists duplicate groups as one card per FileModel.DuplicateGroup, each with a nested vertical
 * list of its files. Binding a group titles it by its 1-based position and file count. It then
 * builds a fresh FileAdapter over that group's paths and attaches it to the card's inner
 * RecyclerView.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdator.dublicatefileremover.R;
import com.ixdator.dublicatefileremover.utils.FileModel;
import com.ixdator.dublicatefileremover.utils.ScreenUtils;

import java.util.ArrayList;

public final class GroupAdapter extends RecyclerView.Adapter {

    /**
     * Static, so the context of the last constructed GroupAdapter is used by all instances and
     * handed on to each nested FileAdapter.
     */
    static Context context;
    private ArrayList<FileModel.DuplicateGroup> groups;
    /**
     * Holds only the FileAdapter made in the latest bind. Earlier ones are reachable only through
     * their RecyclerViews.
     */
    FileAdapter subAdapter;

    public GroupAdapter(Context context, ArrayList<FileModel.DuplicateGroup> duplicateGroups) {
        this.context = context;
        this.groups = duplicateGroups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vibhavapps_rv_duplicate_main, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;

        ScreenUtils.setHeight(context, holder.topLayout, 110);
        ScreenUtils.setSize(context, holder.blueIcon, 25, 25);
        ScreenUtils.setSize(context, holder.purpleIcon, 25, 25);

        // The group's list object is passed on as is, so the nested adapter reads that same list.
        ArrayList<String> filePaths = groups.get(position).files;

        // Titles count from 1, so position 0 shows "Group - 1".
        holder.groupTitle.setText("Group - " + (position + 1));
        holder.fileCount.setText(" Files - " + filePaths.size());

        // A new FileAdapter is made on every bind, so the inner list always shows this group's
        // paths.
        subAdapter = new FileAdapter(context, filePaths);
        holder.innerRecycler.setAdapter(subAdapter);
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView groupTitle, fileCount;
        public ImageView blueIcon, purpleIcon;
        public LinearLayout topLayout;
        public RecyclerView innerRecycler;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupTitle = itemView.findViewById(R.id.tv_group);
            fileCount = itemView.findViewById(R.id.tv_total);
            blueIcon = itemView.findViewById(R.id.iv_blue);
            purpleIcon = itemView.findViewById(R.id.iv_purple);
            topLayout = itemView.findViewById(R.id.linear_top);
            innerRecycler = itemView.findViewById(R.id.recycler_view);
            // Set once per holder, because the inner list needs a layout manager before an adapter
            // is attached in onBindViewHolder.
            innerRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // As in FileAdapter, each position is its own view type, so group holders are never shared
        // between positions.
        return position;
    }
}
