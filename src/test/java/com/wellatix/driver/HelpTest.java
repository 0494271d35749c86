package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.wellatix.driver.ui.help.Help2Activity;
import com.wellatix.driver.ui.help.HelpActivity;
import com.wellatix.driver.ui.help.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * J49: the help centre's questions, how-to videos and service QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpCentreShowsQuestionsVideosAndSavesTheQrCode() {
        MainActivity main = App.tab(3);
        App.item(main.getWindow().getDecorView(), "帮助中心").performClick();
        HelpActivity help = App.open(main, HelpActivity.class);
        View list = help.findViewById(R.id.groupListView);
        String[] problems = help.getResources().getStringArray(R.array.problems);
        String[] answers = help.getResources().getStringArray(R.array.answers);
        assertEquals(View.VISIBLE, App.item(list, problems[1]).getVisibility());
        assertEquals(View.GONE, App.item(list, problems[2]).getVisibility());
        App.item(list, "更多问题").performClick();
        assertEquals(View.VISIBLE, App.item(list, problems[2]).getVisibility());
        App.item(list, problems[2]).performClick();
        Intent answer = App.started(help, Help2Activity.class);
        assertEquals(answers[2], answer.getStringExtra("Text"));
        assertEquals(R.mipmap.img_help_3, answer.getIntExtra("Image", 0));

        // the videos the server lists, deleted ones left out
        RecyclerView videos = help.findViewById(R.id.rv_help_video);
        App.until(() -> videos.getAdapter() != null);
        assertEquals(2, videos.getAdapter().getItemCount());
        videos.measure(0, 0);
        videos.layout(0, 0, 1000, 2000);
        videos.getChildAt(1).performClick();
        VideoPlayActivity play = App.open(help, VideoPlayActivity.class);
        StyledPlayerView player = play.findViewById(R.id.videoView);
        String video = player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
        assertTrue(video, video.endsWith("/Content/video/help-poundbill.mp4"));

        // saving the QR code asks for the storage permission first
        help.findViewById(R.id.br_qr_code).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // the first picture inserted here gets id 1
        shadowOf(help.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        help.findViewById(R.id.br_qr_code).performClick();
        assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
        byte[] jpeg = saved.toByteArray();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(help.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }
}
