/*
 * Lets a driver view, fill in, submit and cancel the bank account bound to their profile. onCreate
 * wires the views, builds five editable rows (holder, ID number, bank, card number, reserved
 * phone) and then calls request, which fetches the user record from the driver service and fills
 * the rows. Row taps open editors or the bank picker, and the submit button sends the row texts
 * through the no-argument uploadData. A card photo from the camera or gallery goes through the
 * two-argument uploadData, whose reply pre-fills the bank and card rows. Every network call adds
 * its subscription to mDisposables, which onDestroy clears, and shows loading until a terminal
 * callback hides it.
 */
package com.wellatix.driver.ui.bankaccount;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.agreement.AgreementDetailActivity;
import com.wellatix.driver.ui.bankaccount.banklist.BanksActivity;
import com.wellatix.driver.ui.bankaccount.banklist.entity.BankEntity;
import com.wellatix.driver.ui.bankaccount.entity.BankCardEntity;
import com.wellatix.driver.ui.bankaccount.payeelist.PayeesActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.utils.BitmapUtil;
import com.wellatix.driver.utils.ErrorUtil;
import com.wellatix.driver.utils.L;
import com.wellatix.driver.utils.SPUtil;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.file.FileUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Row editing is gated by two checks on the stored "User" preference object: isBindBank locks the
 * bank, card and phone rows, and isReview locks the holder and ID rows.
 */
public class BankAccountActivity extends BaseDialogActivity {

    /**
     * Log tag for every L.d call below, holding the fully qualified class name.
     */
    private final String TAG = BankAccountActivity.class.getName();

    private QMUITopBarLayout mTopBar;
    private QMUIGroupListView mGroupListView;
    private LinearLayout mLayout;
    private ImageView mImgBank;
    private QMUIFrameLayout mCardBank;
    private QMUIRoundButton mbBtnCommit;
    private QMUIRoundButton mbBtnPayee;
    private QMUIRoundButton mbBtnBankZx;

    /**
     * Latest user record from request; stays null until the first successful fetch, so code
     * reading it must handle null.
     */
    private LoginEntity mLoginEntity = null;
    /**
     * Bank chosen for submission; uploadData reads only its code and type. It is set from the user
     * record, from the bank picker result or from a card photo reply, whichever happens last.
     */
    private BankEntity mBankEntity = null;


    /**
     * Rows are held as fields so that intiGroupNOData, onActivityResult, setGroupListItem and
     * uploadData can read and write their detail texts after initGroupListView creates them.
     */
    QMUICommonListItemView normalItem1;
    QMUICommonListItemView normalItem2;
    QMUICommonListItemView normalItem3;
    QMUICommonListItemView normalItem4;
    QMUICommonListItemView normalItem5;

