/*
 * Shows a bundled drawable full-screen with pinch zoom turned off, under a top bar titled from the
 * intent's TITLE extra. For one exact title it also reveals a location view that opens a bottom
 * sheet of three map apps. onCreate binds the views, then initTopBar and initImage each read the
 * same launching intent. Picking a sheet row first checks through PackageManager that the matching
 * app is installed. If it is, the code builds a route URI in that app's own scheme and fires an
 * ACTION_VIEW intent pinned to its package; if not, a toast says the app is missing.
 */
package com.wellatix.driver.ui.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.wellatix.driver.R;
import com.wellatix.driver.utils.L;

import java.io.File;

public class PictureActivity extends AppCompatActivity {

    private final String TAG = PictureActivity.class.getName();

    /**
     * Holds this activity so the anonymous listeners and map launchers can use it, since inside a
     * listener `this` refers to the listener.
     */
    private Context mContext;
    private QMUITopBarLayout mTopBar;
    private View mViewLocation;
    private SubsamplingScaleImageView mImg;

    /**
     * Each package name is used three ways: as the target of the install check, as the setPackage
     * target of the launch intent, and as the tag of its sheet row.
     */
    private static final String PN_GAODE_MAP = "com.autonavi.minimap";
    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PN_TENCENT_MAP = "com.tencent.map";

    /**
     * Destination label passed as the end-point name to every map launcher.
     */
    private static final String DNAME = "示例商行";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        mContext = this;

        mTopBar = findViewById(R.id.topbar);
        mImg = findViewById(R.id.img);
        mViewLocation = findViewById(R.id.location);

        // Both init calls dereference the fields bound just above, so they must run after the
        // findViewById calls.
        initTopBar();

        initImage();
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        // 添加左边返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置标题
        mTopBar.setTitle("浏览");

