/*
 * Models a public package-operation response as a BaseOutDo subclass. Its inner Data class exposes
 * every value as a public field, with no accessors.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DopackagePublicResponse extends BaseOutDo
{
    private Data data;

    @Override
    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * The annotation silences warnings for members this class never reads; callers reach the
     * values directly as public fields.
     */
    @SuppressWarnings("unused")
    public class Data
    {
        public String bigBagNo;
        public int composeBigBagDoneNum;
        public int composingBigBagNum;
        public String containerNo;
        public String deliveryCpCode;
        public String deliveryCpName;
        public String flowText;
        public String flowType;
        public String flowValue;
        public boolean isNeedConfirm;
        public int notComposeBigBagDoneNum;
        public int notComposeBigBagNum;
        public int packageAmount;
        public String packageNo;
        public String totalPackageNumStr;
        public String vehicleNo;
        /**
         * weight is an int, so it holds whole numbers only.
         */
        public int weight;
    }
}
