// Stand-in for the AMap SDK (vendor jar, not served by any registry): written from its callers.
package com.amap.api.services.poisearch;

/**
 * 兴趣点详情 (只作为回调参数类型, 本替代实现不做详情查询)
 */
public class PoiItemDetail {
}
