package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.ui.agreement.AgreementDetailActivity;
import com.wellatix.driver.ui.bankaccount.AddAccountActivity;
import com.wellatix.driver.ui.bankaccount.BankAccountActivity;
import com.wellatix.driver.ui.bankaccount.banklist.BanksActivity;
import com.wellatix.driver.ui.bankaccount.payeelist.PayeesActivity;
import com.wellatix.driver.ui.bankaccount.payeelist.entity.PayeeEntity;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * J42 and J43: binding a bank card from its photo and the bank list, changing it, and the payee
 * accounts, each for a fresh driver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankAccountTest {

    /** Registers and logs in a fresh driver, then opens 我的 → 银行账户 and waits for the account. */
    private static BankAccountActivity bankAccount(String phone) {
        App.account(phone, "123456");
        App.logIn(phone, "123456");
        SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(3);
        App.settle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the certification steps the main screen sends a new driver to
        }
        App.tap(main.getWindow().getDecorView(), "银行账户");
        BankAccountActivity bank = App.open(main, BankAccountActivity.class);
        App.until(() -> dialog() != null && App.find(dialog(), "银行卡未绑定,请绑定银行卡后使用") != null);
        App.tap(dialog(), "确定");
        return bank;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String detail(Activity a, String title) {
        View v = App.find(a.getWindow().getDecorView(), title);
        while (!(v instanceof QMUICommonListItemView)) {
            v = (View) v.getParent();
        }
        return ((QMUICommonListItemView) v).getDetailText().toString();
    }

    /** Taps a row of the form and types the text into the dialog it opens. */
    private static void enter(Activity a, String title, String text) {
        App.tap(a.getWindow().getDecorView(), title);
        App.settle();
        EditText edit = find(dialog(), EditText.class);
        edit.setText(text);
        App.tap(dialog(), "确定");
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T v = find(((android.view.ViewGroup) root).getChildAt(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Activity a) {
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(R.id.listview)).getAdapter()).getData();
    }

    /** The row view of a list at position, laid out as on the screen. */
    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A photo of a card whose number is printed in the card font: 3×5 cells a digit, dark on white. */
    private static File cardPhoto(Context context, String number) throws IOException {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
                "101101111001001", "111100111001111", "111100111101111", "111001001001001",
                "111101111101111", "111101111001111"};
        int cell = 8;
        BufferedImage img = new BufferedImage(32 + number.length() * 4 * cell, 32 + 5 * cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < number.length(); i++) {
            String glyph = font[number.charAt(i) - '0'];
            for (int c = 0; c < 15; c++) {
                if (glyph.charAt(c) == '1') {
                    g.fillRect(16 + (i * 4 + c % 3) * cell, 16 + c / 3 * cell, cell, cell);
                }
            }
        }
        File file = new File(context.getCacheDir(), "IMG_card.png");
        ImageIO.write(img, "png", file);
        return file;
    }

    private static LoginEntity stored() {
        return RetrofitManager.getInstance().getDriverService().getUserInfoById(App.user().getId(), 1).blockingFirst().getObj();
    }

    @Test
    public void cardPhotoFillsTheFormThenTheChosenBankAndDetailsAreBound() throws IOException {
        BankAccountActivity bank = bankAccount("13900009421");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bank.findViewById(R.id.layout_bank).performClick();
        App.settle();
        App.tap(dialog(), "拍照");
        App.settle();
        LocalMedia photo = new LocalMedia();
        photo.setRealPath(cardPhoto(bank, "6217001234567890123").getPath());
        ArrayList<LocalMedia> taken = new ArrayList<>();
        taken.add(photo);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(taken);
        App.until(() -> "6217001234567890123".equals(detail(bank, "*银行卡号")));
        assertEquals("中国建设银行", detail(bank, "*银行名称"));

        App.tap(bank.getWindow().getDecorView(), "*银行名称");
        Intent pick = App.started(bank, BanksActivity.class);
        BanksActivity banks = Robolectric.buildActivity(BanksActivity.class, pick).setup().get();
        ((EditText) banks.findViewById(R.id.edit_linename)).setText("建设");
        App.until(() -> rows(banks).size() == 1);
        row(banks, 0).performClick();
        banks.findViewById(R.id.btn_add).performClick();
        shadowOf(bank).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", detail(bank, "*银行名称"));

        enter(bank, "*持卡人", "李卫东");
        enter(bank, "*预留手机号", "13900009421");
        enter(bank, "*身份证号", "130203199001010022");
        bank.findViewById(R.id.btn_commit).performClick();
        App.tap(dialog(), "确定");
        App.until(() -> App.find(dialog(), "是否继续上传挂靠协议") != null);

        LoginEntity user = stored();
        assertEquals("6217001234567890123", user.getCardNum());
        assertEquals("中国建设银行", user.getCardBank());
        assertEquals("李卫东", user.getCardHolder());
        assertEquals("105100000017", user.getCardLineNo());
        assertEquals("1", user.getCebCnt());

        // the affiliation agreement comes next
        App.tap(dialog(), "确定");
        App.started(bank, AgreementDetailActivity.class);
        assertTrue(bank.isFinishing());
    }

    @Test
    public void missingFieldsAreRefusedAndABoundCardMustBeCancelledToChange() {
        BankAccountActivity bank = bankAccount("13900009422");

        // an empty holder keeps the dialog open
        App.tap(bank.getWindow().getDecorView(), "*持卡人");
        App.settle();
        App.tap(dialog(), "确定");
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        App.tap(dialog(), "取消");

        // no card number: the server refuses it
        enter(bank, "*持卡人", "王海");
        bank.findViewById(R.id.btn_commit).performClick();
        App.tap(dialog(), "确定");
        App.until(() -> App.find(dialog(), "银行卡号格式不正确") != null);
        App.tap(dialog(), "确定");

        enter(bank, "*银行卡号", "6222600000000009422");
        bank.findViewById(R.id.btn_commit).performClick();
        App.tap(dialog(), "确定");
        App.until(() -> App.find(dialog(), "是否继续上传挂靠协议") != null);
        App.tap(dialog(), "取消");
        App.until(() -> !bank.findViewById(R.id.btn_commit).isEnabled());
        assertEquals("6222600000000009422", stored().getCardNum());

        // bound: the number can't be edited until the card is cancelled
        App.tap(bank.getWindow().getDecorView(), "*银行卡号");
        assertEquals("已绑定银行账户，修改银行账户请注销换卡", ShadowToast.getTextOfLatestToast());
        bank.findViewById(R.id.btn_bank_zx).performClick();
        App.tap(dialog(), "确定");
        App.until(() -> bank.findViewById(R.id.btn_commit).isEnabled());
        assertEquals("0", stored().getCebCnt());
    }

    private static void addPayee(PayeesActivity payees, String bankName, String account, String refused) {
        App.tap(payees.findViewById(R.id.topbar), "添加");
        Intent intent = App.started(payees, AddAccountActivity.class);
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.edit_TypeName)).setText(bankName);
        ((EditText) add.findViewById(R.id.edit_UserName)).setText("赵强");
        ((EditText) add.findViewById(R.id.edit_UserPhone)).setText("13900009430");
        ((EditText) add.findViewById(R.id.edit_UserIDCard)).setText("130203198505050033");
        if (refused != null) {
            ((EditText) add.findViewById(R.id.edit_UserAccount)).setText(refused);
            add.findViewById(R.id.btn_commit).performClick();
            assertEquals("其他收款方式中已存在该银行卡号，请修改重试", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) add.findViewById(R.id.edit_UserAccount)).setText(account);
        add.findViewById(R.id.btn_commit).performClick();
        App.tap(dialog(), "确定");
        App.until(add::isFinishing);
        shadowOf(payees).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void payeesAreAddedDeletedAndPickedForAGrab() {
        BankAccountActivity bank = bankAccount("13900009430");
        bank.findViewById(R.id.btn_payee).performClick();
        PayeesActivity payees = App.open(bank, PayeesActivity.class);
        App.settle();

        addPayee(payees, "中国银行", "6216610000009430", null);
        App.until(() -> rows(payees).size() == 1);
        addPayee(payees, "唐山银行", "6231510000009431", "6216610000009430");
        App.until(() -> rows(payees).size() == 2);

        int first = ((PayeeEntity) rows(payees).get(0)).getUserAccount().equals("6216610000009430") ? 0 : 1;
        row(payees, first).findViewById(R.id.btn_del).performClick();
        App.tap(dialog(), "确定");
        App.until(() -> rows(payees).size() == 1);
        assertEquals("6231510000009431", ((PayeeEntity) rows(payees).get(0)).getUserAccount());
        List<PayeeEntity> kept = RetrofitManager.getInstance().getDriverService()
                .payeeQuery(0, 100, 0, "{\"UserId$EQ\":\"" + App.user().getId() + "\"}").blockingFirst().getRows();
        assertEquals(1, kept.size());
        assertEquals("唐山银行", kept.get(0).getTypeName());

        // the grab's 其他收款方式 (request 8): the picked payee replaces the driver's own card
        ContractEntity contract = RetrofitManager.getInstance().getDriverService()
                .getContractList(0, 1, 0, "{\"Id$EQ\":101}").blockingFirst().getRows().get(0);
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class,
                new Intent().putExtra("ContractEntity", contract)).setup().get();
        ((CheckBox) detail.findViewById(R.id.cb_agree)).setChecked(true);
        detail.findViewById(R.id.btn_qr).performClick();
        App.tap(dialog(), "其他收款方式");
        Intent grab = App.started(detail, PayeesActivity.class);
        PayeesActivity picker = Robolectric.buildActivity(PayeesActivity.class, grab).setup().get();
        App.until(() -> rows(picker).size() == 1);
        assertFalse(App.find(picker.findViewById(R.id.topbar), "添加").isShown());
        row(picker, 0).findViewById(R.id.btn_select).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(grab, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        boolean shown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown |= d.isShowing() && App.find(d.getWindow().getDecorView(), "唐山银行:\n6231510000009431(赵强)") != null;
        }
        assertTrue(shown);

        // deleting the last payee empties the list
        row(payees, 0).findViewById(R.id.btn_del).performClick();
        App.tap(dialog(), "确定");
        App.until(() -> rows(payees).isEmpty());
    }
}
