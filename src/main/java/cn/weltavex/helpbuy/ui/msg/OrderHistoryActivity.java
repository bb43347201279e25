/*
 * Reuses the order message list, with its own title and the history status set as the order_status
 * filter.
 */
package cn.weltavex.helpbuy.ui.msg;

import cn.weltavex.helpbuy.constant.OrderStatusEnum;

import java.util.List;

/**
 * 历史订单：已完成、已取消的订单
 */
public class OrderHistoryActivity extends OrderMessageActivity {

	@Override
	protected String getTitleName() {
		return "历史订单";
	}

	@Override
	protected List<Integer> getStatusList() {
		return OrderStatusEnum.getHistoryStatusList();
	}
}
