/*
 * Gives every screen a set of shared helpers: sharing a file through a FileProvider URI to one app
 * or to a chooser, opening the store, a rating prompt remembered in preferences, progress and
 * message dialogs, toasts and media scans. UI work from any caller goes through postAction into
 * one main-thread Handler, so showProgressDialog, hideProgress and executeTask run one at a time
 * in the order they were posted. The progressDialog field is the state the two progress methods
 * share. onCreate must run first, since it applies the theme and screen sizes and creates prefs,
 * which the rating methods read.
 */
package com.renmelor.dancingpet2.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.helper.DisplayConfig;
import com.renmelor.dancingpet2.helper.FileProcessCallback;
import com.renmelor.dancingpet2.helper.PrefManager;
import com.renmelor.dancingpet2.helper.ProcessTask;
import com.renmelor.dancingpet2.helper.UiAction;

import java.io.File;
import java.util.List;

/**
 * Base activity with shared helpers for sharing files, rating prompts, progress and message
 * dialogs, toasts and media scanning. onCreate sets up the prefs and task that these helpers use.
 */
public class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    // Runs posted actions on the main thread.
    @SuppressLint("HandlerLeak")
    final android.os.Handler handler = new android.os.Handler() {
        // postAction always puts a UiAction in obj, and this cast expects that, so any other
        // message sent to this handler must carry one too.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ((UiAction) msg.obj).run();
        }
    };
    /**
     * Public so screens and the runner can reach the current task. onCreate gives it a first
     * instance.
     */
    public ProcessTask task;
    /**
     * Non-null only while a progress dialog is showing. In this class it is read and written only
     * inside posted actions, which all run on the main thread, so no locking is needed.
     */
    MaterialDialog progressDialog;
    /**
     * Created in onCreate. The rating methods dereference it, so they must not be called before
     * that.
     */
    private PrefManager prefs;

    /**
     * Posted rather than run directly, so it runs in order after any showProgressDialog action
     * already queued.
     */
    public void hideProgress() {
        postAction(new UiAction() {
            @Override
            public void run() {
                // Does nothing when no dialog is showing, so extra calls have no effect.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    public void executeTask(FileProcessCallback callback) {
        // The runner is posted, so the task is created and started when the handler processes it,
        // not during this call.
        postAction(new ProcessTaskRunner(BaseActivity.this, callback));
    }

    /**
     * Rounds up, so a small positive dp never becomes 0 px. For example, 1 dp at density 1.5 gives
     * 2, and 1.5 dp at density 2.0 gives 3.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) Math.ceil(dp * density);
    }

    public void postAction(UiAction action) {
        // obtainMessage takes a pooled Message with what 0 and the action in obj. sendMessage
        // queues it at the end, so actions run one after another in posting order, and it can be
        // called from any thread.
        handler.sendMessage(handler.obtainMessage(0, action));
    }

    /**
     * Below API 23 permissions are granted at install, so the runtime check is skipped there.
     */
    public boolean hasStoragePermission() {
        // Only the read permission is checked, although MainActivity asks for write as well.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the file straight to the first installed activity whose package starts with
     * packageName. When none matches, it opens that package's store page instead.
     */
    public void shareFileToApp(String file, String title, String content, String packageName) {
        File shareFile = new File(file);
        boolean isFoundApp = false;
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // The extension is the text after the last dot. With no dot, lastIndexOf gives -1 and the
        // whole name is looked up. An unknown extension gives a null type.
        String type = myMime.getMimeTypeFromExtension(shareFile.getName().substring(shareFile.getName().lastIndexOf(".") + 1));
        Intent newIntent = new Intent(Intent.ACTION_SEND);
        newIntent.setType(type);
        // The authority must match the app's declared provider. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths, and nothing
        // in this method catches it.
        newIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                "com.renmelor.dancingpet2.fileProvider", shareFile));
        newIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        newIntent.putExtra(Intent.EXTRA_TEXT, content);
        PackageManager manager = getPackageManager();
        // Lists the activities that accept ACTION_SEND for this MIME type. An empty list goes
        // straight to the store branch.
        List<ResolveInfo> infos = manager.queryIntentActivities(newIntent, 0);
        for (ResolveInfo info : infos) {
            // Prefix match, so packageName also matches any package that starts with it. The first
            // matching activity is used.
            if (!info.activityInfo.packageName.startsWith(packageName)) {
                continue;
            }
            isFoundApp = true;
            // Pairs the activity's own name with its application's package, which makes the intent
            // explicit, so no chooser appears.
            ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces any flags set earlier on this intent.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.setComponent(comp);
            break;
        }
        if (isFoundApp) {
            startActivity(newIntent);
        } else {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The market scheme is handled by the store app. startActivity throws
            // ActivityNotFoundException when no app handles it.
            viewIntent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(viewIntent);
        }
    }

    /**
     * Adds or clears FLAG_TRANSLUCENT_STATUS on this activity's window, which lets content draw
     * under the status bar while it is on.
     */
    protected void setTranslucentStatus(boolean on) {
        // Does nothing below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window win = getWindow();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            win.addFlags(bits);
        } else {
            win.clearFlags(bits);
        }
    }

    public void shareFile(String file, String title, String content) {
        // Any failure while building or starting the share intent is only logged.
        try {
            File shareFile = new File(file);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String type = myMime.getMimeTypeFromExtension(shareFile.getName().substring(shareFile.getName().lastIndexOf(".") + 1));
            Intent newIntent = new Intent(Intent.ACTION_SEND);
            newIntent.setType(type);
            newIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    "com.renmelor.dancingpet2.fileProvider", shareFile));
            newIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            newIntent.putExtra(Intent.EXTRA_TEXT, content);
            // The chooser asks the user to pick an app each time. Unlike shareFileToApp, there is
            // no store fallback.
            startActivity(Intent.createChooser(newIntent, "Share using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openMarket(String packageName) {
        try {
            // Same market link as shareFileToApp's fallback, but here a missing store app is
            // caught and only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three-button prompt. The button pressed decides, through the isShowRate
     * preference, whether showRateDialogIfNeeded shows it again.
     */
    public void showRateDialog() {
        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(this);
        builder.setTitle(R.string.love_app);
        builder.setDescription(R.string.love_app_content);
        builder.setHeaderColor(R.color.colorTextButton);
        builder.withIconAnimation(true);
        builder.withDialogAnimation(true);
        builder.setIcon(R.drawable.ic_rate);
        builder.setPositiveText(R.string.rate_dialog_ok);
        builder.setNegativeText(R.string.rate_dialog_no);
        builder.setNeutralText(R.string.rate_dialog_cancel);

        // This choice opens the store and stores false, which stops all later prompts.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                openMarket(getPackageName());
                prefs.putBoolean("isShowRate", false);
                dialog.dismiss();
            }
        });

        // This choice also stores false, so the prompt never returns.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                prefs.putBoolean("isShowRate", false);
                dialog.dismiss();
            }
        });

        // This choice only closes the dialog, so the prompt can appear again later.
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showRateDialogIfNeeded() {
        // Defaults to true, so the dialog keeps appearing until a choice stores false.
        if (prefs.getBoolean("isShowRate", true)) {
            showRateDialog();
        }
    }

    /**
     * The chance is 1 in max. With max 5 the draw is 1 to 5 and only 1 leads on, and max 1 always
     * does. A max below 1 makes randomInt throw.
     */
    public void showRateDialogRandomly(int max) {
        // Only a draw of 1 leads on, so a larger max makes the prompt rarer.
        int i = DisplayConfig.randomInt(1, max);
        if (i == 1) {
            showRateDialogIfNeeded();
        }
    }

    /**
     * content is a string resource id, not text. The single OK button only closes the dialog.
     */
    public void showMessageDialog(int content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(content);
        builder.positiveText(R.string.ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // Dismisses the progress dialog if it is showing, otherwise shows a new one.
    public void showProgressDialog(final String content) {
        // Posted so it stays in order with hideProgress. Calling it while a dialog is showing
        // closes that dialog rather than opening a second one.
        this.postAction(new UiAction() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseActivity.this);
                    builder.title("Processing...");
                    builder.titleColorRes(R.color.black);
                    builder.content(content);
                    // Not cancelable, so back presses and outside taps leave it open. Only a
                    // dismiss in code closes it.
                    builder.cancelable(false);
                    // progress(true, 0) makes it an indeterminate spinner with no maximum.
                    builder.progress(true, 0);

                    // Kept so hideProgress or a later call can dismiss it.
                    progressDialog = builder.show();
                }
            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showCenteredToast(String content) {
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        // Centers the toast and halves its default x and y offsets, so it sits near the middle of
        // the screen.
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    public void scanMediaFile(String path) {
        // With null MIME types the scanner works the type out from the file. The null callback
        // means nothing is told when the asynchronous scan ends.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any setup in the base class; keep this order.
        DisplayConfig.setupTheme(this);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, once the activity context is ready.
        prefs = new PrefManager(this);
        // executeTask replaces this instance on each run. This one keeps the field non-null until
        // then.
        task = new ProcessTask();
    }
}
