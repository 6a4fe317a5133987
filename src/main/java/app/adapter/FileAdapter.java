/*
 * Shows one row per file path of a duplicate group and lets the user pick files for deletion. Each
 * bind chooses the thumbnail from the media type in SelectionState.selectedFile, restores the
 * check mark from SelectionState.selectedItems, and fills in name, size and path. Tapping the
 * check icon adds or removes the path in that shared set, keeps SelectionState.selectedSize as the
 * running byte total, and writes both figures into static text views of
 * vibhavapps_SelectionActivity. Tapping the thumbnail or the row stores the path in
 * SelectionState.selectedPath and opens vibhavapps_DeleteActivityActivity.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdator.dublicatefileremover.R;
import com.ixdator.dublicatefileremover.activity.vibhavapps_DeleteActivityActivity;
import com.ixdator.dublicatefileremover.activity.vibhavapps_SelectionActivity;
import com.ixdator.dublicatefileremover.utils.FileModel;
import com.ixdator.dublicatefileremover.utils.FileUtils;
import com.ixdator.dublicatefileremover.utils.ScreenUtils;
import com.ixdator.dublicatefileremover.utils.SelectionState;

import java.io.File;
import java.util.ArrayList;

import imagecallback.LoadFailureListener;
import imagerequest.ImageRequests;

public final class FileAdapter extends RecyclerView.Adapter {


    /**
     * Static, so every FileAdapter uses the context of whichever instance was constructed last. It
     * is used to load images, query MediaStore and start activities.
     */
    static Context context;
    /**
     * The paths shown, one per row. The list is held, not copied.
     */
    ArrayList<String> paths;

    public FileAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FileViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vibhavapps_rv_duplicate_sub, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final FileViewHolder holder = (FileViewHolder) viewHolder;
        final String path = paths.get(position);

        ScreenUtils.setHeight(context, holder.card, 240);
        ScreenUtils.setSize(context, holder.thumbnail, 180, 180);
        ScreenUtils.setSize(context, holder.checkIcon, 80, 80);
        // At most one thumbnail branch runs per bind. For any other media type the thumbnail is
        // left untouched.
        if (SelectionState.selectedFile == FileModel.MediaType.PICTURES) {

            // Loads the picture from its own path. If that fails, the listener puts a placeholder
            // drawable with 25 px padding into the thumbnail.
            ImageRequests.with(context).load(path).listener(new LoadFailureListener<Drawable>() {
                @Override
                public boolean onLoadFailed() {
                    holder.thumbnail.setImageResource(R.drawable.music_thumb);
                    holder.thumbnail.setPadding(25, 25, 25, 25);
                    return true;
                }
            }).into(holder.thumbnail);

        } else if (SelectionState.selectedFile == FileModel.MediaType.VIDEOS) {
            ImageRequests.with(context).load(path).listener(new LoadFailureListener<Drawable>() {
                @Override
                public boolean onLoadFailed() {
                    holder.thumbnail.setImageResource(R.drawable.video_thumb);
                    holder.thumbnail.setPadding(25, 25, 25, 25);
                    return true;
                }
            }).into(holder.thumbnail);
        } else if (SelectionState.selectedFile == FileModel.MediaType.AUDIOS) {
            // Looks up the audio file in MediaStore by its DATA column, which must equal the full
            // path exactly, to get its album ID.
            String[] selectionArgs = {path};
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID};
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.DATA + "=? ", selectionArgs, null);
            // Only the first matching row is used. When none matches, no cover request is made for
            // this row.
            if (cursor != null && cursor.moveToFirst()) {
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

                Log.d("IMAGE", "" + "AudioCoverImgUri = " + albumArtUri.toString());
                ImageRequests.with(context).load(albumArtUri).listener(new LoadFailureListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed() {
                        holder.thumbnail.setImageResource(R.drawable.music_thumb);
                        holder.thumbnail.setPadding(25, 25, 25, 25);
                        return true;
                    }
                }).into(holder.thumbnail);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

        } else if (SelectionState.selectedFile == FileModel.MediaType.DOCS) {
            // Document rows always get the fixed docs drawable; no per-file preview is attempted.
            ImageRequests.with(context).load(R.drawable.docs_thumb).into(holder.thumbnail);
            holder.thumbnail.setPadding(25, 25, 25, 25);
        }

        // Rebuilds the check mark from the shared selection set on every bind, since selection
        // lives in that set, not in the view.
        if (SelectionState.selectedItems.contains(path)) {
            holder.checkIcon.setSelected(true);
        } else {
            holder.checkIcon.setSelected(false);
        }


        holder.nameView.setText(FileUtils.getFileName(path));
        // File.length() yields 0 for a path that no longer exists, so a vanished file shows a zero
        // size instead of failing.
        holder.sizeView.setText(FileUtils.formatFileSize(new File(path).length()));
        holder.pathView.setText(path);


        // The thumbnail and the row container share one action: store this path in
        // SelectionState.selectedPath, then start vibhavapps_DeleteActivityActivity.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionState.selectedPath = path;
                context.startActivity(new Intent(context, vibhavapps_DeleteActivityActivity.class));
            }
        });


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionState.selectedPath = path;
                context.startActivity(new Intent(context, vibhavapps_DeleteActivityActivity.class));
            }
        });
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the path by the position captured at bind time, then flips the check mark
                // based on the icon's current selected state.
                String p = paths.get(position);
                if (holder.checkIcon.isSelected()) {
                    holder.checkIcon.setSelected(false);
                    SelectionState.selectedItems.remove(p);
                    // The total moves by the file's length at click time. For example, selecting a
                    // 2,048-byte file adds 2,048, and unselecting it subtracts 2,048.
                    SelectionState.selectedSize = SelectionState.selectedSize - new File(p).length();
                } else {
                    holder.checkIcon.setSelected(true);
                    SelectionState.selectedItems.add(p);
                    SelectionState.selectedSize = SelectionState.selectedSize + new File(p).length();
                }

                // Both labels come from shared state. The count therefore covers the whole
                // selection set across every group, not just this adapter.
                String size = "Size : " + FileUtils.formatFileSize(SelectionState.selectedSize);
                String files = "Files : " + SelectionState.selectedItems.size() + " files";

                // These are static TextViews of vibhavapps_SelectionActivity, which must already
                // be set when a check icon is tapped.
                vibhavapps_SelectionActivity.sizeText.setText(size);
                vibhavapps_SelectionActivity.fileCountText.setText(files);
            }
        });

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder made for one position is only reused for
        // that same position.
        return position;
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does no view lookups.
     */
    public final class FileViewHolder extends RecyclerView.ViewHolder {


        public ImageView thumbnail, checkIcon;
        private TextView nameView, sizeView, pathView;
        public LinearLayout container, card;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_smoke);
            checkIcon = itemView.findViewById(R.id.iv_check);
            card = itemView.findViewById(R.id.card);
            container = itemView.findViewById(R.id.linear_container);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            pathView = itemView.findViewById(R.id.tv_path);
        }
    }
}
