package com.selmelia.mengine.lib.billing;

import com.selmelia.billing.model.PurchaseState;
import com.selmelia.billing.model.SelmeliaProduct;
import com.selmelia.billing.model.SelmeliaPurchase;

import java.util.List;

/**
 * Results of the MBillingManager jobs. They arrive on the billing library's threads.
 */
public interface MBillingListener {
    void onBillingInitialised(boolean success);

    /**
     * products is null when the query failed.
     */
    void onBillingProducts(List<SelmeliaProduct> products);

    void onBillingPurchaseUpdated(PurchaseState state, SelmeliaPurchase purchase);

    void onBillingConsumed(String productId, boolean success);
}
