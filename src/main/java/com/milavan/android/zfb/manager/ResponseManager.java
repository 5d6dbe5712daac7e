/*
 * Four reason lists are held in static fields, each with a getter and a setter. The setters store
 * the reference as given, without copying, and the getters return that same reference, so later
 * changes to the list are seen everywhere. Each field is null until its setter runs, and a later
 * set replaces the earlier list for every page. NaviManager fills three of the lists just before
 * opening the chooser that reads them.
 */
package com.milavan.android.zfb.manager;

import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;

import java.util.List;

/**
 * Reason lists fetched once and shared between a scan page and the chooser it opens: the other
 * dispatch reasons, the other receive reasons (forward and return) and the exception types.
 */
public class ResponseManager {

    /**
     * The list stays until a setter replaces it; nothing in this class clears it.
     */
    private static List<GetDeliverOtherRasonResponse.DeliverOtherType> sListDeliverOtherReasonResponse;

    private static List<GetDeliverOtherRasonResponse.DeliverOtherType> sListReceiveOtherReasonResponse;

    private static List<GetDeliverOtherRasonResponse.DeliverOtherType> sListReturnReceiveOtherReasonResponse;

    private static List<RegGetreasonResponse.ErrorType> sErrorTypeList;

    public static List<GetDeliverOtherRasonResponse.DeliverOtherType> getListDeliverOtherReasonResponse() {
        return sListDeliverOtherReasonResponse;
    }

    public static void setListDeliverOtherReasonResponse(List<GetDeliverOtherRasonResponse.DeliverOtherType> list) {
        sListDeliverOtherReasonResponse = list;
    }

    public static List<GetDeliverOtherRasonResponse.DeliverOtherType> getListReceiveOtherReasonResponse() {
        return sListReceiveOtherReasonResponse;
    }

    public static void setListReceiveOtherReasonResponse(List<GetDeliverOtherRasonResponse.DeliverOtherType> list) {
        sListReceiveOtherReasonResponse = list;
    }

    public static List<GetDeliverOtherRasonResponse.DeliverOtherType> getListReturnReceiveOtherReasonResponse() {
        return sListReturnReceiveOtherReasonResponse;
    }

    public static void setListReturnReceiveOtherReasonResponse(List<GetDeliverOtherRasonResponse.DeliverOtherType> list) {
        sListReturnReceiveOtherReasonResponse = list;
    }

    /**
     * Null until setmErrorTypeList is called, so readers must handle null.
     */
    public static List<RegGetreasonResponse.ErrorType> getErrorTypeList() {
        return sErrorTypeList;
    }

    /**
     * Replaces the exception type list; null is accepted and clears it.
     */
    public static void setmErrorTypeList(List<RegGetreasonResponse.ErrorType> list) {
        sErrorTypeList = list;
    }
}
