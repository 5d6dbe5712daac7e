// Stand-in for the Phenix image loader: its plain (non-catalogued) disk cache.
package com.taobao.phenix.compat;

public class NonCatalogDiskCacheSupplier {
}
