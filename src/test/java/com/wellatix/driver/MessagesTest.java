package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wellatix.driver.ui.controller.HomeContorller;
import com.wellatix.driver.ui.controller.UserController;
import com.wellatix.driver.ui.leavemsg.LeaveMsgActivity;
import com.wellatix.driver.ui.message.PushMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J50 leaving a message, J51 reading the push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static TextView text(View root, String text) {
        return App.find(root, TextView.class, v -> v.getText().toString().equals(text));
    }

    /** Fills the form, taps 提交 and confirms. */
    private static void send(LeaveMsgActivity form, String title, String content) {
        ((EditText) form.findViewById(R.id.edit_title)).setText(title);
        ((EditText) form.findViewById(R.id.edit_content)).setText(content);
        form.findViewById(R.id.btn_commit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        text(confirm.getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void messageIsStoredOnTheServer() {
        App.logIn("13800000001", "123456");
        MainActivity main = App.tab(3);
        App.find(main.getWindow().getDecorView(), UserController.class, v -> true).findViewById(R.id.score).performClick();
        LeaveMsgActivity form = App.open(main, LeaveMsgActivity.class);

        // empty fields are refused before anything is sent
        send(form, "", "货款到账慢");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        send(form, "提现咨询", "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        send(form, "提现咨询 J50", "运费提现三天未到账");
        App.until(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> stored = TestMyApplication.server().rows("leaveMsgs");
        JsonObject msg = stored.stream().filter(m -> m.get("Title").getAsString().equals("提现咨询 J50")).findFirst().get();
        assertEquals(1, msg.get("User_Id").getAsLong());
        assertEquals("运费提现三天未到账", msg.get("Content").getAsString());
    }

    @Test
    public void pushMessagesListTheDriversMessages() {
        MainActivity main = App.tab(2);
        View message = App.find(main.getWindow().getDecorView(), HomeContorller.class, v -> true).findViewById(R.id.image_message);
        // logged out, the tap asks to log in first
        message.performClick();
        App.started(main, LoginActivity.class);
        App.logIn("13800000001", "123456");
        message.performClick();
        PushMsgActivity messages = App.open(main, PushMsgActivity.class);
        RecyclerView list = messages.findViewById(R.id.listview);
        App.until(() -> list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertNotNull(text(list, "您的认证资料已审核通过。"));
        assertNotNull(text(list, "系统消息"));
    }
}
