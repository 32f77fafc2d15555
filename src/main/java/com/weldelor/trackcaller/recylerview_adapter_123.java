/*
 * Shows a list of files as cards, binding each entry's thumbnail, shortened title, last-modified
 * date and size, and turns taps and long presses into file actions. The adapter keeps the caller's
 * entry list. The view holder looks up the current entry by adapter position whenever a listener
 * fires. A card tap or the tap menu's play item hands a player intent to the interstitial-ad
 * helper, while the long-press menu plays files directly. Rename opens a dialog, move starts a
 * directory chooser whose result goes to the hosting activity, share goes to AppUtils, and delete
 * removes the file and then its row.
 */
package com.weldelor.trackcaller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldelor.trackcaller.AdsClass.AdmobPreLoadAds;
import com.weldelor.trackcaller.a.AppUtils;
import com.weldelor.trackcaller.a.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/**
 * Both the bind step and the delete handlers write the file_123 field, so it holds whichever file
 * was handled last, not the file of any one row.
 */
class recylerview_adapter_123 extends RecyclerView.Adapter<recylerview_adapter_123.ViewHolder> {

    /**
     * The constructor stores the caller's list reference without copying it, so rows removed here
     * on delete also disappear from the caller's list.
     */
    public ArrayList<recylerview_map_adapter_123> mData;
    public Activity activity;
    /**
     * onClick and onLongClick compare these ids with the clicked view's id to tell the menu button
     * from the card.
     */
    public int[] clickableIds = {R.id.menu, R.id.card_view};
    public File file_123;
    /**
     * Titles longer than this many characters are cut to exactly this length in onBindViewHolder.
     */
    int limitCharacter = 20;
    /**
     * Long.getLong looks up a system property named "122" and returns null when no such property
     * exists. Each bind overwrites this with the file's length before it is shown.
     */
    Long size = Long.getLong("122");

    recylerview_adapter_123(Activity activity, ArrayList<recylerview_map_adapter_123> info) {
        this.mData = info;
        this.activity = activity;
    }

