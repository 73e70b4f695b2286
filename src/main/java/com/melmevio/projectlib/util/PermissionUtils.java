/*
 * Maps request codes to groups of runtime permissions and runs the request flow. requestPermission
 * checks with checkPermission and either reports success at once or opens the system dialog. The
 * Activity must pass its onRequestPermissionsResult into requestPermissionsResult with the same
 * PermissionGrant. That method then chooses between granted, denied, and a dialog that sends the
 * user to the app's settings page.
 */
package com.melmevio.projectlib.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：按请求码申请、检查权限，结果通过PermissionGrant回调。
 * 请求码：5 定位，7 存储。
 */
public class PermissionUtils {

    private static final int CODE_LOCATION = 5;
    private static final int CODE_STORAGE = 7;

    /**
     * 权限结果回调
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode, String info);

        void onPermissionDeny(int requestCode, String info);
    }

    /**
     * 请求码对应的权限，未知请求码没有权限
     */
    private static String[] getPermissions(int requestCode) {
        switch (requestCode) {
            case CODE_LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case CODE_STORAGE:
                // Android 11起写外部存储权限不再生效，也不会被授予，只申请读
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                // With an empty array the loop in checkPermission runs zero times, so an unknown
                // code such as 9 counts as granted and requestPermission never opens a dialog for
                // it.
                return new String[0];
        }
    }

    private static String getPermissionName(int requestCode) {
        switch (requestCode) {
            case CODE_LOCATION:
                return "定位";
            case CODE_STORAGE:
                return "存储";
            default:
                return "";
        }
    }

    /**
     * 请求码对应的权限是否都已授予；6.0以下安装时即授予
     */
    public static boolean checkPermission(Context context, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : getPermissions(requestCode)) {
            // One missing permission is enough: with fine location denied and coarse granted, code
            // 5 returns false.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限：已授予时直接回调onPermissionGranted，否则弹出系统申请框，
     * 结果由Activity的onRequestPermissionsResult转给requestPermissionsResult
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        if (checkPermission(activity, requestCode)) {
            if (grant != null) {
                // Here the callback runs before requestPermission returns; in the dialog path it
                // comes later, through requestPermissionsResult.
                grant.onPermissionGranted(requestCode, "already granted");
            }
            return;
        }
        // The request code comes back in onRequestPermissionsResult so the result can be matched
        // to this request.
        ActivityCompat.requestPermissions(activity, getPermissions(requestCode), requestCode);
    }

    /**
     * 处理系统申请框的结果。被拒绝且勾选了不再询问时，提示去系统设置页开启，
     * 设置页以requestCode打开，返回后由调用方的onActivityResult再检查
     */
    public static void requestPermissionsResult(final Activity activity, final int requestCode, String[] permissions,
                                                int[] grantResults, final PermissionGrant grant) {
        // Without a callback there is no one to report to, so even the settings dialog is skipped.
        if (grant == null) {
            return;
        }
        // granted starts true only for a non-empty result, and the loop below clears it on any
        // denial.
        boolean granted = grantResults != null && grantResults.length > 0;
        // 申请被打断时结果为空，按拒绝处理
        boolean askAgain = !granted;
        // askAgain turns true when a denied permission can still show a rationale, meaning
        // don't-ask-again was not ticked. For example, a denied READ with rationale true gives
        // onPermissionDeny, and with rationale false gives the settings dialog. The
        // permissions.length test keeps the lookup inside that array if its length differs.
        if (grantResults != null) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    if (i < permissions.length && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        askAgain = true;
                    }
                }
            }
        }
        if (granted) {
            grant.onPermissionGranted(requestCode, "granted by user");
        } else if (askAgain || activity.isFinishing()) {
            grant.onPermissionDeny(requestCode, "denied by user");
        } else {
            // 不再询问：只能到系统设置页开启
            new AlertDialog.Builder(activity)
                    .setMessage("缺少" + getPermissionName(requestCode) + "权限，请在系统设置中开启")
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            // A device without this settings screen throws here, and that is
                            // reported as a denial instead of a crash.
                            try {
                                activity.startActivityForResult(intent, requestCode);
                            } catch (Exception e) {
                                grant.onPermissionDeny(requestCode, "no system setting page");
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            grant.onPermissionDeny(requestCode, "denied, system setting page refused");
                        }
                    })
                    .show();
        }
    }
}
