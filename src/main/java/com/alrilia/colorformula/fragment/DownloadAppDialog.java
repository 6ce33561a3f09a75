/*
 * Shows an update dialog with version name, description and download progress, then downloads the
 * app's APK and offers it for install. The constructor saves the AppInfo values as arguments, and
 * onCreateDialog rebuilds an AppInfo from them and wires the two buttons. Download starts a
 * DownLoadTask, which is handed the size labels and progress bar to update. When the download
 * finishes, the listener compares the file's package name and signatures with the installed app,
 * then launches the installer or deletes the file.
 */
package com.alrilia.colorformula.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.AppInfo;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.SpringProgressView;
import com.alrilia.colorformula.utils.DownLoadTask;

import java.io.File;
import java.util.Arrays;

public class DownloadAppDialog extends DialogFragment {

    /**
     * Fixed source address handed to each DownLoadTask this dialog starts.
     */
    public static final String URL = "http://downloads.example/static/ColorFormular.apk";
    /**
     * Null until the download button is tapped; replaced on each startDownload call.
     */
    private DownLoadTask task;
    private TextView currentSizeTV;
    private TextView totalSizeTV;
    private SpringProgressView progressBar;
    /**
     * Completion callback given to the task: the file is checked while the dialog is still up, the
     * dialog then closes whichever way the check goes, and a file that fails is removed instead of
     * installed.
     */
    private DownLoadTask.OnDownloadListener downloadListener = new DownLoadTask.OnDownloadListener() {
        @Override
        public void downloaded(File f) {
            boolean matchesInstalledApp = isSignedLikeInstalledApp(f);
           dismiss();
            if (!matchesInstalledApp) {
                f.delete();
                return;
            }

            // 安装下载下来的 APK
            Intent it = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type lets the system route this view intent to its package installer.
            it.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            startActivity(it);
        }
    };
    private AppInfo appInfo;

    public DownloadAppDialog() {
    }

    // The version is kept in the arguments, so a dialog the system re-creates still offers it.
    public DownloadAppDialog(AppInfo appInfo) {
        Bundle args = new Bundle();
        args.putString("versionName", appInfo.getVersionName());
        args.putString("description", appInfo.getDescription());
        args.putLong("size", appInfo.getSize());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the three argument keys reach the new AppInfo, so the task sees just version name,
        // description and size; a missing size reads as 0 from getLong.
        Bundle args = getArguments();
        appInfo = new AppInfo();
        appInfo.setVersionName(args.getString("versionName"));
        appInfo.setDescription(args.getString("description"));
        appInfo.setSize(args.getLong("size"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_download_app, null);
        TextView versionNameTV = (TextView) view.findViewById(R.id.download_fragment_version_name);
        versionNameTV.setText(appInfo.getVersionName());
        TextView descriptionTV = (TextView) view.findViewById(R.id.download_fragment_description);
        descriptionTV.setText(appInfo.getDescription());
        currentSizeTV = (TextView) view.findViewById(R.id.download_current);
        totalSizeTV = (TextView) view.findViewById(R.id.download_total);
        progressBar = (SpringProgressView) view.findViewById(R.id.spring_progress_view);
        // The bar's full scale is 1000 units; the values drawn on it come from the task.
        progressBar.setMaxCount(1000f);

        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(final View download) {
                // Disabling the button first keeps a second tap from starting another task that
                // would replace the task field.
                download.setEnabled(false);
                download.setClickable(false);
                startDownload();
            }
        };
        ColorfulTextView downloadBtn = (ColorfulTextView) view.findViewById(R.id.download_fragment_btn_download);
        downloadBtn.setColorful(ColorfulTextView.Colorful.GREEN);
        downloadBtn.setOnClickListener(downloadListener);

        View.OnClickListener downloadCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // task is still null when cancel is tapped before any download started.
                if (task != null) {
                    task.cancel();
                }
                dismiss();
            }
        };

        ColorfulTextView cancelBtn = (ColorfulTextView) view.findViewById(R.id.download_fragment_btn_download_cancel);
        cancelBtn.setColorful(ColorfulTextView.Colorful.GREEN);
        cancelBtn.setOnClickListener(downloadCancel);
        builder.setTitle(R.string.dialog_title_download_app);
        builder.setView(view);
        return builder.create();
    }

    /**
     * True only when the archive parses with signatures, names the running app's package, and its
     * signature array equals the installed one element by element in order; a detached fragment, a
     * null file or a failed lookup all give false.
     */
    private boolean isSignedLikeInstalledApp(File f) {
        Context context = getActivity();
        if (context == null || f == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startDownload() {
        // The listener is registered before start, so it is in place when the download ends.
        task = new DownLoadTask();
        task.setDownloadListener(downloadListener);
        task.start(currentSizeTV, totalSizeTV, appInfo, URL, progressBar);
    }

}
