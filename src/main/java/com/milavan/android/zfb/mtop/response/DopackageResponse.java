/*
 * Models a package-operation response as a BaseOutDo subclass. getData narrows the return type to
 * the inner Data class, whose private fields are reached only through accessors. The fields cover
 * confirmation flags, package and waybill counts, a distribution direction and RDC flow details.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DopackageResponse extends BaseOutDo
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

    @SuppressWarnings("unused")
    public class Data
    {
        /**
         * needConfirm and needInterceptConfirm are separate flags with separate accessors, and
         * either one can be true without the other.
         */
        private boolean needConfirm;

        private boolean needInterceptConfirm;

        /**
         * Because the field itself starts with "set", its accessors come out as getSetPkgNum and
         * setSetPkgNum.
         */
        private String setPkgNum;

        private String distDir;

        /**
         * waybillNum is a String while waybillCount is a long. Each has its own setter, and
         * nothing here keeps the two in agreement.
         */
        private String waybillNum;

        private long waybillCount;

        /**
         * The RDC flow value, type and type name are three independent strings, so setting one
         * leaves the others unchanged.
         */
        private String rdcFlowValue;

        private String rdcFlowType;

        private String rdcFlowTypeName;

        public boolean isNeedConfirm()
        {
            return needConfirm;
        }

        public void setNeedConfirm(boolean needConfirm)
        {
            this.needConfirm = needConfirm;
        }

        public String getSetPkgNum()
        {
            return setPkgNum;
        }

        public void setSetPkgNum(String setPkgNum)
        {
            this.setPkgNum = setPkgNum;
        }

        public String getDistDir()
        {
            return distDir;
        }

        public void setDistDir(String distDir)
        {
            this.distDir = distDir;
        }

        public String getWaybillNum()
        {
            return waybillNum;
        }

        public void setWaybillNum(String waybillNum)
        {
            this.waybillNum = waybillNum;
        }

        public long getWaybillCount()
        {
            return waybillCount;
        }

        public void setWaybillCount(long waybillCount)
        {
            this.waybillCount = waybillCount;
        }

        public String getRdcFlowValue()
        {
            return rdcFlowValue;
        }

        public void setRdcFlowValue(String rdcFlowValue)
        {
            this.rdcFlowValue = rdcFlowValue;
        }

        public String getRdcFlowType()
        {
            return rdcFlowType;
        }

        public void setRdcFlowType(String rdcFlowType)
        {
            this.rdcFlowType = rdcFlowType;
        }

        public String getRdcFlowTypeName()
        {
            return rdcFlowTypeName;
        }

        public void setRdcFlowTypeName(String rdcFlowTypeName)
        {
            this.rdcFlowTypeName = rdcFlowTypeName;
        }

        public boolean isNeedInterceptConfirm()
        {
            return needInterceptConfirm;
        }

        public void setNeedInterceptConfirm(boolean needInterceptConfirm)
        {
            this.needInterceptConfirm = needInterceptConfirm;
        }
    }
}
