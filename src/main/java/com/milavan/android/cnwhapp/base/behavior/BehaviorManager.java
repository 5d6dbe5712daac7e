/*
 * Records which permissions a user taps and turns that history into a fixed list of four
 * shortcuts. Each tap loads the user's history from a ShareStore as Gson JSON, bumps that
 * permission's tap count, re-sorts by count, trims, and saves. getLastBehaviors resolves the top
 * stored entries back into live permissions. If none resolve, it takes defaults from the first
 * visible product instead, and it always pads the result to MAX_BEHAVIOR with EMPTY_ITEM.
 */
package com.milavan.android.cnwhapp.base.behavior;

import android.content.Context;

import com.milavan.android.cnwhapp.base.utils.store.ShareStore;
import com.milavan.android.cnwhapp.base.utils.store.ShareStoreFactory;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.utils.StringUtils;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BehaviorManager {

    /**
     * One shared padding instance. Its permission is null, so equals treats it as equal to any
     * item whose permission is null or has id 0.
     */
    public static final BehaviorItem EMPTY_ITEM = new BehaviorItem();
    private static final int MAX_BEHAVIOR = 4; // 最多展示四个行为
    private static final String KEY_BEHAVOR = "key_behavor";


    /**
     * 记录点击的权限
     */
    public static void addClickBehavior(Context context, Permission item) {

        // The item's product must be non-null, because getProduct().getValue() is called on it
        // without a check.
        if (context == null || item == null) {
            return ;
        }
        BehavorStorePackage behaviorItemFromShare = getBehaviorItemFromShare(context);

        // An entry is found by its permission code, ignoring case, together with the product
        // value. The same code under a different product is a separate entry.
        BehavorStoreItem keyValueByPermission = behaviorItemFromShare.getBehavorKeyValueByPermission(item.getCode(), item.getProduct().getValue());

        if(keyValueByPermission != null){
            keyValueByPermission.setCreateTime(System.currentTimeMillis()); // 更新一下时间
        }else{
            keyValueByPermission = new BehavorStoreItem();
            keyValueByPermission.setCreateTime(System.currentTimeMillis());
            keyValueByPermission.setPermissionCode(item.getCode());
            keyValueByPermission.setProductId(item.getProduct().getValue());
            behaviorItemFromShare.getList().add(keyValueByPermission);
        }

        // The count is raised after the find-or-create step, so a newly created entry ends at 1
        // and an entry found with 4 ends at 5.
        keyValueByPermission.setTimes(keyValueByPermission.getTimes() + 1);
        // The list is sorted before trimming so that only the least-tapped entries are cut.
        behaviorItemFromShare.sort();
        behaviorItemFromShare.clearExcess();
        saveBehaviorItemToShare(context, behaviorItemFromShare);

    }

    public static List<BehaviorItem> getLastBehaviors(Context context) {

        BehavorStorePackage behaviorItemFromShare = getBehaviorItemFromShare(context);

        // Only the first four stored entries are tried. An entry whose permission no longer
        // resolves is dropped and not replaced. For example, four stored entries with one stale
        // give three real items plus one EMPTY_ITEM.
        List<BehaviorItem> behaviorItems = convertStoreToBehaviorItems(context,behaviorItemFromShare);

        if(behaviorItems.size() > 0){
            return formatBehaviors(behaviorItems);
        }else{

            // With no history, the first product that is not hidden and has valid permissions is
            // used instead. If none qualifies, product is left null and no defaults are offered.
            Product product = null;

            for (int i = 0, N = PermissionManager.getProducts().size(); i < N; i++) {

                product = PermissionManager.getProducts().get(i);

                if (!product.isHide() && product.hasValidPermissions()) {
                    break;
                }
                product = null;
            }

            if(product != null && product.getValidPermissions().size() > 0){

                for(int i = 0 , N = product.getValidPermissions().size();i < N;i++){

                    Permission permission = product.getValidPermissions().get(i);

                    if(permission == null){
                        continue;
                    }

                    // A permission with no valid children is added only if it is not a group.
                    // Otherwise its children are added until the limit is reached, so a group with
                    // no children adds nothing.
                    if(permission.getValidPermissions().size() == 0){
                        if(!permission.isGroup()){
                            BehaviorItem behaviorItem = new BehaviorItem();
                            behaviorItem.setPermission(permission);
                            behaviorItems.add(behaviorItem);
                        }
                    }else{

                        for(int j = 0 , N2 = permission.getValidPermissions().size();j< N2 && behaviorItems.size() != MAX_BEHAVIOR;j++){
                            BehaviorItem behaviorItem = new BehaviorItem();

                            Permission validPer = permission.getValidPermissions().get(j);
                            behaviorItem.setPermission(validPer);
                            behaviorItems.add(behaviorItem);
                        }
                    }

                    // Each pass adds at most as many items as there is room for, so the list never
                    // grows past MAX_BEHAVIOR.
                    if(behaviorItems.size() == MAX_BEHAVIOR){
                        break;
                    }
                }
            }

        }

        behaviorItems = formatBehaviors(behaviorItems);
        return behaviorItems;

    }


    /**
     * Copies the items into a new list and pads it with EMPTY_ITEM up to MAX_BEHAVIOR. A list
     * already holding four or more items gets no padding.
     */
    private static List<BehaviorItem> formatBehaviors(List<BehaviorItem> behaviorItems) {

        List<BehaviorItem> items = new LinkedList<>();

        if(behaviorItems != null && behaviorItems.size() > 0){
            items.addAll(behaviorItems);
        }

        for (int i = items.size(); i < MAX_BEHAVIOR; i++) {
            items.add(EMPTY_ITEM);
        }
        return items;
    }



    private static List<BehaviorItem> convertStoreToBehaviorItems(Context context,BehavorStorePackage behaviorItemFromShare){

        List<BehaviorItem> behaviorItems = new LinkedList<>();

        if(behaviorItemFromShare != null && behaviorItemFromShare.getList().size() > 0){
            for(int i = 0,N = behaviorItemFromShare.getList().size();i < N && i < MAX_BEHAVIOR;i++){

                BehaviorItem behaviorItem = convertStoreToBehaviorItem(behaviorItemFromShare.getList().get(i));

                if(behaviorItem != null){
                    behaviorItems.add(behaviorItem);
                }
            }

        }

        return behaviorItems;

    }

    private static BehaviorItem convertStoreToBehaviorItem(BehavorStoreItem keyValue) {

        if(keyValue == null){
            return null;
        }

        BehaviorItem behaviorItem = new BehaviorItem();

        // The stored code and product id are looked up again, so entries for permissions the user
        // no longer holds come back null and are skipped.
        Permission permission = PermissionManager.getPermissionByCode(keyValue.getPermissionCode(),keyValue.getProductId());

        if(permission == null){
            return null;
        }

        behaviorItem.setPermission(permission);
        behaviorItem.setTime(keyValue.getCreateTime());

        return behaviorItem;
    }


    private static void saveBehaviorItemToShare(Context context,BehavorStorePackage pack) {
        ShareStore shareStore = ShareStoreFactory.createShareStore(context, BehaviorManager.class.getSimpleName());
        String json = new Gson().toJson(pack);
        // The key carries the user id, so each user has separate history within the same store.
        shareStore.putString(KEY_BEHAVOR+ UserManager.getUserIdStr(),json);
    }

    private static BehavorStorePackage getBehaviorItemFromShare(Context context) {
        ShareStore shareStore = ShareStoreFactory.createShareStore(context, BehaviorManager.class.getSimpleName());
        String json = shareStore.getString(KEY_BEHAVOR+UserManager.getUserIdStr(),"");

        // Gson returns null for the empty default string, which is replaced by an empty package.
        // Malformed JSON makes Gson throw instead.
        BehavorStorePackage pack = new Gson().fromJson(json,BehavorStorePackage.class);

        if(pack == null){
            pack = new BehavorStorePackage();
        }

        return pack;
    }


    // 存储仓库
    private static class BehavorStorePackage{

        private static final int MAX_SIZE = 1000;
        private List<BehavorStoreItem> list;

        public void setList(List<BehavorStoreItem> list) {
            this.list = list;
        }

        /**
         * The list is created on demand, so a package deserialized without a list field still
         * works.
         */
        public List<BehavorStoreItem> getList(){
            if(list == null){
                list = new LinkedList<>();
            }

            return list;
        }

        public BehavorStoreItem getBehavorKeyValueByPermission(String permissionCode,int productId){
            List<BehavorStoreItem> list = getList();

            for(int i = 0,N = list.size();i < N;i++){
                BehavorStoreItem item = list.get(i);

                if(item == null){
                    continue;
                }

                // Null entries and entries with blank codes are skipped. The first match in list
                // order is returned.
                if(StringUtils.isBlank(item.getPermissionCode())){
                    continue;
                }

                if(item.getPermissionCode().equalsIgnoreCase(permissionCode) && item.getProductId() == productId){
                    return item;
                }
            }

            return null;
        }

        public void sort() {

            // Sorts by tap count, highest first. Collections.sort is stable, so counts [3,5,5]
            // become [5,5,3], with the two 5s keeping their earlier order.
            Collections.sort(getList(), new Comparator<BehavorStoreItem>() {
                @Override
                public int compare(BehavorStoreItem o1, BehavorStoreItem o2) {

                    if(o1.getTimes() > o2.getTimes()){
                        return -1;
                    }else if(o1.getTimes() < o2.getTimes()){
                        return 1;
                    }

                    return 0;
                }
            });
        }


        public void clearExcess() {
            if(getList().size() <= MAX_SIZE){
                return;
            }

            // Indexes above MAX_SIZE are removed from the end. For example, a size of 1003 loses
            // indexes 1002 and 1001, which leaves 1001 entries.
            for(int i = getList().size() - 1;i > MAX_SIZE;i--){
                if(getList().size() > i){
                    getList().remove(i);
                }
            }
        }
    }


    /**
     * Gson reads and writes these fields by name, so renaming a field stops saved history from
     * mapping back onto it.
     */
    private static class BehavorStoreItem{

        private String permissionCode;
        private int productId;
        private long times;
        private long createTime;

        public BehavorStoreItem(){

            times = 0;

        }


        public void setTimes(long times) {
            this.times = times;
        }

        public long getTimes() {
            return times;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setPermissionCode(String permissionCode) {
            this.permissionCode = permissionCode;
        }

        public String getPermissionCode() {
            return permissionCode;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getProductId() {
            return productId;
        }
    }

}
