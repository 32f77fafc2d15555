/*
 * Shows one media address with buttons to copy or paste it, pick a save folder, play it, or queue
 * it with Android's DownloadManager. The arguments set the layout: "webview" saves into the public
 * Downloads folder and hides the folder and play buttons, "addnewdownload" offers paste, and any
 * other value offers copy and play. Each storage action is wrapped in a Runnable and handed to a
 * new PermissionHelper with request code 6282. onRequestPermissionsResult passes the outcome to
 * whichever helper mPermission holds at that moment. The save folder is kept in shared preferences
 * under pref_dir, set by the folder chooser or from a default under external storage, and each
 * queued download id is added to MainActivity_123.downloadid.
 */
package com.weldelor.trackcaller;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.weldelor.trackcaller.a.AppUtils;
import com.weldelor.trackcaller.a.PermissionHelper;
import com.weldelor.trackcaller.a.UrlUtils;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class mp4downloader_123 extends DialogFragment {
    Button copy,past,dir,cancel,stream_123,download_123;
    EditText editwebadress, editsaveas;
    TextView format, btndirdownload,header;
    /**
     * pathToSave is set by downloader and read by the play action; fromWeb picks the layout and
     * the download destination rules.
     */
    String pathToSave,filename_123,extension, number,title,fromWeb;
    Long size;
    String folderName,mBaseFolderPath;
    /**
     * Request codes that route results back to onRequestPermissionsResult and onActivityResult;
     * the two must stay distinct.
     */
    final int GET_PERMISSION_FOR_STORAGE = 6282;
    final int REQUEST_DIRECTORY = 8729;
    /**
     * Replaced by each storage action, so a permission result reaches the helper of the most
     * recent request.
     */
    PermissionHelper mPermission;
    SharedPreferences sharedPref;
    boolean watch = false;
    String webadress= "";

    /**
     * Opens the folder chooser with the app's folder name suggested for a new folder; the chosen
     * path comes back through onActivityResult under REQUEST_DIRECTORY.
     */
    public void dirPicker(){
        final Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();
        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }

    public void downloader(){
        // onCreateView pre-fills the save-as field with a generated name, so this branch runs only
        // when the user clears it; the URL's own file name is tried first, then a fresh generated
        // one.
        if (editsaveas.getText().toString().isEmpty()){
            filename_123 = UrlUtils.fileNameFromUrl(webadress);
            if (filename_123.isEmpty()) filename_123 = AppUtils.newFileName();
        }else {
            // Dots become underscores so the extension appended later is the only one, e.g.
            // "my.clip" becomes "my_clip".
            filename_123 = editsaveas.getText().toString().replace(".","_");
        }

        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        String dir = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        // A stored folder wins; without one, the default is built, saved, and reused from then on.
        if (!dir.equals("DEFAULT")){
            mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        }else {
            mBaseFolderPath = ( Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername) );
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
            editor.apply();
        }

        if (!new File(mBaseFolderPath).exists()){
            // File.mkdir creates only the last level, so it succeeds only when the parent folder
            // already exists.
            new File(mBaseFolderPath).mkdir();
        }
        // Folder, separator, chosen name, then whatever extensionFromUrl returns for the address.
        pathToSave = mBaseFolderPath + File.separator + filename_123 + UrlUtils.extensionFromUrl(webadress);

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webadress));

            // Webview downloads ignore the folder and go to public Downloads, using the extension
            // argument when it is non-empty and the URL's extension otherwise.
            if(fromWeb.equals("webview")) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename_123 + (extension.isEmpty() ? UrlUtils.extensionFromUrl(webadress) : extension));
            }else
                request.setDestinationUri(Uri.fromFile(new File(pathToSave)));

            request.allowScanningByMediaScanner();
            // The notification preference defaults to true when never set; when it is off, the
            // download is hidden from both the notification shade and the Downloads app.
            if(sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)){
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }else {
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            request.setTitle(filename_123 + UrlUtils.extensionFromUrl(webadress));

            // enqueue returns the id DownloadManager assigns, and that id is kept in
            // MainActivity_123.downloadid.
            MainActivity_123.downloadid.add(((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request));

            Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // Retry with a generated file name
            try {
                // Only pathToSave gets the new name. The webview destination and the title still
                // use filename_123. A second failure is told to the user.
                pathToSave = mBaseFolderPath + File.separator+AppUtils.newFileName() + UrlUtils.extensionFromUrl(webadress);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webadress));
                if(fromWeb.equals("webview")) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename_123 + ( extension.isEmpty() ? UrlUtils.extensionFromUrl(webadress) : extension ) );
                }else
                    request.setDestinationUri(Uri.fromFile(new File(pathToSave)));

                request.allowScanningByMediaScanner();
                if(sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)){
                    request.setVisibleInDownloadsUi(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }else {
                    request.setVisibleInDownloadsUi(false);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                }
                request.setTitle(filename_123 + UrlUtils.extensionFromUrl(webadress));

                MainActivity_123.downloadid.add(((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request));

                Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show() ;

            } catch (Exception ex) {
                Toast.makeText(getActivity(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Same lookup as in downloader, but the default is built from folderName, which onCreateView
     * sets before it creates any helper. The returned folder is shown on the dir button.
     */
    public String getDirectory(){
        String dir = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        if (!dir.equals("DEFAULT")){
            mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
        }else {
            mBaseFolderPath = ( Environment.getExternalStorageDirectory() + File.separator + folderName );

            if (!new File(mBaseFolderPath).exists()){
                new File(mBaseFolderPath).mkdir();
            }
            try {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
                editor.apply();
            }catch (Exception e){}

        }
        return mBaseFolderPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a selected folder is stored; a cancelled chooser leaves the preference
            // unchanged. The next downloader call reads the stored path.
            case REQUEST_DIRECTORY:
                if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                    editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                    editor.apply();

                    dir.setText(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));

                }
                break;
        }
    }

    /**
     * Same window setup as the searcher dialog: no title bar, and a touch outside does not dismiss
     * it.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public  View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.mp4video_info_dialog_123, container, false);
        try{
            // Keeps the keyboard hidden when the dialog opens; a failure is only logged.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){Log.i("keyboards", e.getMessage());}

        copy = view.findViewById(R.id.btncopy);
        past = view.findViewById(R.id.btnpast);
        dir = view.findViewById(R.id.btndir);
        cancel = view.findViewById(R.id.btncancel);
        stream_123 = view.findViewById(R.id.btnstream);
        download_123 = view.findViewById(R.id.btndownload);
        editwebadress = view.findViewById(R.id.editwebadress);
        editsaveas = view.findViewById(R.id.editsaveas);
        format =  view.findViewById(R.id.format);
        btndirdownload = view.findViewById(R.id.btndirdownload);
        header = view.findViewById(R.id.header);

        // Arguments must be present and fromWeb must be non-null, since the equals calls below are
        // made on it.
        webadress = getArguments().getString("webadress");
        fromWeb = getArguments().getString("fromWeb");
        number = getArguments().getString("id");
        // getLong gives 0 when the key is missing, and such a size leaves the format text
        // unchanged below.
        size = getArguments().getLong("size");
        extension = getArguments().getString("extension");
        title = getArguments().getString("title");
        title = "";

        editwebadress.setText(webadress);
        editsaveas.setText(AppUtils.newFileName());

        if (editwebadress.getText() != null && webadress.isEmpty() && !editwebadress.getText().toString().isEmpty())
            webadress = editwebadress.getText().toString();

        format.setText(UrlUtils.extensionFromUrl(webadress));

        if (fromWeb.equals("webview")){
            header.setText(getResources().getString(R.string.dialog_title));
            dir.setVisibility(View.GONE);
            stream_123.setVisibility(View.GONE);
            try {
                btndirdownload.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
            }catch (Exception e){}
            btndirdownload.setVisibility(View.VISIBLE);

            // Only sizes above 10 replace the extension with a formatted size; a missing size,
            // read as 0, keeps the extension.
            if (size > 10){
                format.setText(AppUtils.formatSize(size));
            }
        }else {
            if (fromWeb.equals("addnewdownload")){
                header.setText(getResources().getString(R.string.dialog_title3));
                copy.setVisibility(View.GONE);
                past.setVisibility(View.VISIBLE);
                stream_123.setVisibility(View.GONE);
            }else {
                header.setText(getResources().getString(R.string.dialog_title));
                copy.setVisibility(View.VISIBLE);
                past.setVisibility(View.GONE);
                stream_123.setVisibility(View.VISIBLE);
            }
            dir.setVisibility(View.VISIBLE);
            // The id argument is appended to the header in both non-webview layouts.
            header.setText(header.getText().toString() + number);
        }

        folderName = getResources().getString(R.string.foldername);
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // Placeholder until the permission request below settles; the helper's Runnable puts
        // getDirectory's result here.
        dir.setText(getResources().getString(R.string.dialog_subtitle2));
        mPermission = new PermissionHelper(
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new Runnable() {@Override public void run() {dir.setText(getDirectory());}},
                GET_PERMISSION_FOR_STORAGE);
        // Asked as soon as the dialog opens, before any button is used.
        mPermission.requestPermission(getActivity());

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.copyToClipboard(getActivity(),editwebadress.getText().toString());
            }
        });

        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editwebadress.setText(AppUtils.getClipboardText(getActivity()));
            }
        });

        dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like every storage action here, the chooser opens from a Runnable held by a
                // fresh helper.
                Runnable mRunnable = new Runnable() {@Override public void run() {dirPicker();}};
                mPermission = new PermissionHelper(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},mRunnable,GET_PERMISSION_FOR_STORAGE);
                mPermission.requestPermission(getActivity());

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        stream_123.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable mRunnable = new Runnable() {
                    @Override public void run() {

                        // With watch set, the file at pathToSave is played. Otherwise the address
                        // is streamed in videoPlayer_123 with the save-as text as its name, and
                        // AppUtils.playVideo plays the address if that activity cannot be started.
                        if (watch) {
                            AppUtils.playVideo(pathToSave, getActivity());
                        }else {

                            try {
                                Intent sv = new Intent( getActivity(), videoPlayer_123.class);
                                sv.putExtra("vid",webadress);
                                sv.putExtra("name",editsaveas.getText().toString());
                                getActivity().startActivity(sv);

                            } catch (Exception e) {
                                AppUtils.playVideo(webadress, getActivity());
                            }

                        }

                    }
                };
                mPermission = new PermissionHelper( new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},mRunnable,GET_PERMISSION_FOR_STORAGE);
                mPermission.requestPermission(getActivity());

            }
        });

        download_123.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text in the address field takes priority over the argument, so an edited or
                // pasted address is the one downloaded.
                if (editwebadress.getText() != null && !editwebadress.getText().toString().isEmpty()) webadress = editwebadress.getText().toString();

                // Both the raw address and the cleaned address must be non-empty.
                if (!webadress.isEmpty() && !UrlUtils.cleanUrl(webadress).isEmpty()) {

                    // The dialog closes right after the request is queued or after the failure
                    // toast.
                    Runnable mRunnable = new Runnable() {@Override public void run() {downloader(); getDialog().dismiss();}};
                    mPermission = new PermissionHelper( new String[]  {Manifest.permission.WRITE_EXTERNAL_STORAGE},mRunnable,GET_PERMISSION_FOR_STORAGE);
                    mPermission.requestPermission(getActivity());

                } else {
                    Toast.makeText(getActivity(), "Please Add URL to Start Download!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GET_PERMISSION_FOR_STORAGE:
                // grantResults is empty when the request is interrupted, which counts as a denial;
                // only the first entry is checked because each request asks for one permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermission.onGranted(getActivity());
                } else {
                    mPermission.onDenied(getActivity());
                }
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // Set after super.onStart, once the window is shown, so the dialog spans the full
                // width and wraps its height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception ignored) {
            }
        }

    }

}
