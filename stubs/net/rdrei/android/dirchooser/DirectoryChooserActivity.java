/*
 * Small replacement for DirectoryChooserActivity (net.rdrei.android.dirchooser:library, whose old
 * support library is not served here): lists the folders under external storage, opens one, goes
 * up, makes a new folder and returns the folder it shows.
 */
package net.rdrei.android.dirchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryChooserActivity extends Activity {
    public static final String EXTRA_CONFIG = "config";
    public static final String RESULT_SELECTED_DIR = "selected_dir";
    public static final int RESULT_CODE_DIR_SELECTED = 1;

    private DirectoryChooserConfig config;
    private File current;
    private final List<File> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private Button choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing config falls back to default settings in this stub, unlike the library's
        // activity, which throws when EXTRA_CONFIG is absent.
        config = (DirectoryChooserConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = DirectoryChooserConfig.builder().build();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        pathView.setPadding(24, 24, 24, 24);
        root.addView(pathView);

        LinearLayout buttons = new LinearLayout(this);
        Button up = button(buttons, "Up");
        Button newFolder = button(buttons, "New folder");
        choose = button(buttons, "Choose");
        root.addView(buttons);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(folders.get(position));
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current.getParentFile() != null) {
                    open(current.getParentFile());
                }
            }
        });
        newFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askNewFolder();
            }
        });
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE_DIR_SELECTED, new Intent().putExtra(RESULT_SELECTED_DIR, current.getAbsolutePath()));
                finish();
            }
        });
        open(Environment.getExternalStorageDirectory());
    }

    private Button button(LinearLayout row, String text) {
        Button button = new Button(this);
        button.setText(text);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Shows folder and its sub-folders; a read-only folder can be chosen only when allowed. */
    void open(File folder) {
        current = folder;
        pathView.setText(folder.getAbsolutePath());
        choose.setEnabled(config.allowReadOnlyDirectory || folder.canWrite());
        folders.clear();
        adapter.clear();
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                    adapter.add(child.getName());
                }
            }
        }
    }

    /** The configured name is used as it is, or offered for editing when that is allowed. */
    private void askNewFolder() {
        if (!config.allowNewDirectoryNameModification) {
            createFolder(config.newDirectoryName);
            return;
        }
        final EditText name = new EditText(this);
        name.setText(config.newDirectoryName);
        new AlertDialog.Builder(this)
                .setTitle("New folder")
                .setView(name)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createFolder(name.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void createFolder(String name) {
        File folder = new File(current, name);
        if (!name.isEmpty() && (folder.mkdir() || folder.isDirectory())) {
            open(folder);
        }
    }
}