    /**
     * Collects the subscriptions of all four network calls so onDestroy can dispose them and no
     * callback touches views after the screen is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankaccount);
        mTopBar = findViewById(R.id.topbar);
        mGroupListView = findViewById(R.id.groupListView);
        mCardBank = findViewById(R.id.layout_bank);
        mImgBank = findViewById(R.id.img_card);
        mLayout = findViewById(R.id.layout);
        mbBtnCommit = findViewById(R.id.btn_commit);
        mbBtnPayee = findViewById(R.id.btn_payee);
        mbBtnBankZx = findViewById(R.id.btn_bank_zx);

        // Order matters: the rows must exist before request, because its reply writes into
        // normalItem1 to normalItem5.
        initTopBar();
        initCard();
        initGroupListView();
        request();
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy disposes any request still in flight, so its onNext or
        // onError never runs against a destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Shows a one-button failure dialog. A null or empty message falls back to a default text, so
     * a server reply without a message still shows something.
     */
    private void showErrorDialog(String messageStr) {
        if (TextUtils.isEmpty(messageStr)) {
            messageStr = "提交数据失败";
        }

        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提交失败")
                .setMessage(messageStr)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void initCard() {
        // Submit, card-photo, payee and cancel-card buttons each get a listener here; submit and
        // cancel both ask for confirmation before any network call is made.
        mbBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new QMUIDialog.MessageDialogBuilder(BankAccountActivity.this)
                        .setTitle("提交")
                        .setMessage("确认提交银行账户吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(BankAccountActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Only the confirm action submits; the dialog is dismissed right
                                // after, while uploadData continues asynchronously with its own
                                // loading indicator.
                                uploadData();
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });

        mCardBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxPermissions rxPermissions = new RxPermissions(BankAccountActivity.this);
                // RxPermissions emits a single boolean that is true only when all three
                // permissions are granted, so one denied permission blocks the photo picker.
                rxPermissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // mImgBank is passed on so the chosen picture lands in the card
                                // preview and its path travels to the upload through the view's
                                // tag.
                                selectImg(mImgBank);

                            } else {
                                ToastUtils.toast("请允许相机和读写存储卡权限");
                            }
                        });
            }
        });

        // Opens the payee list screen; nothing is passed and no result is expected.
        mbBtnPayee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BankAccountActivity.this, PayeesActivity.class);
                BankAccountActivity.this.startActivity(intent);
            }
        });

        mbBtnBankZx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new QMUIDialog.MessageDialogBuilder(BankAccountActivity.this)
                        .setTitle("提交")
                        .setMessage("确认要注销换卡吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(BankAccountActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // bankZx calls the cancel-card endpoint; its reply handler always
                                // calls request again so the rows and lock state reflect the
                                // server afterwards.
                                bankZx();
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));

        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitle("银行账户");
    }

    /**
     * The submit button stays enabled only while no card is bound, so a bound user must cancel the
     * card before submitting a new one. This reads the stored "User" object through isBindBank.
     */
    private void initCommitBtn() {
        if (mbBtnCommit != null) {
            mbBtnCommit.setEnabled(!isBindBank());
        }
    }
    /**
     * Fills the rows from mLoginEntity after a fetch. Holder and ID rows are filled whatever the
     * bind state; bank, card and phone rows are filled only when the card count is at least 1.
     */
    private void intiGroupNOData() {
        if (mLoginEntity == null) {
            return;
        }

        normalItem2.setDetailText(mLoginEntity.getCardHolder());
        normalItem5.setDetailText(mLoginEntity.getLicenseSFNo());

        // A fresh BankEntity replaces any earlier choice on every fetch, so a refresh after submit
        // or cancel resets the bank code and type to the server's values.
        mBankEntity = new BankEntity();
        mBankEntity.setName(mLoginEntity.getCardBankDtl());
        mBankEntity.setCode(mLoginEntity.getCardLineNo());
        mBankEntity.setType(mLoginEntity.getCardType());

        // A count below 1 means no bound card: the user gets a prompt to bind one, and the bank
        // rows keep their placeholders. For example, "0" shows the prompt, while "2" fills the
        // rows.
        if ( Integer.parseInt(mLoginEntity.getCebCnt()) < 1) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("银行卡未绑定,请绑定银行卡后使用")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();

            return;
        } else {
            normalItem1.setDetailText(mLoginEntity.getCardBankDtl());
            normalItem3.setDetailText(mLoginEntity.getCardNum());
            normalItem4.setDetailText(mLoginEntity.getCardPhone());
        }
    }

    /**
     * Builds the five rows and one shared click listener. The listener tells rows apart by their
     * title text, so a title built here must match the string compared in the listener exactly.
     */
    private void initGroupListView() {

        // One orange "*" span is reused as a required-field mark at the start of every row title.
        SpannableString msp = new SpannableString("*");
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bill_text_color_orange)), 0, msp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Each row starts with an empty title and a vertical layout, with the placeholder as its
        // detail text. The mark and label are appended to the row's own TextView, so the title
        // becomes, for example, "*" followed by the bank-name label.
        normalItem1 = mGroupListView.createItemView("");
        normalItem1.setOrientation(1);
        normalItem1.setDetailText("请选择开户行");
        normalItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        TextView tv = normalItem1.getTextView();
        tv.append(msp);
        tv.append("银行名称");
        // Setting the combined text back keeps the colored span; the listener's
        // getText().toString() drops the span and yields the plain "*" + label string.
        normalItem1.setText(tv.getText());

        normalItem2 = mGroupListView.createItemView("");
        normalItem2.setOrientation(1);
        normalItem2.setDetailText("请输入持卡人姓名");
        normalItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        tv = normalItem2.getTextView();
        tv.append(msp);
        tv.append("持卡人");
        normalItem2.setText(tv.getText());

        normalItem3 = mGroupListView.createItemView("");
        normalItem3.setOrientation(1);
        normalItem3.setDetailText("请输入银行卡号");
        normalItem3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        tv = normalItem3.getTextView();
        tv.append(msp);
        tv.append("银行卡号");
        normalItem3.setText(tv.getText());

        normalItem4 = mGroupListView.createItemView("");
        normalItem4.setOrientation(1);
        normalItem4.setDetailText("请输入银行预留的手机号码");
        normalItem4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        tv = normalItem4.getTextView();
        tv.append(msp);
        tv.append("预留手机号");
        normalItem4.setText(tv.getText());

        normalItem5 = mGroupListView.createItemView("");
        normalItem5.setOrientation(1);
        normalItem5.setDetailText("请输入身份证号");
        normalItem5.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        tv = normalItem5.getTextView();
        tv.append(msp);
        tv.append("身份证号");
        normalItem5.setText(tv.getText());


        // Routes a row tap by title. It checks the matching lock first, then opens the bank picker
        // or an edit dialog that writes non-empty input back into the tapped row.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                        final QMUICommonListItemView itemView = (QMUICommonListItemView) v;
                        // The title includes the leading "*", which is why every comparison below
                        // starts with "*".
                        final String itemTitle = itemView.getText().toString();
                        String itemDetail =  itemView.getDetailText().toString();

                        // Placeholder texts count as empty input
                        if(itemDetail.equals("请选择开户行")
                            || itemDetail.equals("请输入持卡人姓名")
                            || itemDetail.equals("请输入银行卡号")
                            || itemDetail.equals("请输入银行预留的手机号码")
                            || itemDetail.equals("请输入身份证号")) {
                            itemDetail = "";
                        }


                    if(itemTitle.equals("*银行名称")) {
                        // Bank, card number and reserved phone rows are read-only once a card is
                        // bound; cancelling the card is the only way to change them.
                        if (isBindBank()) {
                            Toast.makeText(BankAccountActivity.this, "已绑定银行账户，修改银行账户请注销换卡", Toast.LENGTH_LONG).show();
                            return;
                        }

                        Intent intent = new Intent(BankAccountActivity.this, BanksActivity.class);
                        // The request code 0x07 must match the check in onActivityResult, or the
                        // picked bank is ignored.
                        BankAccountActivity.this.startActivityForResult(intent, 0x07);
                    } else if (itemTitle.equals("*持卡人")) {
                        // Holder name and ID number are locked once review state is 3, independent
                        // of whether a card is bound.
                        if (isReview()) {
                            Toast.makeText(BankAccountActivity.this, "已实名认证，不能修改姓名、身份证号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The dialog opens pre-filled with the current detail; the placeholder was
                        // already mapped to "", so an untouched row opens empty.
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(BankAccountActivity.this);
                        builder.setTitle("请输入持卡人姓名")
                                .setDefaultText(itemDetail)
                                .setPlaceholder("请输入持卡人姓名")
                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // An empty input leaves the dialog open with a hint toast,
                                        // so a row can never be cleared back to empty through this
                                        // dialog.
                                        CharSequence text = builder.getEditText().getText();
                                        if (text != null && text.length() > 0) {
                                            itemView.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(BankAccountActivity.this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (itemTitle.equals("*银行卡号")) {
                        // Same bind lock as the bank row; the card number changes only through
                        // this dialog or a card-photo reply.
                        if (isBindBank()) {
                            Toast.makeText(BankAccountActivity.this, "已绑定银行账户，修改银行账户请注销换卡", Toast.LENGTH_LONG).show();
                            return;
                        }
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(BankAccountActivity.this);
                        builder.setTitle("请输入银行卡号")
                                .setDefaultText(itemDetail)
                                .setPlaceholder("请输入银行卡号")
                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        CharSequence text = builder.getEditText().getText();
                                        if (text != null && text.length() > 0) {
                                            itemView.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(BankAccountActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (itemTitle.equals("*预留手机号")) {
                        // Same bind lock as the bank row; the phone text is stripped of spaces but
                        // not otherwise validated before it is sent.
                        if (isBindBank()) {
                            Toast.makeText(BankAccountActivity.this, "已绑定银行账户，修改银行账户请注销换卡", Toast.LENGTH_LONG).show();
                            return;
                        }
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(BankAccountActivity.this);
                        builder.setTitle("请输入银行预留的手机号码")
                                .setDefaultText(itemDetail)
                                .setPlaceholder("请输入银行预留的手机号码")
                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        CharSequence text = builder.getEditText().getText();
                                        if (text != null && text.length() > 0) {
                                            itemView.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(BankAccountActivity.this, "请输入银行预留的手机号码", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else if (itemTitle.equals("*身份证号")) {
                        // Same review lock as the holder row, because name and ID number are
                        // verified together.
                        if (isReview()) {
                            Toast.makeText(BankAccountActivity.this, "已实名认证，不能修改姓名、身份证号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(BankAccountActivity.this);
                        builder.setTitle("请输入身份证号")
                                .setDefaultText(itemDetail)
                                .setPlaceholder("请输入身份证号")
                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        CharSequence text = builder.getEditText().getText();
                                        if (text != null && text.length() > 0) {
                                            itemView.setDetailText(text);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(BankAccountActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }
                }
            }
        };

        int size = QMUIDisplayHelper.dp2px(this, 20);
        // Rows show in this order: holder, ID number, bank, card number, reserved phone. The order
        // differs from the field numbering, and every row shares the one click listener.
        QMUIGroupListView.newSection(this)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(normalItem2, onClickListener)
                .addItemView(normalItem5, onClickListener)
                .addItemView(normalItem1, onClickListener)
                .addItemView(normalItem3, onClickListener)
                .addItemView(normalItem4, onClickListener)
                .setOnlyShowStartEndSeparator(false)
                .addTo(mGroupListView);
    }

    /**
     * True only when a stored "User" object exists and its review state equals 3; a missing object
     * counts as not reviewed.
     */
    private boolean isReview() {
        LoginEntity loginEntity = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        if (loginEntity != null) {
            return loginEntity.getReviewState() == 3;
        } else {
            return false;
        }
    }

    private boolean isBindBank() {
        LoginEntity loginEntity = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginEntity.class);
        // Any stored count other than the exact string "0" counts as bound, including a missing
        // count. This reads the stored "User" object, not mLoginEntity. With no stored user,
        // nothing is bound.
        if (loginEntity == null) {
            return false;
        }
        return !TextUtils.equals(loginEntity.getCebCnt(), "0");
    }

    /**
     * Handles only the bank picker's successful return; a cancelled picker or another request code
     * leaves the current bank untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x07 && resultCode == Activity.RESULT_OK) {
            // The picked bank replaces mBankEntity entirely, so its code and type, not the ones
            // from the user record, are sent on the next submit.
            mBankEntity = (BankEntity) data.getSerializableExtra("Bank");
            normalItem1.setDetailText(mBankEntity.getName());
        }
    }



    /**
     * Fetches the current user record by the stored user id and fills the rows. It is called from
     * onCreate and again after each submit or card cancel to refresh the screen.
     */
    private void request() {

        // The same "User" key is read here as LoginResult for its id, while isBindBank and
        // isReview read it as LoginEntity.
        LoginResult result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (result == null) {
            ToastUtils.toast("获取用户信息失败");
            return ;
        }

        RetrofitManager.getInstance()
                .getDriverService()
                .getUserInfoById(result.getId(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Every subscription is added so onDestroy can dispose it. The loading
                        // shown here is hidden in onError or onComplete, so early returns in
                        // onNext need no hideLoading of their own.
                        mDisposables.add(d);
                        L.d(TAG, "request onSubscribe");
                        showLoading();

                    }

                    @Override
                    public void onNext(BaseResponse<LoginEntity> response) {
                        L.d(TAG, "request onNext");
                        try {
                            if (null == response) {
                                ToastUtils.toast("获取银行卡信息失败");
                                return;
                            }

                            // An inactive reply shows the server message, or a default text when
                            // it is null, and leaves rows and mLoginEntity unchanged.
                            if (!response.isActive()) {
                                ToastUtils.toast(response.getMessage() != null ? response.getMessage() : "获取银行卡信息失败");
                                return;
                            }

                            // The fresh record is kept in memory and also handed to
                            // SPUtil.saveUser before the rows are filled.
                            mLoginEntity = response.getObj();
                            SPUtil.saveUser(mLoginEntity);

                            intiGroupNOData();
                            // Enables or disables the submit button from the stored bind state
                            // once the rows are filled.
                            initCommitBtn();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // Any failure while filling rows, such as a card count that is not a
                            // number, ends up in this toast rather than crashing the screen.
                            ToastUtils.toast("获取银行卡信息失败" + exception.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        L.d(TAG, "request onError");
                        hideLoading();
                        ToastUtils.toast("获取银行卡信息失败" + ErrorUtil.getMessage(t));

                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "request onComplete");
                        hideLoading();
                    }
                });

    }

    /**
     * Submits the row texts as the bank account. It is called only from the submit confirmation
     * and differs from the two-argument uploadData, which uploads a card photo.
     */
    private void uploadData() {

        LoginResult result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (result == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return ;
        }

        // Each row's detail text has all spaces removed, so "6222 0000 1111" is sent as
        // "622200001111". The bank row text is sent twice, in the second and fifth arguments.
        RetrofitManager.getInstance()
                .getDriverService()
                .bank(Long.toString(result.getId()),
                        normalItem1.getDetailText().toString().replace(" ", ""),
                        normalItem3.getDetailText().toString().replace(" ", ""),
                        normalItem2.getDetailText().toString().replace(" ", ""),
                        normalItem1.getDetailText().toString().replace(" ", ""),
                        mBankEntity != null && mBankEntity.getCode() != null ? mBankEntity.getCode() : "",
                        mBankEntity != null && mBankEntity.getType() != null ? mBankEntity.getType() : "03",
                        normalItem4.getDetailText().toString().replace(" ", ""),
                        normalItem5.getDetailText().toString().replace(" ", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        try {
                            L.d(TAG, "upload onNext" + response);

                            if (null == response) {
                                ToastUtils.toast("提交数据失败");
                                showErrorDialog("提交数据失败");
                                return;
                            }

                            // A failed submit shows the server message in a dialog;
                            // showErrorDialog supplies a default when the message is empty.
                            if (!response.isActive()) {
                                showErrorDialog(response.getMessage());
                                return ;
                            }
                            // request runs asynchronously, so the check below still sees the
                            // mLoginEntity loaded before this submit.
                            request();

                                // With no anchored images on record, the user is offered the
                                // agreement screen; confirming opens it in a new task and finishes
                                // this activity.
                                String an = mLoginEntity != null ? mLoginEntity.getAnchoredImgs() : null;
                                if (an == null || an.isEmpty()) {
                                    new QMUIDialog.MessageDialogBuilder(BankAccountActivity.this)
                                            .setTitle("挂靠协议")
                                            .setMessage("是否继续上传挂靠协议")
                                            .setSkinManager(QMUISkinManager.defaultInstance(BankAccountActivity.this))
                                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    Intent intent = new Intent(BankAccountActivity.this, AgreementDetailActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    BankAccountActivity.this.startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            })
                                            .create(R.style.QMUI_Dialog).show();
                                }

                                // The success toast is shown whether or not the agreement dialog
                                // appears.
                                ToastUtils.toast("提交成功");
                        } catch (Exception exception) {
                            showErrorDialog("提交失败" + exception.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        L.d(TAG, "upload onError" + t.getMessage());
                        // The loading indicator is hidden before the error dialog so the two never
                        // overlap.
                        hideLoading();
                        showErrorDialog("提交失败" + ErrorUtil.getMessage(t));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "upload onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Cancels the bound card on the server for the stored user id, then refreshes through request.
     */
    private void bankZx() {

        LoginResult result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (result == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return ;
        }

        RetrofitManager.getInstance()
                .getDriverService()
                .bankZx(Long.toString(result.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        try {
                            L.d(TAG, "upload onNext" + response);

                            if (null == response) {
                                ToastUtils.toast("提交数据失败");
                                return;
                            }

                            if (!response.isActive()) {
                                ToastUtils.toast(response.getMessage() != null ? response.getMessage() : "提交数据失败");

                                // A rejected cancel still refreshes, so the screen shows the
                                // server's current state either way.
                                request();
                                return;
                            }

                            ToastUtils.toast("提交成功");

                            request();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            ToastUtils.toast("提交失败" + exception.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        L.d(TAG, "upload onError" + t.getMessage());
                        hideLoading();
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(t));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "upload onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * The flag shows mLayout when true and makes it INVISIBLE when false, which hides it while
     * keeping its space in the layout.
     */
    private void hideLayout(boolean isShow) {
        if (isShow) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the camera-or-gallery sheet centered with a cancel button and dragging disabled,
     * targeting the given preview view.
     */
    private void selectImg(ImageView img) {
        showSimpleBottomSheetList(true, true, false, img);
    }

    /**
     * Sheet position 0 opens the camera and position 1 the system gallery. Both paths show the
     * first picked file, store its path in the view's tag and start the card-photo upload.
     */
    private void showSimpleBottomSheetList(boolean gravityCenter, boolean addCancelBtn, boolean allowDrag, ImageView img) {
        final String[] items = new String[] {  "拍照", "相册" };
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(gravityCenter)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();

                        if (position == 0) {
                            PictureSelector.create(BankAccountActivity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // An empty result list, for example when the camera
                                            // returns nothing, changes nothing and starts no
                                            // upload.
                                            if (result.size() > 0) {
                                                Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                                img.setImageDrawable(drawable);
                                                // The tag carries the file path to uploadData, which
                                                // reads it again on the worker thread; that is why
                                                // it must be set before the call.
                                                img.setTag(result.get(0).getRealPath());
                                                hideLayout(false);

                                                uploadData("bank", img);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                        } else if (position == 1) {
                            PictureSelector.create(BankAccountActivity.this)
                                    .openSystemGallery(SelectMimeType.ofImage())
                                    .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            if (result.size() > 0) {
                                                Drawable drawable = Drawable.createFromPath(result.get(0).getRealPath());
                                                img.setImageDrawable(drawable);
                                                img.setTag(result.get(0).getRealPath());
                                                hideLayout(false);

                                                uploadData("bank", img);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });

        // Items are added after the listener is set; their insertion order gives the positions 0
        // and 1 that the listener switches on.
        for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
            String item = items[i];
            builder.addItem(item);
        }
        builder.build().show();
    }

    /**
     * Uploads the picture whose path is in img's tag as a multipart form with type "bank". A
     * successful reply fills the bank and card rows, while a failure clears the preview and tag
     * and shows mLayout again.
     */
    private void uploadData(final String type, final ImageView img) {

        LoginResult result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        if (result == null) {
            ToastUtils.toast("获取当前用户信息失败");
            return ;
        }

        // The path is captured on the calling thread; because of subscribeOn, the flatMap that
        // copies and compresses the file runs on the io scheduler.
        Observable.just(img.getTag().toString())
                .flatMap(new Function<String, Observable<BaseResponse<BankCardEntity>>>() {
                    @Override
                    public Observable<BaseResponse<BankCardEntity>> apply(String s) throws Exception {
                        File originFile = new File(img.getTag().toString());
                        // The copy keeps the original file name inside the app's external Pictures
                        // directory, so picking a file with the same name replaces the earlier
                        // copy.
                        File destCopyFile =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + originFile.getName());
                        File file = null;

                        // Copy the picture into app storage, then compress the copy before upload
                        if (FileUtils.copyFile(originFile, destCopyFile, null)) {
                            // Compression works on the copied file, and the returned path becomes
                            // the file that is uploaded.
                            file = new File(BitmapUtil.compressImage(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + originFile.getName()));
                        }

                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        RequestBody fbody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                        // Form fields are UserId, Type and File; the file part uses the compressed
                        // file's name.
                        builder.addFormDataPart("UserId", Long.toString(result.getId()));
                        builder.addFormDataPart("Type", type);
                        builder.addFormDataPart("File", file.getName(), fbody);
                        // Only the parts are passed on, because the service method takes a list of
                        // parts rather than a whole body.
                        List<MultipartBody.Part> parts = builder.build().parts();

                        return RetrofitManager.getInstance()
                                .getDriverService()
                                .uploadBankCardImage(parts);

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BankCardEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                        showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<BankCardEntity> response) {
                        try {
                            L.d(TAG, "upload onNext" + response);

                            if (null == response) {
                                ToastUtils.toast("提交数据失败");
                                return;
                            }

                            // On rejection the preview is reset to its pre-photo state so the user
                            // can pick another image.
                            if (!response.isActive()) {
                                ToastUtils.toast(response.getMessage() != null ? response.getMessage() : "提交数据失败");

                                img.setImageDrawable(null);
                                hideLayout(true);
                                img.setTag(null);

                                return;
                            }

                            ToastUtils.toast("提交成功");

                            BankCardEntity item = response.getObj();


                            // The recognized card data overwrites the bank and card rows even if
                            // the user typed them earlier.
                            setGroupListItem(item);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            ToastUtils.toast("提交失败" + exception.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        L.d(TAG, "upload onError" + t.getMessage());
                        hideLoading();
                        // Network or processing errors reset the preview the same way as a
                        // rejected reply.
                        img.setImageDrawable(null);
                        hideLayout(true);
                        img.setTag(null);
                        ToastUtils.toast("提交失败" + ErrorUtil.getMessage(t));
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "upload onComplete");
                        hideLoading();
                    }
                });
    }

    /**
     * Copies the recognized card data into the rows. Each of bank name and card number is written
     * only when it is non-null, so a partial reply keeps the other row's text.
     */
    private void setGroupListItem(BankCardEntity item) {
        if (null == item) {
            return;
        }

        if (item.getBankName() != null) {
            normalItem1.setDetailText(item.getBankName()
                    .toString());
        }

        if (item.getCardNo() != null) {
            normalItem3.setDetailText(item.getCardNo()
                    .toString());
        }
        // A bank entity is created when none exists, so the recognized code is still available to
        // the next submit.
        if (mBankEntity == null) {
            mBankEntity = new BankEntity();
        }

        // Only the code is updated; a null code becomes "". The name and type stay as they were,
        // so the type still falls back to "03" on submit when none was set.
        mBankEntity.setCode(item.getBankCode() == null ? "" : item.getBankCode());
    }
}
