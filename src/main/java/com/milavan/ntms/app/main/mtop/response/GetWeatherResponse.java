/*
 * Holds a weather reply: getData returns a WeatherData with temperature text, a tip and a weather
 * type code, or null if never set.
 */
package com.milavan.ntms.app.main.mtop.response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 描述: 天气
 */
public class GetWeatherResponse extends BaseOutDo {
    /**
     * With SOURCE retention the annotation is dropped at compile time; it only marks which ints
     * are meant, and nothing stops other values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WeatherType {
        int sunny = 1; //晴
        int rain = 2; //雨
        int snow = 3; //雪
    }

    private WeatherData data;

    @Override
    public WeatherData getData() {
        return data;
    }

    public static class WeatherData {
        //气温
        private String temperature;
        //天气类型
        @WeatherType
        private int weatherType;

        private String showTip;

        public String getTemperature() {
            return temperature;
        }

        public String getTip() {
            return showTip;
        }

        /**
         * Returns 0 when the value was never filled, and 0 matches none of the constants.
         */
        @WeatherType
        public int getWeatherType() {
            return weatherType;
        }
    }

}
