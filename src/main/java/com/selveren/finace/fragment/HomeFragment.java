/*
 * Runs the home screen as a pull-to-refresh product list. The list carries a header with a menu, a
 * banner pager and a booking-plan card. onCreateView builds and wires the views once and reuses
 * them afterwards. Each onResume sends requests for banners, platform statistics, booking records,
 * products and the booking plan, and the network callbacks fill the header and the adapter.
 * Actions that need login first store pendingAction and selectedItem and then call checkLogin, and
 * onLoginResult replays the stored action. hasBookingPlan, set by the booking-plan callback,
 * changes how many products showProducts falls back to, so that callback re-renders the products.
 */
package com.selveren.finace.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.ZRQExitApplication;
import com.selveren.finace.activity.ZRQAppointmentActivity;
import com.selveren.finace.activity.ZRQAppointmentProjectInfoActivity;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQFriendsInvitationActivity;
import com.selveren.finace.activity.ZRQProjectInfoActivity;
import com.selveren.finace.activity.ZRQRepaymentAnnouncementActivity;
import com.selveren.finace.adapter.RecommendedProductAdapter;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.ADInfo;
import com.selveren.finace.model.ActivityShare;
import com.selveren.finace.model.BookingPlanBean;
import com.selveren.finace.model.BookingPlanRootBean;
import com.selveren.finace.model.BookingRecordBean;
import com.selveren.finace.model.DurationBean;
import com.selveren.finace.model.HomeBannerBean;
import com.selveren.finace.model.PlatformRootBean;
import com.selveren.finace.model.ProductListBean;
import com.selveren.finace.model.ProductListRootBean;
import com.selveren.finace.services.BookingRecordManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.CacheStore;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.JsonUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.MenuItem;
import com.selveren.finace.view.MenuView;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public final class HomeFragment extends PullToRefreshListFragment
		implements AdapterView.OnItemClickListener
		, RecommendedProductAdapter.OnProductActionListener, CycleViewPagerFragment.OnBannerClickListener
		, BookingRecordManager.BookingRecordListener
{
	/**
	 * False until the first onResume finishes. It is passed to loadProductList as its reload flag,
	 * so only the first load shows the blocking loading dialog.
	 */
	private boolean dataLoaded = false;
	/**
	 * Kept across view recreations. onCreateView inflates only while this is null, and before
	 * returning it detaches the view from any previous parent.
	 */
	private View rootView;

	RecommendedProductAdapter productAdapter;

	CycleViewPagerFragment cyclePager;
	private ImageView statusImage;
	private TextView fromText;
	private TextView titleText;
	private RelativeLayout bookingHeaderLayout;
	private LinearLayout bookingPlanLayout;
	private ProgressBar progressBar;
	private TextView progressText;
	private RelativeLayout progressLayout;
	private TextView timeLimitText;
	private TextView timeLimitUnitText;
	private Button bookButton;

	/**
	 * Last product list received from the network. loadBookingPlan re-renders with it; it stays
	 * null until a product request succeeds, and showProducts ignores null.
	 */
	private ProductListRootBean productListRoot;
	/**
	 * Set only by loadBookingPlan when at least one plan exists. With it set, showProducts falls
	 * back to 2 products instead of 4.
	 */
	private boolean hasBookingPlan;


	/**
	 * Pending Action
	 */
	String pendingAction = "loanInfo";
	/**
	 * Item awaiting login. Its type follows pendingAction: ProductListBean for "loanInfo",
	 * ActivityShare for "JsBridgeWebviewActivity" and ADInfo for "webviewActivity", matching the
	 * casts in onLoginResult.
	 */
	private Object selectedItem;
	/**
	 * First plan from the latest booking-plan response. While it is null, openBookingPlan shows an
	 * error toast instead of opening anything.
	 */
	BookingPlanBean bookingPlan;
	/**
	 * One list reused for the pager. It is cleared and refilled with the placeholder in
	 * onCreateView and with the server banners in onResume.
	 */
	List<ADInfo> bannerList = new ArrayList<ADInfo>();
	MenuView homeMenu;

	@Override
	public final int getItemCount()
	{
		return 0;
	}


	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container)
	{
		// Setup runs only on the first call for this fragment instance, so views, click handlers
		// and the BookingRecordManager listener are set once; later calls only reset the banner
		// and detach the view.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_home_new, container, false);

			listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);

			// Pulling works at both ends, but the footer stays hidden.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.getLoadingLayoutProxy().setLoadingDrawable(null);
			listView.setPullToRefreshOverScrollEnabled(false);
			listView.setHeaderLayoutVisibility(true);
			listView.setFooterLayoutVisibility(false);
			listView.setOnRefreshListener(this);
			listView.setOnItemClickListener(this);
			listView.getLoadingLayoutProxy(true,false).setTopMsgVisible(View.VISIBLE);
			// Fixed labels shown until loadStatistics replaces them with server figures.
			listView.getLoadingLayoutProxy(true,false).setEarningsLabel("1,973,408.91元");
			listView.getLoadingLayoutProxy(true,false).setClinchDealLabel("75,140,000.00元");
			View headView = View.inflate(getActivity(), R.layout.view_home_head, null);
			bookingHeaderLayout = (RelativeLayout) headView.findViewById(R.id.item_layout1);
			bookingPlanLayout = (LinearLayout) headView.findViewById(R.id.item1);
			titleText = (TextView) headView.findViewById(R.id.titlename_text);
			fromText = (TextView) headView.findViewById(R.id.from_text);
			timeLimitText = (TextView) headView.findViewById(R.id.time_limit_text);
			timeLimitUnitText = (TextView) headView.findViewById(R.id.time_limit_from_percentage);
			progressLayout = (RelativeLayout) headView.findViewById(R.id.pb_progressbar_layout);

			progressBar = (ProgressBar) headView.findViewById(R.id.pb_progressbar);
			progressText = (TextView) headView.findViewById(R.id.pb_progressbar_text);
			statusImage = (ImageView) headView.findViewById(R.id.status_image);
			bookButton = (Button) headView.findViewById(R.id.button);
			 homeMenu = (MenuView) headView.findViewById(R.id.home_menu_layout);
			// names and resourceIds are parallel arrays read with the same index, so the loop
			// bound of 4 must match both lengths.
			String[] names = new String[]{"安全保障", "新手指引", "还款公告", "好友邀请"};
			int[] resourceIds = new int[]{R.mipmap.baozhang_ico, R.mipmap.zhiyin_ico, R.mipmap.gonggao_ico, R.mipmap.hgshareicon};
			 List<MenuItem> items = new ArrayList<>();
			for (int i = 0; i < 4; i++)
			{
				MenuItem item = new MenuItem();
				item.setResource(resourceIds[i]);
				item.setTitle(names[i]);
				items.add(item);
			}
			homeMenu.setItems(items);
			// Default menu mapping by position: 0 and 1 open web pages through startPayment, 2
			// opens the repayment notice, and 3 opens the invitation screen after login. A
			// non-empty share-list response below replaces both these items and this handler.
			homeMenu.setOnItemClickInterface(new MenuView.OnItemClickInterface()
			{
				@Override
				public void onItemClick(MenuItem item, int pos)
				{
					switch (pos)
					{
						case 0:
							((ZRQBaseActivity) getActivity()).startPayment("https://m.lender.example/guarantee", PaymentType.SAFEINFO);
							break;
						case 1:
							((ZRQBaseActivity) getActivity()).startPayment("https://m.lender.example/guide", PaymentType.NEWUSERGUIDE);
							break;
						case 2:
							Intent intent = new Intent(getActivity(),ZRQRepaymentAnnouncementActivity.class);
							startActivity(intent);
							break;
						case 3:
							// Set before checkLogin so that, if a login screen is shown,
							// onLoginResult replays it. "friendShare" matches none of the named
							// branches there, so it reaches the final else, which opens the
							// invitation screen.
							pendingAction = "friendShare";
							if (checkLogin(false))
							{
								Intent intent1 = new Intent(getActivity(),ZRQFriendsInvitationActivity.class);
								startActivity(intent1);
							}
							break;
					}

				}
			});


			bookButton.setOnClickListener(new View.OnClickListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v)
				{
					openBookingPlan(bookingPlan);

				}
			});

			bookingPlanLayout.setOnClickListener(new View.OnClickListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v)
				{
					openBookingPlan(bookingPlan);
				}
			});
			bookingHeaderLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(),ZRQAppointmentActivity.class);
					getActivity().startActivity(intent);
				}
			});
			// Header view added before setAdapter. Together with the refresh header it shifts list
			// positions by 2, which onItemClick subtracts.
			listView.getRefreshableView().addHeaderView(headView);



			// The pager is a child fragment found in the layout. initPager runs here, before any
			// setBanners call.
			cyclePager = (CycleViewPagerFragment) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
			cyclePager.initPager();
			// Adapter starts empty. onResume fills it, first from the cache and then from the
			// network.
			productAdapter = new RecommendedProductAdapter(getActivity(), new ArrayList<>(), RecommendedProductAdapter.ProductCategory.HOME);
			productAdapter.setOnProductActionListener(this);
			listView.setAdapter(productAdapter);
			// Registered once with the root view; removed again in onDestroy(), keeping registration and
			// removal paired.
			BookingRecordManager.getInstance().addListener(this);
			// Fetches homepage activity entries. A non-empty result replaces the default menu, and
			// clicks are dispatched by position into the same list, so the menu items and list
			// share indices.
			ApiClient.post(RequestBuilder.forCommand("activity_share_listbytype").addParam("type", "ACTIVITY_MOBILE_HOMEPAGE").build(), new HttpCallback<String>()
			{
				@Override
				public void handleSuccess(String resultJson)
				{
					// getActivity is checked because the response can arrive after the fragment
					// has been detached.
					if (getActivity() != null && !((ZRQBaseActivity) getActivity()).hasTokenError(resultJson) && !TextUtils.isEmpty(resultJson))
					{
						final ArrayList<ActivityShare> list = (ArrayList<ActivityShare>) JsonUtils.parseList(resultJson, ActivityShare.class, "data");
						if (list != null && list.size() > 0)
						{
							List<MenuItem> items = new ArrayList<MenuItem>();
							for(ActivityShare share : list)
							{
								MenuItem item = new MenuItem();
								item.setIconUrl(share.getIconLink());
								item.setTitle(share.getName());
								item.setLinkUrl(share.getMsgTargetLink());
								items.add(item);
							}
							homeMenu.setItems(items);
							homeMenu.setOnItemClickInterface(new MenuView.OnItemClickInterface()
							{
								@Override
								public void onItemClick(MenuItem item, int pos)
								{
									handleShareItem(list.get(pos));
								}
							});
						}
					}
				}

				@Override
				public void handleFailure(String errorMessage)
				{

				}
			});

		}
		// Runs on every onCreateView and resets the pager to one placeholder image with an empty
		// link. onBannerClick ignores empty links, so this banner does nothing when tapped.
		String bannerUrl = "https://cdn.lender.example/1ff118b9597feffe8282f989656adafb";

		bannerList.clear();
		ADInfo info = new ADInfo();
		info.setUrl(bannerUrl);
		info.setContent("");
		info.setLink("");
		bannerList.add(info);
		cyclePager.setBanners(bannerList, this);

		// rootView is reused and may still sit in its old container. Android rejects adding a view
		// that already has a parent, so it is removed first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}

		return rootView;

	}


	@SuppressLint("InflateParams")
	@Override
	public final void onResume()
	{
		super.onResume();
		// Cleared so that an action stored on an earlier visit is not replayed. onLoginResult does
		// nothing while this is empty.
		pendingAction = "";
		// Requests homepage banners. A non-empty result replaces the placeholder banner, while an
		// empty or failed result keeps it.
		ApiClient.post(RequestBuilder.forCommand("get_article_list")
				.addParam("pageNumber", "1")
				.addParam("pageSize", "20")
				.addParam("category", "HOMEPAGE")
				.addParam("name", "banner_Android_Max")
				.build(), new HttpCallback<String>()
		{
			@Override
			public void handleSuccess(String resultJson)
			{
				if (getActivity() != null && !((ZRQBaseActivity)getActivity()).hasTokenError(resultJson)&&!TextUtils.isEmpty(resultJson))
				{
					List<HomeBannerBean> bannerInfolist = JsonUtils.parseList(resultJson, HomeBannerBean.class, "results");
					if (bannerInfolist != null && bannerInfolist.size() > 0)
					{
						bannerList.clear();
						cyclePager.clearBanners();
						for (int i = 0; i < bannerInfolist.size(); i++)
						{
							HomeBannerBean infoBean = bannerInfolist.get(i);
							ADInfo info = new ADInfo();
							// Fields are remapped: the image URL comes from getContent, the
							// caption from getTitle and the tap target from getUrl.
							info.setUrl(infoBean.getContent());
							info.setContent(infoBean.getTitle());
							info.setLink(infoBean.getUrl());
							bannerList.add(info);
						}

						cyclePager.setBanners(bannerList, HomeFragment.this);
					}
				}
			}

			@Override
			public void handleFailure(String errorMessage)
			{

			}
		});
		loadStatistics();

		BookingRecordManager.getInstance().loadBookingRecord();
		// Shows the cached list at once, before the network reply. showProducts ignores a null
		// cache.
		ProductListRootBean bean = (ProductListRootBean) CacheStore.getInstance(getActivity()).get("ProductListRootBean");
		showProducts(bean);
		// False on the first resume, so the loading dialog shows; later resumes refresh silently.
		loadProductList(dataLoaded);
		loadBookingPlan();
		// Set as soon as the requests are sent, not when they complete.
		dataLoaded = true;

	}
	@Override
	public final boolean canRefresh()
	{
		return false;
	}

	/**
	 * Pull-to-refresh path. Unlike refresh(), it always loads silently and also reloads the
	 * booking plan.
	 */
	@Override
	public final void reloadData()
	{
		loadProductList(true);
		loadStatistics();
		loadBookingPlan();
	}

	@Override
	public final void loadMoreData()
	{

	}

	/**
	 * Reloads products and statistics only, not the booking plan. The load is silent only after
	 * the first resume.
	 */
	public final void refresh()
	{
		loadProductList(dataLoaded);
		loadStatistics();
	}
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Pairs with the addListener call in onCreateView.
		BookingRecordManager.getInstance().removeListener(this);
	}

	/**
	 * Dispatches on msgTargetLink: "notice" opens the repayment notice, "share" opens the
	 * invitation screen after login, and any other value is opened as a web page.
	 */
	private void handleShareItem(ActivityShare item)
	{

		if (item.getMsgTargetLink().equals("notice"))
		{
			Intent intent = new Intent(getActivity(),ZRQRepaymentAnnouncementActivity.class);
			startActivity(intent);
		}else if (item.getMsgTargetLink().equals("share"))
		{
			pendingAction = "friendShare";
			if (checkLogin(false))
			{
				Intent intent1 = new Intent(getActivity(),ZRQFriendsInvitationActivity.class);
				startActivity(intent1);
			}
		}else
		{
			pendingAction = "JsBridgeWebviewActivity";
			selectedItem = item;

			// Login is demanded only when the link contains %INVITECODE% or %MOBILE%. If
			// checkLogin fails, onLoginResult later calls this method again with the stored item.
			if (!((item.getMsgTargetLink().contains("%INVITECODE%")) || (item.getMsgTargetLink().contains("%MOBILE%"))) || checkLogin(false))
			{
				((ZRQBaseActivity) getActivity()).openWebView(item.getMsgTargetLink(), item.getTitle());
			}


		}
	}

	/**
	 * Replaces the two header labels with the formatted interest and total amounts plus "元". A
	 * failure leaves the previous labels in place.
	 */
	private void loadStatistics()
	{
		ApiClient.post(RequestBuilder.forCommand("get_platform_statistics").build(), new HttpCallback<PlatformRootBean>()
		{
			@Override
			public void handleSuccess(PlatformRootBean bean)
			{
				// A true result from handleTokenInvalid skips the update, even if isSuccess would
				// hold.
				if (getActivity() != null && !((ZRQBaseActivity) getActivity()).handleTokenInvalid(bean.getError()))
				{
					if (bean.isSuccess())
					{
						listView.getLoadingLayoutProxy(true,false).setEarningsLabel(DialogUtils.formatAmount(bean.getData().getInterest())+"元");
						listView.getLoadingLayoutProxy(true,false).setClinchDealLabel(DialogUtils.formatAmount(bean.getData().getTotalAmount())+"元");
					}
				}

			}

			@Override
			public void handleFailure(String errorMessage)
			{

			}
		});

	}

	/**
	 * reload true suppresses the loading dialog. Both outcomes stop the refresh animation and
	 * dismiss the dialog.
	 */
	private void loadProductList(final boolean reload)
	{
		RequestParams requestParams = RequestBuilder.forCommand("get_financing_list")
				.addParam("pageNumber", "1")
				.addParam("pageSize", "20")
				.addParam("status", "SCHEDULED")
				.build();
		if (!reload)
		{
			DialogUtils.showLoading(getActivity());
		}
		ApiClient.post(requestParams, new HttpCallback<ProductListRootBean>()
		{
			@Override
			public void handleSuccess(ProductListRootBean bean)
			{
				listView.onRefreshComplete();
				DialogUtils.dismissLoading();
				if (getActivity() != null && !((ZRQBaseActivity) getActivity()).handleTokenInvalid(bean.getError()))
				{
					// Cached under the key onResume reads, so the next resume shows this list
					// before its own request returns.
					CacheStore.getInstance(ZRQExitApplication.getAppContext()).put("ProductListRootBean", bean);
					productListRoot = bean;
					showProducts(productListRoot);
				}
			}

			@Override
			public void handleFailure(String errorMessage)
			{
				listView.onRefreshComplete();
				DialogUtils.dismissLoading();
				showToast("数据请求出错");
			}
		});
	}

	/**
	 * Collects up to 5 SCHEDULED or OPENED items in order. If fewer than the limit were found (2
	 * with a plan, 4 without), it shows the first min(size, limit) raw results whatever their
	 * status. Example: no plan and 10 results with 1 open gives the first 4 results; 3 results
	 * with 3 open gives those 3.
	 */
	private void showProducts(ProductListRootBean bean)
	{
		if (bean != null && bean.getResults() != null)
		{


			List<ProductListBean> showItems = new ArrayList();
			for (ProductListBean item : bean.getResults())
			{
				if (item.getStatus().equals("SCHEDULED") || item.getStatus().equals("OPENED"))
					showItems.add(item);
				// Checked after each add, so at most 5 items are collected.
				if (showItems.size() >= 5)
					break;
			}

			int showLimitCount = hasBookingPlan ? 2 : 4;
			if (showItems.size() < showLimitCount)
			{
				int total = bean.getResults().size() < showLimitCount ? bean.getResults().size() : showLimitCount;
				showItems = bean.getResults().subList(0, total);
			}


			productAdapter.setItems(showItems);
			// Countdown restarts after every render. Its end calls onCountdownFinished, which
			// reloads the list.
			productAdapter.startCountdown();
		}


	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// positions 0 and 1 are the pull-to-refresh header and the home header view
		if (position != 1 && position != 0)
		{
			// Subtracting the 2 header positions gives the adapter index, e.g. position 2 is the
			// first product.
			ProductListBean item = productAdapter.getItems().get(position - 2);
			selectedItem = item;
			pendingAction = "loanInfo";
			if (checkLogin(true))
				openProductInfo(item);
		}
	}

	@Override
	public final void onBannerClick(ADInfo info)
	{
		// Banners with an empty link, such as the placeholder, are ignored.
		if(!TextUtils.isEmpty(info.getLink()))
		{
			selectedItem = info;
			pendingAction = "webviewActivity";
			// Login is demanded only when the link contains %MOBILE%.
			if (!(info.getLink().contains("%MOBILE%")) || checkLogin(false))
			{
				openBanner(info);

			}

		}
	}
	private void openBanner(ADInfo info)
	{
		String url = info.getLink();
		// The mobile number is substituted only when a user exists; otherwise the link opens with
		// %MOBILE% left in place.
		if(UserSession.user != null)
			url = info.getLink().replaceAll("%MOBILE%",UserSession.user.getMobile());
		((ZRQBaseActivity) getActivity()).openWebView(url,info.getContent());
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onProductSelected(ProductListBean product)
	{
		selectedItem = product;
		pendingAction = "loanInfo";
		if (checkLogin(true))
			openProductInfo(product);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onLoginResult()
	{
		// Replays the action stored before login. Any other non-empty value, such as
		// "friendShare", falls through to the invitation screen.
		if (!TextUtils.isEmpty(pendingAction))
		{
			if (pendingAction.equals("loanInfo"))
				openProductInfo((ProductListBean) selectedItem);
			else if (pendingAction.equals("JsBridgeWebviewActivity"))
			{
				handleShareItem((ActivityShare)selectedItem);
			}else if (pendingAction.equals("BookingPlan"))
			{
				openBookingPlan(bookingPlan);
			}else if(pendingAction.equals("webviewActivity"))
			{
				openBanner((ADInfo)selectedItem);
			}else
				startActivity(new Intent(getActivity(), ZRQFriendsInvitationActivity.class));
		}

	}


	/**
	 * A null item is ignored. The loan id travels under the extra key "loanRequestId".
	 */
	private void openProductInfo(ProductListBean item)
	{
		if (item != null)
		{
			Intent intent = new Intent(getActivity(), ZRQProjectInfoActivity.class);
			intent.putExtra("loanRequestId", item.getLoanId());
			getActivity().startActivity(intent);
		}
	}

	/**
	 * A null plan gives an error toast. Otherwise opening the plan is gated on login and passes
	 * the plan id as "planId".
	 */
	private void openBookingPlan(BookingPlanBean item)
	{
		if (item == null)
		{
			showToast("数据出错");
		}
		else
		{
			pendingAction = "BookingPlan";
			if(checkLogin(true))
			{
				Intent intent = new Intent(getActivity(),ZRQAppointmentProjectInfoActivity.class);
				intent.putExtra("planId", item.getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Caches each response under "BookingPlanRootBean" and shows only the first plan. A failure
	 * leaves the header as it was.
	 */
	private void loadBookingPlan()
	{
		ApiClient.post(RequestBuilder.forCommand("get_booking_plan_list").build(), new HttpCallback<BookingPlanRootBean>()
		{
			@Override
			public void handleSuccess(BookingPlanRootBean bean)
			{
				if (getActivity() != null && !((ZRQBaseActivity)getActivity()).handleTokenInvalid(bean.getError()))
				{
					CacheStore.getInstance(ZRQExitApplication.getAppContext()).put("BookingPlanRootBean",bean);
					// A non-empty list shows the booking header and card, and an empty list hides
					// both.
					if (bean != null && bean.getData().size() > 0)
					{
						hasBookingPlan = true;
						// Re-renders products now that the fallback limit has dropped to 2.
						showProducts(productListRoot);
						bookingHeaderLayout.setVisibility(View.VISIBLE);
						bookingPlanLayout.setVisibility(View.VISIBLE);
						BookingPlanBean item = bean.getData().get(0);
						bookingPlan = item;
						titleText.setText(item.getTitle());
						// Rate divided by 100, e.g. 850 is shown as 8.5.
						double rate = Integer.valueOf(item.getRate())/100.0;
						fromText.setText(String.valueOf(rate));
						DurationBean duration = item.getDuration();
						if (duration != null)
						{
							int month = duration.getMonths();
							int days = duration.getTotalDays();
							// Months are preferred. Days show only when months is 0 or less, e.g.
							// 0 months and 15 days shows "15 天". A missing duration shows "0 天".
							if(month > 0)
							{
								timeLimitText.setText(String.valueOf(month));
								timeLimitUnitText.setText("个月");
							}else
							{
								timeLimitText.setText(String.valueOf(days));
								timeLimitUnitText.setText("天");
							}
						}else
						{
							timeLimitText.setText("0");
							timeLimitUnitText.setText("天");
						}
						// Only the exact string "TRUE" counts as full. A full plan shows 100%,
						// shows the status image, and hides the button and the progress layout.
						if ("TRUE".equals(item.getFullFlag()))
						{
							progressBar.setMax(100);
							progressBar.setProgress(100);
							progressText.setText("100%");
							statusImage.setVisibility(View.VISIBLE);
							bookButton.setVisibility(View.GONE);
							bookButton.setEnabled(false);
							bookButton.setBackgroundResource(R.color.color_enable_button);
							bookButton.setText("预约已满");
							progressLayout.setVisibility(View.GONE);
						}
						else
						{
							progressBar.setMax((int)item.getTotalAmount());
							// The expression reduces to bookingAmount. Example: total 100000 and
							// booked 25000 give max 100000, progress 25000 and percent
							// floor(0.25*100) = 25.
							progressBar.setProgress((int) ((item.getTotalAmount()) - (item.getTotalAmount()-item.getBookingAmount())));
							int percent = (int)Math.floor((item.getBookingAmount() / item.getTotalAmount())*100);
							progressText.setText(percent + "%");
							statusImage.setVisibility(View.GONE);
							bookButton.setVisibility(View.VISIBLE);
							bookButton.setEnabled(true);
							bookButton.setBackgroundResource(R.drawable.button_selector);
							bookButton.setText("立即预约");

						}

					}
					else
					{
						bookingHeaderLayout.setVisibility(View.GONE);
						bookingPlanLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void handleFailure(String errorMessage)
			{

			}
		});
	}
	@Override
	public final void onBookingRecordChanged(BookingRecordBean bookingRecord)
	{
	}



	/**
	 * Countdown end reloads the product list with the loading dialog, since reload is false.
	 */
	@Override
	public final void onCountdownFinished()
	{
		loadProductList(false);
	}
}
