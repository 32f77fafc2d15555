/*
 * Shows the saved download folder on a button and opens a directory chooser when it is tapped. The
 * chosen path comes back through onActivityResult, which stores it under pref_dir and puts it on
 * the button. Two switches are bound to boolean keys, and each change is written at once. The
 * default folder matches the one CompletedFragment_123 uses, so both screens agree before anything
 * is chosen.
 */
package com.weldelor.trackcaller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/**
 * The download folder, the start notification and the download notifications, kept in the
 * pref_appname preferences that the other screens read.
 */
public class SettingsFragment_123 extends Fragment {
    /**
     * Ties the chooser's result back to this fragment, and onActivityResult ignores every other
     * request code.
     */
    final int REQUEST_DIRECTORY = 8729;
    /**
     * Set in onCreateView before bindSwitch, the click listener and onActivityResult use it.
     */
    SharedPreferences sharedPref;
    /**
     * Kept as a field so onActivityResult can show the newly chosen path.
     */
    Button dir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_123, container, false);
        sharedPref = getActivity().getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE);

        dir = view.findViewById(R.id.btndir);
        dir.setText(sharedPref.getString(getString(R.string.pref_dir),
                Environment.getExternalStorageDirectory() + File.separator + getString(R.string.foldername)));
        dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
                // The chooser offers to create a folder named after foldername, lets the user
                // rename it, and also accepts read-only folders.
                chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, DirectoryChooserConfig.builder()
                        .newDirectoryName(getString(R.string.foldername))
                        .allowReadOnlyDirectory(true)
                        .allowNewDirectoryNameModification(true)
                        .build());
                // The fragment's own startActivityForResult sends the result to this fragment's
                // onActivityResult rather than only to the activity's.
                startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
            }
        });

        // The start notification defaults to off, while download notifications default to on.
        bindSwitch(view.findViewById(R.id.switch_notification), R.string.pref_notification, false);
        bindSwitch(view.findViewById(R.id.switch_notificationdownloader), R.string.pref_notificationdownloader, true);
        return view;
    }

    /**
     * Shows the stored value of the preference and stores every change of the switch.
     */
    private void bindSwitch(SwitchCompat toggle, final int key, boolean defaultValue) {
        // The saved state is set before the listener is attached, so this initial setChecked
        // writes nothing back.
        toggle.setChecked(sharedPref.getBoolean(getString(key), defaultValue));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.edit().putBoolean(getString(key), isChecked).apply();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's selected-directory result is taken, so a cancelled chooser leaves
        // pref_dir unchanged.
        if (requestCode == REQUEST_DIRECTORY && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
            String folder = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
            // apply writes to disk in the background, but other readers of the same preferences in
            // this process see the new value at once.
            sharedPref.edit().putString(getString(R.string.pref_dir), folder).apply();
            dir.setText(folder);
        }
    }
}
