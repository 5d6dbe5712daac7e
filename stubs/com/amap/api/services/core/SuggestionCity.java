// Stand-in for the AMap search SDK's SuggestionCity: a city the search suggests for a keyword.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final String cityCode;
    private final String adCode;
    private final int suggestionNum;

    public SuggestionCity(String cityName, String cityCode, String adCode, int suggestionNum) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() { return cityName; }
}
