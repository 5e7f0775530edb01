/*
 * Shows a launch screen that, on first run, displays a consent dialog whose links open
 * WebCheckActivity with a document URL and whose buttons either close every activity or record
 * consent; on later runs it goes straight to the permission step. On API 23 and above, permissions
 * are requested through PermissionX; on older versions, or once all are granted, message 10 is
 * posted to mHandler with a 2000 ms delay, and its callback starts WebActivity and finishes this
 * screen. The firstOpen flag in the "secret" preferences chooses between these paths.
 */
package com.lanvolix.chezhu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvolix.chezhu.LocationUtil;
import com.lanvolix.chezhu.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private AlertDialog alertDialog;
    private SharedPreferences secret;
    /**
     * Only what == 10 triggers navigation; both the pre-M path and the all-granted path post that
     * value.
     */
    Handler mHandler = new Handler((Message msg) -> {
        if (msg.what == 10) {
            openWebActivity();
        }
        return false;
    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending delayed message so that openWebActivity cannot run after this
        // activity is destroyed, for example if the user leaves during the 2000 ms wait.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        secret = getSharedPreferences("secret", MODE_PRIVATE);
        // firstOpen defaults to true when the key is absent, so a fresh install shows the dialog;
        // it becomes false only when btn_commit is clicked.
        if (secret.getBoolean("firstOpen", true)) {
            showConsentDialog();
        } else {
            checkPermission();
        }
    }


    private void checkPermission() {
        // Runtime permission requests exist only from Marshmallow (API 23); on older versions
        // manifest permissions are granted at install, so the delayed launch is scheduled
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askForPermissions();
        } else {
            LogUtils.eTag("mainactivity_create", "已经调用");
            mHandler.sendEmptyMessageDelayed(10, 2000);

        }
    }

    private void showConsentDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = View.inflate(this, R.layout.dialog_secret, null);
        alertDialog.setView(dialogView);
        // Back presses and outside taps cannot dismiss the dialog, so the user must choose cancel
        // or commit.
        alertDialog.setCancelable(false);

        alertDialog.show();
        dialogView.findViewById(R.id.tv_secret).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_service).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_auth).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_commit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The intent is built on every click but used only by the three text links.
        Intent intent = new Intent(this, WebCheckActivity.class);
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel stops the location listener and closes all activities without saving
                // consent, so the dialog appears again on the next launch.
                LocationUtil.getInstance(getApplicationContext()).destroyListener();
                ActivityUtils.finishAllActivities();
                break;
            case R.id.btn_commit:
                // Consent is saved before the permission flow, so a later launch skips the dialog
                // even if permissions end up denied.
                secret.edit().putBoolean("firstOpen", false).apply();
                checkPermission();
                alertDialog.dismiss();
                break;
            case R.id.tv_auth:
                intent.putExtra("url", "https://docs.example:8088/web/viewer.html?file=授权协议.pdf");
                startActivity(intent);
                break;
            case R.id.tv_secret:
                intent.putExtra("url", "https://docs.example:8088/web/viewer.html?file=隐私政策.pdf");
                startActivity(intent);
                break;
            case R.id.tv_service:
                intent.putExtra("url", "https://docs.example:8088/web/viewer.html?file=用户服务协议.pdf");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void openWebActivity() {
        // Finishing here removes the launch screen from the back stack, so pressing back in
        // WebActivity does not return to it.
        startActivity(new Intent().setClass(this, WebActivity.class));
        finish();
    }

    //申请定位、电话与存储权限，全部通过后延迟跳转到网页
    public void askForPermissions() {


        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        scope.showRequestReasonDialog(deniedList, "使用该软件需要以下权限，请同意", "确定", "取消");
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        scope.showForwardToSettingsDialog(deniedList, "您需要在设置菜单中同意以下权限", "确定", "取消");
                    }
                })
                .request(new RequestCallback() {
                             @Override
                             public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                 // On denial, the denied permission names are joined with no
                                 // separator into a toast and no message is posted, so the app
                                 // stays on this screen until relaunched.
                                 if (!allGranted) {
                                     StringBuilder builder = new StringBuilder();
                                     for (String s : deniedList) {
                                         builder.append(s);
                                     }
                                     ToastUtils.showShort(builder.toString().trim() + "授权未通过");
                                 } else {
                                     LogUtils.eTag("mainactivity_permission", "已经调用");
                                     mHandler.sendEmptyMessageDelayed(10, 2000);
                                 }
                             }
                         }

                );
    }
}
