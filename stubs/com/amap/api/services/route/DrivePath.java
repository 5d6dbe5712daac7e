// Stand-in for the AMap search SDK's DrivePath: one driving path of a route result.
package com.amap.api.services.route;

public class DrivePath {
}
