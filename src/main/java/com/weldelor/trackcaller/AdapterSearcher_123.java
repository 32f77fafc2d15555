package com.weldelor.trackcaller;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelor.trackcaller.a.UrlUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterSearcher_123 extends RecyclerView.Adapter<AdapterSearcher_123.ViewHolder> {
    Activity activity;
    ArrayList<String> VIDEO = new ArrayList<>();
    int limitCharacter=17;

    public AdapterSearcher_123(Activity activity,ArrayList<String> VIDEO)
    {
        this.activity=activity;
        this.VIDEO=VIDEO;
    }

    @Override
    public AdapterSearcher_123.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_mp4searcher_adapter, viewGroup, false);

        return new AdapterSearcher_123.ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // mengembalikan jumlah items
        return VIDEO.size();
    }
    public void mDialogDownloader(String URL,String fromWeb,Long size,String extension,FragmentActivity activity)
    {

        // With an empty URL the dialog only opens in the "addnewdownload" mode. A null URL would
        // throw here.
        if(!URL.isEmpty() || fromWeb.equals("addnewdownload")) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            mp4downloader_123 mDialogFragment = new mp4downloader_123();
            Bundle args = new Bundle();
            args.putString("webadress", URL);
            // "id" is always empty. The caller's mode travels under "fromWeb".
            args.putString("id","");
            args.putString("fromWeb",fromWeb);
            args.putLong("size",size);
            args.putString("extension",extension);
            mDialogFragment.setArguments(args);

            // show() can throw once the activity's state is saved. One retry follows an empty
            // commitAllowingStateLoss, then a toast if that fails too.
            try {
                mDialogFragment.show(fragmentManager, "fragment_downloader");
            } catch (Exception ignored) {

                try {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.commitAllowingStateLoss();
                    // Create and show the dialog.

                    mDialogFragment.show(fragmentManager, "fragment_downloader");
                } catch (Exception ignored1) {
                    Toast.makeText(activity,"something going wrong. please try again!",Toast.LENGTH_LONG).show();
                }

            }

        }
    }


    @Override
    public void onBindViewHolder(@NonNull AdapterSearcher_123.ViewHolder holder, int position) {

        String url_mp4;
        // Items may still hold the JSON-escaped slash, so the text after ".mp4" is cut before the
        // title and format are derived.
        if(VIDEO.get(position).contains(".mp4\\/"))
        {
            url_mp4= VIDEO.get(position).replace(".mp4\\/", ".mp4");
        }else
        {
            url_mp4= VIDEO.get(position);
        }

        // Titles longer than limitCharacter are cut to its first 17 characters.
        holder.title.setText(UrlUtils.fileNameFromUrl(url_mp4).length() > limitCharacter ?  UrlUtils.fileNameFromUrl(url_mp4).substring(0,limitCharacter):UrlUtils.fileNameFromUrl(url_mp4));
        holder.format.setText(UrlUtils.extensionFromUrl(url_mp4));
        holder.number.setText(String.valueOf(position));

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int id;

        TextView number;
        TextView title,format;
        LinearLayout remover;
        CardView card_view;

        public ViewHolder(final View itemView) {
            super(itemView);

            number=itemView.findViewById(R.id.number);
            title=itemView.findViewById(R.id.title);
            format=itemView.findViewById(R.id.format);
            remover =itemView.findViewById(R.id.remove);
            card_view =itemView.findViewById(R.id.card_view);
            card_view.setOnClickListener(this);
            remover.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            id = view.getId();

            if (id == R.id.remove) {
                // Removes from the same list object the constructor received, so the caller's list
                // shrinks too. The rows after it are renumbered. A row already being removed has
                // no position, and the tap is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                VIDEO.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, VIDEO.size());
            } else if (id == R.id.card_view) {
                try {
                    String url_mp4;

                    // Wrapping the item in a JSON string lets the parser turn escaped "\/" into
                    // "/", so this branch checks ".mp4/" where onBindViewHolder checks the escaped
                    // ".mp4\/". An item containing a quote or backslash makes this throw, and the
                    // catch tells the user.
                    JSONObject jsonObject = new JSONObject("{\"video\" : \"" +VIDEO.get(getAdapterPosition())+"\"}");
                    if(jsonObject.getString("video").contains(".mp4/"))
                    {
                        url_mp4= jsonObject.getString("video").replace(".mp4/", ".mp4");
                    }else
                    {
                        url_mp4= jsonObject.getString("video");
                    }


                    // Empty mode, size 1 and empty extension, so only a non-empty URL opens the
                    // dialog.
                    mDialogDownloader(url_mp4,"",1L,"",(FragmentActivity) activity);

                }catch (Exception e){
                    Toast.makeText(activity,"something going wrong. please try again!",Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
