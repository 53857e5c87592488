/*
 * Shows the paged list of SCHEDULED financing products with countdowns and opens a product's
 * detail screen after a login check. onResume shows the cached first page at once and then
 * requests fresh data. The loaded flag makes only loads made before the first success show the
 * blocking dialog. Page 1 responses are cached, later pages are appended through the inherited
 * pageIndex, and a failed later page steps pageIndex back.
 */
package com.selveren.finace.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.R;
import com.selveren.finace.ZRQExitApplication;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQProjectInfoActivity;
import com.selveren.finace.adapter.RecommendedProductAdapter;
import com.selveren.finace.model.BookingRecordBean;
import com.selveren.finace.model.ProductListBean;
import com.selveren.finace.model.ProductListRootBean;
import com.selveren.finace.services.BookingRecordManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.CacheStore;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshBase;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class RegularProductFragment extends PullToRefreshListFragment implements AdapterView.OnItemClickListener,
                                                                                       RecommendedProductAdapter.OnProductActionListener, BookingRecordManager.BookingRecordListener {


    private RecommendedProductAdapter adapter;

    /**
     * Stays false until a load succeeds; passed as loadProducts' reload argument, so the dialog
     * shows only while nothing has loaded yet.
     */
    private boolean loaded = false;

    public static RegularProductFragment newInstance() {
        return new RegularProductFragment();
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Built and wired once per fragment instance; later calls return the same view after
        // detaching it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_regular_financial_management, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.lvProduct);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getLoadingLayoutProxy().setLoadingDrawable(null);
            listView.setOnRefreshListener(this);
            listView.setPullToRefreshOverScrollEnabled(false);
            listView.setOnItemClickListener(this);

            adapter = new RecommendedProductAdapter(getActivity(), new ArrayList<ProductListBean>(),
                RecommendedProductAdapter.ProductCategory.FINANCIAL);
            adapter.setOnProductActionListener(this);
            listView.setAdapter(adapter);

            BookingRecordManager.getInstance().addListener(this);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prefers the cache written by this screen's page-1 loads and falls back to the
        // ProductListRootBean entry; showProducts ignores null, so with neither cached the list
        // stays empty until the request returns.
        CacheStore cacheStore = CacheStore.getInstance(getActivity());
        ProductListRootBean rootBean = (ProductListRootBean) cacheStore.get("ProductListRootBeanForFinancial");
        if (rootBean == null) {
            rootBean = (ProductListRootBean) cacheStore.get("ProductListRootBean");
        }
        showProducts(rootBean);
        loadProducts(loaded);
    }

    public void reload() {
        loadProducts(loaded);
    }


    @Override
    public void onPause() {
        super.onPause();
        BookingRecordManager.getInstance().removeListener(this);
    }


    @Override
    public int getItemCount() {
        return adapter.getData().size();
    }

    @Override
    public void reloadData() {
        loadProducts(true);
    }

    @Override
    public void loadMoreData() {
        loadProducts(true);
    }

    /**
     * Requests 20 SCHEDULED products for the current pageIndex; with reload false, as on the first
     * onResume, the loading dialog is shown.
     */
    private void loadProducts(boolean reload) {
        RequestParams requestParams = RequestBuilder.forCommand("get_financing_list")
            .addParam("pageNumber", String.valueOf(pageIndex))
            .addParam("pageSize", "20")
            .addParam("status", "SCHEDULED")
            .build();

        if (!reload) {
            DialogUtils.show(getActivity());
        }
        ApiClient.post(requestParams, new HttpCallback<ProductListRootBean>() {

            @Override
            public void handleSuccess(ProductListRootBean rootBean) {
                // Set before the error check, so a response carrying a handled error also marks
                // the list as loaded.
                loaded = true;
                if (pageIndex == 1) {
                    CacheStore cacheStore = CacheStore.getInstance(ZRQExitApplication.getAppContext());
                    cacheStore.put("ProductListRootBeanForFinancial", rootBean);
                }

                DialogUtils.dismiss();
                listView.onRefreshComplete();
                // Products are shown only when the response carries no error that the activity
                // handles itself (and the screen is still there); otherwise a failed load-more page
                // is asked for again next time.
                if (getActivity() != null && !((ZRQBaseActivity) getActivity()).handleErrorJson(rootBean.getError())) {
                    showProducts(rootBean);
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void handleFailure(String strMsg) {
                listView.onRefreshComplete();
                DialogUtils.dismiss();
                if (pageIndex > 1) pageIndex--;
                showToast("数据请求出错");
            }
        });
    }

    /**
     * Page 1 replaces the adapter contents and later pages append, so totalSize and the list
     * always come from the latest response; startCountdown runs again after each update.
     */
    private void showProducts(ProductListRootBean rootBean) {
        if (rootBean != null) {
            List<ProductListBean> list = rootBean.getResults();
            totalSize = rootBean.getTotalSize();
            if (pageIndex == 1) {
                adapter.setData(list);
            }
            else {
                adapter.addData(list);
            }
            adapter.startCountdown();
        }
    }

    @Override
    public void onBookingRecordChanged(BookingRecordBean recordBean) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // row 0 is the pull-to-refresh header
        if (position != 0) {
            // Subtracting one maps list row 1 to adapter index 0.
            position--;
            selectedProduct = adapter.getData().get(position);
            // If checkLogin returns false, selectedProduct is still kept, so onLoginResult later
            // opens the same product.
            if (checkLogin(true)) {
                openProjectInfo(selectedProduct);
            }
        }
    }


    @Override
    public void onCountdownFinished() {
        // A finished countdown requests the current pageIndex again, showing the dialog only if no
        // load has succeeded yet.
        loadProducts(loaded);
    }

    @Override
    public void onProductSelected(ProductListBean product) {
        selectedProduct = product;
        if (checkLogin(true)) {
            openProjectInfo(selectedProduct);
        }
    }

    private ProductListBean selectedProduct;

    @Override
    public void onLoginResult() {
        openProjectInfo(selectedProduct);
    }

    /**
     * A null product, as when onLoginResult runs before any selection, opens nothing.
     */
    private void openProjectInfo(ProductListBean product) {
        if (product != null) {
            Intent infoIntent = new Intent(getActivity(), ZRQProjectInfoActivity.class);
            infoIntent.putExtra("loanRequestId", product.getLoanId());
            getActivity().startActivity(infoIntent);
        }
    }
}
