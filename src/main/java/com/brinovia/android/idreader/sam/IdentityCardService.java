/*
 * Decodes the raw byte block read from an identity card into a Citizen. The result holds
 * fixed-width UTF-16 text fields, a 1024-byte photo and, in the fingerprint layout, up to two
 * 512-byte fingerprint templates. decodeIdCardData reads text at byte 14; decodeIdCardDataFinger
 * reads text at byte 16 and switches to a foreign-card field layout when character 124 is 'I'.
 * Both decoders slice the text, convert codes through the private helpers for sex, nation,
 * country, birth date and validity, and then call decodePhoto. Progress lives in one static state
 * code shared by every instance: decodePhoto writes the photo result and each decoder reads it
 * back to choose between returning the card and null.
 */
package com.brinovia.android.idreader.sam;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.milavan.zkt.idcard.reader.R;
import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;
import com.quanetia.config.QuaneTiaSdk;
import com.brinovia.android.idreader.utils.CMDUtils;
import com.brinovia.android.idreader.utils.Utils;

/**
 * An instance holds only the Context used for string lookups, while the decode state is static, so
 * all instances report the same value through getStateCode.
 */
public class IdentityCardService {

    private static final String TAG = IdentityCardService.class.getName();
    /** 文字信息在普通卡数据/指纹卡数据中的偏移 offset of the text block in normal / fingerprint card data **/
    public static final int SHIFT_OF_NORMAL_IDCARD = 14;
    /**
     * In the fingerprint layout, bytes 14 and 15 hold a two-byte number, which pushes the text
     * block two bytes later; 16 + 256 = 272 is the photo offset that decodeIdCardDataFinger uses.
     */
    public static final int SHIFT_OF_FINGER_IDCARD = 16;

    /**
     * 256 bytes decode as 128 UTF-16 characters, and the highest character index either decoder
     * slices is 124, the foreign-card marker.
     */
    public static final int SIZE_OF_NORMAL_INFO = 256;
    /**
     * One encoded photo block, handed unchanged to decodePhoto and also stored raw on the Citizen.
     */
    public static final int SIZE_OF_HEAD_PHOTO = 1024;
    /**
     * 1280 = SIZE_OF_NORMAL_INFO + SIZE_OF_HEAD_PHOTO (256 + 1024), the total the length checks in
     * both decoders use.
     */
    public static final int SIZE_OF_HEADANDINFO = 1280;
    /**
     * Each fingerprint block is 512 bytes; when both are present they are joined into one
     * 1024-byte array, first block then second.
     */
    public static final int SIZE_OF_FINGER_PRINT = 512;

    /**
     * Zero and positive values mark progress and negative values mark failures; every change goes
     * through upDateState, and callers read the latest value with getStateCode.
     */
    public static final int STATE_DECODE_START = 0;// 开始解码数据

    public static final int STATE_CARD_MSG_DECODE_SUCCEED = 4;// 卡片文字信息解码成功
    public static final int STATE_CARD_MSG_DECODE_ERROR = -4;// 卡片文字信息解码失败

    public static final int STATE_PHOTO_DECODE_SUCCEED = 5;// 头像解码成功
    public static final int STATE_PHOTO_DECODE_ERROR = -5;// 头像解码失败

    public static final int STATE_DECODE_SUCCEED = 6;// 卡片信息解码成功

    public static final int STATE_READ_DATA_ERROR = -99;// 读取卡数据失败
    public static final int STATE_DECODE_ERROR = -6;// 卡片解码失败

