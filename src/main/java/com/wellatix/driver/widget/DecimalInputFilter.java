/*
 * Limits how many digits the field takes after a decimal point, as an Android InputFilter whose
 * filter method returns an empty string to reject typed text, a shortened copy to trim it, or null
 * to keep it unchanged.
 */
package com.wellatix.driver.widget;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

    /**
     * Maximum digits allowed after the point, set only by the constructor.
     */
    private int decimalPlaces;

    public DecimalInputFilter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    /**
     * With both texts holding a point, e.g. limit 2, dest "1.2", source ".34": the two digit
     * counts total 3, one over the limit, so end drops by one and ".3" is kept.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destStr = dest.toString();
        String sourceStr = source.toString();
        // 原内容和输入内容都包含"."时
        if (destStr.contains(".") && sourceStr.contains(".")) {
            // 原来.的位置
            int indexOfDest = destStr.indexOf(".");
            // 现在.的位置
            int indexOfSource = sourceStr.indexOf(".");
            // 原来.之后的位数
            int aftersizeDest = destStr.length() - indexOfDest - 1;
            // 现在.之后的位数
            int aftersizeSource = sourceStr.length() - indexOfSource - 1;
            // 原小数位数已满，且输入内容带有小数位
            if (aftersizeDest >= decimalPlaces && aftersizeSource > 0)
                return "";
            else if (aftersizeDest + aftersizeSource > decimalPlaces) {
                // 小数位数合计超过上限，则截取多余小数位数
                return sourceStr.substring(start, Math.max(start, end - (aftersizeDest + aftersizeSource - decimalPlaces)));
            }
        } else if (!sourceStr.contains(".")) {
            // 往小数后面输入的时候,如果小数位数已达上限不允许输入
            if (destStr.contains(".") && dstart > destStr.indexOf(".") && destStr.length() - destStr.indexOf(".") - 1 >= decimalPlaces)
                return "";
        }
        // Null keeps the typed text as is, e.g. any input while the field has no point yet.
        return null;
    }
}
