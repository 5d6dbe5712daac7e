/*
 * Models a response that gathers packages for a dispatch bill number, extending BaseOutDo. getData
 * narrows the return type to the inner Data class. Data exposes each value both as a public field
 * and through a getter and setter. Both routes read and write the same field, so a change made
 * through one is seen through the other.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DispatchingBillNubmerGatherPackageResponse extends BaseOutDo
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
     * Data is a non-static inner class, so each instance belongs to an enclosing response object.
     */
    public class Data
    {
        public String barcode4BizNoType;
        public String bizNo;
        public String driverName;
        /**
         * extensions is typed as Object, so its shape is not fixed here, and a reader must check
         * its runtime type before casting it.
         */
        public Object extensions;
        /**
         * The field is named isNeedConfirm but its accessors are isNeedConfirm and setNeedConfirm,
         * whose bean property name is needConfirm. A field-based mapper and a property-based
         * mapper would therefore use different keys for the same value.
         */
        public boolean isNeedConfirm;
        public String licenseNumber;
        public String loadOrderCode;
        /**
         * notSortedCheckedNum is an int while totalPackageCount is a long, so comparing or
         * subtracting them widens the int to long.
         */
        public int notSortedCheckedNum;
        public long totalPackageCount;
        public String sortingLocation;

        public String getBarcode4BizNoType()
        {
            return barcode4BizNoType;
        }

        public void setBarcode4BizNoType(String barcode4BizNoType)
        {
            this.barcode4BizNoType = barcode4BizNoType;
        }

        public String getBizNo()
        {
            return bizNo;
        }

        public void setBizNo(String bizNo)
        {
            this.bizNo = bizNo;
        }

        public String getDriverName()
        {
            return driverName;
        }

        public void setDriverName(String driverName)
        {
            this.driverName = driverName;
        }

        public Object getExtensions()
        {
            return extensions;
        }

        public void setExtensions(Object extensions)
        {
            this.extensions = extensions;
        }

        public boolean isNeedConfirm()
        {
            return isNeedConfirm;
        }

        public void setNeedConfirm(boolean needConfirm)
        {
            isNeedConfirm = needConfirm;
        }

        public String getLicenseNumber()
        {
            return licenseNumber;
        }

        public void setLicenseNumber(String licenseNumber)
        {
            this.licenseNumber = licenseNumber;
        }

        public String getLoadOrderCode()
        {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode)
        {
            this.loadOrderCode = loadOrderCode;
        }

        public int getNotSortedCheckedNum()
        {
            return notSortedCheckedNum;
        }

        public void setNotSortedCheckedNum(int notSortedCheckedNum)
        {
            this.notSortedCheckedNum = notSortedCheckedNum;
        }

        public long getTotalPackageCount()
        {
            return totalPackageCount;
        }

        public void setTotalPackageCount(long totalPackageCount)
        {
            this.totalPackageCount = totalPackageCount;
        }

        public String getSortingLocation()
        {
            return sortingLocation;
        }

        public void setSortingLocation(String sortingLocation)
        {
            this.sortingLocation = sortingLocation;
        }
    }
}
