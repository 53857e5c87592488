/*
 * Builds a scrolling discovery screen: a header holding an announcement marquee, an activity cover
 * image and a six-entry menu grid, above a paged news list. Cached announcement and news results
 * from CacheStore are shown first. Three requests then refresh the marquee, the cover and the
 * news, and successful marquee and news responses are written back to the cache under the same
 * keys. Pull-to-refresh repeats all three requests, while loadMoreData fetches only further news
 * pages through the inherited pageIndex. Every tap ends in openWebPage, which falls back to a
 * notice page built from the item id when the item has no link.
 */
package com.selveren.finace.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.finalteam.okhttpfinal.RequestParams;

import com.squareup.picasso.Picasso;
import com.selveren.finace.R;
import com.selveren.finace.ZRQExitApplication;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.adapter.HotCenterAdapter;
import com.selveren.finace.adapter.MenuGridAdapter;
import com.selveren.finace.model.AccountMenuBean;
import com.selveren.finace.model.RepaymentAnnouncementBean;
import com.selveren.finace.model.RepaymentAnnouncementRootBean;
import com.selveren.finace.utils.CacheStore;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.view.MarqueeTextView;
import com.selveren.finace.view.MarqueeTextViewClickListener;
import com.selveren.finace.view.NoScrollGridView;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class FindFragment extends PullToRefreshListFragment {

    private RelativeLayout activityTitleLayout, hotTitleLayout;
    private View rootView;
    private ImageView activityCoverImage;

    MarqueeTextView marqueeText;
    private NoScrollGridView menuGrid;

    HotCenterAdapter newsAdapter;
    MenuGridAdapter menuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated and wired once and kept in rootView; later calls reuse it, so the
        // cache reads and the three loads below run only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.find_lv);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.getLoadingLayoutProxy().setLoadingDrawable(null);
            listView.setOnRefreshListener(this);
            listView.setPullToRefreshOverScrollEnabled(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // rows 0 and 1 are the pull-to-refresh header and the header view
                    if (position != 0 && position != 1) {
                        // Subtracting two maps list row 2 to newsAdapter index 0, row 3 to index
                        // 1, and so on.
                        position--;
                        position--;
                        RepaymentAnnouncementBean announcement = newsAdapter.getData().get(position);
                        openWebPage(announcement.getUrl(), announcement.getTitle(), announcement.getId());
                    }
                }
            });
            View headerView = View.inflate(getActivity(), R.layout.view_find_headerview, null);

            activityTitleLayout = (RelativeLayout) headerView.findViewById(R.id.activity_title_layout);
            hotTitleLayout = (RelativeLayout) headerView.findViewById(R.id.hot_title_layout);

            activityCoverImage = (ImageView) headerView.findViewById(R.id.activity_content_image);
            activityCoverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentAnnouncement stays null until loadActivityCover succeeds with at
                    // least one result, so taps before that do nothing.
                    if (currentAnnouncement != null) {
                        openWebPage(currentAnnouncement.getUrl(), currentAnnouncement.getTitle(), currentAnnouncement.getId());
                    }
                }
            });

            activityTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            hotTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            marqueeText = (MarqueeTextView) headerView.findViewById(R.id.marquee_tv);
            menuGrid = (NoScrollGridView) headerView.findViewById(R.id.percenter_gridview);
            menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions 0 to 5 match the order menuList is built in below, so
                    // reordering that list changes which page each tap opens; an entry whose
                    // isShow is false ignores taps.
                    AccountMenuBean menuBean = menuAdapter.getData().get(position);
                    if (menuBean.isShow()) {
                        switch (position) {
                            case 0:
                                openWebPage("https://m.lender.example/helpcenter", "帮助中心", "");
                                break;
                            case 1:
                                openWebPage("https://m.lender.example/aboutus", "平台简介", "");
                                break;
                            case 2:
                                openWebPage("https://m.lender.example/enterprise/information", "信息披露", "");
                                break;
                            case 3:
                                openWebPage("https://m.lender.example/about/newscenter", "新闻中心", "");
                                break;
                            case 4:
                                openWebPage("https://m.lender.example/forum", "小邦讲堂", "");
                                break;
                            case 5:
                                openWebPage("https://m.lender.example/policies/regulations", "网贷知识", "");
                                break;
                        }
                    }
                }
            });

            // Adding the header before setAdapter keeps it ahead of the news rows, which gives the
            // two-row offset used in the list's item click handler.
            listView.getRefreshableView().addHeaderView(headerView);
            newsAdapter = new HotCenterAdapter(getActivity(), new ArrayList<RepaymentAnnouncementBean>());
            listView.setAdapter(newsAdapter);

            List<AccountMenuBean> menuList = new ArrayList<>();
            AccountMenuBean helpCenter = new AccountMenuBean("帮助中心", R.mipmap.new_help_center, "", true);
            AccountMenuBean platformBean = new AccountMenuBean("平台简介", R.mipmap.new_introduction_platform, "", true);
            AccountMenuBean informationBean = new AccountMenuBean("信息披露", R.mipmap.new_information_disclosure, "", true);
            AccountMenuBean newsCenterBean = new AccountMenuBean("新闻中心", R.mipmap.new_news_center, "", true);
            AccountMenuBean lectureHallBean = new AccountMenuBean("小邦讲堂", R.mipmap.new_lecture_hall, "", true);
            AccountMenuBean knowledgeBean = new AccountMenuBean("网贷知识", R.mipmap.new_net_credit_knowledge, "", true);
            menuList.add(helpCenter);
            menuList.add(platformBean);
            menuList.add(informationBean);
            menuList.add(newsCenterBean);
            menuList.add(lectureHallBean);
            menuList.add(knowledgeBean);

            menuAdapter = new MenuGridAdapter(getActivity());
            menuAdapter.setData(menuList);
            menuGrid.setAdapter(menuAdapter);

            // Results cached by an earlier successful load fill the marquee and news list straight
            // away, before the requests below replace them.
            CacheStore cacheStore = CacheStore.getInstance(getActivity());
            RepaymentAnnouncementRootBean announcementRootBean = (RepaymentAnnouncementRootBean) cacheStore.get("announcement");
            if (announcementRootBean != null && announcementRootBean.getResults() != null) {
                marqueeText.setTextArraysAndClickListener(announcementRootBean.getResults(), new MarqueeTextViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepaymentAnnouncementBean announcement = (RepaymentAnnouncementBean) v.getTag();
                        openWebPage(announcement.getUrl(), announcement.getTitle(), announcement.getId());
                    }
                });
            }


            RepaymentAnnouncementRootBean newsRootBean = (RepaymentAnnouncementRootBean) cacheStore.get("news");
            if (newsRootBean != null && newsRootBean.getResults() != null) {
                newsAdapter.setData(newsRootBean.getResults());
            }

            // The three requests run independently; only loadNews(false) shows the loading dialog,
            // and only the news callbacks dismiss it.
            loadAnnouncements();
            loadActivityCover();
            loadNews(false);
        }


        // Detaching the reused view from its previous parent lets it be returned again, since a
        // view that already has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        marqueeText.releaseResources();
        super.onDestroy();
    }

    private void loadAnnouncements() {
        // Asks for the first 20 entries of the PUBLICATION category for the marquee; the page is
        // fixed, so this request ignores pageIndex.
        RequestParams announcementParams = RequestBuilder.forCommand("get_article_list")
            .addParam("name", "还款公告")
            .addParam("category", "PUBLICATION")
            .addParam("pageSize", "20")
            .addParam("pageNumber", "1")
            .build();
        ApiClient.post(announcementParams, new HttpCallback<RepaymentAnnouncementRootBean>() {

            @Override
            public void handleSuccess(RepaymentAnnouncementRootBean announcementRootBean) {
                if (getActivity() != null && !((ZRQBaseActivity) getActivity()).handleErrorJson(announcementRootBean.getError())) {
                    CacheStore cacheStore = CacheStore.getInstance(ZRQExitApplication.getAppContext());
                    // Stores the fresh response under the key read in onCreateView, so the next
                    // first creation starts from it.
                    cacheStore.put("announcement", announcementRootBean);

                    marqueeText.setTextArraysAndClickListener(announcementRootBean.getResults(), new MarqueeTextViewClickListener() {
                        @Override
                        public void onClick(View v) {
                            RepaymentAnnouncementBean announcement = (RepaymentAnnouncementBean) v.getTag();
                            openWebPage(announcement.getUrl(), announcement.getTitle(), announcement.getId());
                        }
                    });
                }
            }

            @Override
            public void handleFailure(String strMsg) {
                showToast("数据请求出错");
            }
        });
    }

    RepaymentAnnouncementBean currentAnnouncement;

    @SuppressLint("NewApi")
    private void loadActivityCover() {
        // Requests a single COVERAGE entry; only its first result becomes currentAnnouncement and
        // the cover image.
        RequestParams coverParams = RequestBuilder.forCommand("get_article_list")
            .addParam("name", "活动中心M")
            .addParam("category", "COVERAGE")
            .addParam("pageSize", "1")
            .addParam("pageNumber", "1")
            .build();
        ApiClient.post(coverParams, new HttpCallback<RepaymentAnnouncementRootBean>() {

            @Override
            public void handleSuccess(RepaymentAnnouncementRootBean announcementRootBean) {
                if (getActivity() != null && !((ZRQBaseActivity) getActivity()).handleErrorJson(announcementRootBean.getError())) {
                    if (announcementRootBean != null && announcementRootBean.getResults().size() > 0) {
                        RepaymentAnnouncementBean announcement = announcementRootBean.getResults().get(0);
                        if (announcement != null) {
                            currentAnnouncement = announcement;
                            // An empty cover string shows the placeholder image directly instead
                            // of loading through Picasso, which also shows the placeholder while
                            // its image loads.
                            if (!announcement.getCover().isEmpty()) {
                                Picasso.with(getActivity())
                                    .load(announcement.getCover())
                                    .placeholder(R.mipmap.placeholder_img)
                                    .into(activityCoverImage);
                            }
                            else {
                                activityCoverImage.setImageResource(R.mipmap.placeholder_img);
                            }
                        }

                    }
                }
            }

            @Override
            public void handleFailure(String strMsg) {
                showToast("数据请求出错");
            }
        });
    }

    private void loadNews(boolean reloadData) {
        // News is paged five entries at a time by the inherited pageIndex, and totalSize from each
        // response is kept for the paging logic.
        RequestParams newsParams = RequestBuilder.forCommand("get_article_list")
            .addParam("name", "小邦讲堂M,新闻中心M")
            .addParam("category", "COVERAGE")
            .addParam("pageNumber", String.valueOf(pageIndex))
            .addParam("pageSize", "5")
            .build();
        // reloadData and loadMoreData pass true, so the dialog appears only on the first load from
        // onCreateView.
        if (!reloadData) {
            DialogUtils.show(getActivity());
        }
        ApiClient.post(newsParams, new HttpCallback<RepaymentAnnouncementRootBean>() {

            @Override
            public void handleSuccess(RepaymentAnnouncementRootBean announcementRootBean) {
                DialogUtils.dismiss();
                listView.onRefreshComplete();
                if (getActivity() != null && !((ZRQBaseActivity) getActivity()).handleErrorJson(announcementRootBean.getError())) {
                    CacheStore cacheStore = CacheStore.getInstance(ZRQExitApplication.getAppContext());
                    // Stores each successful page under the news key that onCreateView reads.
                    cacheStore.put("news", announcementRootBean);

                    totalSize = announcementRootBean.getTotalSize();

                    // Page 1 replaces the list and later pages append; a handled error on a later
                    // page steps pageIndex back so that page is requested again.
                    if (pageIndex == 1) {
                        newsAdapter.clear();
                    }
                    newsAdapter.addData(announcementRootBean.getResults());
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void handleFailure(String strMsg) {
                DialogUtils.dismiss();
                listView.onRefreshComplete();
                if (pageIndex > 1) pageIndex--;
                showToast("数据请求出错");
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsAdapter.getData().size();
    }

    @Override
    public void reloadData() {
        // Pull-to-refresh runs all three requests again with the dialog suppressed; loadNews uses
        // pageIndex as it stands when called.
        loadAnnouncements();
        loadActivityCover();
        loadNews(true);
    }

    @Override
    public void loadMoreData() {
        // Only the news list pages; the marquee and cover keep what they last loaded.
        loadNews(true);
    }

    private void openWebPage(String titleUrl, String title, String id) {
        String url;
        // An item without a link opens the notice page for its id instead; for example an empty
        // link with id 42 gives a notice path ending in /42.
        if (TextUtils.isEmpty(titleUrl)) {
            url = "https://m.lender.example/about/sysnotices/" + id;
        }
        else {
            url = titleUrl;
        }
        ((ZRQBaseActivity) getActivity()).openWebView(url, title);
    }
}
