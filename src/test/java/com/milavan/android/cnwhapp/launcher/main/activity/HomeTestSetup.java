package com.milavan.android.cnwhapp.launcher.main.activity;

import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;

import java.util.HashMap;
import java.util.Map;

/** Test set-up of the home screens: what the splash leaves behind. */
final class HomeTestSetup {

    private HomeTestSetup() {
    }

    /** The route table the splash fetched: the home tabs' pages. Returns the table it replaced. */
    static Map<String, Target> applyTabRoutes() {
        Map<String, Target> before = Phoenix.getTargetMap();
        Map<String, Target> table = new HashMap<>();
        table.put("home_delivery_list", new Target("weex", "https://pages.test/delivery_list.js"));
        table.put("work_home", new Target("weex", "https://pages.test/work_home.js"));
        table.put("home_profile", new Target("weex", "https://pages.test/profile.js"));
        Phoenix.apply(table);
        return before;
    }
}
