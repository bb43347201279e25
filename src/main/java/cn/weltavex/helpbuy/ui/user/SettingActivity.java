/*
 * Builds the personal settings screen with three buttons: check for upgrades, change password, and
 * exit. onClick routes each button by view ID. Exit clears AppCache, returns RESULT_CODE and
 * closes the screen. UserFragment opens this screen for a result and redraws its header when it
 * comes back.
 */
package cn.weltavex.helpbuy.ui.user;

import android.os.Bundle;
import android.view.View;

import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.cache.AppCache;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.common.MispModifyPwdActivity;
import cn.weltavex.misp.ui.common.upgrade.UpgradeActivity;

public class SettingActivity extends MispBaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initRes() {
		activityRes.setName("个人设置");
		activityRes.setAvtivityView(R.layout.activity_setting);
		activityRes.getButtonIDList().add(R.id.setting_upgrade_btn);
		activityRes.getButtonIDList().add(R.id.setting_modifypwd_btn);
		activityRes.getButtonIDList().add(R.id.setting_exit_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_upgrade_btn:
			UpgradeActivity.jump(this);
			break;
		case R.id.setting_modifypwd_btn:
			jumpToActivity(this, MispModifyPwdActivity.class);
			break;
		case R.id.setting_exit_btn:
			//清空缓存
			AppCache.getInstance().clear();
			// The result is set before finish() so the caller receives it. UserFragment's
			// onActivityResult then redraws its header from the cache that was just cleared.
			setResult(IntentCodeConst.RESULT_CODE);
			finish();
			break;
		}
	}
}
