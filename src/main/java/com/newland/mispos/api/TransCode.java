/*
 * Defines the integer transaction codes passed to startTrade, plus two lookups over them.
 * getTransName turns a code into a display name. The nested AppTransCode class folds device codes
 * into a small app-side numbering through parseAppTransCode. Both lookups are plain switches over
 * a subset of the constants, and any other code falls to a default: a fixed unknown-name string,
 * or the input returned unchanged. All codes are compile-time int constants, so they can serve as
 * switch case labels and be compared with ==.
 */
package com.newland.mispos.api;

/**
 * 交易代码枚举类
 */
public class TransCode {

    /** 签到交易  */
    public static final int LOGIN = 12336;
    /** 签退交易  */
    public static final int LOGOUT = 12337;
    /** 结算交易  */
    public static final int SETTLE = 12338;
    /** 查询余额交易 */
    public static final int BALANCE = 12339;
    /** IC卷存交易 */
    public static final int ECASH_LOADING = 12857;
    /** 消费交易  */
    public static final int SALE = 12850;
    /** 消费撤销 */
    public static final int VOID_SALE = 12851;
    /** 退货 */
    public static final int REFUND = 12853;
    /** 电子现金消费 */
    public static final int SALE_EC = 13110;
    /** 电子现金余额查询 */
    public static final int BALANCE_EC = 19763;
    /** 批次上送后交易冲正 */
    public static final int ADJUST = 12854;
    /** 授权消费 */
    public static final int AUTHSALE = 12848;
    /** 授权消费撤销 */
    public static final int VOID_AUTHSALE = 12849;
    /** 预授权  */
    public static final int PREAUTH = 12592;
    /** 授权完成通知 */
    public static final int AUTHSALE_NOTICE = 12855;
    /** 预授权撤销  */
    public static final int VOID_PREAUTH = 12593;
    public static final int INSTALMENT = 13360;
    public static final int VOID_INSTALMENT = 13361;
    public static final int PAYMENT = 13363;
    public static final int CLR_WATER = 19761;
    public static final int CLR_REVERSAL = 19762;
    public static final int ENTRY_ACCOUNT = 13364;
    public static final int CARD_TO_CARD = 13621;
    public static final int PERSONAL_TO_COMPANY = 13623;
    public static final int COMPANY_TO_PERSONAL = 13622;
    /**
     * Sent by NewlandSpdbTrans.lastTranQuery with no input fields.
     */
    public static final int QUERY_LAST_TRADE = 13624;
    /**
     * Sent by transferTran, with the amount as a double.
     */
    public static final int SALES_FINANCIAL_PRODUCTS = 13625;
    public static final int REVERSAL = 23093;
    /**
     * Sent by proofNoQueryTran with the voucher number under key "801".
     */
    public static final int QUERY_BY_TRACE = 16689;//凭证号查询
    /**
     * 打印交易
     */
    public static final int QUERY_LAST = 16688;//最后一笔
    /**
     * Sent by transTotalQueryTran.
     */
    public static final int QUERY_SETTLEDATA = 16690;//查询汇总
    /**
     * Sent by transDetailQueryTran.
     */
    public static final int QUERY_DETAIL = 16691;//查询明细
    public static final int PRINT_DETAIL = 16947;
    public static final int REPRINT_LAST = 16944;//最后一笔
    public static final int REPRINT_WATER = 16945;//指定流水
    public static final int PRINT_SETTLE = 16946;
    /**
     * TMS类交易
     */
    //更新参数
    public static final int PARAM_TRANSFER = 14640;
    //下载EMV参数
    public static final int EMV_PARAM_DOWN = 14641;
    //更新CAPK
    public static final int CAPK_DOWN = 14642;
    //更新KEK
    public static final int KEK_DOWN = 14643;
    //下传黑名单
    public static final int BLACK_DOWN = 14644;
    /**
     * Sent by getTerminalInfoTran.
     */
    public final static int GET_PARAM = 17201;// 获取参数
    /**
     * Sent by setTermParaTran with no field map.
     */
    public final static int SET_PARAM = 17202;//	设置参数
    public final static int UPDATE_FIRMWARE = 23110;//	升级固件
    public final static int TMS_TRIGGER = 21588;//TMS触发
    public final static int ECHO = 14649;
    public final static int LOGISTICS_LOGIN = 14384;// 物流通签到
    public final static int LOGISTICS_SALE = 14385;// 物流通消费
    public final static int LOGISTICS_LAST_QUERY = 14386;// 物流通末笔查询
    public final static int LOGISTICS_ORDER_CONFIRM = 14387;// 物流通末笔确认
    public final static int LOGISTICS_LOGOUT = 14388;// 物流签退
    public final static int MESSAGE_SWITCH = 23089;
    /**
     * Sent by signUpTran, and also used there as the code for its first progress report.
     */
    public final static int ELECSIGN_SEND = 23108;
    public static final int OFFLINE_SEND = 23094;//交易明细上送
    public static final int STATUS_SEND = 23095;//状态上送
    public static final int FINANCE_BATCHUP = 23097;  //金融批次上送交易
    public static final int NOTICE_BATCHUP = 23096;  //通知批上送
    public static final int FINISH_BATCHUP = 23107;//传输结束确认
    public static final int OFFLINE_DETAIL = 23091;  //查询离线流水
    public static final int ONLINE_DETAIL = 23090;  //查询联机流水
    public static final int MAG_OFFLINE_BATCHUP = 23106;//磁条卡离线批上送交易
    public static final int EP_DETAIL = 23105; // 电子存折明细上送
    public static final int OFFLINE = 12852;
    public static final int OFFLINE_SALE = 12856;//离线消费
    public static final int SCRIPT = 23092; //ic卡失败上送
    public static final int GET_VERSION = 23109;//获取固件版本

