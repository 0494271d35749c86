/*
 * Lets the user choose a load region and an unload region by drilling down from province to city
 * to district across three non-swipeable tabs, then saves the pair as a search-history line, posts
 * it on EventBus and closes. A region tree parsed from a raw JSON resource is handed to an
 * activity-scoped MyViewModel. Observers on the view model's province, city and region values
 * write each pick into whichever of the two buttons isSelectLoad points at. They also feed the
 * narrower city or area list back into the view model and move the pager to the next tab. Clearing
 * a selection rebuilds the tab fragments from scratch, so the drill-down restarts at the province
 * tab.
 */
package com.wellatix.driver.ui.filterline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.controller.adapter.ViewPagerAdapter;
import com.wellatix.driver.ui.filterline.bean.RegionBean;
import com.wellatix.driver.ui.filterline.fragment.CityFragment;
import com.wellatix.driver.ui.filterline.fragment.ProvinceFragment;
import com.wellatix.driver.ui.filterline.fragment.RegionFragment;
import com.wellatix.driver.utils.SPUtil;
import com.wellatix.driver.viewModel.MyViewModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 筛选线路
 */
public class FilterLineActivity extends AppCompatActivity {

    private QMUITopBarLayout mTopBar;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private QMUIRoundButton mBtRegion;
    private ImageView mIvLoadClear;
    private QMUIRoundButton mBtUnLoadRegion;
    private ImageView mIvUnLoadClear;
    private MyViewModel viewModel;
    /**
     * Decides which button receives the next pick: true sends it to the load button, false to the
     * unload button. It starts on load and is switched only by taps on the two layouts.
     */
    private boolean isSelectLoad = true;
    private QMUIConstraintLayout mLayoutLoad;
    private QMUIConstraintLayout mLayoutUnLoad;
    /**
     * Last province received from the view model; the city observer needs it to find which
     * province's city list to search.
     */
    private String mCurrentProvince;
    private ViewPagerAdapter viewPagerAdapter;//viewpager适配器
    /**
     * Kept so the previous mediator can be detached before initTabFragment attaches a new one.
     */
    private TabLayoutMediator mTabLayoutMediator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_layout);

        // Order matters: initView assigns mTopBar before initTopBar uses it, and the pager and
        // tabs must exist before viewModelListener registers observers that call setCurrentItem
        // and getTabAt.
        initView();
        initTopBar();
        initTabFragment();
        viewModelListener();
    }

    private void initView() {
        mTopBar = findViewById(R.id.topbar);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        mBtRegion = findViewById(R.id.bt_region);
        mIvLoadClear = findViewById(R.id.iv_load_clear);
        // Tapping the load button resets only that side to "全国", hides its clear icon and rebuilds
        // the tabs; the unload text is left as it is.
        mBtRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtRegion.setText("全国");
                mIvLoadClear.setVisibility(View.GONE);
                initTabFragment();
            }
        });
        mBtUnLoadRegion = findViewById(R.id.bt_unload_region);
        mIvUnLoadClear = findViewById(R.id.iv_unload_clear);
        mBtUnLoadRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtUnLoadRegion.setText("全国");
                mIvUnLoadClear.setVisibility(View.GONE);
                initTabFragment();
            }
        });
        mLayoutLoad = findViewById(R.id.layout_load);
        mLayoutUnLoad = findViewById(R.id.layout_unload);
        // Selecting a side only swaps the highlight and redirects where later picks go; text
        // already on either button is not changed.
        mLayoutLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectLoad = true;
                mLayoutLoad.setBackgroundColor(ContextCompat.getColor(FilterLineActivity.this, R.color.bg_color_blue));
                mLayoutLoad.setBorderColor(ContextCompat.getColor(FilterLineActivity.this, R.color.text_color_blue));
                mLayoutUnLoad.setBackgroundColor(ContextCompat.getColor(FilterLineActivity.this, R.color.bg_color_grey));
                mLayoutUnLoad.setBorderColor(ContextCompat.getColor(FilterLineActivity.this, R.color.bg_color_grey));
            }
        });
        mLayoutUnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectLoad = false;
                mLayoutUnLoad.setBackgroundColor(ContextCompat.getColor(FilterLineActivity.this, R.color.bg_color_blue));
                mLayoutUnLoad.setBorderColor(ContextCompat.getColor(FilterLineActivity.this, R.color.text_color_blue));
                mLayoutLoad.setBackgroundColor(ContextCompat.getColor(FilterLineActivity.this, R.color.bg_color_grey));
                mLayoutLoad.setBorderColor(ContextCompat.getColor(FilterLineActivity.this, R.color.bg_color_grey));
            }
        });
        // Resets both sides at once and restarts the drill-down at the province tab.
        findViewById(R.id.bt_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtRegion.setText("全国");
                mIvLoadClear.setVisibility(View.GONE);
                mBtUnLoadRegion.setText("全国");
                mIvUnLoadClear.setVisibility(View.GONE);
                initTabFragment();
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever text the buttons currently show is used; with load "A" and unload "B"
                // the line is "A-B", and the history receives "A-B;".
                String line = mBtRegion.getText().toString() + "-" + mBtUnLoadRegion.getText().toString();
                SPUtil.addSearchHistory(line + ";", FilterLineActivity.this);

                // Subscribers receive the line without the trailing semicolon that the history
                // entry carries.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.FRAGMENT_FILTER_ADDRESS, line));

                // The activity finishes 500 ms after the event is posted rather than immediately,
                // using a Handler on the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.qmui_config_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("筛选线路");
    }

    /**
     * 初始化Fragment
     */
    private void initTabFragment() {
        // A new adapter with new fragment instances is built on every call, so selection state
        // held by the old fragments is dropped. Positions 0, 1 and 2 are province, city and
        // district, and the observers rely on this when they call setCurrentItem(1) and
        // setCurrentItem(2).
        viewPagerAdapter = new ViewPagerAdapter(this);
        viewPagerAdapter.addFragment(new ProvinceFragment(), "选择省");
        viewPagerAdapter.addFragment(new CityFragment(), "选择市");
        viewPagerAdapter.addFragment(new RegionFragment(), "选择区");
        //viewPager2设置adapter
        viewPager.setAdapter(viewPagerAdapter);
        // With swiping off, the pager moves only when an observer advances it or an enabled tab is
        // tapped.
        viewPager.setUserInputEnabled(false);//禁用滑动
        //TabLayout + ViewPager2 绑定
        if (mTabLayoutMediator != null) {
            // Detaching first leaves only one mediator linking tabLayout to the pager and its
            // current adapter.
            mTabLayoutMediator.detach();
        }
        // Each tab's title is read from the adapter's title list at the same position.
        mTabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(viewPagerAdapter.getFragmentTitleList().get(position)));
        mTabLayoutMediator.attach();
        //点击TAB不可用
        tabLayout.getTabAt(1).view.setEnabled(false);
        tabLayout.getTabAt(2).view.setEnabled(false);
    }

    private void viewModelListener() {
        try {
            // If reading the resource throws IOException, the catch below skips the whole block,
            // so no view model data is set and no observers are registered.
            String streamJson = loadJSONFromRaw(this, R.raw.region_tree);
            List<RegionBean> regions = new Gson().fromJson(streamJson, new TypeToken<List<RegionBean>>() {
            }.getType());
            // Scoped to this activity, so any fragment that asks ViewModelProvider for MyViewModel
            // with this activity as owner gets the same instance and data.
            viewModel = new ViewModelProvider(this).get(MyViewModel.class);
            viewModel.setDataList(regions);
            viewModel.getProvince().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // Stored before the lookup so a later city pick is resolved within this
                    // province.
                    mCurrentProvince = s;
                    if (isSelectLoad) {
                        mBtRegion.setText(s);
                        mIvLoadClear.setVisibility(View.VISIBLE);
                    } else {
                        mBtUnLoadRegion.setText(s);
                        mIvUnLoadClear.setVisibility(View.VISIBLE);
                    }

                    // Linear search by name; the first match wins, and if no name matches, the
                    // view model's city list is left unchanged.
                    for (RegionBean regionBean : regions) {
                        if (TextUtils.equals(s, regionBean.getName())) {
                            viewModel.setCityList(regionBean.getCityList());
                            break;
                        }
                    }
                    // Jumps to the city tab without animation. The district tab is disabled again
                    // because a new province makes any earlier city choice stale.
                    viewPager.setCurrentItem(1, false);
                    tabLayout.getTabAt(1).view.setEnabled(true);
                    tabLayout.getTabAt(2).view.setEnabled(false);
                }
            });
            viewModel.getCity().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (isSelectLoad) {
                        // City and district picks only overwrite the button text; the clear icon
                        // was already shown when the province was picked.
                        mBtRegion.setText(s);
                    } else {
                        mBtUnLoadRegion.setText(s);
                    }

                    // Finds the stored province first, then the city inside it. The inner break
                    // stops at the first matching city, and the outer break ends the search after
                    // that province even if no city matched.
                    for (RegionBean regionBean : regions) {
                        if (TextUtils.equals(mCurrentProvince, regionBean.getName())) {
                            for (RegionBean.CityList cityList : regionBean.getCityList()) {
                                if (TextUtils.equals(s, cityList.getName())) {
                                    viewModel.setAreaList(cityList.getAreaList());
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    // Advances to the district tab and enables it so it can be tapped.
                    viewPager.setCurrentItem(2, false);
                    tabLayout.getTabAt(2).view.setEnabled(true);
                }
            });
            viewModel.getRegion().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // District is the last level, so this observer only writes the text and does
                    // not move the pager.
                    if (isSelectLoad) {
                        mBtRegion.setText(s);
                    } else {
                        mBtUnLoadRegion.setText(s);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取raw资源文件内容为字符串
     */
    public String loadJSONFromRaw(Context context, int resourceId) throws IOException {
        // Reads the resource line by line and appends '\n' after every line, the last one
        // included. The InputStreamReader uses the platform default charset, and closing the
        // reader also closes the resource stream.
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line).append('\n');
        }
        reader.close();
        return stringBuilder.toString();
    }
}
