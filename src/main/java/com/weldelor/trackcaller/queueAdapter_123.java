package com.weldelor.trackcaller;

import android.app.Activity;
import android.app.DownloadManager;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldelor.trackcaller.a.FileUtils;

import java.util.ArrayList;

/**
 * Each row is one DownloadManager id. A finished, failed or removed row takes its own id out of
 * this list and out of MainActivity_123.downloadid.
 */
public class queueAdapter_123 extends RecyclerView.Adapter<queueAdapter_123.ViewHolder> {
    Activity activity;
    public ArrayList<Long> mData;
    /**
     * Titles longer than this are cut to their first 19 characters. A 25-character title shows
     * only characters 0 to 18.
     */
    public int limitCharacter=19;

    // data is passed into the constructor
    public queueAdapter_123(Activity activity,ArrayList<Long> data) {
        this.mData = data;
        this.activity=activity;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.recycler_queue_adapter, parent, false);
        return new ViewHolder(view);
    }

    // starts tracking the download progress for each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Every bind starts a new polling thread for this row, and the row's previous one
            // stops. Any exception here is swallowed, so the row just keeps its old or empty text.
            downloadOnProgress(holder.title,holder.path,holder.progress,holder.megabyte,holder.percentage,mData.get(position),activity,position);
        }catch (Exception e){}
    }

    // a row put aside for reuse stops its polling thread until it is bound again
    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.title.setTag(null);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title,path,megabyte,percentage;
        LinearLayout remover;
        public ProgressBar progress;


        public ViewHolder(View itemView) {
            super(itemView);
            title =   itemView.findViewById(R.id.title);
            path =   itemView.findViewById(R.id.path);
            megabyte =   itemView.findViewById(R.id.megabyte);
            percentage =   itemView.findViewById(R.id.percentage);
            progress =  itemView.findViewById(R.id.progress);
            remover =  itemView.findViewById(R.id.remover);
            remover.setOnClickListener(this);
            progress.setProgress(0);
            progress.setMax(100);

        }

        @Override
        public void onClick(View view) {
            if(R.id.remover==view.getId()){
                try{
                    DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
                    // The position is read once, before notifyItemRemoved makes it NO_POSITION.
                    int position = getAdapterPosition();
                    Long id = mData.get(position);
                    downloadManager.remove(id);
                    mData.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mData.size());
                    MainActivity_123.downloadid.remove(id);
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Returns null when the URL gives an extension that MimeTypeMap has no type for.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }




    // Polls the download on a background thread and updates the row until it finishes or fails
    public void downloadOnProgress(final TextView title,final TextView path,
                                   final ProgressBar progress,final TextView megabyte,
                                   final TextView percentage,final Long downloadID,
                                   final Activity activity,final int position){

        // On success or failure, the row's id is dropped from both lists and then the adapter is
        // told, all on the UI thread, where the RecyclerView reads the list and lays it out.
        final Runnable drop = new Runnable() {
            @Override
            public void run() {
                mData.remove(downloadID);
                MainActivity_123.downloadid.remove(downloadID);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mData.size());
                queueAdapter_123.this.notifyDataSetChanged();
            }
        };
        // The loop exits on a successful or failed status, on an exception caught below, or once
        // the row is recycled or a later bind has given its title to another thread.
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (title.getTag() == Thread.currentThread()) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        // Filtering by one id leaves the cursor with at most that download's row.
                        q.setFilterById(downloadID);
                        final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
                        final Cursor cursor = downloadManager.query(q);
                        cursor.moveToFirst();
                        final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String tmpPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        final String tmpTotal = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))==DownloadManager.STATUS_SUCCESSFUL){
                            cursor.close();
                            activity.runOnUiThread(drop);
                            break;
                        }
                        else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))==DownloadManager.STATUS_FAILED){
                            cursor.close();
                            activity.runOnUiThread(drop);
                            break;
                        }
                        else {
                            // Multiplying by 100L keeps the product in long. For 30,000,000 of
                            // 120,000,000 bytes, 3,000,000,000 would overflow int; the result is
                            // 25. While the total is not known yet (0 or -1) the row shows 0.
                            final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                            // Views may only be touched on the UI thread, and this code runs on
                            // the polling thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    title.setText(tmpTotal.length() > limitCharacter ? tmpTotal.substring(0, limitCharacter) : tmpTotal);
                                    path.setText(tmpPath);
                                    megabyte.setText(FileUtils.formatProgress(dl_progress, bytes_total));
                                    percentage.setText(String.valueOf(dl_progress)+"%");
                                    progress.setProgress(dl_progress);
                                }
                            });
                            // The cursor is closed before the next pass opens a new query.
                            cursor.close();
                        }
                    }
                }catch (Exception e){
                    e.getMessage();
                }
            }
        });
        title.setTag(t);
        t.start();

    }



}