    /** 性别男 */
    public static final String BOY_CODE = "1";
    /** 民族数组 **/
    public static final String[] NATION_ARRAY = {"", "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝",
            "壮", "布依", "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲",
            "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉",
            "毛南", "仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安",
            "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};
    /**
     * Needed by getSex, getNation and getBirthDay, which return text from string resources rather
     * than from constants.
     */
    private Context mContext;
    /**
     * Static, so every instance, the static decodePhoto and any thread write the same value. What
     * getStateCode returns is whatever the most recent upDateState call stored.
     */
    private static int mStateCode;

    /**
     * The context comes from the QuaneTiaSdk singleton. getSex, getNation and getBirthDay need it to
     * load their localized string resources.
     */
    public IdentityCardService() {
        mContext = QuaneTiaSdk.getInstance().getContext();
    }

    /**
     * get country name by ISO 3166-1 alpha-2, alpha-3 or numeric code<br>
     * 根据国家代码，返回国籍<br>
     *
     * @param code
     *            country code
     *            国家代码
     * @return
     *            国家代码对应的国家
     */
    private String setCountryByCountryCode(String code) {
        // Matching uses String.equals: exact, case-sensitive, tried top to bottom, and the first
        // hit wins. Each branch accepts a two-letter, three-letter or three-digit numeric form, so
        // "CN", "CHN" and "156" all give 中国. A null code throws NullPointerException at the first
        // comparison. decodeIdCardDataFinger passes a trimmed three-character slice, so in
        // practice the three-letter or numeric forms are the ones that arrive.
        if (code.equals("AF") || code.equals("AFG") || code.equals("004")) {
            return "阿富汗";
        } else if (code.equals("AL") || code.equals("ALB") || code.equals("008")) {
            return "阿尔巴尼亚";
        } else if (code.equals("DZ") || code.equals("DZA") || code.equals("012")) {
            return "阿尔及利亚";
        } else if (code.equals("AS") || code.equals("ASM") || code.equals("016")) {
            return "美属萨摩亚";
        } else if (code.equals("AD") || code.equals("AND") || code.equals("020")) {
            return "安道尔";
        } else if (code.equals("AO") || code.equals("AGO") || code.equals("024")) {
            return "安哥拉";
        } else if (code.equals("AI") || code.equals("AIA") || code.equals("660")) {
            return "安圭拉";
        } else if (code.equals("AQ") || code.equals("ATA") || code.equals("010")) {
            return "南极洲";
        } else if (code.equals("AG") || code.equals("ATG") || code.equals("028")) {
            return "安提瓜和巴布达";
        } else if (code.equals("AR") || code.equals("ARG") || code.equals("032")) {
            return "阿根廷";
        } else if (code.equals("AM") || code.equals("ARM") || code.equals("051")) {
            return "亚美尼亚";
        } else if (code.equals("AW") || code.equals("ABW") || code.equals("533")) {
            return "阿鲁巴";
        } else if (code.equals("AU") || code.equals("AUS") || code.equals("036")) {
            return "澳大利亚";
        } else if (code.equals("AT") || code.equals("AUT") || code.equals("040")) {
            return "奥地利";
        } else if (code.equals("AZ") || code.equals("AZE") || code.equals("031")) {
            return "阿塞拜疆";
        } else if (code.equals("BS") || code.equals("BHS") || code.equals("044")) {
            return "巴哈马";
        } else if (code.equals("BH") || code.equals("BHR") || code.equals("048")) {
            return "巴林";
        } else if (code.equals("BD") || code.equals("BGD") || code.equals("050")) {
            return "孟加拉国";
        } else if (code.equals("BB") || code.equals("BRB") || code.equals("052")) {
            return "巴巴多斯";
        } else if (code.equals("BY") || code.equals("BLR") || code.equals("112")) {
            return "白俄罗斯";
        } else if (code.equals("BE") || code.equals("BEL") || code.equals("056")) {
            return "比利时";
        } else if (code.equals("BZ") || code.equals("BLZ") || code.equals("084")) {
            return "伯利兹";
        } else if (code.equals("BJ") || code.equals("BEN") || code.equals("204")) {
            return "贝宁";
        } else if (code.equals("BM") || code.equals("BMU") || code.equals("060")) {
            return "百慕大";
        } else if (code.equals("BT") || code.equals("BTN") || code.equals("064")) {
            return "不丹";
        } else if (code.equals("BO") || code.equals("BOL") || code.equals("068")) {
            return "玻利维亚";
        } else if (code.equals("BA") || code.equals("BIH") || code.equals("070")) {
            return "波黑";
        } else if (code.equals("BW") || code.equals("BWA") || code.equals("072")) {
            return "博茨瓦纳";
        } else if (code.equals("BV") || code.equals("BVT") || code.equals("074")) {
            return "布维岛";
        } else if (code.equals("BR") || code.equals("BRA") || code.equals("076")) {
            return "巴西";
        } else if (code.equals("IO") || code.equals("IOT") || code.equals("086")) {
            return "英属印度洋领土";
        } else if (code.equals("BN") || code.equals("BRN") || code.equals("096")) {
            return "文莱";
        } else if (code.equals("BG") || code.equals("BGR") || code.equals("100")) {
            return "保加利亚";
        } else if (code.equals("BF") || code.equals("BFA") || code.equals("854")) {
            return "布基纳法索";
        } else if (code.equals("BI") || code.equals("BDI") || code.equals("108")) {
            return "布隆迪";
        } else if (code.equals("KH") || code.equals("KHM") || code.equals("116")) {
            return "柬埔寨";
        } else if (code.equals("CM") || code.equals("CMR") || code.equals("120")) {
            return "喀麦隆";
        } else if (code.equals("CA") || code.equals("CAN") || code.equals("124")) {
            return "加拿大";
        } else if (code.equals("CV") || code.equals("CPV") || code.equals("132")) {
            return "佛得角";
        } else if (code.equals("KY") || code.equals("CYM") || code.equals("136")) {
            return "开曼群岛";
        } else if (code.equals("CF") || code.equals("CAF") || code.equals("140")) {
            return "中非";
        } else if (code.equals("TD") || code.equals("TCD") || code.equals("148")) {
            return "乍得";
        } else if (code.equals("CL") || code.equals("CHL") || code.equals("152")) {
            return "智利";
        } else if (code.equals("CN") || code.equals("CHN") || code.equals("156")) {
            return "中国";
        } else if (code.equals("HK") || code.equals("HKG") || code.equals("344")) {
            return "香港";
        } else if (code.equals("MO") || code.equals("MAC") || code.equals("446")) {
            return "澳门";
        } else if (code.equals("TW") || code.equals("TWN") || code.equals("158")) {
            return "台湾";
        } else if (code.equals("CS") || code.equals("CSR") || code.equals("162")) {
            return "圣诞岛";
        } else if (code.equals("CC") || code.equals("CCK") || code.equals("166")) {
            return "科科斯(基林)群岛";
        } else if (code.equals("Co") || code.equals("COL") || code.equals("170")) {
            return "哥伦比亚";
        } else if (code.equals("KM") || code.equals("COM") || code.equals("174")) {
            return "科摩罗";
        } else if (code.equals("CG") || code.equals("COG") || code.equals("178")) {
            return "刚果（布）";
        } else if (code.equals("CD") || code.equals("COD") || code.equals("180")) {
            return "刚果（金）";
        } else if (code.equals("CK") || code.equals("COK") || code.equals("184")) {
            return "库克群岛";
        } else if (code.equals("CR") || code.equals("CRI") || code.equals("188")) {
            return "哥斯达黎加";
        } else if (code.equals("CI") || code.equals("CIV") || code.equals("384")) {
            return "科特迪瓦";
        } else if (code.equals("HR") || code.equals("HRV") || code.equals("191")) {
            return "克罗地亚";
        } else if (code.equals("CU") || code.equals("CUB") || code.equals("192")) {
            return "古巴";
        } else if (code.equals("CY") || code.equals("CYP") || code.equals("196")) {
            return "塞浦路斯";
        } else if (code.equals("CZ") || code.equals("CZE") || code.equals("203")) {
            return "捷克";
        } else if (code.equals("DK") || code.equals("DNK") || code.equals("208")) {
            return "丹麦";
        } else if (code.equals("DJ") || code.equals("DJI") || code.equals("262")) {
            return "吉布提";
        } else if (code.equals("DM") || code.equals("DMA") || code.equals("212")) {
            return "多米尼克";
        } else if (code.equals("DO") || code.equals("DOM") || code.equals("214")) {
            return "多米尼加共和国";
        } else if (code.equals("TP") || code.equals("TMP") || code.equals("626")) {
            return "东帝汶";
        } else if (code.equals("EC") || code.equals("ECU") || code.equals("218")) {
            return "厄瓜多尔";
        } else if (code.equals("EG") || code.equals("EGY") || code.equals("818")) {
            return "埃及";
        } else if (code.equals("SV") || code.equals("SLV") || code.equals("222")) {
            return "萨尔瓦多";
        } else if (code.equals("GQ") || code.equals("GNQ") || code.equals("226")) {
            return "赤道几内亚";
        } else if (code.equals("ER") || code.equals("ERI") || code.equals("232")) {
            return "厄立特里亚";
        } else if (code.equals("EE") || code.equals("EST") || code.equals("233")) {
            return "爱沙尼亚";
        } else if (code.equals("ET") || code.equals("ETH") || code.equals("231")) {
            return "埃塞俄比亚";
        } else if (code.equals("FK") || code.equals("FLK") || code.equals("238")) {
            return "福克兰群岛(马尔维纳斯)";
        } else if (code.equals("FO") || code.equals("FRO") || code.equals("234")) {
            return "法罗群岛";
        } else if (code.equals("FJ") || code.equals("FJI") || code.equals("242")) {
            return "斐济";
        } else if (code.equals("FI") || code.equals("FIN") || code.equals("246")) {
            return "芬兰";
        } else if (code.equals("FR") || code.equals("FRA") || code.equals("250")) {
            return "法国";
        } else if (code.equals("GF") || code.equals("GUF") || code.equals("254")) {
            return "法属圭亚那";
        } else if (code.equals("PF") || code.equals("PYF") || code.equals("258")) {
            return "法属波利尼西亚";
        } else if (code.equals("TF") || code.equals("ATF") || code.equals("260")) {
            return "法属南部领土";
        } else if (code.equals("GA") || code.equals("GAB") || code.equals("266")) {
            return "加蓬";
        } else if (code.equals("GM") || code.equals("GMB") || code.equals("270")) {
            return "冈比亚Gambia";
        } else if (code.equals("GE") || code.equals("GEO") || code.equals("268")) {
            return "格鲁吉亚";
        } else if (code.equals("DE") || code.equals("DEU") || code.equals("276")) {
            return "德国";
        } else if (code.equals("GH") || code.equals("GHA") || code.equals("288")) {
            return "加纳";
        } else if (code.equals("GI") || code.equals("GIB") || code.equals("292")) {
            return "直布罗陀";
        } else if (code.equals("GR") || code.equals("GRC") || code.equals("300")) {
            return "希腊";
        } else if (code.equals("GL") || code.equals("GRL") || code.equals("304")) {
            return "格陵兰";
        } else if (code.equals("GD") || code.equals("GRD") || code.equals("308")) {
            return "格林纳达";
        } else if (code.equals("GP") || code.equals("GLP") || code.equals("312")) {
            return "瓜德罗普";
        } else if (code.equals("GU") || code.equals("GUM") || code.equals("316")) {
            return "关岛";
        } else if (code.equals("GT") || code.equals("GTM") || code.equals("320")) {
            return "危地马拉";
        } else if (code.equals("GN") || code.equals("GIN") || code.equals("324")) {
            return "几内亚";
        } else if (code.equals("GW") || code.equals("GNB") || code.equals("624")) {
            return "几内亚比绍";
        } else if (code.equals("GY") || code.equals("GUY") || code.equals("328")) {
            return "圭亚那";
        } else if (code.equals("HT") || code.equals("HTI") || code.equals("332")) {
            return "海地";
        } else if (code.equals("HM") || code.equals("HMD") || code.equals("334")) {
            return "赫德岛和麦克唐纳岛";
        } else if (code.equals("HN") || code.equals("HND") || code.equals("340")) {
            return "洪都拉斯";
        } else if (code.equals("HU") || code.equals("HUN") || code.equals("348")) {
            return "匈牙利";
        } else if (code.equals("IS") || code.equals("ISL") || code.equals("352")) {
            return "冰岛";
        } else if (code.equals("IN") || code.equals("IND") || code.equals("356")) {
            return "印度";
        } else if (code.equals("ID") || code.equals("IDN") || code.equals("360")) {
            return "印度尼西亚";
        } else if (code.equals("IR") || code.equals("IRN") || code.equals("364")) {
            return "伊朗";
        } else if (code.equals("IQ") || code.equals("IRQ") || code.equals("368")) {
            return "伊拉克";
        } else if (code.equals("IE") || code.equals("IRL") || code.equals("372")) {
            return "爱尔兰";
        } else if (code.equals("IL") || code.equals("ISR") || code.equals("376")) {
            return "以色列";
        } else if (code.equals("IT") || code.equals("ITA") || code.equals("380")) {
            return "意大利";
        } else if (code.equals("JM") || code.equals("JAM") || code.equals("388")) {
            return "牙买加";
        } else if (code.equals("JP") || code.equals("JPN") || code.equals("392")) {
            return "日本";
        } else if (code.equals("JO") || code.equals("JOR") || code.equals("400")) {
            return "约旦";
        } else if (code.equals("KZ") || code.equals("KAZ") || code.equals("398")) {
            return "哈萨克斯坦";
        } else if (code.equals("KE") || code.equals("KEN") || code.equals("404")) {
            return "肯尼亚";
        } else if (code.equals("KI") || code.equals("KIR") || code.equals("296")) {
            return "基里巴斯";
        } else if (code.equals("KP") || code.equals("PRK") || code.equals("408")) {
            return "朝鲜";
        } else if (code.equals("KR") || code.equals("KOR") || code.equals("410")) {
            return "韩国";
        } else if (code.equals("KW") || code.equals("KWT") || code.equals("414")) {
            return "科威特";
        } else if (code.equals("KG") || code.equals("KGZ") || code.equals("417")) {
            return "吉尔吉斯斯坦";
        } else if (code.equals("LA") || code.equals("LAO") || code.equals("418")) {
            return "老挝";
        } else if (code.equals("LV") || code.equals("LVA") || code.equals("428")) {
            return "拉脱维亚";
        } else if (code.equals("LB") || code.equals("LBN") || code.equals("422")) {
            return "黎巴嫩";
        } else if (code.equals("LS") || code.equals("LSO") || code.equals("426")) {
            return "莱索托";
        } else if (code.equals("LR") || code.equals("LBR") || code.equals("430")) {
            return "利比里亚";
        } else if (code.equals("LY") || code.equals("LBY") || code.equals("434")) {
            return "利比亚";
        } else if (code.equals("LI") || code.equals("LIE") || code.equals("438")) {
            return "列支敦士登";
        } else if (code.equals("LT") || code.equals("LTU") || code.equals("440")) {
            return "立陶宛";
        } else if (code.equals("LU") || code.equals("LUX") || code.equals("442")) {
            return "卢森堡";
        } else if (code.equals("MK") || code.equals("MKD") || code.equals("807")) {
            return "前南马其顿";
        } else if (code.equals("MG") || code.equals("MDG") || code.equals("450")) {
            return "马达加斯加";
        } else if (code.equals("MW") || code.equals("MWI") || code.equals("454")) {
            return "马拉维";
        } else if (code.equals("MY") || code.equals("MYS") || code.equals("458")) {
            return "马来西亚";
        } else if (code.equals("MV") || code.equals("MDV") || code.equals("462")) {
            return "马尔代夫";
        } else if (code.equals("ML") || code.equals("MLI") || code.equals("466")) {
            return "马里";
        } else if (code.equals("MT") || code.equals("MLT") || code.equals("470")) {
            return "马耳他";
        } else if (code.equals("MH") || code.equals("MHL") || code.equals("584")) {
            return "马绍尔群岛";
        } else if (code.equals("MQ") || code.equals("MTQ") || code.equals("474")) {
            return "马提尼克";
        } else if (code.equals("MR") || code.equals("MRT") || code.equals("478")) {
            return "毛里塔尼亚";
        } else if (code.equals("MU") || code.equals("MUS") || code.equals("480")) {
            return "毛里求斯";
        } else if (code.equals("YT") || code.equals("MYT") || code.equals("175")) {
            return "马约特";
        } else if (code.equals("MX") || code.equals("MEX") || code.equals("484")) {
            return "墨西哥";
        } else if (code.equals("FM") || code.equals("FSM") || code.equals("583")) {
            return "密克罗尼西亚联邦";
        } else if (code.equals("MD") || code.equals("MDA") || code.equals("498")) {
            return "摩尔多瓦";
        } else if (code.equals("MC") || code.equals("MCO") || code.equals("492")) {
            return "摩纳哥";
        } else if (code.equals("MN") || code.equals("MNG") || code.equals("496")) {
            return "蒙古";
        } else if (code.equals("MS") || code.equals("MSR") || code.equals("500")) {
            return "蒙特塞拉特";
        } else if (code.equals("MA") || code.equals("MAR") || code.equals("504")) {
            return "摩洛哥";
        } else if (code.equals("MZ") || code.equals("MOZ") || code.equals("508")) {
            return "莫桑比克";
        } else if (code.equals("MM") || code.equals("MMR") || code.equals("104")) {
            return "缅甸";
        } else if (code.equals("NA") || code.equals("NAM") || code.equals("516")) {
            return "纳米比亚";
        } else if (code.equals("NR") || code.equals("NRU") || code.equals("520")) {
            return "瑙鲁";
        } else if (code.equals("NP") || code.equals("NPL") || code.equals("524")) {
            return "尼泊尔";
        } else if (code.equals("NL") || code.equals("NLD") || code.equals("528")) {
            return "荷兰";
        } else if (code.equals("AN") || code.equals("ANT") || code.equals("530")) {
            return "荷属安的列斯";
        } else if (code.equals("NC") || code.equals("NCL") || code.equals("540")) {
            return "新喀里多尼亚";
        } else if (code.equals("NZ") || code.equals("NZL") || code.equals("554")) {
            return "新西兰";
        } else if (code.equals("NI") || code.equals("NIC") || code.equals("558")) {
            return "尼加拉瓜";
        } else if (code.equals("NE") || code.equals("NER") || code.equals("562")) {
            return "尼日尔";
        } else if (code.equals("NG") || code.equals("NGA") || code.equals("566")) {
            return "尼日利亚";
        } else if (code.equals("NU") || code.equals("NIU") || code.equals("570")) {
            return "纽埃";
        } else if (code.equals("NF") || code.equals("NFK") || code.equals("574")) {
            return "诺福克岛";
        } else if (code.equals("MP") || code.equals("MNP") || code.equals("580")) {
            return "北马里亚纳";
        } else if (code.equals("NO") || code.equals("NOR") || code.equals("578")) {
            return "挪威";
        } else if (code.equals("OM") || code.equals("OMN") || code.equals("512")) {
            return "阿曼";
        } else if (code.equals("PK") || code.equals("PAK") || code.equals("586")) {
            return "巴基斯坦";
        } else if (code.equals("PW") || code.equals("PLW") || code.equals("585")) {
            return "帕劳";
        } else if (code.equals("PS") || code.equals("PST") || code.equals("374")) {
            return "巴勒斯坦";
        } else if (code.equals("PA") || code.equals("PAN") || code.equals("591")) {
            return "巴拿马";
        } else if (code.equals("PG") || code.equals("PNG") || code.equals("598")) {
            return "巴布亚新几内亚";
        } else if (code.equals("PY") || code.equals("PRY") || code.equals("600")) {
            return "巴拉圭";
        } else if (code.equals("PE") || code.equals("PER") || code.equals("604")) {
            return "秘鲁";
        } else if (code.equals("PH") || code.equals("PHL") || code.equals("608")) {
            return "菲律宾";
        } else if (code.equals("PN") || code.equals("PCN") || code.equals("612")) {
            return "皮特凯恩群岛";
        } else if (code.equals("PL") || code.equals("POL") || code.equals("616")) {
            return "波兰";
        } else if (code.equals("PT") || code.equals("PRT") || code.equals("620")) {
            return "葡萄牙";
        } else if (code.equals("PR") || code.equals("PRI") || code.equals("630")) {
            return "波多黎各";
        } else if (code.equals("QA") || code.equals("QAT") || code.equals("634")) {
            return "卡塔尔";
        } else if (code.equals("RE") || code.equals("REU") || code.equals("638")) {
            return "留尼汪";
        } else if (code.equals("RO") || code.equals("ROM") || code.equals("642")) {
            return "罗马尼亚";
        } else if (code.equals("RU") || code.equals("RUS") || code.equals("643")) {
            return "俄罗斯联邦";
        } else if (code.equals("RW") || code.equals("RWA") || code.equals("646")) {
            return "卢旺达";
        } else if (code.equals("Sh") || code.equals("SHN") || code.equals("654")) {
            return "圣赫勒拿";
        } else if (code.equals("KN") || code.equals("KNA") || code.equals("659")) {
            return "圣基茨和尼维斯";
        } else if (code.equals("LC") || code.equals("LCA") || code.equals("662")) {
            return "圣卢西亚";
        } else if (code.equals("PM") || code.equals("SPM") || code.equals("666")) {
            return "圣皮埃尔和密克隆";
        } else if (code.equals("VC") || code.equals("VCT") || code.equals("670")) {
            return "圣文森特和格林纳丁斯";
        } else if (code.equals("WS") || code.equals("WSM") || code.equals("882")) {
            return "萨摩亚";
        } else if (code.equals("SM") || code.equals("SMR") || code.equals("674")) {
            return "圣马力诺";
        } else if (code.equals("St") || code.equals("STP") || code.equals("678")) {
            return "圣多美和普林西比";
        } else if (code.equals("SA") || code.equals("SAU") || code.equals("682")) {
            return "沙特阿拉伯";
        } else if (code.equals("SN") || code.equals("SEN") || code.equals("686")) {
            return "塞内加尔";
        } else if (code.equals("SC") || code.equals("SYC") || code.equals("690")) {
            return "塞舌尔";
        } else if (code.equals("SL") || code.equals("SLE") || code.equals("694")) {
            return "塞拉利昂";
        } else if (code.equals("SG") || code.equals("SGP") || code.equals("702")) {
            return "新加坡";
        } else if (code.equals("SK") || code.equals("SVK") || code.equals("703")) {
            return "斯洛伐克";
        } else if (code.equals("SI") || code.equals("SVN") || code.equals("705")) {
            return "斯洛文尼亚";
        } else if (code.equals("SB") || code.equals("SLB") || code.equals("090")) {
            return "所罗门群岛";
        } else if (code.equals("SO") || code.equals("SOM") || code.equals("706")) {
            return "索马里";
        } else if (code.equals("ZA") || code.equals("ZAF") || code.equals("710")) {
            return "南非";
        } else if (code.equals("GS") || code.equals("SGS") || code.equals("239")) {
            return "南乔治亚岛和南桑德韦奇岛";
        } else if (code.equals("ES") || code.equals("ESP") || code.equals("724")) {
            return "西班牙";
        } else if (code.equals("LK") || code.equals("LKA") || code.equals("144")) {
            return "斯里兰卡";
        } else if (code.equals("SD") || code.equals("SDN") || code.equals("736")) {
            return "苏丹";
        } else if (code.equals("SR") || code.equals("SUR") || code.equals("740")) {
            return "苏里南";
        } else if (code.equals("SJ") || code.equals("SJM") || code.equals("744")) {
            return "斯瓦尔巴群岛";
        } else if (code.equals("SZ") || code.equals("SWZ") || code.equals("748")) {
            return "斯威士兰";
        } else if (code.equals("SE") || code.equals("SWE") || code.equals("752")) {
            return "瑞典";
        } else if (code.equals("CH") || code.equals("CHE") || code.equals("756")) {
            return "瑞士";
        } else if (code.equals("SY") || code.equals("SYR") || code.equals("760")) {
            return "叙利亚";
        } else if (code.equals("TJ") || code.equals("TJK") || code.equals("762")) {
            return "塔吉克斯坦";
        } else if (code.equals("TZ") || code.equals("TZA") || code.equals("834")) {
            return "坦桑尼亚";
        } else if (code.equals("TH") || code.equals("THA") || code.equals("764")) {
            return "泰国";
        } else if (code.equals("TG") || code.equals("TGO") || code.equals("768")) {
            return "多哥";
        } else if (code.equals("TK") || code.equals("TKL") || code.equals("772")) {
            return "托克劳";
        } else if (code.equals("TO") || code.equals("TON") || code.equals("776")) {
            return "汤加";
        } else if (code.equals("TT") || code.equals("TTO") || code.equals("780")) {
            return "特立尼达和多巴哥";
        } else if (code.equals("TN") || code.equals("TUN") || code.equals("788")) {
            return "突尼斯";
        } else if (code.equals("TR") || code.equals("TUR") || code.equals("792")) {
            return "土耳其";
        } else if (code.equals("TM") || code.equals("TKM") || code.equals("795")) {
            return "土库曼斯坦";
        } else if (code.equals("TC") || code.equals("TCA") || code.equals("796")) {
            return "特克斯科斯群岛";
        } else if (code.equals("TV") || code.equals("TUV") || code.equals("798")) {
            return "图瓦卢";
        } else if (code.equals("UG") || code.equals("UGA") || code.equals("800")) {
            return "乌干达";
        } else if (code.equals("UA") || code.equals("UKR") || code.equals("804")) {
            return "乌克兰";
        } else if (code.equals("AE") || code.equals("ARE") || code.equals("784")) {
            return "阿联酋";
        } else if (code.equals("GB") || code.equals("GBR") || code.equals("826")) {
            return "英国";
        } else if (code.equals("US") || code.equals("USA") || code.equals("840")) {
            return "美国";
        } else if (code.equals("UM") || code.equals("UMI") || code.equals("581")) {
            return "美国本土外小岛屿";
        } else if (code.equals("UY") || code.equals("URY") || code.equals("858")) {
            return "乌拉圭";
        } else if (code.equals("UZ") || code.equals("UZB") || code.equals("860")) {
            return "乌兹别克斯坦";
        } else if (code.equals("VU") || code.equals("VUT") || code.equals("548")) {
            return "瓦努阿图";
        } else if (code.equals("VA") || code.equals("VAT") || code.equals("336")) {
            return "梵蒂冈";
        } else if (code.equals("VE") || code.equals("VEN") || code.equals("862")) {
            return "委内瑞拉";
        } else if (code.equals("VN") || code.equals("VNM") || code.equals("704")) {
            return "越南";
        } else if (code.equals("VG") || code.equals("VGB") || code.equals("092")) {
            return "英属维尔京群岛";
        } else if (code.equals("VI") || code.equals("VIR") || code.equals("850")) {
            return "美属维尔京群岛";
        } else if (code.equals("WF") || code.equals("WLF") || code.equals("876")) {
            return "瓦利斯和富图纳";
        } else if (code.equals("EH") || code.equals("ESH") || code.equals("732")) {
            return "西撒哈拉";
        } else if (code.equals("YE") || code.equals("YEM") || code.equals("887")) {
            return "也门";
        } else if (code.equals("YU") || code.equals("YUG") || code.equals("891")) {
            return "南斯拉夫";
        } else if (code.equals("ZM") || code.equals("ZMB") || code.equals("894")) {
            return "赞比亚";
        } else if (code.equals("ZW") || code.equals("ZWE") || code.equals("716")) {
            return "津巴布韦";
        } else {
            return "未知国家";
        }
    }

    /**
     * 解码ID(不含指纹)
     * decode IDcard, but without fingerPrint
     *
     * @param cardData
     *            读回的数据 reading back data
     * @return
     *            解析结果，失败返回null<br>
     *            decoded citizen, or null on failure
     */
    public Citizen decodeIdCardData(byte[] cardData) {
        // Null input returns before any state update, so getStateCode still reports the value left
        // by the previous decode.
        if (cardData == null)
            return null;

        // Marks the start; every path below that returns null first overwrites this with
        // STATE_DECODE_ERROR.
        upDateState(STATE_DECODE_START);// 解码开始
        Citizen idCard = new Citizen();
        try {
            // Arrays shorter than 1295 bytes (14 + 1280 + 1) are rejected before any copying. The
            // text copy reads bytes 14 through 269 and the photo copy bytes 270 through 1293.
            if (cardData.length < SHIFT_OF_NORMAL_IDCARD + SIZE_OF_HEADANDINFO + 1) {
                upDateState(STATE_DECODE_ERROR);
                return null;// if not IDCard data ,return null;
            }

            // Text block: 256 bytes starting right after the 14-byte header.
            byte[] info = new byte[SIZE_OF_NORMAL_INFO];
            System.arraycopy(cardData, SHIFT_OF_NORMAL_IDCARD, info, 0, SIZE_OF_NORMAL_INFO);

            // The 256 bytes become 128 characters, and the substring indices below count
            // characters, not bytes. If the charset name is not supported, the constructor throws
            // UnsupportedEncodingException, which the catch turns into STATE_DECODE_ERROR.
            String msg = new String(info, "UTF16-LE");
            // Re-encodes as UTF-8 and decodes with the platform default charset; on Android that
            // default is UTF-8, so item carries the same characters as msg.
            String item = new String(msg.getBytes("UTF-8"));
            // Fixed character ranges, with trim removing padding: name 0–15, sex 15, nation code
            // 16–18, birth date 18–26, address 26–61, ID number 61–79, issuing authority 79–94,
            // validity 94–110. A range past the decoded length throws
            // StringIndexOutOfBoundsException, which ends in the catch.
            idCard.setName(item.substring(0, 15).trim());// 姓名
            idCard.setSex(getSex(item.substring(15, 16)));// 性别
            // getNation parses the two characters with Integer.parseInt, so a non-digit value
            // throws NumberFormatException and fails the whole decode, not just this field.
            idCard.setNation(getNation(item.substring(16, 18)));// 民族
            // The eight characters are expected as year, month and day digits; getBirthDay only
            // inserts the localized unit words between them.
            idCard.setBirth(getBirthDay(item.substring(18, 26)));// 出生日期
            idCard.setAddress(item.substring(26, 61).trim());// 地址
            idCard.setId(item.substring(61, 79).trim());// 身份证号
            idCard.setDepart(item.substring(79, 94).trim().trim());// 签发机关
            // Sixteen characters holding a start date and an end date; getValidityTime formats
            // them or passes them through.
            idCard.setValidityTime(getValidityTime(item.substring(94, 110)));// 有效期限
            // The creation time comes from the device clock via Utils at decode time, not from the
            // card.
            idCard.setCreateTime(Utils.getTimeString());

            // Text success is recorded before the photo step; if the photo fails, this value is
            // later overwritten and the decoded text is discarded.
            upDateState(STATE_CARD_MSG_DECODE_SUCCEED);// 卡片信息解码成功

            // 图片解码 image decode
            byte[] photo = new byte[SIZE_OF_HEAD_PHOTO];
            // 14 + 256 = 270, so the photo occupies bytes 270 through 1293.
            int shift = SHIFT_OF_NORMAL_IDCARD + SIZE_OF_NORMAL_INFO;
            System.arraycopy(cardData, shift, photo, 0, SIZE_OF_HEAD_PHOTO);
            idCard.setPhotoByte(photo);
            // decodePhoto returns null on failure, and that null is stored here too. The actual
            // success test is the shared state checked next.
            idCard.setPhotoBitmap(decodePhoto(photo));

            // Photo success is read back from the static state, not from the returned bitmap, so
            // decodePhoto's upDateState must stay the last state write before this test. Only a
            // successful photo lets the card be returned; a failed photo makes the method return
            // null even though the text decoded.
            if (mStateCode == STATE_PHOTO_DECODE_SUCCEED) {
                upDateState(STATE_DECODE_SUCCEED);// 解码成功 decode succeed,
                return idCard;
            }
        } catch (Exception e) {
            // Catches failures from copying, charset conversion, substring ranges and number
            // parsing alike; the cause appears only in the log.
            Log.e(TAG, "decode card data error", e);
            upDateState(STATE_DECODE_ERROR);// 解码失败 decode fail
        }
        // Reached after the catch or after a failed photo; either way the state ends as
        // STATE_DECODE_ERROR and the caller gets null.
        upDateState(STATE_DECODE_ERROR);
        return null;
    }

    /**
     * 解码带指纹的
     */
    public Citizen decodeIdCardDataFinger(byte[] cardData) {
        // As in decodeIdCardData, null input returns without touching the state.
        if (cardData == null)
            return null;

        upDateState(STATE_DECODE_START);// 解码开始

        Citizen idCard = new Citizen();
        try {
            // Same minimum length as decodeIdCardData, even though this layout starts its text two
            // bytes later.
            if (cardData.length < SHIFT_OF_NORMAL_IDCARD + SIZE_OF_HEADANDINFO + 1) {
                upDateState(STATE_DECODE_ERROR);
                return null;
            }

            // Bytes 14 and 15 are combined by CMDUtils.byte2Num with its flag set to false. The
            // number is only logged: the fingerprint blocks below are located by fixed offsets and
            // the array length, not by this value.
            int fingerLength = CMDUtils.byte2Num(new byte[]{cardData[14], cardData[15]}, false);
            Log.e(TAG, "fingerLength = " + fingerLength);

            byte[] info = new byte[SIZE_OF_NORMAL_INFO];
            // Text block: bytes 16 through 271.
            System.arraycopy(cardData, SHIFT_OF_FINGER_IDCARD, info, 0, SIZE_OF_NORMAL_INFO);

            // Same UTF-16 to characters conversion as in decodeIdCardData, so the indices below
            // are character positions.
            String msg = new String(info, "UTF16-LE");
            String item = new String(msg.getBytes("UTF-8"));
            // Character 124 equal to "I" selects the foreign-card layout; any other value uses the
            // same ranges as decodeIdCardData. LicType records which branch ran, "I" or "C".
            if (item.substring(124, 125).equals("I")) {// 国际身份证
                // Foreign layout: English name 0–60, sex 60, ID number 61–76, country code 76–79,
                // Chinese name 79–94, validity 94–110, birth date 110–118. No address is set in
                // this branch.
                idCard.setEnName(item.substring(0, 60).trim());
                idCard.setSex(getSex(item.substring(60, 61).trim()));
                idCard.setId(item.substring(61, 76).trim());
                // Nationality comes from the country-code table rather than NATION_ARRAY; for
                // example "USA" gives 美国 and an unlisted code gives 未知国家.
                idCard.setNation(setCountryByCountryCode(item.substring(76, 79).trim()));
                idCard.setName(item.substring(79, 94).trim());
                idCard.setValidityTime(getValidityTime(item.substring(94, 110)));
                idCard.setBirth(getBirthDay(item.substring(110, 118)));
                // The issuing authority is a fixed text here, not read from the card.
                idCard.setDepart("公安部");
                idCard.setCreateTime(Utils.getTimeString());
                idCard.setLicType("I");
            } else {
                // 姓名
                idCard.setName(item.substring(0, 15).trim());
                // 性别
                idCard.setSex(getSex(item.substring(15, 16)));
                // 民族
                idCard.setNation(getNation(item.substring(16, 18)));
                // 出生日期
                idCard.setBirth(getBirthDay(item.substring(18, 26)));
                // 地址
                idCard.setAddress(item.substring(26, 61).trim());
                // 身份证号
                idCard.setId(item.substring(61, 79).trim());
                // 签发机关
                idCard.setDepart(item.substring(79, 94).trim().trim());
                // 有效期限
                idCard.setValidityTime(getValidityTime(item.substring(94, 110)));
                idCard.setCreateTime(Utils.getTimeString());
                idCard.setLicType("C");
            }
            // Text success is recorded before the photo; the photo step below decides the final
            // result.
            upDateState(STATE_CARD_MSG_DECODE_SUCCEED);// 卡片信息解码成功

            // 图片解码
            byte[] photo = new byte[SIZE_OF_HEAD_PHOTO];
            // 272 = SHIFT_OF_FINGER_IDCARD + SIZE_OF_NORMAL_INFO (16 + 256), so the photo occupies
            // bytes 272 through 1295.
            System.arraycopy(cardData, 272, photo, 0, SIZE_OF_HEAD_PHOTO);
            idCard.setPhotoByte(photo);
            idCard.setPhotoBitmap(decodePhoto(photo));

            // 指纹
            if (cardData.length >= 1808) {
                // 1808 = 1296 + 512. The first block starts at 1296, right after the photo (272 +
                // 1024), and is copied only when the array holds all 512 of its bytes. Byte 5 of
                // the block goes to getFingerInfo to name the finger.
                byte[] finger1 = new byte[SIZE_OF_FINGER_PRINT];
                System.arraycopy(cardData, 1296, finger1, 0, SIZE_OF_FINGER_PRINT);
                idCard.setFingerByte1(finger1);
                idCard.setFinger1True(true);
                idCard.setFingerInfo1(getFingerInfo(finger1[5]));
            }
            // 2320 = 1808 + 512. The second block follows the first with no gap and needs the
            // array to cover all of it.
            if (cardData.length >= 2320) {
                byte[] finger2 = new byte[SIZE_OF_FINGER_PRINT];
                System.arraycopy(cardData, 1808, finger2, 0, SIZE_OF_FINGER_PRINT);
                idCard.setFingerByte2(finger2);
                idCard.setFinger2True(true);
                idCard.setFingerInfo2(getFingerInfo(finger2[5]));
            }
            // 两个指纹合并成为一个1024长度的数据
            if (cardData.length >= 2320) {
                // Reads the two blocks back through the Citizen getters. This runs under the same
                // 2320 test as the second block, and any array of that length also passed the 1808
                // test, so both blocks are set. Layout: finger 1 at 0–511, finger 2 at 512–1023.
                byte[] fingerPrint = new byte[SIZE_OF_FINGER_PRINT * 2];
                System.arraycopy(idCard.getFingerByte1(), 0, fingerPrint, 0, SIZE_OF_FINGER_PRINT);
                System.arraycopy(idCard.getFingerByte2(), 0, fingerPrint, SIZE_OF_FINGER_PRINT, SIZE_OF_FINGER_PRINT);
                idCard.setFingerByte(fingerPrint);
            }
            // Fingerprints play no part in success. An array between 1295 and 1807 bytes decodes
            // without any fingerprint, and only the photo state decides between the card and null.
            if (mStateCode == STATE_PHOTO_DECODE_SUCCEED) {
                upDateState(STATE_DECODE_SUCCEED);// 解码成功decode succeed,
                return idCard;
            }

        } catch (Exception e) {
            // Any exception from slicing, parsing or copying ends here, and the method returns
            // null.
            Log.e(TAG, "decode card data error", e);
            upDateState(STATE_DECODE_ERROR);// 解码失败 decode fail
        }
        upDateState(STATE_DECODE_ERROR);// 解码失败 decode fail
        return null;
    }

    /**
     * decode photo data
     *
     * @param photoData
     *          image data ;（原始数据）
     * @return
     *          decoded Bitmap, or null on failure（生成的Bitmap，失败返回null）
     */
    public static Bitmap decodePhoto(byte[] photoData) {
        // Null input returns null before any state change, so the state still shows the previous
        // step.
        if (photoData == null)
            return null;

        // Output buffer sized by WLTService.imgLength, which wlt2Bmp fills with the decoded image
        // data.
        byte[] temp = new byte[WLTService.imgLength];

        // Only a return value of 1 from wlt2Bmp counts as success. Any other value sets
        // STATE_PHOTO_DECODE_ERROR and skips the bitmap conversion.
        if (1 == WLTService.wlt2Bmp(photoData, temp)) {
            try {
                // Converts the decoded buffer to a Bitmap; an exception here is caught and
                // recorded as a photo error instead of propagating to the decoders.
                Bitmap bmap = IDPhotoHelper.Bgr2Bitmap(temp);
                // The success state is written only after Bgr2Bitmap returns without throwing. The
                // decoders rely on this being the last state change before their check.
                upDateState(STATE_PHOTO_DECODE_SUCCEED);
                return bmap;
            } catch (Exception e) {
                upDateState(STATE_PHOTO_DECODE_ERROR);
                Log.e(TAG, "cannot open decoded photo file", e);
            }
        } else {
            upDateState(STATE_PHOTO_DECODE_ERROR);
        }
        // Both failure paths, a non-1 result and a conversion exception, fall through to here with
        // the state already set to STATE_PHOTO_DECODE_ERROR.
        return null;
    }

    /**
     * Static so the static decodePhoto can report progress; it logs the previous and the new value
     * before overwriting.
     */
    private static void upDateState(int step) {
        Log.d(TAG, "decode state from : " + mStateCode + " ------------->   " + step);
        mStateCode = step;
    }

    /**
     * After decodeIdCardData returns, this reads STATE_DECODE_SUCCEED (6) on success or
     * STATE_DECODE_ERROR (-6) on failure. After a null argument it reads whatever an earlier call
     * left.
     */
    public int getStateCode() {
        return mStateCode;
    }

    /**
     * Only the exact string "1" maps to zkt_boy; every other value, a blank or an unknown code
     * included, maps to zkt_girl. A null argument throws NullPointerException.
     */
    private String getSex(String temp) {
        if (temp.equals(IdentityCardService.BOY_CODE)) {
            return mContext.getString(R.string.zkt_boy);
        } else {
            return mContext.getString(R.string.zkt_girl);
        }
    }

    /**
     * Example: "01" parses to 1 and gives NATION_ARRAY[1], 汉. 97 and 98 map to string resources.
     * Any other value outside 1–56, such as 0, 57–96 or 99, returns an empty string. NATION_ARRAY
     * has 57 entries, so 56 is its last index, which matches the upper bound.
     */
    private String getNation(String item) {
        // A non-numeric code throws NumberFormatException, which the calling decoder catches as a
        // whole-decode failure.
        int i = Integer.parseInt(item);
        String nationStr = "";
        if (i == 97) {
            nationStr = mContext.getString(R.string.zkt_nationOther);
        } else if (i == 98) {
            nationStr = mContext.getString(R.string.zkt_foreignDescent);
        } else if (i > 0 && i <= 56) {
            nationStr = NATION_ARRAY[i];
        }
        return nationStr;
    }

    /**
     * Expects at least eight characters in year, month, day order. For example "19900215" becomes
     * "1990", zkt_year, "02", zkt_month, "15", zkt_day, with leading zeros kept. Shorter input
     * throws StringIndexOutOfBoundsException.
     */
    private String getBirthDay(String temp) {
        String year = temp.substring(0, 4) + mContext.getString(R.string.zkt_year);
        String month = temp.substring(4, 6) + mContext.getString(R.string.zkt_month);
        String day = temp.substring(6, 8) + mContext.getString(R.string.zkt_day);
        return year + month + day;
    }

    /**
     * The field holds a start and an end date in 16 characters. An end date written as 长期 is
     * replaced by 29990101, and trim drops the trailing padding.
     */
    private String getValidityTime(String time) {
        // Example: "20200101长期" plus six spaces becomes "2020010129990101", which formats as
        // "2020.01.01-2999.01.01".
        if (time.contains("长期")) {
            time = time.replace("长期", "29990101").trim();
        }
        // Only strings that Utils.isNumberString accepts are reformatted; anything else, such as
        // text left after the replacement, is returned unchanged.
        if (Utils.isNumberString(time)) {
            // The slicing assumes 16 characters: start date 0–8 and end date 8–16, each split
            // 4-2-2 with dots and joined by a hyphen.
            String pre = time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8) + "-";
            String after = time.substring(8, 12) + "." + time.substring(12, 14) + "." + time.substring(14, 16);
            return pre + after;
        } else {
            return time;
        }
    }

    /**
     * b is byte 5 of a fingerprint block. Tens digit 1 means right hand and 2 means left hand;
     * units 1 to 5 run thumb to little finger, and 0 means a finger of that hand without a
     * position. Example: 12 gives 右手食指.
     */
    public String getFingerInfo(byte b) {
        String info = "";
        switch (b) {
            case 21:
                info = "左手拇指";
                break;
            case 22:
                info = "左手食指";
                break;
            case 23:
                info = "左手中指";
                break;
            case 24:
                info = "左手环指";
                break;
            case 25:
                info = "左手小指";
                break;
            case 20:
                info = "左手手指";
                break;
            case 11:
                info = "右手拇指";
                break;
            case 12:
                info = "右手食指";
                break;
            case 13:
                info = "右手中指";
                break;
            case 14:
                info = "右手环指";
                break;
            case 15:
                info = "右手小指";
                break;
            case 10:
                info = "右手手指";
                break;
            // Any value outside 10–15 and 20–25, negatives included, gives the fixed text for an
            // undetermined finger position.
            default:
                info = "不确定指位";
        }
        return info;

    }
}
