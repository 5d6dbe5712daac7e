// Stand-in for the AMap search SDK's DrivePath: one driving path of a route result, as its steps.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath {
    private List<DriveStep> steps = new ArrayList<>();

    public List<DriveStep> getSteps() { return steps; }

    public void setSteps(List<DriveStep> steps) { this.steps = steps; }
}
