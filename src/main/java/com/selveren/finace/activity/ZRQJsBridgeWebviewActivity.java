/*
 * Hosts a web page in a BridgeWebView and lets its scripts drive native screens, sharing and
 * account flows. onCreate fills user placeholders into the URL from the intent, adds a timestamp
 * and an MD5 signature, and configures the WebView. It then registers each named bridge handler
 * and only after that loads the signed URL. Payment and account handlers record outcomes in two
 * shared fields, backAllowed and paymentType. onBackPressed reads these to choose between normal
 * back, web history and a follow-up screen. Share outcomes from the share SDK go back to the page
 * through the socialshareresultnote handler, and a background task composes a shareable summary
 * bitmap.
 */
package com.selveren.finace.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.util.List;

import cn.finalteam.toolsfinal.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.enumss.PaymentType;
import com.selveren.finace.model.ActivityShare;
import com.selveren.finace.model.SelectCityBean;
import com.selveren.finace.model.YearlyShareImage;
import com.selveren.finace.model.ZRQBank;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.services.PageIndexManager;
import com.selveren.finace.services.TopupWithdrawManager;
import com.selveren.finace.services.BuyTransferManager;
import com.selveren.finace.services.TenderSignManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.BuyUnderlyingManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.BridgeHandler;
import com.selveren.finace.utils.BridgeWebView;
import com.selveren.finace.utils.BridgeWebViewClient;
import com.selveren.finace.utils.CallBackFunction;
import com.selveren.finace.utils.DefaultHandler;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.GraphicsUtils;
import com.selveren.finace.utils.JsBridge;
import com.selveren.finace.utils.Md5Utils;
import com.selveren.finace.utils.ShareHelper;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;

public class ZRQJsBridgeWebviewActivity extends ZRQBaseTitleBarActivity {

    /**
     * Set from the layout in onCreate. onPause, onResume, onBackPressed and the share listener all
     * use it, so they depend on onCreate having run.
     */
    public BridgeWebView webView;

    private Button closeButton;

    /**
     * Names the purchase flow this page belongs to. It starts from the "type" extra and is
     * overwritten by the applybid, bookingSetting and buycredit success handlers. onBackPressed
     * reads it to pick the screen opened once web history is exhausted.
     */
    private PaymentType paymentType;

    private final String logTag = ZRQJsBridgeWebviewActivity.class.getSimpleName();

    /**
     * Turns true when the openSuccess, setPwdSuccess, rechargeSuccess or withdrawSuccess handler
     * runs. From then on, back presses skip web history and paymentType routing and use the normal
     * activity back handling. Nothing here resets it to false.
     */
    private boolean backAllowed = false;

    /**
     * Builds the yearly share image off the main thread. A progress dialog opens before the work,
     * the JSON string passed to execute is parsed and drawn in the background, and the bitmap goes
     * to ShareHelper on the main thread. The context must be this activity, because onPostExecute
     * casts it to ZRQJsBridgeWebviewActivity.
     */
    private final class YearlyShareImageTask extends AsyncTask<String, Integer, Bitmap> {

        Context context;

        public YearlyShareImageTask(Context c) {
            this.context = c;
        }

        @Override
        protected Bitmap doInBackground(String... content) {
            String msg = content[0];
            // Only the first argument is used: the raw bridge payload, which is parsed as
            // YearlyShareImage. If it parses to null, createYearlyShareImage returns a null
            // bitmap.
            return createYearlyShareImage(JSONObject.parseObject(msg, YearlyShareImage.class), context);
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showProgressDialog(context, "处理中...");
        }

        @Override
        protected void onPostExecute(Bitmap img) {
            // Runs on the main thread after doInBackground, so the dialog opened in onPreExecute
            // closes before the share UI appears.
            DialogUtils.dismissProgressDialog();
            ShareHelper.getInstance((ZRQJsBridgeWebviewActivity)context).shareBitmap(img);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsbridge);
        // The url extra is required, since the placeholder substitution and signing below call
        // methods on it.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        initTitleBar(title);

        // Placeholders are filled only when the data exists. With no logged-in user, %MOBILE% and
        // %USERID% stay in the URL as literal text, and %INVITECODE% does the same without an
        // invite code.
        if(UserSession.user!=null){
            url = url.replaceAll("%MOBILE%",UserSession.user.getMobile()).replaceAll("%USERID%", UserSession.user.getId());
        }
        if(UserSession.inviteCode!=null){
            url = url.replaceAll("%INVITECODE%",UserSession.inviteCode);
        }

