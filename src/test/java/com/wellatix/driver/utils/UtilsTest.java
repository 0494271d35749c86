package com.wellatix.driver.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannedString;

import com.google.gson.Gson;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.widget.DecimalInputFilter;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The rules the screens rest on: dates, names, amounts, the stored user and the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy/M/d H:mm:ss", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void serverDates() {
        // DatePicker months are zero-based
        assertEquals("2024-03-05", CommonUtils.formatDate(2024, 2, 5));
        assertEquals("2999-12-31", CommonUtils.targetFormat("2999/12/31 0:00:00"));
        assertEquals("2026-01-09", CommonUtils.targetFormat("2026-01-09T00:00:00"));
        assertEquals("长期", CommonUtils.targetFormat("长期"));

        assertTrue(CommonUtils.isDateExpired(day(-1)));
        assertFalse(CommonUtils.isDateExpired(day(0)));
        assertFalse(CommonUtils.isDateExpired("2999/12/31 0:00:00"));
        assertFalse(CommonUtils.isDateExpired(""));
    }

    @Test
    public void names() {
        assertEquals("张*", CommonUtils.desensitizeName("张三"));
        assertEquals("欧**华", CommonUtils.desensitizeName("欧阳建华"));
        assertEquals("张", CommonUtils.desensitizeName("张"));

        assertTrue(CommonUtils.isValidChineseName("李四"));
        assertTrue(CommonUtils.isValidChineseName("阿依古丽·买买提"));
        assertFalse(CommonUtils.isValidChineseName("李"));
        assertFalse(CommonUtils.isValidChineseName("Li Si"));
        assertFalse(CommonUtils.isValidChineseName("李四1"));
    }

    @Test
    public void storedUserReadsUnderBothNames() {
        assertNull(SPUtil.getUser());
        LoginEntity user = new Gson().fromJson("{\"Id\":7,\"User_Name\":\"13800000000\",\"Truck_Num\":\"京A12345\","
                + "\"Unit_Id\":3,\"Card_Num\":\"6222\"}", LoginEntity.class);
        SPUtil.saveUser(user);

        assertEquals(Long.valueOf(7), SPUtil.getUser().getId());
        LoginResult result = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
        assertEquals(7L, (long) result.getId());
        assertEquals(3L, (long) result.getUnitId());
        assertEquals("京A12345", result.getTruckNum());
        assertEquals("6222", result.getCardNum());
        assertEquals("13800000000", result.getUserName());
    }

    @Test
    public void searchHistoryKeepsEntriesInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", SPUtil.getSearchHistory(context));
        SPUtil.addSearchHistory("北京-上海;", context);
        SPUtil.addSearchHistory("天津-广州;", context);
        assertEquals("北京-上海;天津-广州;", SPUtil.getSearchHistory(context));
    }

    @Test
    public void requestErrorsReadAsMessages() {
        assertEquals("网络连接超时，请稍后重试", ErrorUtil.getMessage(new SocketTimeoutException()));
        assertEquals("网络连接失败，请检查网络", ErrorUtil.getMessage(new UnknownHostException("x")));
        HttpException http = new HttpException(Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "")));
        assertEquals("服务器错误(500)", ErrorUtil.getMessage(http));
        assertEquals("boom", ErrorUtil.getMessage(new IllegalStateException("boom")));
    }

    @Test
    public void amountsTakeTwoDecimalsButTheWholePartStaysEditable() {
        DecimalInputFilter filter = new DecimalInputFilter(2);
        assertEquals("", filter.filter("5", 0, 1, new SpannedString("12.34"), 5, 5));
        assertNull(filter.filter("5", 0, 1, new SpannedString("12.34"), 0, 0));
    }

    @Test
    public void md5SignIsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5Str("abc"));
    }
}
