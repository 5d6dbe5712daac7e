/*
 * Turns event nodes stored in NodeChainStore into duration metrics and reports them through
 * Tracker as NodeBiz events named in ConstantBiz. Each scan kind (camera, bluetooth, laser) has a
 * Calc method, which asks findSpecNodes for nodes with that kind's event id and the given chainId
 * and reports the gap between the first two, and a Clear method, which passes the same predicate
 * to removeAnyNode. appLaunchDuration splits one launch into six intervals from six nodes, and
 * signChainCalc measures a sign flow by waybill ids while reading and resetting the two static
 * flags. Every method catches any Exception and only prints it, so failures never reach the
 * caller.
 */
package com.milavan.middleware.common.analytics.constant;

import android.text.TextUtils;

import com.milavan.wireless.sdk.tracker.EqualUtil;
import com.milavan.wireless.sdk.tracker.NodeChainStore;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.Node;
import com.milavan.wireless.sdk.tracker.node.NodeBiz;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

import java.util.List;

public class BizIndicatorManager {

    /**
     * Read by signChainCalc; when true and the work-detail flag is false, a "home_common" node is
     * prepended to the reported detail. Both flags are cleared afterwards.
     */
    public static boolean sRecordSignFromCommon;
    /**
     * Checked before sRecordSignFromCommon in signChainCalc, so it wins when both are set; it adds
     * two nodes to the detail and 2 to the count.
     */
    public static boolean sRecordSignFromWorkDetail;