        // append timestamp and signature
        long timestamp = System.currentTimeMillis();
        String signStr = url;
        if(url.contains("?")){
            signStr +="&timestamp="+timestamp;
        }else{
            signStr +="?timestamp="+timestamp;
        }
        String sign = Md5Utils.md5("YOUR_WEB_SIGN_TOKEN"+signStr.replace("https://","http://"), "UTF-8");
        if(signStr.contains("?")){
            signStr +="&sign="+sign;
        }else{
            signStr +="?sign="+sign;
        }

        String type = getIntent().getStringExtra("type");
        if( type != null ){
            // valueOf needs the exact name of a PaymentType constant; any other non-null string
            // throws IllegalArgumentException out of onCreate. A missing extra leaves paymentType
            // null.
            paymentType = PaymentType.valueOf(type);
        }

        closeButton = (Button) findViewById(R.id.close_btn);
        // Finishes the activity directly. onPageFinished hides this button whenever a page
        // finishes loading, and nothing here makes it visible again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.webView = (BridgeWebView) findViewById(R.id.jsbridge_webView);
        webView.setDefaultHandler(new DefaultHandler());
        // Appends the app name and version to the default user agent, giving for example "<default
        // agent> MyApp v1.2". The served page can then recognise the app from its requests.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+" "+DialogUtils.getAppName(this)+" v"+DialogUtils.getVersionName(this));
        //可以支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDefaultFontSize(18);

        // File access, DOM storage, database storage and the app cache are enabled for the page,
        // while form data is not saved.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);// 当有输入内容时，不需要保存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认编码
        webView.getSettings().setUseWideViewPort(true);

