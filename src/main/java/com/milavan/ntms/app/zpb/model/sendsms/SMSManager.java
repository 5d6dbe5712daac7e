/*
 * Builds the three preset SMS templates a courier can pick from, each a title item followed by its
 * content item, and fills the bracketed tokens in the content texts from the logged-in user and
 * the given waybill. getSmsItems creates the list in display order and then calls
 * replaceDefaultFlag, which rewrites only the content items in place. The single instance is
 * created lazily and kept in a static field.
 */
package com.milavan.ntms.app.zpb.model.sendsms;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.utils.FormatUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SMSManager {

    /**
     * These are placeholder tokens inside the template texts. Each is substituted with
     * String.replace, so every occurrence of a token in a text is replaced.
     */
    public static final String KEY_TAB_NAME = "[TAB_NAME]";
    public static final String KEY_TAB_NO = "[TAB_NO]";
    public static final String KEY_TAB_SUPPLIER = "[TAB_SUPPLIER]";
    public static final String KEY_TAB_TEL = "[TAB_TEL]";
    public static final String KEY_TAB_TIME = "[TAB_TIME]";

    /**
     * The constructor itself stores the new object in mInstance, which is why the result of new is
     * not assigned here.
     */
    public static SMSManager getInstance() {
        if (mInstance == null) {
            new SMSManager();
        }
        return mInstance;
    }

    private static SMSManager mInstance;

    private SMSManager() {
        mInstance = this;
    }

    /**
     * Titles and contents alternate, so the title at index i is followed by its text at i+1. Only
     * content2 uses [TAB_TIME] and only content3 uses [TAB_NO].
     */
    public List<FrameItem> getSmsItems(WayBillItem itemData) {
        List<FrameItem> list = new LinkedList<FrameItem>();
        SmsTitleItem title1 = new SmsTitleItem();
        title1.setName("收件人自取件");
        list.add(title1);
        SmsContentItem content1 = new SmsContentItem();
        content1.setName("您好,您[TAB_SUPPLIER]的包裹已配送到小区/学校门口,快递员无法进入小区,请您到小区门卫查收,如有疑问请联系:[TAB_NAME],电话:[TAB_TEL]");
        list.add(content1);
        SmsTitleItem title2 = new SmsTitleItem();
        title2.setName("他人代收");
        list.add(title2);
        SmsContentItem content2 = new SmsContentItem();
        content2.setName("您好,您[TAB_SUPPLIER]的包裹于[TAB_TIME]由他人代收,如有疑问请联系:[TAB_NAME],电话:[TAB_TEL]");
        list.add(content2);
        SmsTitleItem title3 = new SmsTitleItem();
        title3.setName("上门无人或电话联系不上");
        list.add(title3);
        SmsContentItem content3 = new SmsContentItem();
        content3.setName("您好,您[TAB_SUPPLIER]的包裹[TAB_NO],联系您的电话未接通,如有疑问请联系:[TAB_NAME],电话:[TAB_TEL]");
        list.add(content3);
        replaceDefaultFlag(itemData, list);
        return list;
    }

    /**
     * 替换默认约定的字段
     */
    private void replaceDefaultFlag(WayBillItem itemData, List<FrameItem> list) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            FrameItem frameItem = list.get(i);
            if (frameItem instanceof SmsContentItem) {
                SmsContentItem item = (SmsContentItem) frameItem;
                // The current time is read again for each content item, and replace leaves texts
                // without the token unchanged.
                item.setName(item.getName().replace(KEY_TAB_TIME, FormatUtil.convertToDateAndTime(new Date())));
                // When there is no user info, [TAB_NAME] and [TAB_TEL] stay in the text as
                // written. The supplier and waybill tokens stay in the same way when itemData is
                // null.
                if (UserManager.getUserInfo() != null) {
                    if (!StringUtils.isEmpty(UserManager.getUserInfo().getName())) {
                        item.setName(item.getName().replace(KEY_TAB_NAME, UserManager.getUserInfo().getName()));
                    } else {
                        item.setName(item.getName().replace(KEY_TAB_NAME, " 无 "));
                    }
                    if (!StringUtils.isEmpty(UserManager.getUserInfo().getPhone())) {
                        item.setName(item.getName().replace(KEY_TAB_TEL, UserManager.getUserInfo().getPhone()));
                    } else {
                        item.setName(item.getName().replace(KEY_TAB_TEL, " 无 "));
                    }
                }
                if (itemData != null) {
                    // An empty supplier name inserts ' 未知供货商 ', so the first template reads '您好,您
                    // 未知供货商 的包裹...'.
                    if (!StringUtils.isEmpty(itemData.getSupplierName())) {
                        item.setName(item.getName().replace(KEY_TAB_SUPPLIER, itemData.getSupplierName()));
                    } else {
                        item.setName(item.getName().replace(KEY_TAB_SUPPLIER, " 未知供货商 "));
                    }
                    if (!StringUtils.isEmpty(itemData.getWaybillNo())) {
                        item.setName(item.getName().replace(KEY_TAB_NO, itemData.getWaybillNo()));
                    } else {
                        item.setName(item.getName().replace(KEY_TAB_NO, " 无 "));
                    }
                }
            }
        }
    }
}
