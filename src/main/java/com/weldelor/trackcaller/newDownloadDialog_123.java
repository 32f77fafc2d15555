/*
 * Shows a dialog listing the image, video and m3u8 links passed in its arguments, each in its own
 * row, and lets the user save them to a storage folder. Image and video rows hand their URL to
 * AppUtils.queueDownload through downloader. Each m3u8 row runs its own async task, which fetches
 * the playlist, downloads its segments one after another and appends them to a single .mp4 file.
 * Every save or watch click first goes through PermissionHelper for write-storage permission, and
 * onRequestPermissionsResult then runs or rejects the stored action. The save folder comes from
 * mBaseFolderPath, which reads or fills a preference, and each m3u8 row keeps its path and task in
 * fields so the same row's stop, open, share and delete buttons act on them.
 */
package com.weldelor.trackcaller;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.weldelor.trackcaller.a.AppUtils;
import com.weldelor.trackcaller.a.FileUtils;
import com.weldelor.trackcaller.a.PermissionHelper;
import com.weldelor.trackcaller.a.UrlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class newDownloadDialog_123 extends DialogFragment {
    /**
     * Replaced in onCreateView by the arguments' imagelist, videolist and m3u8list, then
     * deduplicated; row n of each kind uses the entry at index n-1.
     */
    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<String> videos = new ArrayList<>();
    public ArrayList<String> m3u8 = new ArrayList<>();
    /**
     * Set once in onCreateView when the m3u8 list is non-empty; while true, downloader never
     * dismisses the dialog by itself, so the m3u8 rows stay reachable.
     */
    boolean isM3u8There = false;
    /**
     * Given to every PermissionHelper here and matched in onRequestPermissionsResult; the two must
     * stay equal, or a grant never reaches onGranted.
     */
    final int REQUEST_WRITE_STORAGE = 123;
    /**
     * Number of images and videos not yet queued; set in onCreateView and decremented by each
     * successful downloader call.
     */
    int item;
    public EditText editimage1, editimage2, editimage3, editimage4, editvideo1, editvideo2, editvideo3;
    ImageButton image4, image3, image2, image1,video1,video2,video3;
    Button view1, view2, view3, view4,watch1,watch2,watch3,sharem3u81,sharem3u82,sharem3u83,deletem3u81,
            deletem3u82,deletem3u83,m3u8stop1,m3u8stop2,m3u8stop3,openm3u81,openm3u82,openm3u83,cancel,m3u81,m3u82,m3u83;
    /**
     * Output files of the three m3u8 rows, each set when its row starts and read by that row's
     * stop, open, share and delete buttons; texttocopy holds the desc argument.
     */
    String pathm3u81, pathm3u82, pathm3u83,texttocopy;
    /**
     * Holds the segment being downloaded; the async task replaces it with a new stream for each
     * segment.
     */
    ByteArrayOutputStream byteArrayOutputStream;
    public LinearLayout linearimage1, linearimage2, linearimage3, linearimage4,linearvideo1,linearvideo2,linearvideo3;
    LinearLayout linearm3u81,linearm3u82,linearm3u83,
            btnleanerm3u81,btnleanerm3u82,btnleanerm3u83,progressleanerm3u81,progressleanerm3u82,
            progressleanerm3u83,finalleanerm3u81,finalleanerm3u82,finalleanerm3u83;
    ProgressBar progressbar1,progressbar2,progressbar3;
    TextView txtprogress1,txtprogress2,txtprogress3;
    public TextView textview;
    /**
     * Running m3u8 task of each row, or null; the stop buttons null their own field, while the
     * cancel button only cancels.
     */
    AsyncTask asyncm3u81 = null,asyncm3u82 = null,asyncm3u83 = null;
    SharedPreferences preferences;
    Button copytext;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // super builds the Dialog that hosts the view from onCreateView; the title feature must be
        // requested before content is set, which is why it happens here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            // A failure to drop the title is ignored and the dialog is still returned.
            e.getMessage();
        }
        // Touches outside the window don't dismiss it, so rows with running tasks stay on screen
        // after a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.newdownloaddialog_123, container, false);
        // Each of the four image rows has a name field, a download button, a view button and a
        // container that stays hidden until the loop below fills it.
        editimage1 = rootview.findViewById(R.id.editimage1);
        editimage2 = rootview.findViewById(R.id.editimage2);
        editimage3 = rootview.findViewById(R.id.editimage3);
        editimage4 = rootview.findViewById(R.id.editimage4);
        image1 = rootview.findViewById(R.id.image1);
        image2 = rootview.findViewById(R.id.image2);
        image3 = rootview.findViewById(R.id.image3);
        image4 = rootview.findViewById(R.id.image4);
        view1 = rootview.findViewById(R.id.view1);
        view2 = rootview.findViewById(R.id.view2);
        view3 = rootview.findViewById(R.id.view3);
        view4 = rootview.findViewById(R.id.view4);
        linearimage1 = rootview.findViewById(R.id.linearimage1);
        linearimage2 = rootview.findViewById(R.id.linearimage2);
        linearimage3 = rootview.findViewById(R.id.linearimage3);
        linearimage4 = rootview.findViewById(R.id.linearimage4);

        // The three video rows follow the image pattern, with a watch button in place of the view
        // button.
        editvideo1 = rootview.findViewById(R.id.editvideo1);
        editvideo2 = rootview.findViewById(R.id.editvideo2);
        editvideo3 = rootview.findViewById(R.id.editvideo3);
        video1 = rootview.findViewById(R.id.video1);
        video2 = rootview.findViewById(R.id.video2);
        video3 = rootview.findViewById(R.id.video3);
        watch1 = rootview.findViewById(R.id.watch1);
        watch2 = rootview.findViewById(R.id.watch2);
        watch3 = rootview.findViewById(R.id.watch3);
        linearvideo1 = rootview.findViewById(R.id.linearvideo1);
        linearvideo2 = rootview.findViewById(R.id.linearvideo2);
        linearvideo3 = rootview.findViewById(R.id.linearvideo3);
        // Each m3u8 row has three stages inside linearm3u8N: the start button row (btnleaner), the
        // progress row (progressleaner) and the finished row (finalleaner) with open, share and
        // delete.
        m3u81 = rootview.findViewById(R.id.m3u81);
        m3u82 = rootview.findViewById(R.id.m3u82);
        m3u83 = rootview.findViewById(R.id.m3u83);
        linearm3u81 = rootview.findViewById(R.id.linearm3u81);
        linearm3u82 = rootview.findViewById(R.id.linearm3u82);
        linearm3u83 = rootview.findViewById(R.id.linearm3u83);
        btnleanerm3u81 = rootview.findViewById(R.id.btnleanerm3u81);
        btnleanerm3u82 = rootview.findViewById(R.id.btnleanerm3u82);
        btnleanerm3u83 = rootview.findViewById(R.id.btnleanerm3u83);
        progressleanerm3u81 = rootview.findViewById(R.id.progressleanerm3u81);
        progressleanerm3u82 = rootview.findViewById(R.id.progressleanerm3u82);
        progressleanerm3u83 = rootview.findViewById(R.id.progressleanerm3u83);
        finalleanerm3u81 = rootview.findViewById(R.id.finalleanerm3u81);
        finalleanerm3u82 = rootview.findViewById(R.id.finalleanerm3u82);
        finalleanerm3u83 = rootview.findViewById(R.id.finalleanerm3u83);
        openm3u81 = rootview.findViewById(R.id.openm3u81);
        openm3u82 = rootview.findViewById(R.id.openm3u82);
        openm3u83 = rootview.findViewById(R.id.openm3u83);
        sharem3u81 = rootview.findViewById(R.id.sharem3u81);
        sharem3u82 = rootview.findViewById(R.id.sharem3u82);
        sharem3u83 = rootview.findViewById(R.id.sharem3u83);
        deletem3u81 = rootview.findViewById(R.id.deletem3u81);
        deletem3u82 = rootview.findViewById(R.id.deletem3u82);
        deletem3u83 = rootview.findViewById(R.id.deletem3u83);
        progressbar1 = rootview.findViewById(R.id.progressbar1);
        progressbar2 = rootview.findViewById(R.id.progressbar2);
        progressbar3 = rootview.findViewById(R.id.progressbar3);
        txtprogress1 = rootview.findViewById(R.id.txtprogress1);
        txtprogress2 = rootview.findViewById(R.id.txtprogress2);
        txtprogress3 = rootview.findViewById(R.id.txtprogress3);
        m3u8stop1 = rootview.findViewById(R.id.m3u8stop1);
        m3u8stop2 = rootview.findViewById(R.id.m3u8stop2);
        m3u8stop3 = rootview.findViewById(R.id.m3u8stop3);
        textview =rootview.findViewById(R.id.copytext);
        copytext = rootview.findViewById(R.id.btncopytext);

        cancel = rootview.findViewById(R.id.cancel);


        // The arguments must carry imagelist, videolist, m3u8list and desc, since the later size()
        // and isEmpty() calls use them directly.
        images = getArguments().getStringArrayList("imagelist");
        videos = getArguments().getStringArrayList("videolist");
        m3u8 = getArguments().getStringArrayList("m3u8list");
        texttocopy = getArguments().getString("desc");

        if (m3u8.size() > 0){
            isM3u8There = true;
        }

        //remove duplicate
        Set<String> s = new HashSet<>();
        // Copying through a HashSet drops repeated URLs, so [a, b, a] becomes two entries; the new
        // order is the set's iteration order, and that order decides which URL lands in which row.
        s.addAll(images);
        images.clear();
        images.addAll(s);

        Set<String> s2 = new HashSet<>();
        s2.addAll(videos);
        videos.clear();
        videos.addAll(s2);

        Set<String> s3 = new HashSet<>();
        s3.addAll(m3u8);
        m3u8.clear();
        m3u8.addAll(s3);




        // Counted after deduplication, so two copies of one URL count once. Example: 2 images and
        // 1 video give 3, and with no m3u8 link the third successful downloader call closes the
        // dialog.
        item = images.size() + videos.size();
        // Only indexes 0 to 3 have image rows, and indexes 0 to 2 have video and m3u8 rows below.
        for (int x = 0; x < images.size(); x++) {
            if (x == 0) {
                linearimage1.setVisibility(View.VISIBLE);
                // Prefills the editable file name with AppUtils.newFileName() plus the slot index,
                // such as that name followed by "0" for the first row. downloader uses whatever
                // text is in the field when clicked.
                editimage1.setText(AppUtils.newFileName() + x);
            } else if (x == 1) {
                linearimage2.setVisibility(View.VISIBLE);
                editimage2.setText(AppUtils.newFileName() + x);
            } else if (x == 2) {
                linearimage3.setVisibility(View.VISIBLE);
                editimage3.setText(AppUtils.newFileName() + x);
            } else if (x == 3) {
                linearimage4.setVisibility(View.VISIBLE);
                editimage4.setText(AppUtils.newFileName() + x);
            }
        }

        for (int y = 0; y < videos.size(); y++) {
            if (y == 0) {
                linearvideo1.setVisibility(View.VISIBLE);
                editvideo1.setText(AppUtils.newFileName() + y);
            } else if (y == 1) {
                linearvideo2.setVisibility(View.VISIBLE);
                editvideo2.setText(AppUtils.newFileName() + y);
            } else if (y == 2) {
                linearvideo3.setVisibility(View.VISIBLE);
                editvideo3.setText(AppUtils.newFileName() + y);
            }
        }

        // m3u8 rows get no name field; their file name is generated when the download starts.
        for (int m = 0; m < m3u8.size(); m++) {
            if (m == 0) {
                linearm3u81.setVisibility(View.VISIBLE);
            } else if (m == 1) {
                linearm3u82.setVisibility(View.VISIBLE);
            } else if (m == 2) {
                linearm3u83.setVisibility(View.VISIBLE);
            }
        }

        // The description and its copy button appear only when desc is non-empty.
        if(!texttocopy.isEmpty()){
            textview.setVisibility(View.VISIBLE);
            copytext.setVisibility(View.VISIBLE);
            textview.setText(texttocopy);
        }


        // Every download and watch action is wrapped in a Runnable and handed to PermissionHelper along with
        // request code 123. onRequestPermissionsResult sends the result to mPermission, which
        // holds only the most recently clicked action.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // downloader reads editimage1 when the runnable runs, not when the button
                        // is clicked.
                        downloader(images.get(0),editimage1,linearimage1);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }

        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(1),editimage2,linearimage2);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }
        });
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(2),editimage3,linearimage3);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }
        });
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(images.get(3),editimage4,linearimage4);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }

        });
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(0),editvideo1,linearvideo1);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }
        });

        video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(1),editvideo2,linearvideo2);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }
        });

        video3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        downloader(videos.get(2),editvideo3,linearvideo3);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }

        });

        watch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The remote URL itself goes to videoPlayer_123 under the extra "vid";
                        // nothing is saved by this action.
                        Intent intent = new Intent(getActivity(), videoPlayer_123.class);
                        intent.putExtra("vid", videos.get(0));
                        getActivity().startActivity(intent);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }
        });

        watch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), videoPlayer_123.class);
                        intent.putExtra("vid", videos.get(1));
                        getActivity().startActivity(intent);
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }
        });

        watch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), videoPlayer_123.class);
                        intent.putExtra("vid", videos.get(2));
                        getActivity().startActivity(intent);
                    }
                };
                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }
        });

        m3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the start row stops a second click on this row while its task
                        // runs.
                        btnleanerm3u81.setVisibility(View.GONE);
                        progressleanerm3u81.setVisibility(View.VISIBLE);

                        // A fresh name is made on each start and kept in pathm3u81, so this row's
                        // stop, open, share and delete buttons all act on the same file.
                        pathm3u81 = mBaseFolderPath() + File.separator + AppUtils.newFileName() + ".mp4";
                        progressbar1.setMax(100);
                        progressbar1.setProgress(0);
                        // The parameters are the playlist URL and the HTTP method, which
                        // doInBackground upper-cases to GET; the task is kept so stop and cancel
                        // can reach it.
                        asyncm3u81 =  new async(progressleanerm3u81,finalleanerm3u81,pathm3u81,progressbar1,txtprogress1).execute(m3u8.get(0), "get", "");
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());

            }

        });
        m3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        btnleanerm3u82.setVisibility(View.GONE);
                        progressleanerm3u82.setVisibility(View.VISIBLE);

                        pathm3u82 = mBaseFolderPath() + File.separator + AppUtils.newFileName() + ".mp4";
                        progressbar2.setMax(100);
                        progressbar2.setProgress(0);
                        asyncm3u82 =  new async(progressleanerm3u82,finalleanerm3u82,pathm3u82,progressbar2,txtprogress2).execute(m3u8.get(1), "get", "");
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }

        });
        m3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        btnleanerm3u83.setVisibility(View.GONE);
                        progressleanerm3u83.setVisibility(View.VISIBLE);

                        pathm3u83 = mBaseFolderPath() + File.separator + AppUtils.newFileName() + ".mp4";
                        progressbar3.setMax(100);
                        progressbar3.setProgress(0);
                        asyncm3u83 =  new async(progressleanerm3u83,finalleanerm3u83,pathm3u83,progressbar3,txtprogress3).execute(m3u8.get(2), "get", "");
                    }
                };

                mPermission = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, runnable, REQUEST_WRITE_STORAGE);
                mPermission.requestPermission(getActivity());
            }

        });

        m3u8stop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u81 != null) {
                    // cancel(true) interrupts the worker thread, and the segment loop also checks
                    // isCancelled, so no further segment is appended.
                    asyncm3u81.cancel(true);
                    // Clearing the field makes a second stop click do nothing.
                    asyncm3u81 = null;
                    linearm3u81.setVisibility(View.GONE);
                    // Segments already appended would leave a partial .mp4, so that file is
                    // removed.
                    File file = new File(pathm3u81);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
        m3u8stop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u82 != null) {
                    asyncm3u82.cancel(true);
                    asyncm3u82= null;
                    linearm3u82.setVisibility(View.GONE);
                    File file = new File(pathm3u82);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
        m3u8stop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u83 != null) {
                    asyncm3u83.cancel(true);
                    asyncm3u83= null;
                    linearm3u83.setVisibility(View.GONE);
                    File file = new File(pathm3u83);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });

        openm3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable from the finished row, which appears only after the task returns
                // "done", so pathm3u81 is set by then.
                AppUtils.playVideo(pathm3u81,getActivity());

            }

        });
        openm3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playVideo(pathm3u82,getActivity());

            }

        });
        openm3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playVideo(pathm3u83,getActivity());

            }

        });

        sharem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareFile(pathm3u81,getActivity());
            }
        });
        sharem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareFile(pathm3u82,getActivity());
            }
        });
        sharem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareFile(pathm3u83,getActivity());
            }
        });
        deletem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the file existed, the row is hidden even if delete returned false; only a
                // real deletion shows the toast, and a missing file leaves the row as it is.
                File file = new File(pathm3u81);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    linearm3u81.setVisibility(View.GONE);
                    if(isVisible()) {
                        if (deleted) {
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        deletem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(pathm3u82);
                if(file.exists()) {
                    boolean deleted = file.delete();
                    linearm3u82.setVisibility(View.GONE);
                    if (isVisible()) {
                        if (deleted) {
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        deletem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(pathm3u83);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    linearm3u83.setVisibility(View.GONE);
                    if (isVisible()) {
                        if (deleted) {
                            Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Loaded before any click can arrive; downloader and mBaseFolderPath both read it.
        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        copytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // The TextView's current text is copied under the clip label "text".
                ClipData clip = ClipData.newPlainText("text",
                        textview.getText());
                clipboard.setPrimaryClip(clip);
                // Here and in the other handlers, toasts are skipped while the fragment isn't
                // visible.
                if(isVisible()) {
                    Toast.makeText(getActivity(), "Text Copied!", Toast.LENGTH_LONG).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each running task is cancelled before the dialog closes; unlike the stop
                // buttons, this keeps partial files.
                if (asyncm3u81 != null) {
                    asyncm3u81.cancel(true);
                }
                if (asyncm3u82 != null) {
                    asyncm3u82.cancel(true);
                }
                if (asyncm3u83 != null) {
                    asyncm3u83.cancel(true);
                }
                getDialog().dismiss();
            }
        });

        return rootview;
    }

    /**
     * Starts a download of url through AppUtils.queueDownload and records the returned id in
     * MainActivity_123.downloadid. The file name is the edited text, or AppUtils.newFileName() if
     * the field is empty, followed by UrlUtils.extensionFromUrl(url). If that attempt throws, it
     * retries once with a generated name. A second failure only shows a toast and leaves the row visible.
     */
    public void downloader(String url, EditText edittext, LinearLayout linear) {
        // Hides the soft keyboard opened by the name field, using the focused view's window token;
        // with no focused view this step is skipped.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // An empty field falls back to a generated name.
        String customname = edittext.getText().toString();
        try {
            // The last argument is the notification preference, on when unset; the value returned
            // by queueDownload is added to MainActivity_123.downloadid.
            MainActivity_123.downloadid.add(AppUtils.queueDownload(getActivity(),url,customname.isEmpty()?mBaseFolderPath() + File.separator +
                    AppUtils.newFileName() + UrlUtils.extensionFromUrl(url):mBaseFolderPath() + File.separator + customname + UrlUtils.extensionFromUrl(url),preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));
            if(isVisible()) {
                Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
            }
            // The row disappears only after the queue call returns without throwing.
            linear.setVisibility(View.GONE);
            // Example: with item at 2, the first success leaves 1 and the second closes the
            // dialog.
            if(!isM3u8There) {
                item--;
                if (item == 0) {
                    getDialog().dismiss();
                }
            }
        } catch (Exception e) {
            try{
                // The retry builds the path from a generated name only, so the typed text plays no
                // part in it.
                MainActivity_123.downloadid.add(AppUtils.queueDownload(getActivity(),url,mBaseFolderPath() + File.separator + AppUtils.newFileName() + UrlUtils.extensionFromUrl(url),preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));
                if(isVisible()) {
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                }
                linear.setVisibility(View.GONE);
                if(!isM3u8There) {
                    item--;
                    if (item == 0) {
                        getDialog().dismiss();
                    }
                }
            }catch (Exception b){
                if(isVisible()) {
                    Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, so the layout is applied only when a dialog exists; each start
        // sets a full-width, content-height window.
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                // A layout failure is ignored, and the window keeps its default size.
                e.getMessage();
            }
        }
    }

    /**
     * Returns the save folder, creating it when absent, and stores the default path in preferences
     * on first use.
     */
    public String mBaseFolderPath() {
        String path;
        // Any stored value other than "DEFAULT" is taken as the folder path.
        if (!preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            //using this method we could edit the path of save from our preferences.
            path = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            File folder = new File(path);
            if (!folder.exists()) {
                // mkdir creates only the last directory, so the parent must already exist; its
                // result isn't checked.
                folder.mkdir();
            }
        } else {

            // With no stored folder, the path is the external storage root plus the foldername
            // string.
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdir();
            }
            // Storing the path sends every later call to the first branch: the first call saves
            // the root path plus foldername, and later calls read it back.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();
        }
        return path;
    }
    PermissionHelper mPermission;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 123 is handled; any other code gets no action.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // Indicates we've received permissions and can run our feature
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reached only when at least one result came back and the first is granted; an
                    // empty array, as when the request is interrupted, goes to onDenied.
                    mPermission.onGranted(getActivity());
                } else {
                    mPermission.onDenied(getActivity());
                }
        }
    }


    /**
     * Fetches one m3u8 playlist and joins its segments into pathtosave; linearTwo is the row's
     * progress stage, linearThree its finished stage, and progress and textProgress show the
     * percentage.
     */
    private class async extends AsyncTask<String, String, String> {
        String pathtosave;
        ProgressBar progress;
        TextView textProgress;
        LinearLayout linearTwo,linearThree;

        /**
         * Each task holds its own row's views and path, so all three rows can run at once.
         */
        async(LinearLayout linearTwo, LinearLayout linearThree, String pathtosave, ProgressBar progress, TextView textProgress) {
            this.linearTwo = linearTwo;
            this.linearThree = linearThree;
            this.pathtosave = pathtosave;
            this.progress = progress;
            this.textProgress = textProgress;
        }

        @Override
        public String doInBackground(String... params) {
            // Lifts StrictMode limits on the worker thread that runs this method.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder content = new StringBuilder("");
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // params[1] is the method name; the callers pass "get", which becomes GET.
                urlConnection.setRequestMethod(params[1].toUpperCase());
                // The connect and each read wait at most 15000 ms before throwing, and the task
                // then ends with "".
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                // A fixed desktop-browser User-Agent header is sent, both here and on the
                // redirected request.
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                urlConnection.setUseCaches(false);
                // getResponseCode sends the request, so a connection failure throws here into the
                // outer catch and returns "".
                int status = urlConnection.getResponseCode();
                boolean redirect = false;

                // normally, 3xx is redirect
                if (status != HttpURLConnection.HTTP_OK) {
                    // Only 301, 302 and 303 count as redirects; any other non-200 status goes on
                    // to the read below.
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }



                // One redirect is followed, to the Location header; the new connection's status
                // isn't checked again.
                if (redirect) {
                    String newUrl = urlConnection.getHeaderField("Location");
                    urlConnection.disconnect();
                    url = new URL(newUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                    urlConnection.setUseCaches(false);
                }


               try {
                   // For a status of 400 or more, getInputStream throws, and the catch below
                   // disconnects and the method returns "".
                   BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                   String line;
                   while ((line = bufferedReader.readLine()) != null) {
                       // Lines are joined again with "\n" so playlistEntries gets the playlist as
                       // one text.
                       content.append(line).append("\n");
                   }
                   bufferedReader.close();

                   // disconnect
                   urlConnection.disconnect();
                   // UrlUtils.playlistEntries turns the playlist text into the segment list. An empty list skips the
                   // loop and ends with "" (failure).
                   ArrayList<String> allurl = UrlUtils.playlistEntries(content.toString());
                   if (allurl.size() > 0) {
                       for (int i = 0; i < allurl.size(); i++) {
                           // Checked before each segment. After this break the method returns
                           // "done", but a cancelled AsyncTask calls onCancelled instead of
                           // onPostExecute, so no success is shown.
                           if(isCancelled()){
                               break;
                           }
                           // Starts as null so the catch below closes the stream only if it was
                           // opened.
                           InputStream in = null;
                           try {
                               // Multiplying first keeps the share for any count: with 3 segments
                               // the values are 1, 34 and 67, and with 400 they rise by one every four.
                               int per = (100 * i / allurl.size()) + 1;
                               publishProgress(String.valueOf(per));
                               // Segment URIs that don't start with "http" are resolved against the
                               // playlist URL, so "s1.ts" lies beside it and "/s1.ts" at its
                               // host's root. If the playlist URL is malformed, the entry is left
                               // as it was.
                               if(!allurl.get(i).startsWith("http")){
                                   try {
                                       allurl.set(i,new URL(new URL(params[0]), allurl.get(i)).toString());
                                   } catch (MalformedURLException e) {
                                       e.printStackTrace();
                                   }
                               }
                               in = new BufferedInputStream(new URL(allurl.get(i)).openStream());
                               // Each segment is read fully into memory before any byte is
                               // written, so a cancel in mid-segment writes none of it.
                               byteArrayOutputStream = new ByteArrayOutputStream();
                               byte[] bufferi = new byte[1024];
                               int len = 0;
                               // The read stops at end of stream or as soon as the task is
                               // cancelled.
                               while (-1!=(len=in.read(bufferi)) && !isCancelled()) {
                                   byteArrayOutputStream.write(bufferi, 0, len);

                               }

                               if(isCancelled()) {
                                   byteArrayOutputStream.close();
                                   in.close();
                               }
                               byte[] finalbuffer = byteArrayOutputStream.toByteArray();
                               byteArrayOutputStream.close();
                               in.close();
                               if(!isCancelled()) {
                                   // Append mode puts each segment after the one before, in
                                   // playlist order; the file is opened and closed once per
                                   // segment.
                                   FileOutputStream outputStream = new FileOutputStream(new File(Uri.parse(pathtosave).getPath()),true);
                                   outputStream.write(finalbuffer);
                                   outputStream.close();
                               }
                           } catch (IOException e) {
                               // A segment that can't be fetched or written fails the download.
                               e.printStackTrace();
                               if (in != null) in.close();
                               return "";
                           }
                       }
                       // "done" is returned once the loop ends with every segment written.
                       return "done";
                   }

               }catch (Exception e){
                   // Errors while reading or parsing the playlist, outside the per-segment
                   // IOException catch, land here; the connection is closed and the method falls
                   // through to return "".
                   urlConnection.disconnect();
               }



            }
         catch (IOException e) {

        }
        // Reached on any failure that didn't return earlier, including an empty playlist, a
        // malformed URL and a connection error.
        return "";
    }

        @Override
        public void onPostExecute (String result){
            super.onPostExecute(result);
            // On success, the progress row is swapped for the open/share/delete row, and the saved
            // file is passed to FileUtils.scanFile.
            if(result.equals("done")) {
                linearTwo.setVisibility(View.GONE);
                linearThree.setVisibility(View.VISIBLE);
                FileUtils.scanFile(new File(pathtosave),getActivity());
                if(isVisible()) {
                    Toast.makeText(getActivity(), "Downloaded Successful.", Toast.LENGTH_LONG).show();
                }
            }else{
                // Any result other than "done", including "", shows the failure toast and leaves
                // the progress row on screen.
                if(isVisible()) {
                    Toast.makeText(getActivity(), "failed download.", Toast.LENGTH_LONG).show();
                }
            }
            }
            @Override
            public void onProgressUpdate (String...progressVal){
                super.onProgressUpdate(progressVal);
                // Values are the integer strings from the percentage calculation, from 1 to at
                // most 100.
                progress.setProgress(Integer.valueOf(progressVal[0]));
                // The same value is shown as text, such as "Downloading ... 34%".
                textProgress.setText("Downloading ... " + progressVal[0] + "%");
            }
        }

}
