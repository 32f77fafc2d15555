/*
 * Shows a dialog that renames one file, given by path through newInstance, while keeping its
 * extension. onCreateDialog splits the file name into base name and extension and puts the base
 * name in an edit field. The Change button renames the file within the same folder, calls
 * FileUtils for the old and new file, and tells the host activity through OnCompleteListener.
 * onAttach requires the host activity to implement that interface, since a successful rename calls
 * it.
 */
package com.weldelor.trackcaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.weldelor.trackcaller.a.AppUtils;
import com.weldelor.trackcaller.a.FileUtils;

import java.io.File;

public class dialog_rename_123 extends DialogFragment {


    /**
     * Set to the marker "emptyorerror" when the name has no dot, which blocks the rename.
     */
    String extension_123="";
    String filepath_123="";
    String name="";
    String fileName_123="";
    public OnCompleteListener mListener_123;

    /**
     * The path travels in the fragment arguments under "filepath", which onCreateDialog reads
     * back.
     */
    public static dialog_rename_123 newInstance(String filepath_123) {
        dialog_rename_123 frag = new dialog_rename_123();

        Bundle bundle = new Bundle();
        bundle.putString("filepath", filepath_123);

        frag.setArguments(bundle);

        return frag;
    }

    /**
     * Implemented by the host activity; only renameFromDialog is called here, after a successful
     * rename.
     */
    interface OnCompleteListener {
        boolean onCreateOptionsMenu(Menu menu);
       void renameFromDialog();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host activity that does not implement the interface fails here with a
        // ClassCastException naming the activity.
        if (activity instanceof Activity) {
            Activity act = (Activity) activity;

            // If you want to implement the Callback Interface
            try {
                mListener_123 = (OnCompleteListener) act;

            } catch (ClassCastException e) {
                // The hosting activity does not implement our Interface :-(
                throw new ClassCastException(act.toString() + " must implement OnCompleteListener");
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText edittext = new EditText(getActivity());
        edittext.setTextColor(Color.BLACK);
        edittext.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));


        filepath_123=getArguments().getString("filepath");

           // The pattern ([^/]+$) matches the text after the last slash, e.g.
           // "/sdcard/Music/song.mp3" gives "song.mp3".
           fileName_123  = AppUtils.matchRegex(filepath_123,"([^/]+$)");
            try {
                // Splits at the last dot: "song.live.mp3" gives extension "mp3" and name
                // "song.live". With no dot, lastIndexOf is -1 and substring(0, -1) throws, so the
                // catch clears the name and sets the marker.
                extension_123 = fileName_123.substring(fileName_123.lastIndexOf(".") + 1);
                name=fileName_123.substring(0, fileName_123.lastIndexOf("."));
            }catch (Exception e){
                name="";
                extension_123="emptyorerror";
            }
        edittext.setText(name);
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setTitle(Html.fromHtml("<font color='#000000'>Change Name :</font>"));
        builder.setView(edittext);
        builder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Renames only with a usable extension and a changed name; an unchanged name or a
                // dotless file gets the sorry toast.
                if(!extension_123.equals("emptyorerror") && !name.equals(edittext.getText().toString())) {
                    try {

                        File oldfile = new File(filepath_123);

                        // Rebuilds the path in the same folder with the typed name and old
                        // extension, e.g. "/sdcard/Music/song.mp3" with "track" becomes
                        // "/sdcard/Music/track.mp3".
                        File newfile = new File(filepath_123.replace(fileName_123,"") + edittext.getText().toString()+"."+extension_123);
                         // renameTo reports failure by returning false rather than throwing, so
                         // that case needs its own toast besides the catch.
                         if (oldfile.renameTo(newfile)) {
                            FileUtils.removeFromMediaStore(oldfile, getActivity());
                            FileUtils.scanFile(newfile, getActivity());
                            mListener_123.renameFromDialog();
                            Toast.makeText(getActivity(), "Renamed Successful.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();


                        }


                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();

                    }
                }
                else {
                    Toast.makeText(getActivity(), "Sorry we aren't able to rename your file.", Toast.LENGTH_LONG).show();


                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    }
