/*
 * Keeps Android runtime permission requests in one process-wide object that holds the
 * activity-result launchers, the settings of the pending request and a single callback.
 * registerLaunchers must run on an AppCompatActivity first; requestPermission then stores the
 * callback, permission and dialog settings and launches the system prompt. The result handlers
 * report onGranted, onDenied or onPermanentlyDenied, and can show a dialog that opens the app's
 * settings page. When the user comes back from settings, the permission is checked again. Only one
 * request is tracked at a time, so a new request overwrites the callback and permission of the one
 * before it.
 */
package wetc.mylibrary.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import wetc.mylibrary.R

object PermissionTool {

    /**
     * Set together by registerLaunchers and cleared together when the activity that registered
     * them is destroyed; each is null until then.
     */
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    private var mediaPermissionLauncher: ActivityResultLauncher<String>? = null
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Replaced on every requestPermission, so only the latest caller hears results, including the
     * re-check after returning from settings.
     */
    var callback: PermissionCallback? = null
        private set

    /**
     * Snapshot of the latest request that the result handlers read later; currentPermission stays
     * empty until the first request.
     */
    private var showDialogOnDenied = false
    private var dialogMessageRes = 0
    private var currentPermission = ""

    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
        fun onPermanentlyDenied()
    }

    /**
     * All-files access is only reported on Android 11 and newer; older versions always return false.
     */
    @JvmStatic
    fun isAllFilesAccessGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            false
        }
    }

    @JvmStatic
    fun requestPermission(activity: Activity?, permission: String, showDialog: Boolean, @StringRes messageRes: Int, callback: PermissionCallback) {
        activity?.let{
            this.callback = callback
            this.showDialogOnDenied = showDialog
            this.currentPermission = permission
            this.dialogMessageRes = messageRes
            // If registerLaunchers has not run yet, or its activity is destroyed, the launcher is
            // null and nothing happens, so no callback is ever invoked.
            permissionLauncher?.launch(permission)
        }
    }

    @JvmStatic
    fun isPermissionGranted(context: Context?, permission: String): Boolean {
        if (context == null) return false
        // All-files access is a special grant that checkSelfPermission does not report, so it is
        // checked through isAllFilesAccessGranted instead and is always false below Android 11.
        return if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            isAllFilesAccessGranted()
        } else {
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    @JvmStatic
    fun showPermissionDialog(activity: AppCompatActivity?, @StringRes messageRes: Int) {
        activity?.let{
            // OK leads to the settings launcher and from there to onSettingsResult; Cancel only
            // dismisses the dialog and triggers no further callback.
            val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.request_permission)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok) { di, which -> onDialogPositive(activity, di, which) }
                .setNegativeButton(android.R.string.cancel) { di, which -> onDialogNegative(di, which) }
                .create()
            dialog.show()
        }
    }

    private fun onDialogPositive(activity: AppCompatActivity, di: DialogInterface, which: Int) {
        di.dismiss()
        openAppSettings(activity)
    }

    private fun onDialogNegative(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    @JvmStatic
    fun registerLaunchers(activity: AppCompatActivity?) {
        // registerForActivityResult throws if the activity is already STARTED, so this must run
        // early, typically in onCreate; calling it again from another activity replaces all three
        // launchers.
        registerSettingsLauncher(activity)
        registerPermissionLauncher(activity)
        registerMediaPermissionLauncher(activity)
        // The registry unregisters these launchers when the activity is destroyed, so they are
        // dropped with it unless a newer activity has registered its own.
        val registered = permissionLauncher
        activity?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && permissionLauncher === registered) {
                settingsLauncher = null
                permissionLauncher = null
                mediaPermissionLauncher = null
            }
        })
    }

    private fun onSettingsResult(activity: AppCompatActivity, result: ActivityResult) {
        // The result code from settings says nothing about permissions, so the permission is
        // checked again; a permission that is still missing reports onDenied, not
        // onPermanentlyDenied.
        if (isPermissionGranted(activity, currentPermission)) {
            callback?.onGranted()
        } else {
            callback?.onDenied()
        }
    }

    private fun onPermissionResult(activity: AppCompatActivity, granted: Boolean?) {
        if (granted == true) {
            callback?.onGranted()
        } else {
            // After a denial, a false rationale means the system will not prompt again, for
            // example after "don't ask again", so the denial counts as permanent; the dialog opens
            // before the callback runs.
            if (!activity.shouldShowRequestPermissionRationale(currentPermission)) {
                if (showDialogOnDenied) {
                    showPermissionDialog(activity, dialogMessageRes)
                }
                callback?.onPermanentlyDenied()
            } else {
                callback?.onDenied()
            }
        }
    }

    private fun onMediaPermissionResult(activity: AppCompatActivity, granted: Boolean?) {
        if (granted == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Images and videos are requested together on Android 13+
                if (currentPermission == Manifest.permission.READ_MEDIA_IMAGES) {
                    // This second prompt uses ActivityCompat, so its answer goes to the activity's
                    // onRequestPermissionsResult and not to any callback here.
                    requestPermissionIfNeeded(activity, Manifest.permission.READ_MEDIA_VIDEO)
                } else if (currentPermission == Manifest.permission.READ_MEDIA_VIDEO) {
                    requestPermissionIfNeeded(activity,Manifest.permission.READ_MEDIA_IMAGES)
                }
                CoroutineScope(Dispatchers.Main).launch{
                    delay(100)
                    callback?.onGranted()
                }
            } else {
                callback?.onGranted()
            }
        } else {
            if (!activity.shouldShowRequestPermissionRationale(currentPermission)) {
                if (showDialogOnDenied) {
                    // The message depends on the permission, and the dialogMessageRes passed to
                    // requestPermission is not used here; for example, READ_MEDIA_AUDIO shows
                    // no_permission_audio, and READ_EXTERNAL_STORAGE falls to the storage message.
                    val messageRes = when (currentPermission) {
                        Manifest.permission.READ_MEDIA_IMAGES -> R.string.no_permission_image
                        Manifest.permission.READ_MEDIA_VIDEO -> R.string.no_permission_video
                        Manifest.permission.READ_MEDIA_AUDIO -> R.string.no_permission_audio
                        else -> R.string.no_permission_storage
                    }
                    showPermissionDialog(activity, messageRes)
                }
                callback?.onPermanentlyDenied()
            } else {
                callback?.onDenied()
            }
        }
    }


    /**
     * Opens this app's details page in system settings; if no settings launcher is registered,
     * nothing opens and no result follows.
     */
    fun openAppSettings(activity: AppCompatActivity) {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", activity.packageName, null)
        }
        settingsLauncher?.launch(intent)
    }

    private fun requestPermissionIfNeeded(activity: Activity?, permission: String) {
        if (activity == null) return
        // The prompt is skipped when the permission is already held, so an earlier grant does not
        // show it again.
        if (!isPermissionGranted(activity, permission)) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 0)
        }
    }

    private fun registerSettingsLauncher(activity: AppCompatActivity?) {
        activity?.let {
            // The lambda keeps the registering activity, which the result handler uses for its
            // checks and dialogs; with a null activity the previous launcher stays.
            settingsLauncher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                onSettingsResult(activity, result)
            }
        }
    }

    private fun registerPermissionLauncher(activity: AppCompatActivity?) {
        activity?.let{
            // A single-permission contract, so the handler gets one boolean for the permission
            // that requestPermission passed.
            permissionLauncher = activity.registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { granted ->
                onPermissionResult(activity, granted)
            }
        }
    }

    private fun registerMediaPermissionLauncher(activity: AppCompatActivity?) {
        activity?.let {
            // Same contract as the main launcher, but results go to the media handler, which can
            // add the paired images or video prompt.
            mediaPermissionLauncher = activity.registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { granted ->
                onMediaPermissionResult(activity, granted)
            }
        }
    }

}