    /**
     * 扫码单量成功耗时计算，在调用接口成功后触发
     *
     * @param chainId 用来唯一标识某次操作
     */
    public static void cameraScanSuccessDurationCalc(final String chainId) {
        try {
            List<Node> results = NodeChainStore.findSpecNodes(new NodeChainStore.Predicate<Node>() {
                @Override
                public boolean apply(Node item) {
                    return EqualUtil.equalString(item.getId(), "Event_CN_camera_scan") &&
                            EqualUtil.equalString(item.getChainId(), chainId);
                }
            }, 2);
            // With fewer than two matching nodes nothing is reported, so calling before the end
            // node is recorded is harmless.
            if (results == null || results.size() < 2) {
                return;
            }
            Node startNode = results.get(0);
            Node endNode = results.get(1);

            BizParamsHelper biz = new BizParamsHelper(endNode.getParams());
            // Duration is the end timestamp minus the end node's "rectify_timestamp" param,
            // falling back to the start node's timestamp; e.g. start 1000, end 1800 gives 800, but
            // rectify_timestamp 1500 gives 300. The waybill id comes from the end node's params.
            Tracker.getInstance()
                    .biz(new NodeBiz(ConstantBiz.CAMERA_SCAN_SUCCESS_DURATION)
                            .addParams(new BizParamsHelper()
                                    .setDuration((endNode.getTimeStamp() - endNode.getParam("rectify_timestamp",
                                            startNode.getTimeStamp())))
                                    .setWaybillId(biz.getWaybillId())
                                    .build())
                            .setPage(endNode.getPage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes nodes with the camera event id and this chainId.
     */
    public static void cameraScanSuccessDurationClear(final String chainId) {
        try {
            NodeChainStore.removeAnyNode(new NodeChainStore.Predicate<Node>() {
                @Override
                public boolean apply(Node node) {
                    return EqualUtil.equalString(node.getId(), "Event_CN_camera_scan") &&
                            EqualUtil.equalString(node.getChainId(), chainId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙枪扫码成功耗时计算，在调用接口成功后触发
     *
     * @param chainId 用来唯一标识某次操作
     */
    public static void bluetoothScanSuccessDurationCalc(final String chainId) {
        try {
            List<Node> results = NodeChainStore.findSpecNodes(new NodeChainStore.Predicate<Node>() {
                @Override
                public boolean apply(Node item) {
                    return EqualUtil.equalString(item.getId(), "Event_CN_bluetooth_scan") &&
                            EqualUtil.equalString(item.getChainId(), chainId);
                }
            }, 2);
            if (results == null || results.size() < 2) {
                return;
            }
            Node startNode = results.get(0);
            Node endNode = results.get(1);

            BizParamsHelper biz = new BizParamsHelper(endNode.getParams());
            // Same calculation as the camera path, including the rectify_timestamp override, but
            // for the bluetooth event id.
            Tracker.getInstance()
                    .biz(new NodeBiz(ConstantBiz.BLUETOOTH_SCAN_SUCCESS_DURATION)
                            .addParams(new BizParamsHelper()
                                    .setDuration((endNode.getTimeStamp() - endNode.getParam("rectify_timestamp",
                                            startNode.getTimeStamp())))
                                    .setWaybillId(biz.getWaybillId())
                                    .build())
                            .setPage(endNode.getPage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes nodes with the bluetooth event id and this chainId.
     */
    public static void bluetoothScanSuccessDurationClear(final String chainId) {
        try {
            NodeChainStore.removeAnyNode(new NodeChainStore.Predicate<Node>() {
                @Override
                public boolean apply(Node node) {
                    return EqualUtil.equalString(node.getId(), "Event_CN_bluetooth_scan") &&
                            EqualUtil.equalString(node.getChainId(), chainId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 激光扫描单号输入到返回结果的延迟
     *
     * @param chainId 用来唯一标识某次操作
     */
    public static void laserScanSuccessDurationCalc(final String chainId) {
        try {
            List<Node> results = NodeChainStore.findSpecNodes(new NodeChainStore.Predicate<Node>() {
                @Override
                public boolean apply(Node item) {
                    return EqualUtil.equalString(item.getId(), "Event_CN_laser_scan") &&
                            EqualUtil.equalString(item.getChainId(), chainId);
                }
            }, 2);
            if (results == null || results.size() < 2) {
                return;
            }
            Node startNode = results.get(0);
            Node endNode = results.get(1);

            BizParamsHelper biz = new BizParamsHelper(endNode.getParams());
            // Unlike the camera and bluetooth paths, no rectify_timestamp is read; the duration is
            // always end minus start.
            Tracker.getInstance()
                    .biz(new NodeBiz(ConstantBiz.LASER_SCAN_SUCCESS_DURATION)
                            .addParams(new BizParamsHelper()
                                    .setDuration((endNode.getTimeStamp() - startNode.getTimeStamp()))
                                    .setWaybillId(biz.getWaybillId())
                                    .build())
                            .setPage(endNode.getPage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes nodes with the laser event id and this chainId.
     */
    public static void laserScanSuccessDurationClear(final String chainId) {
        try {
            NodeChainStore.removeAnyNode(new NodeChainStore.Predicate<Node>() {
                @Override
                public boolean apply(Node node) {
                    return EqualUtil.equalString(node.getId(), "Event_CN_laser_scan") &&
                            EqualUtil.equalString(node.getChainId(), chainId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1. 应用启动sdk初始化耗时
     * 2. SDK 初始化到 登录耗时
     * 3. 登录到 请求权限成功
     * 4. 权限成功到 main activity onCreate耗时
     * 5. main activity onCreate到onResume耗时
     * 6. 从app启动到 onResume的耗时
     *
     * @param chainId 针对一次启动过程的唯一标识
     */
    public static void appLaunchDuration(final String chainId) {
        try {
            List<Node> results = NodeChainStore.findSpecNodes(new NodeChainStore.Predicate<Node>() {
                @Override
                public boolean apply(Node item) {
                    // A node matches if its id is any of the six launch events and its chainId
                    // equals the given one.
                    return (EqualUtil.equalString(item.getId(), "Event_CN_aplication_oncreate") && EqualUtil.equalString(item.getChainId(), chainId))
                            || (EqualUtil.equalString(item.getId(), "Event_CN_splash_sdk_init") && EqualUtil.equalString(item.getChainId(), chainId))
                            || (EqualUtil.equalString(item.getId(), "Event_CN_splash_dologin") && EqualUtil.equalString(item.getChainId(), chainId))
                            || (EqualUtil.equalString(item.getId(), "Event_CN_splash_getpermission") && EqualUtil.equalString(item.getChainId(), chainId))
                            || (EqualUtil.equalString(item.getId(), "Event_CN_main_oncreate") && EqualUtil.equalString(item.getChainId(), chainId))
                            || (EqualUtil.equalString(item.getId(), "Event_CN_main_onresume") && EqualUtil.equalString(item.getChainId(), chainId));
                }
            }, 6);
            // All six nodes are needed; a partial launch reports nothing.
            if (results == null || results.size() < 6) {
                return;
            }
            // Positions are taken as launch order, so the list must hold the six events in the
            // order they were recorded.
            Node appCreate = results.get(0);
            Node splashInitEnd = results.get(1);
            Node splashLoginEnd = results.get(2);
            Node splashPermissionEnd = results.get(3);
            Node mainOnCreate = results.get(4);
            Node mainResume = results.get(5);
            if (appCreate != null && splashInitEnd != null && splashLoginEnd != null && splashPermissionEnd != null
                    && mainOnCreate != null && mainResume != null) {
                //sdk初始化时间
                Tracker.getInstance()
                        .biz(new NodeBiz(ConstantBiz.SDK_INIT_SUCCESS_DURATION)
                                .addParams(new BizParamsHelper()
                                        .setDuration(splashInitEnd.getTimeStamp() - appCreate.getTimeStamp())
                                        .build()
                                )
                                .setPage(appCreate.getPage()));

                // 从SDK初始化到登录的时间
                Tracker.getInstance()
                        .biz(new NodeBiz(ConstantBiz.SDK_TO_LOGIN_SUCCESS_DURATION)
                                .addParams(new BizParamsHelper()
                                        .setDuration(splashLoginEnd.getTimeStamp() - splashInitEnd.getTimeStamp())
                                        .build())
                                .setPage(appCreate.getPage()));

                // 从登录到权限成功的时间
                Tracker.getInstance()
                        .biz(new NodeBiz(ConstantBiz.LOGIN_TO_PERMISSION_SUCCESS_DURATION)
                                .addParams(new BizParamsHelper()
                                        .setDuration(splashPermissionEnd.getTimeStamp() - splashLoginEnd.getTimeStamp())
                                        .build())
                                .setPage(appCreate.getPage()));

                // 从权限成功到主页面onCreate的时间
                Tracker.getInstance()
                        .biz(new NodeBiz(ConstantBiz.PERMISSION_TO_ONCREATE_SUCCESS_DURATION)
                                .addParams(new BizParamsHelper()
                                        .setDuration(mainOnCreate.getTimeStamp() - splashPermissionEnd.getTimeStamp())
                                        .build())
                                .setPage(appCreate.getPage()));

                // 主页面onCreate到onResume的时间
                Tracker.getInstance()
                        .biz(new NodeBiz(ConstantBiz.ONCREATE_TO_ONRESUME_SUCCESS_DURATION)
                                .addParams(new BizParamsHelper()
                                        .setDuration(mainResume.getTimeStamp() - mainOnCreate.getTimeStamp())
                                        .build())
                                .setPage(appCreate.getPage()));

                // 从app启动到主页面时间
                Tracker.getInstance()
                        .biz(new NodeBiz(ConstantBiz.LAUNCH_SUCCESS_DURATION)
                                .addParams(new BizParamsHelper()
                                        .setDuration(mainResume.getTimeStamp() - appCreate.getTimeStamp())
                                        .build())
                                .setPage(appCreate.getPage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 签收链路耗时统计：从点击签收或运单条目开始，到同一批运单最后一次点击为止
     *
     * @param ids 运单号合并
     */
    public static void signChainCalc(final String ids) {
        try {
            // Empty or null ids report nothing.
            if (TextUtils.isEmpty(ids)) {
                return;
            }
            // The start is a sign or waybill-item click on the dispatch task page whose "ids"
            // param equals ids exactly.
            Node firstNode = NodeChainStore.findFirstNode(new NodeChainStore.Predicate<Node>() {
                @Override
                public boolean apply(Node item) {
                    return EqualUtil.equalString(item.getParam("ids", null), ids)
                            && EqualUtil.equalString(item.getPage(), "Page_CN_dispatch_task")
                            && (EqualUtil.equalString(item.getId(), ConstantClick.SIGN) || EqualUtil.equalString(item.getId(), ConstantClick.WAYBILL_ITEM));
                }
            });
            if (firstNode != null) {
                final long startTime = firstNode.getTimeStamp();
                // After the start, any click node with the same ids counts, on any page, including
                // the start node itself since the time test is inclusive.
                List<Node> results = NodeChainStore.findAnyNodes(new NodeChainStore.Predicate<Node>() {
                    @Override
                    public boolean apply(Node item) {
                        return item instanceof NodeClick && EqualUtil.equalString(item.getParam("ids", null), ids)
                                && item.getTimeStamp() >= startTime;
                    }
                });
                if (results != null && results.size() > 0) {
                    // The last result is taken as the end, so duration is its timestamp minus the
                    // start; count is the number of matching clicks before the flag adjustments.
                    Node lastNode = results.get(results.size() - 1);
                    long endTime = lastNode.getTimeStamp();
                    long duration = endTime - startTime;
                    int count = results.size();
                    // The flag nodes are inserted at the front of results so they appear first in
                    // the detail string.
                    if (sRecordSignFromWorkDetail) {
                        count += 2;
                        results.add(0, new Node("", "work_detail", null));
                        results.add(0, new Node("", "home", null));
                        sRecordSignFromWorkDetail = false;
                        sRecordSignFromCommon = false;
                    } else if (sRecordSignFromCommon) {
                        count++;
                        results.add(0, new Node("", "home_common", null));
                        sRecordSignFromWorkDetail = false;
                        sRecordSignFromCommon = false;
                    }
                    StringBuilder sb = new StringBuilder();
                    // Each node id is followed by "##", so the detail string ends with a trailing
                    // separator.
                    for (Node item : results) {
                        sb.append(item.getId()).append("##");
                    }
                    // Unlike the other metrics here, no page is set, and the values go in as
                    // separate "duration", "count" and "detail" params.
                    Tracker.getInstance()
                            .biz(new NodeBiz(ConstantBiz.SIGN_CHAIN)
                                    .addParam("duration", duration)
                                    .addParam("count", count)
                                    .addParam("detail", sb.toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
