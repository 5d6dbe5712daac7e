package com.milavan.pickview.city;

import java.util.List;

/**
 * Source of the province, city and district tree for the address picker.
 */
public interface IAreaCacheProvider {

    /**
     * Loads the area data from the named file.
     */
    void loadData(String fileName);

    List<AreaItem> getProvinceList();

    /**
     * The district, city or province with this area id, or null.
     */
    AreaItem getAreaByCode(String code);

    /**
     * The district's area id for these province, city and district names, or null.
     */
    String getCodeByArea(String proName, String ciName, String arName);
}
