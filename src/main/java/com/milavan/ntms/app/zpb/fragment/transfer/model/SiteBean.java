/*
 * Site entry holding only the value and text inherited from BaseBean.
 */
package com.milavan.ntms.app.zpb.fragment.transfer.model;

public class SiteBean extends BaseBean{
}
