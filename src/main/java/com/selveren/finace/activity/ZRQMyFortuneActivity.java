/*
 * Shows the user's asset breakdown from UserSession.statistics, with each amount formatted by
 * DialogUtils.formatAmount. When total assets are positive, it also animates a round progress bar
 * from a background thread. The screen registers with StatisticsManager in onCreate and
 * unregisters in onDestroy. Each onStatisticsLoaded call reruns refreshAssets, while a failed load
 * leaves the screen unchanged.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.StatisticsBean;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.RoundProgressBar;

public class ZRQMyFortuneActivity extends ZRQBaseTitleBarActivity implements StatisticsManager.StatisticsListener {
    private RoundProgressBar progressBar;
    private TextView assetsText;
    private TextView availableText;
    private TextView principalText;
    private TextView interestText;
    private TextView frozenText;
    private TextView huifuText;

    /**
     * The current animated value, kept in a field so the animation thread can update it across
     * iterations and refreshes.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fortune);
        initTitleBar("我的身家");
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        assetsText = (TextView) findViewById(R.id.assets_value_text);
        availableText = (TextView) findViewById(R.id.texview_available);
        principalText = (TextView) findViewById(R.id.texview_collected_principal);
        interestText = (TextView) findViewById(R.id.texview_collected_interest);
        frozenText = (TextView) findViewById(R.id.texview_freeze);
        huifuText = (TextView) findViewById(R.id.texview_huifu);

        refreshAssets();
        StatisticsManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance().removeListener(this);
    }

    private void refreshAssets() {
        // Without statistics the text views keep their layout defaults and no animation starts.
        if (UserSession.statistics == null) {
            return;
        }

        assetsText.setText(DialogUtils.formatAmount(UserSession.statistics.getTotalAmount()));
        availableText.setText(DialogUtils.formatAmount(UserSession.statistics.getAvailableAmount()));
        principalText.setText(DialogUtils.formatAmount(UserSession.statistics.getOutstandingPrincipal()));
        interestText.setText(DialogUtils.formatAmount(UserSession.statistics.getOutstandingInterest()));
        frozenText.setText(DialogUtils.formatAmount(UserSession.statistics.getFrozenAmount()));
        huifuText.setText(DialogUtils.formatAmount(UserSession.statistics.getHuifuAmount()));
        // The animation runs only for a positive total; a total of 0.0 leaves the bar where it is.
        if (UserSession.statistics.getTotalAmount() > 0.0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starting from 0, the loop sets 1 through 101 and sleeps 10 ms between steps,
                    // so the animation takes about one second.
                    while (progress <= 100) {
                        // 设置当前进度
                        progress++;
                        progressBar.setProgress(progress);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // An interruption is only printed, and the loop carries on with the
                            // next step.
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        }
    }

    @Override
    public void onStatisticsLoaded(StatisticsBean statisticsBean) {
        refreshAssets();
    }

    @Override
    public void onStatisticsFailed() {
    }
}
