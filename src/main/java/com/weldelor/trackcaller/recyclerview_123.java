/*
 * Lists the audio, video, image and document files of one folder, newest first, and lets the user
 * filter them by name, pick another folder, or move a file into a chosen folder. The folder path
 * lives in shared preferences; mBaseFolderPath reads it or seeds a default, and loadMedia refills
 * jData from it and swaps in a new adapter. Each load waits on the storage permission: a
 * PermissionHelper holds the action, and onRequestPermissionsResult runs it once the permission is
 * granted. Folder-chooser results come back through onActivityResult, which either saves the new
 * folder or moves the file named by filepath.
 */
package com.weldelor.trackcaller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelor.trackcaller.a.FileUtils;
import com.weldelor.trackcaller.a.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class recyclerview_123 extends AppCompatActivity implements SearchView.OnQueryTextListener, dialog_rename_123.OnCompleteListener {

    private RecyclerView mRecyclerView;
    /**
     * Both PermissionHelper instances use this code, so onRequestPermissionsResult tells them
     * apart only by which one mPermission holds.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    static int ACTIVITY_CODE_REQUEST_PATH_123 = 234;
    /**
     * Source path for the move request; onActivityResult rejects the move while it is still empty.
     */
    public static String filepath="";
    PermissionHelper mPermission;

    Button dir;
    SharedPreferences sharedPref_123;
    /**
     * Kept apart from ACTIVITY_CODE_REQUEST_PATH_123 (234) so onActivityResult can tell a folder
     * change from a move.
     */
    final int REQUEST_DIRECTORY = 8729;
    public String folderName_123 = "";
    /**
     * Full list for the current folder; search builds filtered copies from it and never changes
     * it, so an empty query brings every file back.
     */
    public ArrayList<recylerview_map_adapter_123> jData = new ArrayList<recylerview_map_adapter_123>();

    public void dirPicker() {
        Intent intent = new Intent(this, DirectoryChooserActivity.class);
        final DirectoryChooserConfig directoryChooserConfig = DirectoryChooserConfig.builder().newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, directoryChooserConfig);
        startActivityForResult(intent, REQUEST_DIRECTORY);
    }

    /**
     * Appends to jData without clearing it, so callers clear it first, as loadMedia does. When the
     * folder cannot be listed (listFiles returns null), the adapter is not replaced.
     */
    public static void loadFiles(Activity activity, String folder, final ArrayList<recylerview_map_adapter_123> jData, RecyclerView mRecyclerView) {
        File dir = new File(folder);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if ((!file.isDirectory() && FileUtils.isAudioFile(file.getAbsolutePath())) ||
                        (FileUtils.isVideoFile(file.getAbsolutePath())) ||
                        (FileUtils.isImageFile(file.getAbsolutePath())) ||
                        (FileUtils.isDocumentFile(file.getAbsolutePath())) ){
                    jData.add(new recylerview_map_adapter_123(file.getAbsolutePath(), file.getName(),file.lastModified()));
                }
            }
            // newest files first
            Collections.sort(jData, new Comparator<recylerview_map_adapter_123>() {
                public int compare(recylerview_map_adapter_123 f, recylerview_map_adapter_123 f1) {
                    // Arguments are swapped to sort in descending order: for times 1000 and 2000,
                    // compare(1000, 2000) is positive, so the 2000 file comes first.
                    return f1.getLastModifed().compareTo(f.getLastModifed());
                }
            });
            // A new adapter is built on every load instead of updating the old one.
            final recylerview_adapter_123 recyclerAdapter = new recylerview_adapter_123(activity, jData);
            mRecyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    public void loadMedia() {
        jData.clear();
        loadFiles(this, mBaseFolderPath(), jData, mRecyclerView);
    }

    /**
     * Callback from the rename dialog; reloading shows the new name and keeps the date order.
     */
    public void renameFromDialog() {
        loadMedia();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recycler, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
            // The match is a case-insensitive substring test, so "MP" matches "track.mp3", and an
            // empty query matches every file.
            ArrayList<recylerview_map_adapter_123> filteredName = new ArrayList<>();
            for (int i = 0; i < jData.size(); i++) {
                if (jData.get(i).getTitle().toLowerCase().contains(newText.toLowerCase())) {
                    filteredName.add(jData.get(i));
                }
            }
            final recylerview_adapter_123 recyclerAdapter = new recylerview_adapter_123(this, filteredName);
            mRecyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    public String mBaseFolderPath() {
        String folder = "";
        // "DEFAULT" marks a folder that was never saved. Once the first call saves the default
        // path, later calls take this branch.
        if (!sharedPref_123.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            folder = sharedPref_123.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(folder).exists()) {
                // mkdir creates only the last folder, so it makes nothing if the parent is
                // missing.
                new File(folder).mkdir();
            }
            return folder;
        } else {
            // Default folder is the foldername string resource under external storage root, saved
            // below so it is not rebuilt on later calls.
            folder = Environment.getExternalStorageDirectory() + File.separator +
                    getResources().getString(R.string.foldername);
            if (!new File(folder).exists()) {
                new File(folder).mkdir();
            }
            SharedPreferences.Editor editor = sharedPref_123.edit();
            editor.putString(getResources().getString(R.string.pref_dir),
                    folder);
            editor.apply();
        }
        return folder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==ACTIVITY_CODE_REQUEST_PATH_123){
            // A null intent means the chooser was cancelled.
            if(filepath.isEmpty()||data==null){
                Toast.makeText(getApplicationContext(), "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show();
            }else{
                final File sourceMove=new File(filepath);
                final File destMove=new File(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                // The list is reloaded after the move so the moved file leaves it. The media store
                // then drops the old path and scans the new one.
                FileUtils.moveFile(sourceMove,destMove,true);
                loadMedia();
                Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();
                FileUtils.removeFromMediaStore(sourceMove,this);
                FileUtils.scanFile(destMove,this);
            }
        }
        else if (requestCode == REQUEST_DIRECTORY) {
            if (data != null) {
                // Opens the same preferences file as sharedPref_123, so mBaseFolderPath reads this
                // folder on the next load.
                SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(
                        getResources().getString(R.string.pref_dir),
                        data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR)
                );
                editor.apply();
                dir.setText(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
                loadMedia();
            }
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQUEST_PERMISSION_STORAGE) {
            // Only the first result is checked, which is enough because both helpers ask for a
            // single permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // runs the helper's action: the list loads, or the folder chooser opens
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPermission.onGranted(recyclerview_123.this);
                    }
                }, 500);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPermission.onDenied(recyclerview_123.this);
                    }
                }, 500);

            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_files));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        dir=findViewById(R.id.btndir);
        // Each click replaces mPermission with a helper whose action is the folder chooser, so the
        // next permission result opens the chooser instead of reloading.
        dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Runnable pickFolder = new Runnable() {
                    public void run() {
                        dirPicker();
                    }
                };
                mPermission = new PermissionHelper(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, pickFolder, CODE_REQUEST_PERMISSION_STORAGE);
                mPermission.requestPermission(recyclerview_123.this);
            }
        });

        // Must be set before requestPermission below, because the granted action calls
        // mBaseFolderPath, which reads these preferences.
        sharedPref_123 = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        folderName_123 = getResources().getString(R.string.foldername);
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final String [] requestedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Once the permission is granted, this shows the current folder on the button and loads
        // its files.
        mPermission = new PermissionHelper(requestedPermissions, new Runnable() {
            public void run() {
                dir.setText(mBaseFolderPath());
                loadMedia();
            }
        }, CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.requestPermission(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The action bar's up button closes the screen instead of opening a parent activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

}
