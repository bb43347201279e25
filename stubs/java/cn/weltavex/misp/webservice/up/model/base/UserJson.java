// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.webservice.up.model.base;

import java.io.Serializable;

/**
 * 登录帐号：user_name 为手机号，password 为密码的 MD5
 */
public class UserJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int user_id;
	private String user_name;
	private String password;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
