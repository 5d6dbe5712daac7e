/*
 * Models a response whose data is a plain map from string keys to string values; since the class
 * has no setter, getData returns null until the private field is written directly.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryBoothInfoResponse extends BaseOutDo
{
    private HashMap<String, String> data;

    @Override
    public HashMap<String, String> getData()
    {
        return data;
    }
}
