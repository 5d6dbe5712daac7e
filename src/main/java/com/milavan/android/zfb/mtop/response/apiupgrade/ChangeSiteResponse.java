/*
 * Carries the parsed reply of a site-change query: one page of sites with paging counters. getData
 * narrows the mtop base method to Data, whose siteInfoList holds Site entries. Fields are filled
 * through setters and stay null or zero until set.
 */
package com.milavan.android.zfb.mtop.response.apiupgrade;

import java.io.Serializable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ChangeSiteResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload of the reply; the three counters are plain ints that read 0 when never set.
     */
    public static class Data implements Serializable {
    
        private int pageNumber;

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        /**
         * Kept apart from siteInfoList, so its value need not match the list's size.
         */
        private int totalSiteAmount;

        public int getTotalSiteAmount() {
            return totalSiteAmount;
        }

        public void setTotalSiteAmount(int totalSiteAmount) {
            this.totalSiteAmount = totalSiteAmount;
        }

        /**
         * Null until setSiteInfoList runs, so a reply without sites can give null rather than an
         * empty list.
         */
        private List<ChangeSiteResponse.Site> siteInfoList;

        public List<ChangeSiteResponse.Site> getSiteInfoList() {
            return siteInfoList;
        }

        public void setSiteInfoList(List<ChangeSiteResponse.Site> siteInfoList) {
            this.siteInfoList = siteInfoList;
        }
}

    /**
     * One site: its name, its short code and its full code, all strings.
     */
    public static class Site implements Serializable {
    
        private String siteName;

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        private String siteShortCode;

        public String getSiteShortCode() {
            return siteShortCode;
        }

        public void setSiteShortCode(String siteShortCode) {
            this.siteShortCode = siteShortCode;
        }

        private String siteCode;

        public String getSiteCode() {
            return siteCode;
        }

        public void setSiteCode(String siteCode) {
            this.siteCode = siteCode;
        }
}
}
