/*
 * Checks the area provider against the new_area.json asset and a cached override. It covers the
 * province list and its children, lookup of an area by code, and lookup of a code from province,
 * city and district names, which must match exactly at every level.
 */
package com.milavan.pickview.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The address picker's area data, loaded from the asset new_area.json and looked up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewAreaCacheProviderTest {

    private NewAreaCacheProvider newProvider() {
        Context context = RuntimeEnvironment.getApplication();
        return new NewAreaCacheProvider(new JsonSaveUtil(context), context);
    }

    @Test
    public void loadsTreeFromAssetAndLooksUpCodes() {
        NewAreaCacheProvider provider = newProvider();
        List<AreaItem> provinces = provider.getProvinceList();
        assertEquals("北京", provinces.get(0).getAreaName());
        AreaItem zhejiang = provinces.get(1);
        assertEquals("330000", zhejiang.getAreaId());
        assertEquals("杭州市", zhejiang.getChildren().get(0).getAreaName());

        AreaItem xihu = provider.getAreaByCode("330106");
        assertEquals("西湖区", xihu.getAreaName());
        assertEquals(AreaType.DISTRICT, xihu.getType());
        // The type follows the level of the code: 330106 is expected as a district, 440300 as a
        // city.
        assertEquals(AreaType.CITY, provider.getAreaByCode("440300").getType());

        assertEquals("330110", provider.getCodeByArea("浙江省", "杭州市", "余杭区"));
    }

    @Test
    public void aProvinceWithoutCitiesGivesNoCode() {
        NewAreaCacheProvider provider = newProvider();
        // The province put under localAreaData has no child list, so no city can be found and the
        // lookup gives null.
        com.milavan.pickview.city.acache.ACache.get(RuntimeEnvironment.getApplication()).put("localAreaData",
                "{\"addressArea\":{\"1\":[{\"areaId\":\"710000\",\"areaName\":\"台湾省\"}]}}");
        assertNull(provider.getCodeByArea("台湾省", "台北市", "中正区"));
    }

    @Test
    public void namesMustMatchExactlyAtEveryLevel() {
        NewAreaCacheProvider provider = newProvider();
        // "浙江" does not match "浙江省", and a city or district under another parent does not match
        // either. Only a full chain such as 广东省, 深圳市, 南山区 gives a code.
        assertNull(provider.getCodeByArea("浙江", "杭州市", "余杭区"));
        assertNull(provider.getCodeByArea("浙江省", "深圳市", "南山区"));
        assertNull(provider.getCodeByArea("广东省", "深圳市", "天河区"));
        assertEquals("440305", provider.getCodeByArea("广东省", "深圳市", "南山区"));
        // An empty or unknown code gives null.
        assertNull(provider.getAreaByCode(""));
        assertNull(provider.getAreaByCode("999999"));
    }
}