        // Alongside the message bridge, a JsBridge object is exposed to page scripts under the
        // global name AndroidFunction.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidFunction");

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(final WebView webView, String url) {
                // The super call keeps BridgeWebViewClient's own page-finished handling; this
                // subclass only adds hiding the close button.
                super.onPageFinished(webView, url);
                webView.canGoBack();
                closeButton.setVisibility(View.GONE);
            }
        });

        // Register Javascript Callbacks
        webView.registerHandler("submitFromWeb", new BridgeHandler() {

            @SuppressLint("LongLogTag")
            @Override
            public void handle(String data, CallBackFunction function) {
                // Sharing requires a logged-in user. checkLogin comes from the base class; when it
                // returns false, the call ends with no share and no callback to the page.
                boolean loggedIn = checkLogin(true,false, false);
                if(!loggedIn) return;

                ActivityShare shareObject = JSONObject.parseObject(data, ActivityShare.class);
                if (shareObject != null) {
                    // The page's link may contain %INVITECODE% and %MOBILE%. The invite code
                    // becomes an empty string when absent, and the mobile number comes from the
                    // current user. For example, "...?c=%INVITECODE%" with code "AB12" becomes
                    // "...?c=AB12".
                    String targetLink = shareObject.getMsgTargetLink().replaceAll("%INVITECODE%",UserSession.inviteCode == null ? "" : UserSession.inviteCode).replaceAll("%MOBILE%",UserSession.user.getMobile());
                    // The fourth argument is the fixed value 1, passed to ShareHelper as is.
                    ShareHelper.getInstance(ZRQJsBridgeWebviewActivity.this).share(
                            shareObject.getTitle(),
                            shareObject.getDescription(),
                            targetLink,
                            1,
                            shareObject.getIconLink());
                }
            }
        });

        webView.registerHandler("toNativeInvestPage", new BridgeHandler() {

            @SuppressLint("LongLogTag")
            @Override
            public void handle(String data, CallBackFunction function) {
                // Goes to MainActivity with type "investment", then finishes this page so it is
                // not left on the back stack.
                Intent intent = new Intent(ZRQJsBridgeWebviewActivity.this, MainActivity.class);
                intent.putExtra("type", "investment");
                startActivity(intent);
                ZRQJsBridgeWebviewActivity.this.finish();
            }
        });

        webView.registerHandler("backNativePage", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                ZRQJsBridgeWebviewActivity.this.finish();
            }
        });

        webView.registerHandler("toShareImage", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                ActivityShare shareObject = JSONObject.parseObject(data, ActivityShare.class);
                // Two share types are handled. "sharewebimage" shares the banner link to the
                // single platform SHARE_MEDIA.WEIXIN_CIRCLE, with shareListener reporting the
                // outcome. "yearlyshareimage" passes the whole payload to YearlyShareImageTask.
                // Any other type does nothing.
                if( shareObject.getType().equals("sharewebimage") ){
                    ShareHelper.getInstance(ZRQJsBridgeWebviewActivity.this).shareImage(shareObject.getBannerLink(), shareListener, new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE});
                }else if( shareObject.getType().equals("yearlyshareimage") ){
                    new YearlyShareImageTask(ZRQJsBridgeWebviewActivity.this).execute(data);
                }
            }
        });

        webView.registerHandler("toMyCouponPage", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                // Opens ZRQLotteryTicketActivity and finishes this page, so back does not return
                // here.
                Intent intent = new Intent(ZRQJsBridgeWebviewActivity.this, ZRQLotteryTicketActivity.class);
                startActivity(intent);
                ZRQJsBridgeWebviewActivity.this.finish();
            }
        });

        webView.registerHandler("copyBankCardNoAndOpenAlipayApp", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                final ZRQJsBridgeWebviewActivity activity = ZRQJsBridgeWebviewActivity.this;
                // Reads UserSession.rockPayAccount, which must already be set. A missing card
                // number is copied as an empty string rather than skipped, so the dialog always
                // appears.
                String cardNo = UserSession.rockPayAccount.getCardNo();
                if(StringUtils.isEmpty(cardNo))
                    cardNo = "";
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", cardNo));
                // The positive button launches the app with the hard-coded package name via
                // launchAppByPackage; the cancel button has no listener and only closes the
                // dialog.
                DialogUtils.showDialog(activity, "提示", "账号已复制到剪切板",
                        "打开支付宝",
                        new IosParentDialog.OnSimplePositiveClickListener() {
                            @Override
                            public void onPositiveClickListener() {
                                try {
                                    // launchAppByPackage already catches NameNotFoundException
                                    // itself, so a missing app ends with only a printed stack
                                    // trace.
                                    launchAppByPackage(activity,"com.eg.android.AlipayGphone");
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        "取消", null);
            }
        });

        webView.registerHandler("selectBankToPreviousPage", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                // Returns the chosen bank's name and shortName to the calling activity under
                // result code 100 and closes. The caller tells this result apart from the area
                // result by that code.
                ZRQBank resBank = JSONObject.parseObject(data, ZRQBank.class);
                Intent intent = new Intent();
                intent.putExtra("name", resBank.getName());
                intent.putExtra("shortName", resBank.getShortName());
                setResult(100, intent);
                ZRQJsBridgeWebviewActivity.this.finish();
            }
        });

        webView.registerHandler("selectAreaToPreviousPage", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                // The selected area goes back as a Serializable extra under "select_city", with
                // result code 200.
                SelectCityBean selectCityBean = JSONObject.parseObject(data, SelectCityBean.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_city", selectCityBean);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(200, intent);
                ZRQJsBridgeWebviewActivity.this.finish();
            }
        });

        webView.registerHandler("FinishRiskTesting", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                // Runs a fresh login for the current user, tagged with this class's simple name.
                // UserSession.user must be non-null when the page calls this.
                LoginManager.getInstance().login(UserSession.user.getId(), ZRQJsBridgeWebviewActivity.this,
                        ZRQJsBridgeWebviewActivity.class.getSimpleName());
            }
        });

        webView.registerHandler("toMyAccountPage", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                Intent intent = new Intent(ZRQJsBridgeWebviewActivity.this, MainActivity.class);
                intent.putExtra("type", "toMine");
                startActivity(intent);
                ZRQJsBridgeWebviewActivity.this.finish();
            }
        });

        webView.registerHandler("openSuccess", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                // Payload is only logged. Setting backAllowed means later back presses leave the
                // activity instead of stepping through web history. Statistics and the payment
                // account are then refetched, and a login runs tagged with
                // ZRQOpenDepositoryAccountActivity's simple name.
                DialogUtils.log("openSuccess", data);
                backAllowed = true;
                StatisticsManager.getInstance().loadStatistics(ZRQJsBridgeWebviewActivity.this);
                RockPayAccountManager.getInstance().fetchRockPayAccount(ZRQJsBridgeWebviewActivity.this);

                LoginManager.getInstance().login(
                        UserSession.user.getId(),
                        ZRQJsBridgeWebviewActivity.this,
                        ZRQOpenDepositoryAccountActivity.class.getSimpleName());
            }
        });

        webView.registerHandler("openError", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                // Like the other error handlers, this only logs the payload and leaves backAllowed
                // unchanged.
                DialogUtils.log("openError", data);
            }
        });

        webView.registerHandler("setPwdSuccess", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("setPwdSuccess", data);
                backAllowed = true;
            }
        });

        webView.registerHandler("setPwdError", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("setPwdError", data);
            }
        });

        webView.registerHandler("rechargeSuccess", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                // Statistics reload is posted with a 2000 ms delay, while top-up listeners are
                // notified immediately. Withdrawal, by contrast, reloads statistics right away.
                DialogUtils.log("rechargeSuccess", data);
                backAllowed = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsManager.getInstance().loadStatistics(ZRQJsBridgeWebviewActivity.this);
                    }
                }, 2000);
                TopupWithdrawManager.getInstance().notifyTopupSucceeded();
            }
        });

        webView.registerHandler("rechargeError", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("rechargeError", data);
                TopupWithdrawManager.getInstance().notifyTopupFailed();
            }
        });

        webView.registerHandler("withdrawSuccess", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("withdrawSuccess", data);
                backAllowed = true;
                StatisticsManager.getInstance().loadStatistics(ZRQJsBridgeWebviewActivity.this);
                TopupWithdrawManager.getInstance().notifyWithdrawSucceeded();
            }
        });

        webView.registerHandler("withdrawError", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("withdrawError", data);
                TopupWithdrawManager.getInstance().notifyWithdrawFailed();
            }
        });


        webView.registerHandler("applybidSuccess", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("applybidSuccess", data);

                // With BUY_UNDERLYING, a later back press with no web history opens
                // ZRQMyInvestsActivity. backAllowed is not set here, so that routing stays
                // reachable. Listeners of PageIndexManager receive index 2.
                paymentType = PaymentType.BUY_UNDERLYING;

                StatisticsManager.getInstance().loadStatistics(ZRQJsBridgeWebviewActivity.this);
                BuyUnderlyingManager.getInstance().notifyListeners();
                PageIndexManager.getInstance().notifyPageIndexChanged(2);
            }
        });

        webView.registerHandler("applybidError", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("applybidError", data);
                BuyUnderlyingManager.getInstance().notifyFailure();
            }
        });


        webView.registerHandler("bookingSettingSuccess", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("bookingSettingSuccess", data);

                // With BUY_BOOKING, a later back press with empty web history opens
                // ZRQMyAppointmentsActivity.
                paymentType = PaymentType.BUY_BOOKING;

                StatisticsManager.getInstance().loadStatistics(ZRQJsBridgeWebviewActivity.this);
                TenderSignManager.getInstance().notifySignSucceeded();
            }
        });

        webView.registerHandler("bookingSettingError", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("bookingSettingError", data);
                TenderSignManager.getInstance().notifySignFailed();
            }
        });


        webView.registerHandler("buycreditSuccess", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("buycreditSuccess", data);

                // With BUY_TRANSFER, a later back press with empty web history opens
                // ZRQDebtTransferActivity; listeners of PageIndexManager receive index 3.
                paymentType = PaymentType.BUY_TRANSFER;

                StatisticsManager.getInstance().loadStatistics(ZRQJsBridgeWebviewActivity.this);
                BuyTransferManager.getInstance().notifyListeners();
                PageIndexManager.getInstance().notifyPageIndexChanged(3);

            }
        });

        webView.registerHandler("buycreditError", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                DialogUtils.log("buycreditError", data);
                BuyTransferManager.getInstance().notifyFailure();
            }
        });

        // The signed URL loads last, so every handler above is registered before the page can call
        // any of them.
        this.webView.loadUrl(signStr);
    }

    @Override
    protected void onPause() {
        // The WebView pauses before the activity's own pause and resumes after the activity's own
        // resume, so its lifetime nests inside the activity's.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void OnRightButtonClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Checks run in a fixed order. backAllowed wins; otherwise web history is stepped back;
        // only with empty history does paymentType choose a follow-up screen. For example, after
        // buycreditSuccess on the first page, back opens ZRQDebtTransferActivity with
        // transferAfter=true and closes this page.
        if (backAllowed) {
            super.onBackPressed();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (null != paymentType) {
                switch(paymentType) {
                    case BUY_UNDERLYING:
                    {
                        Intent intent = new Intent(this, ZRQMyInvestsActivity.class);
                        startActivity(intent);
                        this.finish();
                        break;
                    }
                    case BUY_TRANSFER:
                    {
                        Intent intent = new Intent(this, ZRQDebtTransferActivity.class);
                        intent.putExtra("transferAfter",true);
                        startActivity(intent);
                        this.finish();
                        break;
                    }
                    case BUY_BOOKING:
                    {
                        Intent intent = new Intent(this, ZRQMyAppointmentsActivity.class);
                        startActivity(intent);
                        this.finish();
                        break;
                    }
                    // Any other PaymentType constant falls back to normal back handling, as does a
                    // null paymentType.
                    default:
                    {
                        super.onBackPressed();
                    }
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     *  Generate Yearly Share Image
     *
     */

    private static Bitmap createYearlyShareImage(YearlyShareImage yearlyShareImage,Context context){
        // A null model gives a null bitmap.
        if(yearlyShareImage==null) return null;
        // Steps 1 to 4 pick share_bg_image_1 to share_bg_image_4; any other value, such as 0 or 5,
        // keeps share_bg_image_5.
        int stepBgId = R.mipmap.share_bg_image_5;
        int scheme = yearlyShareImage.getStep();
        if(scheme==1)
            stepBgId = R.mipmap.share_bg_image_1;
        else if (scheme==2)
            stepBgId = R.mipmap.share_bg_image_2;
        else if (scheme==3)
            stepBgId = R.mipmap.share_bg_image_3;
        else if (scheme==4)
            stepBgId = R.mipmap.share_bg_image_4;
        Bitmap bgBitmap = GraphicsUtils.decodeBitmap(context.getResources(),stepBgId);

        Bitmap image01 = GraphicsUtils.decodeBitmap(context.getResources(),R.mipmap.share_image01);
        Bitmap image07 = GraphicsUtils.decodeBitmap(context.getResources(),R.mipmap.share_image21);
        Bitmap image08 = GraphicsUtils.decodeBitmap(context.getResources(),R.mipmap.share_image22);
        Bitmap image09 = GraphicsUtils.decodeBitmap(context.getResources(),R.mipmap.share_image23);
        Bitmap image011 = GraphicsUtils.decodeBitmap(context.getResources(),R.mipmap.share_image31);
        Bitmap image012 = GraphicsUtils.decodeBitmap(context.getResources(),R.mipmap.share_image32);

        // Positions are in pixels, and drawText's y is the text baseline. Suppose share_image01 is
        // 100 px tall: the first row starts at 72+100+50 = 222 with its text at 252. If
        // share_image21 is 60 px tall, the second row starts at 222+60+70 = 352 with text at 382.
        // image012 is drawn at image09TopMargin, the same y as that second row.
        int topMargin = 72;
        int leftMargin = 65;
        int interval = 5;
        int image01TopMargin = topMargin + image01.getHeight() + 50;
        int textDurationTopMargin = image01TopMargin+30;
        int image07TopMargin = image01TopMargin+image07.getHeight()+70;
        int textEarningsTopMargin = image07TopMargin+30;
        int image09TopMargin = image07TopMargin+0;

        String invests = ""+yearlyShareImage.getInvestTimes();
        String earnings = ""+yearlyShareImage.getTotalInterest();
        String years = yearlyShareImage.getStepPercent();
        Paint textInvestsPaint = GraphicsUtils.createTextPaint(context,85,Color.WHITE);
        Paint textEarningsPaint = GraphicsUtils.createTextPaint(context,130,Color.YELLOW);
        Paint textStepsPaint = GraphicsUtils.createTextPaint(context,200,Color.YELLOW);

        Rect invetsRect = GraphicsUtils.measureText(textInvestsPaint,invests);
        Rect earningsRect = GraphicsUtils.measureText(textEarningsPaint,earnings);
        Rect stepsRect = GraphicsUtils.measureText(textStepsPaint,years);

        // Each item starts after the previous item's width plus a multiple of interval. Suppose
        // share_image21 is 40 px wide, the invests text 50 px and share_image22 30 px. Then
        // image03Left = 65+40+5 = 110, image04Left = 110+50+10 = 170 and text04Left = 170+30+10 =
        // 210. image05Left then adds the earnings text width plus 15.
        int image03Left = leftMargin+image07.getWidth()+interval;
        int image04Left = image03Left+invetsRect.width()+interval*2;
        int text03Left = image03Left;
        int text04Left = image04Left+image08.getWidth()+interval*2;
        int image05Left = text04Left+earningsRect.width()+interval*3;

        // Second row: the step text starts after share_image31's width plus 15, and image012
        // follows the step text's width plus 25.
        int image011Left = leftMargin+image011.getWidth()+interval*3;
        int text011Left = image011Left;
        int image012Left = text011Left+stepsRect.width()+interval*5;
        {
            // Drawing goes onto a mutable copy, because a decoded resource bitmap need not be
            // mutable. A null config falls back to ARGB_8888. Later draws paint over earlier ones.
            Bitmap bmp = bgBitmap.copy(bgBitmap.getConfig() != null ? bgBitmap.getConfig() : Bitmap.Config.ARGB_8888,true);
            Canvas bmpCanvas = new Canvas(bmp);
            bmpCanvas.drawBitmap(image01,leftMargin,topMargin,null);
            bmpCanvas.drawBitmap(image07,leftMargin,image01TopMargin,null);
            // The invests text sits one pixel above the earnings baseline, and image09 two pixels
            // below the first row's top.
            bmpCanvas.drawText(invests,text03Left,textDurationTopMargin-1,textInvestsPaint);
            bmpCanvas.drawBitmap(image08,image04Left,image01TopMargin,null);
            bmpCanvas.drawText(earnings,text04Left,textDurationTopMargin,textEarningsPaint);
            bmpCanvas.drawBitmap(image09,image05Left,image01TopMargin+2,null);
            bmpCanvas.drawBitmap(image011,leftMargin,image07TopMargin,null);
            bmpCanvas.drawText(years,text011Left,textEarningsTopMargin,textStepsPaint);
            bmpCanvas.drawBitmap(image012,image012Left,image09TopMargin,null);
            return bmp;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK, so its platform callbacks can reach
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources held for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * A progress dialog opens when sharing starts and closes on every outcome. The page receives
     * result "1" on success and "0" on both error and cancel through socialshareresultnote, and
     * its reply is only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DialogUtils.showProgressDialog(ZRQJsBridgeWebviewActivity.this, "请稍等...");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DialogUtils.dismissProgressDialog();
            DialogUtils.showToast(ZRQJsBridgeWebviewActivity.this, "分享成功");
            webView.callHandler("socialshareresultnote", "{\"result\":\"1\"}", new CallBackFunction() {
                @Override
                public void onResult(String data) {
                    DialogUtils.log(ZRQJsBridgeWebviewActivity.class.getSimpleName(), "reponse data from js " + data);
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DialogUtils.dismissProgressDialog();
            DialogUtils.showToast(ZRQJsBridgeWebviewActivity.this, "分享失败");
            webView.callHandler("socialshareresultnote", "{\"result\":\"0\"}", new CallBackFunction() {
                @Override
                public void onResult(String data) {
                    DialogUtils.log(ZRQJsBridgeWebviewActivity.class.getSimpleName(), "reponse data from js " + data);
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DialogUtils.dismissProgressDialog();
            DialogUtils.showToast(ZRQJsBridgeWebviewActivity.this, "分享取消");
            webView.callHandler("socialshareresultnote", "{\"result\":\"0\"}", new CallBackFunction() {
                @Override
                public void onResult(String data) {
                    DialogUtils.log(ZRQJsBridgeWebviewActivity.class.getSimpleName(), "reponse data from js " + data);
                }
            });
        }
    };

    /**
     * Starts another installed app's entry activity. getPackageInfo throws NameNotFoundException
     * when the package is not installed; it is caught below and only its stack trace is printed.
     */
    public static void launchAppByPackage(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        try {
            // 根据应用包名获取packageinfo对象
            PackageInfo packageinfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);

            // 创建一个ACTION_MAIN的该包名的Intent
            Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
            // Limiting the ACTION_MAIN intent to the package makes queryIntentActivities return
            // only that app's entry activities, and the first match is launched.
            mIntent.setPackage(packageinfo.packageName);

            // 通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfo = context.getPackageManager()
                    .queryIntentActivities(mIntent, 0);

            ResolveInfo ri = resolveinfo.iterator().next();
            if (ri != null) {
                String packageNames = ri.activityInfo.packageName;
                // packagename = 参数packname
                String className = ri.activityInfo.name;
                // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                Intent intent = new Intent(Intent.ACTION_MAIN);// ACTION_MAIN="android.intent.action.MAIN"
                // FLAG_ACTIVITY_NEW_TASK allows starting from any Context, not only an Activity.
                // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED resets the target's task when it is brought
                // to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                ComponentName cn = new ComponentName(packageNames, className);
                intent.setComponent(cn);
                context.startActivity(intent);// 该应用的必须要以intent的方式启动
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
