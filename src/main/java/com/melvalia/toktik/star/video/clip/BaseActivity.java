/*
 * Base activity that sets up the toolbar, asks for storage permissions and turns the platform's
 * permission answers into one callback. checkPermission stores the caller as the callback along
 * with a tag, then requests read permission, then write permission, or reports success directly
 * when both are already held. onRequestPermissionsResult sorts each answer into granted, denied
 * but askable again, or denied for good, and passes it to handlePermissionResult, which can
 * replace the callback with a dialog leading to the app's system settings page. The callback and
 * tag are fields, so checkPermission has to run before any result arrives.
 */
package com.melvalia.toktik.star.video.clip;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.melvalia.toktik.star.video.clip.utility.AppUtils;
import com.melvalia.toktik.star.video.clip.utility.PermissionHelper;

public class BaseActivity extends AppCompatActivity
{

    /**
     * Set only by setupToolbar; stays null in subclasses that never call it.
     */
    protected Toolbar toolbar;
    /**
     * Holds the activity passed to checkPermission; results are delivered to it later, so
     * checkPermission must be called before any permission result is handled.
     */
    private PermissionHelper.PermissionCallback permissionCallback;
    private String permissionTag;
    /**
     * Assigned by showSettingDialog and read by the dialog's button listeners, which run only
     * after the dialog has been created and shown.
     */
    private AlertDialog settingsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Zero animation resources turn off the transition animation when an activity opens.
        overridePendingTransition(0, 0);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
    }

    protected void setupToolbar(String title, boolean needUpIcon)
    {
        // The current layout must contain a view with id toolbar; the title is set after the
        // toolbar becomes the action bar so that it appears there.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (needUpIcon)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.setTitle(title);
    }

    public void checkPermission(AppCompatActivity Permisioncallback, String tag)
    {
        Log.e("BaseActivity", "permissionForReadAndWrite: ");
        permissionTag = tag;
        // The cast throws ClassCastException unless the passed activity implements
        // PermissionCallback.
        this.permissionCallback = (PermissionHelper.PermissionCallback) Permisioncallback;
        // check for accept the set of Permission
        PermissionHelper permissionHelper = new PermissionHelper(this);
        // At most one system request is made per call: read permission first, and write permission
        // only once read is already held.
        if (!permissionHelper.hasReadPermission())
        {
            permissionHelper.requestReadPermission();
        } else
        {
            if (!permissionHelper.hasWritePermission())
            {
                permissionHelper.requestWritePermission();
            } else
            {
                // Both permissions are held, so no prompt is shown and the result is reported as a
                // granted write request carrying the caller's tag.
                handlePermissionResult(true, false, PermissionHelper.REQUEST_WRITE_STORAGE, tag);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.e("BaseActivity", "onRequestPermissionsResult() called with: " +
                "requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        switch (requestCode)
        {
            // Request codes 11 and 12 are sorted the same way as the storage codes below, but
            // their results go to the network-aware branch of handlePermissionResult.
            case 11:
            case 12:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.e("BaseActivity", "onRequestPermissionsResult: Access");
                    handlePermissionResult(true, false, requestCode, permissionTag);

                } else
                {
                    // check if the permission is to be asked again of never ask again
                    if (permissions.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[0]))
                    {

                        //If user cancelled this permission
                        handlePermissionResult(false, false, requestCode, permissionTag);

                    } else if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
                    {

                        //If user cancelled this permission
                        handlePermissionResult(false, false, requestCode, permissionTag);
                    } else
                    {

                        // permissions denied     * finally*
                        handlePermissionResult(false, true, requestCode, permissionTag);
                        Log.e("BaseActivity", "onRequestPermissionsResult: Never ask again");
                    }
                }
                break;
            }
            // The answer is sorted as granted; as denied but askable again when the rationale may
            // still be shown or the permission is in fact held; or otherwise as denied with never
            // ask again set.
            case PermissionHelper.REQUEST_READ_STORAGE:
            case PermissionHelper.REQUEST_WRITE_STORAGE:
            {
                // An empty grantResults array, as on a cancelled request, counts as denied and
                // may be asked again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    handlePermissionResult(true, false, requestCode, permissionTag);

                } else
                {
                    Log.e("BaseActivity", "onRequestPermissionsResult: Denied");
                    // An empty permissions array also counts as askable again, and the
                    // short-circuit keeps permissions[0] from being read when the array is empty.
                    if (permissions.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[0]))
                    {

                        //If user cancelled this permission
                        handlePermissionResult(false, false, requestCode, permissionTag);

                    } else if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
                    {

                        //If user cancelled this permission
                        handlePermissionResult(false, false, requestCode, permissionTag);
                    } else
                    {

                        // permissions denied     * finally*
                        handlePermissionResult(false, true, requestCode, permissionTag);
                        Log.e("BaseActivity", "onRequestPermissionsResult: Never ask again");
                    }
                }
            }
            break;
        }
    }

    /**
     * Routes a sorted answer to the stored callback; for codes 11 and 12 a grant counts only when
     * AppUtils reports a network, and a never-ask-again denial shows the settings dialog instead
     * of calling back.
     */
    private void handlePermissionResult(boolean bGranted, boolean neverask, int permissionType, String tag)
    {
        Log.e("BaseActivity", "permissionCallback: ");
        switch (permissionType)
        {
            case 11:
            case 12:
            {
                // Example: granted while offline is reported as not granted with neverask false,
                // so the callback sees a plain denial.
                if (bGranted && AppUtils.isNetworkAvailable(this))
                {
                    permissionCallback.notifyPermissionResult(bGranted, neverask, permissionType, tag);
                } else
                {
                    if (neverask)
                    {
                        showSettingDialog(String.format(getString(R.string.msg_dialog_settings_internet), "internet", "internet", "internet"));
                        // Returning here means the callback is not called in this case; the dialog
                        // is the only response.
                        return;
                    }
                    permissionCallback.notifyPermissionResult(false, neverask, permissionType, tag);
                }
            }
            break;
            default:
                // Every other code, including the storage codes, is forwarded unchanged.
                permissionCallback.notifyPermissionResult(bGranted, neverask, permissionType, tag);
                break;
        }

    }

    /**
     * Builds a custom dialog whose Yes button opens this app's details page in system settings and
     * whose No button only closes it.
     */
    public void showSettingDialog(String message)
    {
        Log.e("BaseActivity", "showSettingDialog: ");
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.YourDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
        View contentView = inflater.inflate(R.layout.dialog_settings, null);
        // Example: a visible frame 1080 pixels wide gives a minimum width of 972 pixels.
        contentView.setMinimumWidth((int) (rect.width() * 0.9f));
        builder.setView(contentView);
        AppCompatTextView txtmessagealert = (AppCompatTextView) contentView.findViewById(R.id.txtmessagealert);
        final AppCompatTextView txtYes = (AppCompatTextView) contentView.findViewById(R.id.txtyes);
        AppCompatTextView txtNo = (AppCompatTextView) contentView.findViewById(R.id.txtno);
        txtmessagealert.setText(message);
        txtNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                settingsDialog.dismiss();
            }
        });
        txtYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                settingsDialog.dismiss();
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI built from this app's own package name selects its details page in
                // settings.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        settingsDialog = builder.create();
        settingsDialog.show();
    }

}
