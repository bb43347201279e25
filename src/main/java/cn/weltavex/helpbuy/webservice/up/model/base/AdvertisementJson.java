/*
 * One advertisement record: its image file name, the object it points at and its owning shop. It
 * holds no logic; callers read ad_obj_id according to shop_id.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

/**
 * Serializable bean for one advertisement. A system ad (shop_id 0) points at a shop, a shop's ad at one of its products.
 */
public class AdvertisementJson implements Serializable{

	private static final long serialVersionUID = 1L;
	private int ad_id;//广告ID
	private String ad_img;//广告图片文件名
	/**
	 * Read ad_obj_id together with shop_id: shop_id 0 with ad_obj_id 12 targets shop 12, while
	 * shop_id 5 with ad_obj_id 12 targets product 12.
	 */
	private int ad_obj_id;//广告对象ID，系统广告为商家ID，商家广告为产品ID
	private int shop_id = 0;//所属商家ID，0为系统广告

	public int getAd_id() {
		return ad_id;
	}
	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}
	public String getAd_img() {
		return ad_img;
	}
	public void setAd_img(String ad_img) {
		this.ad_img = ad_img;
	}
	public int getAd_obj_id() {
		return ad_obj_id;
	}
	public void setAd_obj_id(int ad_obj_id) {
		this.ad_obj_id = ad_obj_id;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

}
