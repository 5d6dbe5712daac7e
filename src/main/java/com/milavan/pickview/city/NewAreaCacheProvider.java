/*
 * Loads a province, city and district tree from JSON text and answers lookups by area id and by
 * names. The text comes from a named file through loadData, or, when the province list is empty,
 * from a cache-directory file or the file named LOCAL_FILE_NAME through JsonSaveUtil. Each read
 * also stores the raw text in ACache, where getCodeByArea later scans it. parseJsonData turns the
 * text into three id-keyed maps plus the province list, which getAreaByCode and getProvinceList
 * read. Each parse and read step swallows its exceptions.
 */
package com.milavan.pickview.city;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.pickview.city.acache.ACache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAreaCacheProvider implements IAreaCacheProvider{

    /**
     * Shared instance; getInstance keeps the JsonSaveUtil and Context from its first call and
     * ignores later arguments.
     */
    private static NewAreaCacheProvider mInstance;

    private static final String KEY_LOCAL_AREA_VERSION = "localAreaDataVersion";
    private static final String KEY_LOCAL_AREA_DATA = "localAreaData";
    /**
     * Version that getLocalVersion reports when neither ACache nor the preferences hold one.
     */
    private static final int DEFAULT_AREA_DATA_VERSION = 3;

    /**
     * The same name is used for the cache-directory file that isCacheFileExist checks and for the
     * fallback read through JsonSaveUtil.
     */
    private static final String LOCAL_FILE_NAME = "new_area.json";
    private Context mContext;
    private JsonSaveUtil jsonSaveUtil;

    public NewAreaCacheProvider(JsonSaveUtil jsonSaveUtil, Context context){
        this.jsonSaveUtil = jsonSaveUtil;
        this.mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized NewAreaCacheProvider getInstance(JsonSaveUtil jsonSaveUtil, Context context) {
        if (mInstance == null){
            mInstance = new NewAreaCacheProvider(jsonSaveUtil, context);
        }
        return mInstance;
    }

    @Override
    public void loadData(String fileName){
        readLocalCacheData(fileName);
    }

    // 读取指定文件中的地址数据，写入缓存并解析
    private void readLocalCacheData(String fileName){
        try {
            String addressStr = jsonSaveUtil.getJsonFromFile(fileName);
            // The raw text is cached before parsing, so even text that fails to parse is what
            // getCodeByArea later scans.
            ACache.get(mContext).put(KEY_LOCAL_AREA_DATA,addressStr);
            JSONObject wrapJo = new JSONObject(addressStr);
            String version = wrapJo.optString("version");
            // A missing or empty version field leaves the stored versions as they were.
            if (!TextUtils.isEmpty(version)){
                SharedPreUtils.getInstance(mContext).saveStorage(SharedPreUtils.CACHED_AREA_LIST_VERSION, version);
                // The version is kept as text under the key that getLocalVersion reads.
                ACache.get(mContext).put(KEY_LOCAL_AREA_VERSION,version);
            }

            parseJsonData(addressStr);
        } catch (Exception e) {
        }
    }

    /**
     * LinkedHashMap keeps provinces in JSON order, which provinceList copies; cities and districts
     * are only looked up by id.
     */
    private Map<String, AreaItem> provinceItems = new LinkedHashMap<String, AreaItem>();
    private Map<String, AreaItem> cityItems = new HashMap<String, AreaItem>();
    private Map<String, AreaItem> districtItems = new HashMap<String, AreaItem>();
    private static final String AREA_ID_CHINA = "1";

    /**
     * 对JSON格式的得到的数据进行解析
     * @param addressStr
     */
    private synchronized void parseJsonData(String addressStr){
        // Synchronized on the instance, so two parses never clear and refill the maps at the same
        // time.
        try {
            // addressArea maps a parent id to its list of children; a parse error or a null result
            // is swallowed here.
            QueryDivisionResponseData data = JSON.parseObject(addressStr,QueryDivisionResponseData.class);
            convertToAddressItem(data.getAddressArea());
        } catch (Exception e) {
        }
    }

    private void convertToAddressItem(Map<String,List<AddressAreaDO>> map){
        // A null or empty map returns before anything is cleared, so the previous tree stays in
        // place.
        if (null!=map && map.size()>0){
            //set province
            List<AddressAreaDO> provinces = map.get(AREA_ID_CHINA);
            provinceItems.clear();
            cityItems.clear();
            districtItems.clear();
            // A map without key "1" leaves provinces null, so this loop throws after the maps were
            // cleared, and parseJsonData swallows the exception.
            for (AddressAreaDO province : provinces){
                AreaItem provinceItem = new AreaItem(AreaType.PROVINCE,province.getAreaId(),
                        province.getAreaName(), province.getAreaEnglishName(), province.getFatherAreaId(),
                        province.getAreaNamePinyin());
                //set city
                List<AddressAreaDO> cities = map.get(province.getAreaId());
                // A province or city with no list under its id simply gets no children.
                if (null!=cities){
                    for (AddressAreaDO city : cities){
                        AreaItem cityItem = new AreaItem(AreaType.CITY,city.getAreaId(),
                                city.getAreaName(), city.getAreaEnglishName(), city.getFatherAreaId(),
                                city.getAreaNamePinyin());
                        //set district
                        List<AddressAreaDO> districts = map.get(city.getAreaId());
                        if (null!=districts){
                            for (AddressAreaDO district : districts){
                                AreaItem districtItem = new AreaItem(AreaType.DISTRICT,district.getAreaId(),
                                        district.getAreaName(), district.getAreaEnglishName(), district.getFatherAreaId(),
                                        district.getAreaNamePinyin());
                                cityItem.addChild(districtItem);
                                // Ids act as global keys: a repeated district id replaces the
                                // earlier map entry, while both items stay attached to their
                                // cities.
                                districtItems.put(district.getAreaId(),districtItem);
                            }
                        }

                        provinceItem.addChild(cityItem);
                        cityItems.put(city.getAreaId(),cityItem);
                    }
                }
                provinceItems.put(province.getAreaId(),provinceItem);
            }
            // The list is refilled in place rather than replaced, so a list that getProvinceList
            // returned earlier shows the new tree.
            provinceList.clear();
            provinceList.addAll(provinceItems.values());

        }
    }

    /**
     * Sources in order: the text in ACache, then the preferences int if it is not -1, then
     * DEFAULT_AREA_DATA_VERSION; any exception, such as non-numeric text, also gives the default.
     */
    private int getLocalVersion(){
        try {
            String localDBVerString = ACache.get(mContext).getAsString(KEY_LOCAL_AREA_VERSION);
            if (TextUtils.isEmpty(localDBVerString)){
                if (SharedPreUtils.getInstance(mContext).getAreaListCachedVersion() != -1)
                {
                    return SharedPreUtils.getInstance(mContext).getAreaListCachedVersion();
                }
                return DEFAULT_AREA_DATA_VERSION;
            }else{
                return Integer.valueOf(localDBVerString);
            }
        } catch (Exception e) {
        }
        return DEFAULT_AREA_DATA_VERSION;
    }

    /**
     * Stores a fetched response as JSON text with its version, under the same keys that
     * readLocalCacheData writes.
     */
    private void cacheRemoteData(QueryDivisionResponseData addressData) {
        ACache.get(mContext).put(KEY_LOCAL_AREA_DATA,JSON.toJSONString(addressData));
        ACache.get(mContext).put(KEY_LOCAL_AREA_VERSION,String.valueOf(addressData.getVersion()));
    }

    @Override
    public List<AreaItem> getProvinceList(){
        // An empty list triggers a read on every call, so a source that never parses is read again
        // each time.
        if (provinceList == null || provinceList.size() == 0){
            readLocalData();
        }
        return provinceList;
    }

    private void readLocalData() {
        try {
            String jsonStr = "";
            // A file in the cache directory takes priority over the fallback file of the same
            // name.
            if (isCacheFileExist()){
                jsonStr = jsonSaveUtil.getJsonFromCacheFile();
            }else{
                jsonStr = jsonSaveUtil.getJsonFromFile(LOCAL_FILE_NAME);
            }
            ACache.get(mContext).put(KEY_LOCAL_AREA_DATA,jsonStr);
            parseJsonData(jsonStr);
        } catch (Exception e) {
        }
    }

    private List<AreaItem> provinceList = new ArrayList<AreaItem>();

    @Override
    public AreaItem getAreaByCode(String code){
        if(StringUtil.isEmpty(code)){
            return null;
        }
        // Checks districts, then cities, then provinces, so an id present at two levels returns
        // the deeper item; before any parse all maps are empty and the result is null.
        if (null!=districtItems && districtItems.containsKey(code)){
            return districtItems.get(code);
        }
        if(null!=cityItems && cityItems.containsKey(code)){
            return cityItems.get(code);
        }
        if (null!=provinceItems && provinceItems.containsKey(code)){
            return provinceItems.get(code);
        }
        return null;
    }

    /**
     * 获取本地缓存的json格式的地址字符串
     * @return
     */
    private String readCachedData(){
        try {
            return ACache.get(mContext).getAsString(KEY_LOCAL_AREA_DATA);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getCodeByArea(String proName, String ciName, String arName) {
        String ret = null;
        // Scans the cached raw JSON rather than the parsed maps.
        String cacheData = readCachedData();
        // With nothing cached, a local read fills the cache and the text is read back.
        if (TextUtils.isEmpty(cacheData)){
            readLocalData();
            cacheData = readCachedData();
        }
        if (!TextUtils.isEmpty(cacheData)){
            try {
                JSONObject jsonObj = new JSONObject(cacheData);
                JSONObject jsonAddressArea = jsonObj.optJSONObject("addressArea");
                JSONArray proJO = jsonAddressArea.optJSONArray("1");
                if (proJO != null)
                {
                    String proCode = null;
                    // Names must match exactly and the first match wins; the matched province's
                    // areaId then selects the city list to search.
                    for (int i = 0; i < proJO.length(); i++)
                    {
                        JSONObject jo = new JSONObject(proJO.get(i).toString());
                        String areaName = jo.optString("areaName");
                        if (areaName.equals(proName))
                        {
                            proCode = jo.optString("areaId");
                            break;
                        }
                    }
                    // If a level finds no match, the method falls through and returns null.
                    if (!TextUtils.isEmpty(proCode)){
                        String cityCode = null;
                        JSONArray cityJa = jsonAddressArea.optJSONArray(proCode);
                        for (int i = 0; cityJa != null && i < cityJa.length(); i++)
                        {
                            JSONObject jo = new JSONObject(cityJa.get(i).toString());
                            String areaName = jo.optString("areaName");
                            if (areaName.equals(ciName))
                            {
                                cityCode = jo.optString("areaId");
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(cityCode)){
                            JSONArray arJA = jsonAddressArea.optJSONArray(cityCode);
                            for (int i = 0; arJA != null && i < arJA.length(); i++)
                            {
                                JSONObject jo = new JSONObject(arJA.get(i).toString());
                                String areaName = jo.optString("areaName");
                                if (areaName.equals(arName))
                                {
                                    // Only a district match returns a code; a matching province
                                    // and city without a matching district still give null.
                                    return jo.optString("areaId");
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private boolean isCacheFileExist(){
        File cacheFile = new File(mContext.getCacheDir(), LOCAL_FILE_NAME);
        return cacheFile.exists();
    }


}