    /**
     * Treats timeStamp as whole seconds since the epoch and formats it in the default time zone
     * and locale as year-month-day hour:minute:second.
     */
    private String getDate(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(calendar.getTimeInMillis()));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Multiplying by 1000 turns seconds into milliseconds, so 1234567890 becomes
        // 1234567890000. A millisecond value passed here would be scaled a second time, which is
        // why the bind step trims long values to ten digits first.
        Date netDate = new Date(timeStamp * 1000);
        return sdf.format(netDate);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's own layout parameters apply.
        View view = layoutInflater.inflate(R.layout.my_videos_view_123, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // RecyclerView reads this count directly from mData, so every removal from mData must be
        // followed by a notify call, as the delete handlers do.
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final recylerview_map_adapter_123 m = mData.get(position);
        file_123 = new File(m.getFilePath());
        // A directory gets no binding at all, so a recycled view that lands on a directory entry
        // keeps the previous row's thumbnail, title, date and size.
        if (!file_123.isDirectory()) {
            // The video, audio, image and document checks run in this order, and the first match wins. A path
            // that none of them accepts keeps its previous thumbnail. The play marks start hidden,
            // so a recycled view shows only the ones for this file.
            holder.imagePlayer.setVisibility(View.GONE);
            holder.imagePlayerGif.setVisibility(View.GONE);
            // For a video, Glide decodes a frame of the file as the thumbnail and shows the
            // placeholder until it is ready. Anything thrown while building the request is
            // ignored.
            if (FileUtils.isVideoFile(m.getFilePath())) {
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    Glide.with(activity)
                            .load(file_123)
                            .placeholder(R.drawable.thunbails)
                            .into(holder.thumbnail);
                } catch (Exception e) {
                }

            } else if (FileUtils.isAudioFile(m.getFilePath())) {
                // Audio files get a fixed icon instead of a decoded image.
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (FileUtils.isImageFile(m.getFilePath())) {

                // The path is lower-cased first, so "CLIP.GIF" also gets the GIF mark.
                if (m.getFilePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Glide.with(activity)
                        .load(file_123)
                        .into(holder.thumbnail);
            } else if (FileUtils.isDocumentFile(m.getFilePath())) {
                // Every file the document check accepts gets the same pdf drawable, whatever its
                // real type.
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }
            // Names over the limit are cut and keep no extension handling:
            // "a_very_long_recording_name.mp4" shows as "a_very_long_recordin". Shorter names lose
            // everything from the last dot, so "clip.mp4" shows as "clip". A name with no dot
            // shows unchanged.
            holder.title.setText(m.getTitle().length() > limitCharacter ? m.getTitle().substring(0, limitCharacter)
                    : m.getTitle().lastIndexOf(".") >= 0 ? m.getTitle().substring(0, m.getTitle().lastIndexOf(".")) : m.getTitle());



            try {

                // A value longer than ten digits is taken as milliseconds, and its first ten
                // digits are used as seconds, so 1234567890123 becomes 1234567890. Shorter values
                // go to getDate as they are. If parsing or formatting throws, the catch leaves the
                // text view as it was.
                holder.lastmodifed.setText(getDate(m.getLastModifed().toString().length() > 10 ?
                        Integer.parseInt(m.getLastModifed().toString().substring(0, 10)) : m.getLastModifed()));
            } catch (Exception e) {
            }
            try {
                // File.length() returns 0 for a file that no longer exists, so such a row shows a
                // zero size instead of failing.
                size = file_123.length();
                holder.size.setText(Formatter.formatShortFileSize(activity, size));
            } catch (Exception e) {
            }

        }
    }

    /**
     * Each holder registers its listeners once, in the constructor, and fetches the entry again on
     * every event, so a recycled holder acts on the row it currently shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        public ImageView imagePlayer;
        public ImageView imagePlayerGif;
        public TextView title;
        public TextView size;
        public TextView lastmodifed;
        /**
         * Log tag for the interstitial-ad callbacks below.
         */
        String TAG = "msg";
        private ImageButton menu;
        private CardView cardView;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageView);
            imagePlayer = view.findViewById(R.id.iconplayer);
            imagePlayerGif = view.findViewById(R.id.iconplayergif);
            title = view.findViewById(R.id.title);
            size = view.findViewById(R.id.size);
            lastmodifed = view.findViewById(R.id.lastmodifed);
            menu = view.findViewById(R.id.menu);
            cardView = view.findViewById(R.id.card_view);

