/*
 * A bare longitude and latitude pair in doubles, both 0 until set, with the same field names as
 * the position in CustomerJson.
 */
package cn.weltavex.helpbuy.webservice.up.model.base;

import java.io.Serializable;

/**
 * Serializable bean for one map position: loc_ns is the longitude, loc_we the latitude.
 */
public class PosJson implements Serializable{

	private static final long serialVersionUID = 1L;
	private double loc_ns = 0.00000;//经度
	private double loc_we = 0.00000;//纬度

	public double getLoc_ns() {
		return loc_ns;
	}
	public void setLoc_ns(double loc_ns) {
		this.loc_ns = loc_ns;
	}
	public double getLoc_we() {
		return loc_we;
	}
	public void setLoc_we(double loc_we) {
		this.loc_we = loc_we;
	}

}