        // A non-empty TITLE extra replaces the default title set just above, while a missing or
        // empty one keeps the default.
        Intent intent = getIntent();
        if (intent != null) {
            // 获取标题
            String title = intent.getStringExtra("TITLE");
            if (null != title && !title.isEmpty()) {
                mTopBar.setTitle(title);
            }
        }
    }

    private void initImage() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        // 获取资源id
        int res = intent.getIntExtra("RES", -1);
        // 考虑加图片异常处理显示
        mImg.setImage(ImageSource.resource(res));
        mImg.setZoomEnabled(false);

        // 获取标题
        String title = intent.getStringExtra("TITLE");
        // The location view is made visible and clickable only when the title equals this exact
        // string; for any other title it keeps the visibility set in the layout.
        if (null != title && !title.isEmpty() && title.equals("优惠活动")) {
            mViewLocation.setVisibility(View.VISIBLE);
            mViewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toHere();
                }
            });
        }
    }

    private void toHere() {
        // Rows are added below in the order PN_GAODE_MAP, PN_BAIDU_MAP, PN_TENCENT_MAP, so
        // positions 0, 1 and 2 in this listener match them. Reordering the addItem calls would
        // launch the wrong app.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // The sheet is dismissed before any check, so it closes whether a map
                        // opens or a toast appears.
                        dialog.dismiss();

                        // 判断手机是否安装地图客户端，如果安装再去做相应的处理

                        if (position == 0) {
                            // Each branch passes 0 for the start latitude and longitude with a
                            // null start name, so every launcher leaves out the origin and sends
                            // only the fixed destination with DNAME.
                            if (isPackageInstalled(PN_GAODE_MAP)) {
                                // 高德地图
                                openGaoDeNavi(mContext, 0D, 0D, null, 36.470000, 114.410000, DNAME);
                            } else {
                                Toast.makeText(mContext, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 1) {
                            if (isPackageInstalled(PN_BAIDU_MAP)) {
                                // 百度地图
                                openBaiDuNavi(mContext, 0D, 0D, null, 36.416323, 114.416323, DNAME);
                            } else {
                                Toast.makeText(mContext, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 2) {
                            if (isPackageInstalled(PN_TENCENT_MAP)) {
                                // 腾讯地图
                                openTencentMap(mContext, 0D, 0D, null, 36.416323, 114.416323, DNAME);
                            } else {
                                Toast.makeText(mContext, "您尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
        builder.addItem("高德地图", PN_GAODE_MAP);
        builder.addItem("百度地图", PN_BAIDU_MAP);
        builder.addItem("腾讯地图", PN_TENCENT_MAP);
        builder.build().show();
    }

    /**
     * 通过PackageManager判断该包名的应用是否已安装
     *
     * @param packageName 包名
     * @return 是否已安装
     */
    private boolean isPackageInstalled(String packageName) {
        // Overload that runs the check against this activity's context.
        return isPackageInstalled(mContext, packageName);
    }

    /**
     * 判断应用程序是否存在
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo with flags 0 returns info when the package is installed and throws
        // NameNotFoundException when it is not; that exception is logged and turned into false.
        // Any other Throwable is swallowed and also yields false, so callers only ever get a
        // boolean.
        try {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * 打开高德地图,实现导航功能
     * <p>
     * 驾车：t=0
     * 公交：t=1
     * 步行：t=2，sourceApplication=appName。导航起点的sourceApplication与终点的sourceApplication同时使用。
     * <p>
     * 起点纬度为0时不传起点
     * (注意点，标记点的lat是纬度对应Y特别容易弄错)
     *
     * @param context   上下文
     * @param startLat  起点纬度
     * @param startLng  起点经度
     * @param startName 起点名称
     * @param endLat    终点纬度
     * @param endLng    终点经度
     * @param endName   终点名称
     */
    private void openGaoDeNavi(Context context, double startLat, double startLng, String startName,
                               double endLat, double endLng, String endName) {
        StringBuilder stringBuilder = new StringBuilder("amapuri://route/plan?sourceApplication=appname");
        // Only startLat is tested, and a zero value drops startName and startLng along with it.
        if (startLat != 0) {
            stringBuilder.append("&sname=").append(startName)
                    .append("&slat=").append(startLat)
                    .append("&slon=").append(startLng);
        }
        stringBuilder.append("&dlat=").append(endLat)
                .append("&dlon=").append(endLng)
                .append("&dname=").append(endName)
                .append("&dev=0&t=0");
        String url = stringBuilder.toString();
        L.d(TAG, url);
        // setPackage limits resolution to that one map app, so no other handler is offered the
        // URI. startActivity throws ActivityNotFoundException when no matching activity exists,
        // which the caller's install check guards against.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PN_GAODE_MAP);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 打开百度地图实现导航功能
     *
     * @param context   上下文
     * @param startLat  起点纬度
     * @param startLng  起点经度
     * @param startName 起点名称
     * @param endLat    终点纬度
     * @param endLng    终点经度
     * @param endName   终点名称
     */
    private void openBaiDuNavi(Context context, double startLat, double startLng, String startName,
                               double endLat, double endLng, String endName) {
        StringBuilder stringBuilder = new StringBuilder("baidumap://map/direction?mode=driving&");
        if (startLat != 0) {
            stringBuilder.append("origin=latlng:").append(startLat)
                    .append(",").append(startLng)
                    .append("|name:").append(startName);
        }
        stringBuilder.append("&destination=latlng:").append(endLat)
                .append(",").append(endLng)
                .append("|name:").append(endName);
        String url = stringBuilder.toString();
        L.d(TAG, url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PN_BAIDU_MAP);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);

    }

    /**
     * 打开腾讯地图,实现导航功能
     * <p>
     * 起点纬度为0时不传起点
     *
     * @param context   上下文
     * @param startLat  起点纬度
     * @param startLng  起点经度
     * @param startName 起点名称
     * @param endLat    终点纬度
     * @param endLng    终点经度
     * @param endName   终点名称
     */
    private void openTencentMap(Context context, double startLat, double startLng, String startName,
                                double endLat, double endLng, String endName) {
        // from and fromcoord are sent only when startLat is non-zero. The destination is always
        // sent as to=name and tocoord=lat,lng, for example tocoord=36.416323,114.416323 for the
        // sheet's call.
        StringBuilder stringBuilder = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=app");
        if (startLat != 0) {
            stringBuilder.append("&from=").append(startName)
                    .append("&fromcoord=").append(startLat)
                    .append(",").append(startLng);
        }
        stringBuilder.append("&to=").append(endName)
                .append("&tocoord=").append(endLat)
                .append(",").append(endLng);
        String url = stringBuilder.toString();
        L.d(TAG, url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PN_TENCENT_MAP);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
