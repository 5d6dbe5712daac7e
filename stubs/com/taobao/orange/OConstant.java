// Stand-in for the Orange remote-config SDK: its environment and index-update constants.
package com.taobao.orange;

public class OConstant {

    /** Environments, numbered as the app numbers its build environments (0 online, 1 prepare, 2 test). */
    public enum ENV {
        ONLINE(0), PREPARE(1), TEST(2);

        private final int envMode;

        ENV(int envMode) {
            this.envMode = envMode;
        }

        public int getEnvMode() {
            return envMode;
        }
    }

    public enum UPDMODE {
        O_ALL
    }
}
