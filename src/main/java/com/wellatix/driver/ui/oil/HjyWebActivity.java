package com.wellatix.driver.ui.oil;

/**
 * The HJY oil-card page: the same screen as OilWebActivity, which picks the platform from the
 * TYPE extra.
 */
public class HjyWebActivity extends OilWebActivity {
}
