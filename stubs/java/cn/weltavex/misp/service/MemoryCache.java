// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.service;

import cn.weltavex.misp.webservice.up.model.base.UserJson;

/**
 * 进程内的设置：服务器地址（以 "/" 结尾）与登录的用户
 */
public class MemoryCache {

	private static String serverUrl = "";
	private static UserJson user;

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	/**
	 * 文件名拼在其后即为文件地址
	 */
	public static String getImageUrl() {
		return serverUrl + "file/";
	}

	public static String getUploadUrl() {
		return serverUrl + "upload";
	}

	public static String getAudioUploadUrl() {
		return serverUrl + "upload";
	}

	public static boolean isLogined() {
		return user != null;
	}

	public static UserJson getUser() {
		return user;
	}

	/**
	 * 登录时设置，退出登录时设为 null
	 */
	public static void setUser(UserJson loginUser) {
		user = loginUser;
	}
}