            // Only the card gets a long-click listener, so the menu button answers taps only.
            menu.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);


        }


        @Override
        public void onClick(View v) {
            // A row being removed has no position any more, and the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The popup handler below keeps this m, the entry as it was when the menu opened, and
            // uses its path for every action.
            final recylerview_map_adapter_123 m = mData.get(getAdapterPosition());
            // clickableIds[0] is the menu button and clickableIds[1] is the card, so changing the
            // array order swaps which handler runs.
            if (clickableIds[0] == v.getId()) {
                // This popup is anchored to the menu button. The long-press popup uses the same
                // menu resource but is anchored to the card.
                PopupMenu popup = new PopupMenu(activity, menu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        if (menuItem.getItemId() == R.id.menu_play) {

                            // The menu's play item and a card tap build the same intent, with the
                            // path under "vid" and the title under "name", the keys
                            // videoPlayer_123 reads.
                            Intent intent1 = new Intent(activity, videoPlayer_123.class);
                            intent1.putExtra("vid", m.getFilePath());
                            intent1.putExtra("name", m.getTitle());
                            // The intent is handed to the ad helper instead of being started here.
                            // The listener methods only write log lines.
                            new AdmobPreLoadAds().ShowIntertistialWithIntentAds(activity, intent1, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                                @Override
                                public void onAdsDismissed() {
                                    Log.w(TAG, "Interstitial ad dismissed.")   ;}
                                @Override
                                public void onAdsLoaded() {
                                    Log.w(TAG, "Interstitial ad displayed.");

                                }
                                @Override
                                public void onAdsFailedToLoad(int errorCode) {
                                    Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                                }

                                @Override
                                public void onAllEmpty() {
                                    Log.e(TAG, "Interstitial ad failed to load!");
                                }

                                @Override
                                public void onAdClicked() {
                                    Log.w(TAG, "Interstitial ad clicked!");
                                }

                                @Override
                                public void onLoggingImpression() {
                                    Log.w(TAG, "Interstitial ad impression logged!");
                                }


                            });


                        } else if (menuItem.getItemId() == R.id.menu_rename) {
                            // This requires the hosting activity to be a FragmentActivity. Any
                            // other Activity makes the cast throw ClassCastException.
                            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                            dialog_rename_123 alertDialog = dialog_rename_123.newInstance(m.getFilePath());
                            // Not cancelable, so back presses and outside taps don't dismiss the
                            // rename dialog.
                            alertDialog.setCancelable(false);
                            alertDialog.show(manager, "fragment_alert");
                        } else if (menuItem.getItemId() == R.id.menu_movefile) {
                            Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                            // The chooser offers to create a folder named "newfile" whose name the
                            // user may edit, and it accepts read-only folders as targets.
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                    .newDirectoryName("newfile")
                                    .allowReadOnlyDirectory(true)
                                    .allowNewDirectoryNameModification(true)
                                    .build();
                            chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
                            // The source path goes into a static field before the chooser starts.
                            // The chosen directory comes back to the hosting activity's
                            // onActivityResult under ACTIVITY_CODE_REQUEST_PATH_123, and that result carries no
                            // source path of its own.
                            recyclerview_123.filepath = m.getFilePath();
                            activity.startActivityForResult(chooserIntent, recyclerview_123.ACTIVITY_CODE_REQUEST_PATH_123);

                        } else if (menuItem.getItemId() == R.id.menu_share) {
                            // Sharing needs only the path and the activity as context.
                            AppUtils.shareFile(m.getFilePath(), activity);
                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                            // Rebuilds the File from the entry kept when the menu opened,
                            // overwriting the field the bind step last set.
                            file_123 = new File(m.getFilePath());
                            if (file_123.exists()) {
                                if (file_123.delete()) {
                                    // From API 24 (N) on, the URI comes from FileProvider under
                                    // the authority package name + ".provider", which must match a
                                    // provider the app declares. If getUriForFile throws, the
                                    // catch swallows it, and the media store removal and the row
                                    // removal below still run.
                                    try {
                                        // Signal to the system that the file was deleted.
                                        activity.sendBroadcast(
                                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                                                                ? FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file_123)
                                                                : Uri.fromFile(file_123))
                                        );

                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    // The scan broadcast reads only file paths, so the media
                                    // store drops the entry through the scanner.
                                    FileUtils.removeFromMediaStore(file_123, activity);

                                    // This runs only when delete() returned true. A missing file
                                    // or a failed delete leaves the list unchanged and shows
                                    // nothing to the user. The data is removed before notifying,
                                    // so the item count the RecyclerView reads already matches.
                                    // The position is read once, before notifyItemRemoved makes
                                    // it NO_POSITION.
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    // Rows from the removed position onward are asked to rebind.
                                    notifyItemRangeChanged(position, mData.size());

                                }
                            }
                        }
                        // Returning true for every item, matched or not, tells PopupMenu that the
                        // click was handled.
                        return true;
                    }
                });
                // The menu shows only after its click listener is set, so no choice can arrive
                // unhandled.
                popup.show();


            } else if (clickableIds[1] == v.getId()) {

                // A card tap skips the menu and builds the player intent directly.
                Intent intent = new Intent(activity, videoPlayer_123.class);
                intent.putExtra("vid", m.getFilePath());
                intent.putExtra("name", m.getTitle());
                // Same ad hand-off and logging-only listener as the menu's play item.
                new AdmobPreLoadAds().ShowIntertistialWithIntentAds(activity, intent, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        Log.w(TAG, "Interstitial ad dismissed.")   ;}
                    @Override
                    public void onAdsLoaded() {
                        Log.w(TAG, "Interstitial ad displayed.");

                    }
                    @Override
                    public void onAdsFailedToLoad(int errorCode) {
                        Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                    }

                    @Override
                    public void onAllEmpty() {
                        Log.e(TAG, "Interstitial ad failed to load!");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.w(TAG, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression() {
                        Log.w(TAG, "Interstitial ad impression logged!");
                    }


                });



            }
        }

        /**
         * The long-press menu plays files differently from the tap menu. GIFs open gifanimate_123,
         * and other files go to AppUtils.playVideo.
         */
        @Override
        public boolean onLongClick(View v) {
            // Returning true here still consumes the long press on a row that has no position any
            // more.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
            final recylerview_map_adapter_123 m = mData.get(getAdapterPosition());

            // Only the card registers for long presses, so this check holds for every call that
            // comes from this holder's listener.
            if (clickableIds[1] == v.getId()) {
                // Anchored to the card, since the long press comes from the card and not the menu
                // button.
                PopupMenu popup = new PopupMenu(activity, cardView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        if (menuItem.getItemId() == R.id.menu_play) {

                            // This check is case-sensitive, unlike the one in onBindViewHolder.
                            // "ANIM.GIF" goes to AppUtils.playVideo.
                            if (m.getFilePath().endsWith(".gif")) {

                                // gifanimate_123 receives the path under the "gif" key, not under
                                // "vid".
                                Intent intent = new Intent(activity, gifanimate_123.class);
                                intent.putExtra("gif", m.getFilePath());
                                activity.startActivity(intent);

                            } else {
                                // Every other path, whatever its type, goes to AppUtils.playVideo
                                // with the activity as context.
                                AppUtils.playVideo(m.getFilePath(), activity);
                            }

                        } else if (menuItem.getItemId() == R.id.menu_rename) {
                            // The host must be a FragmentActivity here as well.
                            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                            dialog_rename_123 alertDialog = dialog_rename_123.newInstance(m.getFilePath());
                            alertDialog.setCancelable(false);
                            alertDialog.show(manager, "fragment_alert");
                        } else if (menuItem.getItemId() == R.id.menu_movefile) {
                            Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                    .newDirectoryName("newfile")
                                    .allowReadOnlyDirectory(true)
                                    .allowNewDirectoryNameModification(true)
                                    .build();
                            chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
                            // Same static hand-off of the source path as in the tap menu, written
                            // before the chooser starts.
                            recyclerview_123.filepath = m.getFilePath();
                            activity.startActivityForResult(chooserIntent, recyclerview_123.ACTIVITY_CODE_REQUEST_PATH_123);
                        } else if (menuItem.getItemId() == R.id.menu_share) {
                            AppUtils.shareFile(m.getFilePath(), activity);
                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                            // Same delete steps as the tap menu. The file must exist and delete()
                            // must return true before the broadcast, the media store removal and
                            // the row removal run.
                            file_123 = new File(m.getFilePath());
                            if (file_123.exists()) {
                                if (file_123.delete()) {
                                    try {
                                        // Signal to the system that the file was deleted.
                                        activity.sendBroadcast(
                                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                                                                ? FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file_123)
                                                                : Uri.fromFile(file_123))
                                        );

                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    FileUtils.removeFromMediaStore(file_123, activity);

                                    // The position is read at menu-click time, so it is the
                                    // holder's current row, removed before the notify calls.
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size());

                                }
                            }

                        }
                        // Every menu item counts as handled, matched or not.
                        return true;
                    }
                });
                popup.show();


            }
            // The long press is consumed, so no click follows when the finger lifts.
            return true;
        }
    }

}
