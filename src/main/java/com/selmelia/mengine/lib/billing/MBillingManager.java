package com.selmelia.mengine.lib.billing;

import android.content.Intent;

import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.SelmeliaBilling;
import com.selmelia.billing.model.SelmeliaProduct;
import com.selmelia.billing.model.SelmeliaPurchase;
import com.selmelia.billing.model.callback.ConsumeProductCallback;
import com.selmelia.billing.model.callback.GetProductsCallback;
import com.selmelia.billing.model.callback.InitialiseCallback;
import com.selmelia.billing.model.provider.VerificationConfigProvider;
import com.selmelia.mengine.lib.MEngineActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The engine's billing jobs on SelmeliaBilling; native code reaches them through
 * MEngineActivity.mBillingManager. Results go to the listener set with setBillingListener.
 */
public class MBillingManager {

    private final MEngineActivity mActivity;
    private final SelmeliaBilling mBilling;
    private MBillingListener mListener = null;

    /**
     * Without a backend URL every verification answers invalid.
     */
    public MBillingManager(MEngineActivity activity, HashMap<String, String> options) {
        this(activity, "", "", options, null);
    }

    public MBillingManager(MEngineActivity activity, String urlBilling, String userId, HashMap<String, String> options, BillingLogger logger) {
        mActivity = activity;
        mBilling = new SelmeliaBilling.Builder(activity, new VerificationConfigProvider(userId, urlBilling))
                .options(options)
                .logger(logger)
                .build();
        mBilling.registerListener((state, purchase) -> {
            if (mListener != null) mListener.onBillingPurchaseUpdated(state, purchase);
        });
    }

    public void setBillingListener(MBillingListener listener) {
        mListener = listener;
    }

    public void initialise() {
        mBilling.initialise(mActivity, new InitialiseCallback() {
            @Override
            public void onSuccess() {
                if (mListener != null) mListener.onBillingInitialised(true);
            }

            @Override
            public void onError() {
                if (mListener != null) mListener.onBillingInitialised(false);
            }
        });
    }

    public void getProducts(String[] productIds) {
        mBilling.getProducts(Arrays.asList(productIds), new GetProductsCallback() {
            @Override
            public void onSuccess(List<SelmeliaProduct> products) {
                if (mListener != null) mListener.onBillingProducts(products);
            }

            @Override
            public void onFailure(Exception e) {
                if (mListener != null) mListener.onBillingProducts(null);
            }
        });
    }

    public void launchPurchaseFlow(String productId) {
        mBilling.launchPurchaseFlow(mActivity, productId);
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        mBilling.handleOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Purchases the store still holds come back through the listener.
     */
    public void queryPurchases() {
        mBilling.queryPurchases();
    }

    public void handleOnResume() {
        queryPurchases();
    }

    public void consume(final String productId) {
        mBilling.consume(productId, new ConsumeProductCallback() {
            @Override
            public void onSuccess(SelmeliaPurchase purchase) {
                if (mListener != null) mListener.onBillingConsumed(productId, true);
            }

            @Override
            public void onError(Throwable throwable) {
                if (mListener != null) mListener.onBillingConsumed(productId, false);
            }
        });
    }

    public String getPurchaseToken(String productId) {
        return mBilling.getPurchaseToken(productId);
    }

    public String getTransactionId(String productId) {
        return mBilling.getTransactionId(productId);
    }

    public void setTestMode(boolean testMode) {
        mBilling.setTestMode(testMode);
    }

    public boolean isCatappultAppUpdateAvailable() {
        return mBilling.isAppUpdateAvailable();
    }

    public void launchCatappultAppUpdate() {
        mBilling.launchAppUpdateStore();
    }

    public void cleanup() {
        mBilling.cleanup();
    }
}
