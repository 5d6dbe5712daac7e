/*
 * Holds optional text sizes and colours for a countdown view's digits and separators. Builder
 * gathers values in its own boxed fields, and build() passes the builder to the private
 * constructor, which copies each value across once. Getters return null for anything never set.
 */
package com.milavan.ntms.app.zpb.widget.countdownview;

/**
 * How a CountdownView draws its digits (time) and the separators between them (suffix): sizes in
 * sp and colours. Built with Builder; a value never set keeps the view's current one.
 */
public class DynamicConfig {

    /**
     * Boxed types, so null can stand for "not set" apart from any real size or colour, including
     * 0.
     */
    private Float timeTextSize;
    private Float suffixTextSize;
    private Integer timeTextColor;
    private Integer suffixTextColor;

    private DynamicConfig(Builder builder) {
        this.timeTextSize = builder.timeTextSize;
        this.suffixTextSize = builder.suffixTextSize;
        this.timeTextColor = builder.timeTextColor;
        this.suffixTextColor = builder.suffixTextColor;
    }

    public Float getTimeTextSize() {
        return timeTextSize;
    }

    public Float getSuffixTextSize() {
        return suffixTextSize;
    }

    public Integer getTimeTextColor() {
        return timeTextColor;
    }

    public Integer getSuffixTextColor() {
        return suffixTextColor;
    }

    public static class Builder {
        private Float timeTextSize;
        private Float suffixTextSize;
        private Integer timeTextColor;
        private Integer suffixTextColor;

        /**
         * The float is boxed on assignment; calling a setter again overwrites the earlier value.
         */
        public Builder setTimeTextSize(float timeTextSize) {
            this.timeTextSize = timeTextSize;
            return this;
        }

        public Builder setSuffixTextSize(float suffixTextSize) {
            this.suffixTextSize = suffixTextSize;
            return this;
        }

        public Builder setTimeTextColor(int timeTextColor) {
            this.timeTextColor = timeTextColor;
            return this;
        }

        public Builder setSuffixTextColor(int suffixTextColor) {
            this.suffixTextColor = suffixTextColor;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs, and later setter calls do not change configs already built.
         */
        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