    /**
     * <p>
     * 方法描述:根据交易码，获取对应的交易名称<br>
     * </p>
     */
    public static String getTransName(int intTransCode) {
        // Returned for every code without a case below.
        String strTransName = "未知交易";
        switch (intTransCode) {
            case LOGIN:
                strTransName = "签到";
                break;
            case BALANCE:
                strTransName = "查询余额";
                break;
            case OFFLINE_SEND:
                strTransName = "脱机交易上送";
                break;
            case SALE:
                strTransName = "消费";
                break;
            case VOID_SALE:
                strTransName = "消费撤销";
                break;
            case ECASH_LOADING:
                strTransName = "圈存";
                break;
            case PAYMENT:
                strTransName = "付款";
                break;
            case ENTRY_ACCOUNT:
                strTransName = "入账";
                break;
            case REVERSAL:
                strTransName = "冲正";
                break;

            // These four codes share one label, which ends in a space, so the returned name cannot
            // tell them apart.
            case EMV_PARAM_DOWN:
                strTransName = "参数下载 ";
                break;
            case PARAM_TRANSFER:
                strTransName = "参数下载 ";
                break;
            case CAPK_DOWN:
                strTransName = "参数下载 ";
                break;
            case STATUS_SEND:
                strTransName = "参数下载 ";
                break;

            case GET_PARAM:
                strTransName = "获取参数";
                break;
            case SET_PARAM:
                strTransName = "设置参数";
                break;
            case UPDATE_FIRMWARE:
                strTransName = "固件更新";
                break;
            case LOGISTICS_LOGIN:
                strTransName = "物流通签到";
                break;
            case LOGISTICS_SALE:
                strTransName = "物流通消费";
                break;
            case LOGISTICS_LAST_QUERY:
                strTransName = "物流通末笔查询";
                break;
            case LOGISTICS_ORDER_CONFIRM:
                strTransName = "物流通末笔确认";
                break;
            case LOGISTICS_LOGOUT:
                strTransName = "物流签退";
                break;
            case ELECSIGN_SEND:
                strTransName = "电子签名上送";
                break;
            case GET_VERSION:
                strTransName = "获取终端固件版本";
                break;
            // Codes such as REFUND or QUERY_LAST have no case, so they keep the default name.
            default:
                break;
        }
        return strTransName;
    }

    /**
     * <p>方法描述:APP类交易码<br></p>
     */
    public static class AppTransCode {
        /**
         * 签到
         */
        public static final int LOGIN = 1;
        /**
         * 余额
         */
        public static final int BALANCE = 2;
        /**
         * 消费
         */
        public static final int SALE = 3;
        /**
         * 消费撤销
         */
        public static final int VOID_SALE = 4;
        /**
         * 脱机交易上送
         */
        public static final int OFFLINE_SEND = 5;
        /**
         * 冲正
         */
        public static final int REVERSAL = 6;
        /**
         * 参数下载
         */
        public static final int PARAMS_DOWNLOAD = 7;
        /**
         * 获取版本
         */
        public static final int GET_VERSION = 8;
        /**
         * 电子签名上送
         */
        public static final int ELECSIGN_SEND = 9;
        /**
         * 固件更新
         */
        public static final int UPDATE_FIRMWARE = 10;
        /**
         * 打开设备
         */
        public static final int OPEN_DEVICE = 11;
        /**
         * 关闭设备
         */
        public static final int CLOSE_DEVICE = 12;
        /**
         *  圈存
         */
        public static final int ECASH_LOADING = 18;
        /**
         *  付款
         */
        public static final int PAYMENT = 14;
        /**
         *  入账
         */
        public static final int ENTRY_ACCOUNT = 15;
        /**
         *  设置参数
         */
        public static final int SET_PARAM = 16;
        /**
         *  获取参数
         */
        public static final int GET_PARAM = 17;

