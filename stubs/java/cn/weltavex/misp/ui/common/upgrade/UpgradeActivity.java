// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.common.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import cn.weltavex.misp.R;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispHttpActivtiy;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * 版本升级：显示已安装的版本，向服务器查询最新版本（system/getNewestVersion），有新版本时按钮打开下载地址
 */
public class UpgradeActivity extends MispHttpActivtiy {

	private TextView oldVersionTxt, newVersionTxt;
	private int versionCode;
	private Map<?, ?> newest;// 最新版本 {version_code, version_name, note, url（服务器上的文件名）}

	public static void jump(Context context) {
		context.startActivity(new Intent(context, UpgradeActivity.class));
	}

	@Override
	public void initRes() {
		activityRes.setName("版本升级");
		activityRes.setAvtivityView(R.layout.misp_upgrage_page);
		activityRes.getButtonIDList().add(R.id.misp_upgrade_version_btn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oldVersionTxt = (TextView) findViewById(R.id.misp_upgrade_old_version_txt);
		newVersionTxt = (TextView) findViewById(R.id.misp_upgrade_new_version_txt);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			oldVersionTxt.setText("当前版本：" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			oldVersionTxt.setText("当前版本：未知");
		}
		newVersionTxt.setText("正在检查最新版本……");
		checkNewest();
	}

	private void checkNewest() {
		new MispBaseRest("system", this).post("getNewestVersion", new MispBaseReqJson());
	}

	@Override
	public void handle(MispHttpMessage message) {
		if (!message.isSuccess()) {
			newVersionTxt.setText("最新版本：获取失败");
			showMessage(message);
			return;
		}
		newest = ((MispBaseRspJson) message.getMessage().obj).GetReqCommonField(Map.class);
		if (newest == null) {
			newVersionTxt.setText("最新版本：获取失败");
			return;
		}
		StringBuilder text = new StringBuilder("最新版本：").append(newest.get("version_name"));
		text.append(isNewer() ? "（有新版本可以升级）" : "（已是最新版本）");
		if (isNewer() && newest.get("note") != null) {
			text.append("\n").append(newest.get("note"));
		}
		newVersionTxt.setText(text);
	}

	private boolean isNewer() {
		return newest != null && newest.get("version_code") instanceof Number
				&& ((Number) newest.get("version_code")).intValue() > versionCode;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.misp_upgrade_version_btn) {
			if (newest == null) {
				// 尚未取得最新版本：重新查询
				checkNewest();
			} else if (isNewer()) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MemoryCache.getImageUrl() + newest.get("url"))));
			} else {
				showMessage("已是最新版本");
			}
		}
	}
}
