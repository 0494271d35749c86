/*
 * Builds the settings screen as two QMUI group-list sections: privacy statement, user agreement,
 * account deletion and a personalised-recommendation switch in the first, and the app version in
 * the second. One shared click listener dispatches on each row's title text. The two document rows
 * open WebActivity with "title" and "url" extras, and the deletion row opens a confirmation
 * dialog. Confirming calls logoffUserInfo, which reads the stored user from default shared
 * preferences and sends the logoff request with its id through Retrofit and RxJava, showing a
 * loading indicator while the request is in flight. On an active response, unsubscribe clears the
 * local account data, starts the home screen and finishes the task's activities.
 */
package com.wellatix.driver.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.web.WebActivity;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingActivity extends BaseDialogActivity {
  private final String TAG = SettingActivity.class.getName();
  private QMUITopBarLayout mTopBar;
  private QMUIGroupListView mGroupListView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    mTopBar = findViewById(R.id.topbar);
    mGroupListView = findViewById(R.id.groupListView);
    initTopBar();
    initGroupListView();
  }

  private void initTopBar() {
    mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
    mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SettingActivity.this.finish();
      }
    });
    mTopBar.setTitle("设置");
  }

  private void initGroupListView() {
    QMUICommonListItemView itemWithCustom = mGroupListView.createItemView("法律声明及隐私保护");
    itemWithCustom.setOrientation(1);
    itemWithCustom.setDetailText("");
    itemWithCustom.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    QMUICommonListItemView itemWithCustom2 = mGroupListView.createItemView("用户服务协议");
    itemWithCustom2.setOrientation(1);
    itemWithCustom2.setDetailText("");
    itemWithCustom2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    QMUICommonListItemView versionItem = mGroupListView.createItemView("版本号");
    versionItem.setOrientation(1);
    // Prefixes the installed version name with "v", so a version name of 1.2.0 is shown as
    // "v1.2.0".
    versionItem.setDetailText("v" + AppUtils.getAppVersionName());
    versionItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);

    QMUICommonListItemView itemWithCustom3 = mGroupListView.createItemView("注销账户");
    itemWithCustom3.setOrientation(1);
    itemWithCustom3.setDetailText("");
    itemWithCustom3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

    QMUICommonListItemView itemWithCustom4 = mGroupListView.createItemView("个性化推荐");

    Switch view = new Switch(this);
    // ACCESSORY_TYPE_CUSTOM selects the custom accessory slot, which is where the Switch added on
    // the next line is placed.
    itemWithCustom4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
    itemWithCustom4.addAccessoryCustomView(view);

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dispatch compares the row's displayed title with the same literal strings used to create
        // the rows. Renaming a row therefore has to be repeated here, or taps on it do nothing.
        // The version and recommendation rows match no branch, so tapping them does nothing.
        if (v instanceof QMUICommonListItemView) {
          CharSequence text = ((QMUICommonListItemView) v).getText();

          if (text.toString().equals("法律声明及隐私保护")) {
            Intent intent = new Intent(SettingActivity.this, WebActivity.class);
            intent.putExtra("title", "法律声明及隐私保护");
            intent.putExtra("url", "https://docs.example/yinsixieyi.html");
            startActivity(intent);
          } else if (text.toString().equals("用户服务协议")) {
            Intent intent = new Intent(SettingActivity.this, WebActivity.class);
            intent.putExtra("title", "用户服务协议");
            // The user agreement loads from a page bundled in the app's assets, while the privacy
            // statement above loads from a remote address.
            intent.putExtra("url", "file:///android_asset/loginprotocol.html");
            startActivity(intent);
          } else if (text.toString().equals("注销账户")) {
            showDialog();
          }
        }
      }
    };

    // Converts 20dp to pixels once; both sections use it as their left icon width.
    int size = QMUIDisplayHelper.dp2px(this, 20);
    QMUIGroupListView.newSection(this)
            .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
            .addItemView(itemWithCustom, onClickListener)
            .addItemView(itemWithCustom2, onClickListener)
            .addItemView(itemWithCustom3, onClickListener)
            .addItemView(itemWithCustom4, onClickListener)
            .setOnlyShowStartEndSeparator(false)
            .addTo(mGroupListView);
    QMUIGroupListView.newSection(this)
            .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
            .addItemView(versionItem, onClickListener)
            .setOnlyShowStartEndSeparator(false)
            .addTo(mGroupListView);
  }

  //弹出确认框，点击“确定”后注销账户
  private void showDialog() {
    new QMUIDialog.MessageDialogBuilder(this)
            .setTitle("注销账号")
            .setMessage("请注意，注销账户后，账号相关信息会被删除。")
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .addAction("取消", new QMUIDialogAction.ActionListener() {
              @Override
              public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
              }
            })
            .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
              @Override
              public void onClick(QMUIDialog dialog, int index) {
                // Starts the request before dismissing. The dialog closes at once, and the request
                // goes on with its own loading indicator.
                logoffUserInfo();
                dialog.dismiss();
              }
            })
            .create(R.style.QMUI_Dialog).show();
  }

  private void unsubscribe() {
    // Resets "isAgreement" to 0 and removes only the "User" and "Collection" entries, so the next
    // launch finds no stored user; any other preference keys are kept.
    SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 0);
    SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "User");
    SPUtils.remove(SPUtils.getDefaultSharedPreferences(), "Collection");
    //返回桌面
    Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
    mHomeIntent.addCategory(Intent.CATEGORY_HOME);
    // Starting the launcher's home intent moves the user to the home screen before this app's
    // activities are finished.
    mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(mHomeIntent);

    // finishAffinity closes this activity and those below it in the task that share its affinity,
    // so Back cannot return to logged-in screens.
    finishAffinity();
  }

  private void logoffUserInfo() {

    LoginResult loginResult = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
    // With no stored user, no request is sent and the user only sees the dialog close.
    if (loginResult == null) {
      return;
    }
    // The network call runs on the IO scheduler, and observeOn moves the callbacks to the main
    // thread so they can show toasts and change the loading view.
    RetrofitManager.getInstance()
            .getDriverService()
            .logoff(loginResult.getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<BaseResponse>() {
              @Override
              public void onSubscribe(Disposable d) {
                L.d(TAG, "request onSubscribe");
                // The loading indicator appears on subscription; onError or onComplete, whichever
                // ends the stream, hides it again.
                showLoading();
              }

              @Override
              public void onNext(BaseResponse baseResponse) {
                L.d(TAG, "request onNext");
                try {
                  if (baseResponse == null) {
                    ToastUtils.toast("获注销账户失败");
                  }
                  // isActive marks success. On failure the server's message is shown when present,
                  // otherwise a generic failure text.
                  if (!baseResponse.isActive()) {
                    ToastUtils.toast(baseResponse.getMessage() != null ? baseResponse.getMessage() : "注销账户失败");
                  } else {
                    // On success, unsubscribe leaves for the home screen and finishes the
                    // activities. onComplete still follows and hides the loading indicator.
                    unsubscribe();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  // Any exception while handling the response is caught here and shown as a
                  // failure toast with the exception's message appended.
                  ToastUtils.toast("注销账户失败" + e.getMessage());
                }
              }

              @Override
              public void onError(Throwable e) {
                L.d(TAG, "request onError");
                hideLoading();
                // The toast appends ErrorUtil's text for the throwable to the fixed failure
                // prefix.
                ToastUtils.toast("注销账户失败" + ErrorUtil.getMessage(e));
              }

              @Override
              public void onComplete() {
                L.d(TAG, "request onComplete");
                hideLoading();
              }
            });
  }
}
