/*
 * Lets the user enter or paste a page address, fetches that page's HTML on a background AsyncTask
 * and shows the matches for a quoted .mp4 link pattern in a RecyclerView. The search button or the
 * keyboard action cleans the address, shows a blocking progress dialog and calls runAsync.
 * doInBackground reads the response and posts it to mHandler as message 0 on every path, even when
 * empty. The handler extracts links, repeats the fetch once with a desktop user agent when none
 * are found, then shows the list or a toast. The static flags active and mDialog_123 are shared by
 * all instances, and they let results that arrive while the fragment is stopped be drawn later in
 * onResume.
 */
package com.weldelor.trackcaller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelor.trackcaller.a.AppUtils;
import com.weldelor.trackcaller.a.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class mp4Searcher_123 extends DialogFragment {
    /**
     * Not cancelable, so it stays up across the desktop retry until mHandler dismisses it after
     * the final result.
     */
    ProgressDialog prgDialog;
    EditText editurltagret;
    LinearLayout groupurltarget_123, grouprecycler;
    /**
     * website keeps the address as it was given to runAsync, before any Vimeo rewrite, so the
     * desktop retry passes it back through the same rewrite.
     */
    String URL_TARGET_123, HTML,  website;
    RecyclerView recycler_Searcher;
    /**
     * Links from the last search, or a list passed in under the "try" argument; updateUI hands it
     * to the adapter.
     */
    ArrayList<String> VIDEO_123 = new ArrayList<>();
    Button past, search, cancel;
    TextView header;

    /**
     * Static, so every instance sees one value: true between onStart and onStop, and it tells
     * mHandler whether the views can be updated now.
     */
    static boolean active = false;
    /**
     * Set when results arrive while the fragment is stopped; onResume clears it and draws the
     * list.
     */
    static boolean mDialog_123 = false;
                
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // The title feature must be requested before the dialog gets content; a failure only
            // leaves the title bar in place.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public  View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.mp4searcher_dialog_123, container, false);
        editurltagret =  view.findViewById(R.id.editurltagret);
        past =  view.findViewById(R.id.btnpast);
        cancel =  view.findViewById(R.id.btncancel);
        search =  view.findViewById(R.id.btnsearch);
        groupurltarget_123 =  view.findViewById(R.id.groupurltarget);
        grouprecycler =  view.findViewById(R.id.grouprecyler);

        prgDialog = new ProgressDialog(getActivity());
        prgDialog.setCancelable(false);
        header = view.findViewById(R.id.header);
        recycler_Searcher = view.findViewById(R.id.my_recycler_Searcher);


        editurltagret.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same path as the search button: an address that cleanUrl reduces to empty gives
                // a toast instead of a fetch.
                URL_TARGET_123 = UrlUtils.cleanUrl(v.getText().toString());
                if (!URL_TARGET_123.isEmpty()){
                    try {
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                        runAsync(URL_TARGET_123, "get", UrlUtils.userAgent("mobile"));
                    }catch (Exception e){}
                }else {
                    Toast.makeText(getActivity(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        
        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editurltagret.setText(AppUtils.getClipboardText(getActivity()));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URL_TARGET_123 = UrlUtils.cleanUrl(editurltagret.getText().toString());
                if (!URL_TARGET_123.isEmpty()){
                    try {
                        prgDialog.setMessage("Loading");
                        prgDialog.show();
                        runAsync(URL_TARGET_123, "get", UrlUtils.userAgent("mobile"));
                    }catch (Exception e){}
                }else {
                    Toast.makeText(getActivity(), "Your URL is invalid. please try to put correct URL to begin Search.", Toast.LENGTH_LONG).show();
                }

            }
        });


        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("try")){
            // A list passed in by the caller skips the fetch and shows the results at once.
            VIDEO_123 = arguments.getStringArrayList("try");
            updateUI();
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(active) {
            // Draws results that mHandler held back while the fragment was stopped.
            if (mDialog_123) {
                mDialog_123 = false;
                updateUI();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // Set after super.onStart, once the dialog window is shown, so the dialog spans
                // the full width and wraps its height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception ignored) {
            }
        }

        active = true;

    }


    @Override
    public void onStop() {
        super.onStop();
        active = false;

    }

    /**
     * Counts the desktop retry. It returns to 0 when a search ends, so each search gets one retry.
     */
    int nextTry = 0;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment
     * and handleMessage runs there, where it can touch the views after the background read.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    HTML = (String) msg.obj;
                    VIDEO_123.clear();
                    VIDEO_123 = AppUtils.findMatches(AppUtils.normalizeHtml(HTML),"\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");

                    // Nothing found with the mobile agent: retry once as a desktop browser
                    if (nextTry == 0 && VIDEO_123.size() == 0) {
                        // First empty result: nextTry goes from 0 to 1 and the progress dialog
                        // stays up. The desktop result then arrives with nextTry at 1, so it takes
                        // the else branch whatever it holds, and both of its paths reset the
                        // counter.
                        nextTry = 1;
                        runAsync(website, "get", UrlUtils.userAgent("Desktop"));
                    } else {
                        if (VIDEO_123.size() > 0) {
                            nextTry = 0;
                            if (prgDialog != null && prgDialog.isShowing())  prgDialog.dismiss();
                            if (active) updateUI();
                            else mDialog_123 = true;
                        } else {
                            nextTry = 0;
                            if (prgDialog != null && prgDialog.isShowing())  prgDialog.dismiss();
                            // Reached only after both the mobile and the desktop fetch found
                            // nothing.
                            Toast.makeText(getActivity(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();
                        }
                    }

                default:
                    break;
            }
        }
    };

    public void runAsync(String webadress, String navigate, String userAgent) {
        // Stored before the rewrite below so that a retry starts again from the address as typed.
        website = webadress;
        // Vimeo pages are fetched through the player page of the video id
        if (webadress.contains("vimeo.com")){
            String URL_TARGET_123 = AppUtils.matchRegex(webadress,"(((?!/).)+)$");
            String id = URL_TARGET_123.contains("?") ? URL_TARGET_123.split("\\?")[0] : URL_TARGET_123;
            webadress = "https://player.vimeo.com/video/"+id+"?title=0&byline=0&portrait=0";

        }
        // Each call starts a new task; the page comes back only through mHandler, not through
        // onPostExecute.
        new async().execute(webadress, navigate, userAgent);

    }

    class async extends AsyncTask<String, String, String> {

        String string;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... param) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url;
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            StringBuilder stringBuilder = new StringBuilder("");

            try {
                url = new URL(param[0]);
                connection = (HttpURLConnection) url.openConnection();
                // param is (address, method, user agent) as runAsync passes them; "get" is
                // upper-cased to GET. Connect and read each time out after 15 seconds.
                connection.setRequestMethod(param[1].toUpperCase());
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestProperty("User-Agent", param[2]);
                connection.setUseCaches(false);
                try {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    string = "";
                    while ((string = reader.readLine()) != null) {
                        stringBuilder.append(string + "\n");
                    }
                    reader.close();
                } catch (Exception e) {
                    // What was read is posted once, below.
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // A malformed address or a failed connection ends here with the builder still
                // empty.
                e.printStackTrace();
            }

            // Because this runs on every path, the handler gets exactly one message per fetch; an
            // empty page counts as no match and leads to the retry or the toast.
            mHandler.obtainMessage(0, stringBuilder.toString()).sendToTarget();

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Hides the address input and fills the RecyclerView from VIDEO_123. It needs the views bound
     * in onCreateView, and it is called only from there, from onResume, or from mHandler while
     * active.
     */
    public void updateUI() {
        header.setText("GOOD NEWS !");
        past.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        groupurltarget_123.setVisibility(View.GONE);
        grouprecycler.setVisibility(View.VISIBLE);
        recycler_Searcher.setHasFixedSize(true);
        recycler_Searcher.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_Searcher.setAdapter(new AdapterSearcher_123(getActivity(), VIDEO_123));

        AdapterSearcher_123 adapter = new AdapterSearcher_123(getActivity(), VIDEO_123);
        adapter.notifyDataSetChanged();
    }


}
