/*
 * Carries the three host hooks Octopus calls out through; the builder takes them in any order, and
 * build copies them into a config whose fields have no setters afterward. Any hook not set stays
 * null, so readers of the getters must allow for that.
 */
package com.milavan.octopussdk;

/**
 * What the host app plugs into Octopus: navigator, log and mtop channel. Built by OctopusBuilder.
 */
public class OctopusConfig {

    private INavigator mNavigator;
    private IOctopusLog mOctopusLog;
    private IMtop mIMtop;

    private OctopusConfig(OctopusBuilder builder) {
        mNavigator = builder.navigator;
        mOctopusLog = builder.octopusLog;
        mIMtop = builder.iMtop;
    }

    public INavigator getNavigator() {
        return mNavigator;
    }

    public IOctopusLog getOctopusLog() {
        return mOctopusLog;
    }

    public IMtop getIMtop() {
        return mIMtop;
    }

    public static class OctopusBuilder {
        private INavigator navigator;
        private IOctopusLog octopusLog;
        private IMtop iMtop;

        public OctopusBuilder setNavigator(INavigator navigator) {
            this.navigator = navigator;
            return this;
        }

        public OctopusBuilder setOctopusLog(IOctopusLog octopusLog) {
            this.octopusLog = octopusLog;
            return this;
        }

        public OctopusBuilder setIMtop(IMtop iMtop) {
            this.iMtop = iMtop;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so later setter calls do
         * not change configs already built.
         */
        public OctopusConfig build() {
            return new OctopusConfig(this);
        }
    }
}
