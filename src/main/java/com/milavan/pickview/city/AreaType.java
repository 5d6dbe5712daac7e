package com.milavan.pickview.city;

/**
 * Level of an area in the province, city, district tree.
 */
public enum AreaType {
    PROVINCE, CITY, DISTRICT
}
