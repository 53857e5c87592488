/*
 * Paged list of repayment announcements, fetched 20 per page with the get_article_list command.
 * pageNumber, totalCount and noMoreData are shared between the pull handlers and the response
 * callback. Pull-down resets to page 1 and reloads, and pull-up advances the page unless the end
 * has been reached. The callback replaces the list on page 1 and appends on later pages. Tapping a
 * row opens its title and content in a web view activity.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selveren.finace.R;
import com.selveren.finace.adapter.RepaymentAnnouncementAdapter;
import com.selveren.finace.model.RepaymentAnnouncementBean;
import cn.finalteam.okhttpfinal.RequestParams;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ZRQRepaymentAnnouncementActivity extends ZRQBaseTitleBarActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView announceListView;
	private RepaymentAnnouncementAdapter announceAdapter;
	private View emptyView;

	/**
	 * 1-based page that loadAnnouncements requests; incremented before a pull-up load and stepped
	 * back on failure.
	 */
	private int pageNumber = 1;
	/**
	 * totalSize from the last response, compared with the next page number in onPullUpToRefresh.
	 */
	private int totalCount = 0;
	/**
	 * Set when a page comes back empty or the next page would pass totalCount; only a pull-down
	 * clears it.
	 */
	private boolean noMoreData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_repayment_announcement);

		initTitleBar("还款公告");

		announceListView = (PullToRefreshListView) findViewById(R.id.lvAnnounce);

		// 设置模式，设置刷新时视图显示内容
		announceListView.setMode(PullToRefreshBase.Mode.BOTH);
		announceListView.getLoadingLayoutProxy().setLoadingDrawable(null);
		announceListView.setPullToRefreshOverScrollEnabled(false);
		announceListView.setOnRefreshListener(this);

		// 加载数据
		announceAdapter = new RepaymentAnnouncementAdapter(this, new ArrayList<RepaymentAnnouncementBean>());
		announceListView.setAdapter(announceAdapter);

		// Inflated once, and attached as the list's empty view only when the first page returns no
		// items.
		emptyView = View.inflate(this, R.layout.view_empty_huankuan, null);

		announceListView.setOnItemClickListener(this);

		// Only the initial load shows the loading dialog; later pulls show just the list's own
		// refresh indicator.
		DialogUtils.showLoading(this);
		loadAnnouncements();
	}

	// 获取信息
	private void loadAnnouncements() {
		RequestParams params = RequestBuilder.forCommand("get_article_list").addParam("pageNumber", String.valueOf(pageNumber))
				.addParam("pageSize", "20").addParam("category", "PUBLICATION").addParam("name", "还款公告").build();

		ApiClient.post(params, new HttpCallback<String>() {
			@Override
			public void handleSuccess(String json) {

				DialogUtils.dismissLoading();
				// The pull indicator is closed before parsing, so it stops even if parsing throws.
				announceListView.onRefreshComplete();

				if (!hasTokenError(json)) {
					try {
						List<RepaymentAnnouncementBean> announcements = JsonUtils.parseList(json, RepaymentAnnouncementBean.class, "results");
						// Integer.valueOf throws on a missing or non-numeric totalSize; the catch
						// below then runs and the page's items are not added.
						totalCount = Integer.valueOf(JsonUtils.getJsonString("totalSize", json));
						if (null == announcements || announcements.size() == 0) {
							noMoreData = true;
							announceListView.setFooterLayoutVisibility(false);
							if (pageNumber == 1) {
								DialogUtils.showToast(ZRQRepaymentAnnouncementActivity.this, "暂无数据!");
								announceAdapter.clearItems();
								announceListView.setEmptyView(emptyView);
							} else {
								DialogUtils.showToast(ZRQRepaymentAnnouncementActivity.this, "没有更多数据！");
							}
							return;
						}
						// Page 1 replaces the current items, so a pull-down refresh does not
						// duplicate rows; later pages append.
						if (pageNumber == 1) {
							announceAdapter.clearItems();
						}
						announceAdapter.addItems(announcements);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void handleFailure(String error) {
				DialogUtils.dismissLoading();
				announceListView.onRefreshComplete();
				// The page that failed is asked for again on the next pull-up.
				if (pageNumber > 1) {
					pageNumber--;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNumber = 1;
		noMoreData = false;
		if (announceListView != null) {
			announceListView.setFooterLayoutVisibility(true);
		}
		loadAnnouncements();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// E.g. with totalCount 3 and pageNumber 3, 4 > 3 stops further loads; the indicator is
		// still closed, so the list does not stay in the refreshing state.
		if (pageNumber + 1 > totalCount) {
			noMoreData = true;
		}
		if (noMoreData) {
			announceListView.onRefreshComplete();
			announceListView.setFooterLayoutVisibility(false);
		} else {
			pageNumber++;
			loadAnnouncements();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is treated as the list header, so row p maps to item p-1; positions past the
		// item count belong to the footer.
		if (position == 0 || position > announceAdapter.getItems().size()) {
			return; // ListView 头部或者尾部被点击抛弃
		}
		RepaymentAnnouncementBean bean = announceAdapter.getItems().get(position - 1);
		Intent intent = new Intent(this, ZRQLoadDataWebviewActivity.class);
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("content", bean.getContent());
		startActivity(intent);
	}

}
