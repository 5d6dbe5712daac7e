package com.milavan.ntms.app.zpb.fragment.scan.arriver;

import com.milavan.ntms.app.zpb.fragment.scan.v2.ArriverFragmentV2;

/**
 * The arrival scan of /zpb_work/station/do_site_arrived on phones (ArriverActivity shows
 * ArriverFragmentPDAV3 on a PDA): the camera arrival page, by waybill, box or batch.
 */
public class ArriverFragmentV3 extends ArriverFragmentV2 {
}