        /**
         * 物流通签到
         */
        public static final int LOGISTICS_LOGIN = 19;
        /**
         * 物流通消费
         */
        public static final int LOGISTICS_CONSUME = 20;
        /**
         * 物流通末笔查询
         */
        public static final int LOGISTICS_SEARCH = 21;
        /**
         * 物流通末笔确认
         */
        public static final int LOGISTICS_CONFIRM = 22;
        /**
         * 物流通签退
         */
        public static final int LOGISTICS_LOGOUT = 23;


        /**
         * Converts a device transaction code to its AppTransCode value. For example, SALE (12850)
         * gives 3, while REFUND (12853) has no case and comes back as 12853. Every TransCode
         * constant is at least 12336 and every app code is between 1 and 23, so a passed-through
         * constant never equals an app code. OPEN_DEVICE and CLOSE_DEVICE are never produced here.
         */
        public static int parseAppTransCode(int transCode) {

            // 未知交易码原样返回
            int res = transCode;
            // Lookup runs on the outer class's constants, qualified, because the nested class
            // redeclares names such as LOGIN and SALE with app values.
            switch (transCode) {
                case TransCode.LOGIN:
                    res = AppTransCode.LOGIN;
                    break;
                case TransCode.BALANCE:
                    res = AppTransCode.BALANCE;
                    break;
                case TransCode.SALE:
                    res = AppTransCode.SALE;
                    break;
                case TransCode.VOID_SALE:
                    res = AppTransCode.VOID_SALE;
                    break;
                case TransCode.OFFLINE_SEND:
                    res = AppTransCode.OFFLINE_SEND;
                    break;
                case TransCode.REVERSAL:
                    res = AppTransCode.REVERSAL;
                    break;
                case TransCode.EMV_PARAM_DOWN:
                // Four device codes fall through to one app code, so the mapping cannot be
                // reversed for them.
                case TransCode.PARAM_TRANSFER:
                case TransCode.CAPK_DOWN:
                case TransCode.STATUS_SEND:
                    res = AppTransCode.PARAMS_DOWNLOAD;
                    break;
                case TransCode.ELECSIGN_SEND:
                    res = AppTransCode.ELECSIGN_SEND;
                    break;
                case TransCode.GET_VERSION:
                    res = AppTransCode.GET_VERSION;
                    break;
                case TransCode.UPDATE_FIRMWARE:
                    res = AppTransCode.UPDATE_FIRMWARE;
                    break;
                case TransCode.ECASH_LOADING:
                    res = AppTransCode.ECASH_LOADING;
                    break;
                case TransCode.PAYMENT:
                    res = AppTransCode.PAYMENT;
                    break;
                case TransCode.ENTRY_ACCOUNT:
                    res = AppTransCode.ENTRY_ACCOUNT;
                    break;
                case TransCode.SET_PARAM:
                    res = AppTransCode.SET_PARAM;
                    break;
                case TransCode.GET_PARAM:
                    res = AppTransCode.GET_PARAM;
                    break;

                case TransCode.LOGISTICS_LOGIN:
                    res = AppTransCode.LOGISTICS_LOGIN;
                    break;
                case TransCode.LOGISTICS_SALE:
                    res = AppTransCode.LOGISTICS_CONSUME;
                    break;
                case TransCode.LOGISTICS_LAST_QUERY:
                    res = AppTransCode.LOGISTICS_SEARCH;
                    break;
                case TransCode.LOGISTICS_ORDER_CONFIRM:
                    res = AppTransCode.LOGISTICS_CONFIRM;
                    break;
                case TransCode.LOGISTICS_LOGOUT:
                    res = AppTransCode.LOGISTICS_LOGOUT;
                    break;
                default:
                    break;
            }
            return res;
        }
    }

}
