package com.valberex.architecture.component.premium.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * Holds the purchase state for premium features: whether premium is owned, whether buying is
 * offered, the product SKU, and a flag that forces premium details to show.
 */
public class PurchaseDomain extends BaseDomain {

    private boolean premiumEnabled;
    private boolean purchaseEnabled;
    private String premiumSku;
    private boolean alwaysShowPremiumDetails;

    public PurchaseDomain() {
    }

    /**
     * The copy takes the two flags and the SKU, while alwaysShowPremiumDetails starts false in the
     * new object.
     */
    public PurchaseDomain(PurchaseDomain data) {
        this.premiumEnabled = data.premiumEnabled;
        this.purchaseEnabled = data.purchaseEnabled;
        this.premiumSku = data.premiumSku;
    }

    public boolean isPremiumEnabled() {
        // The override counts as enabled even when premium is not owned.
        return alwaysShowPremiumDetails || premiumEnabled;
    }

    public boolean isPurchaseEnabled() {
        return purchaseEnabled;
    }

    public void setPremiumEnabled(boolean premiumEnabled) {
        this.premiumEnabled = premiumEnabled;
    }

    public void setPurchaseEnabled(boolean purchaseEnabled) {
        this.purchaseEnabled = purchaseEnabled;
    }

    public void setSKU(String sku) {
        this.premiumSku = sku;
    }

    public String getPremiumSku() {
        return premiumSku;
    }

    public boolean requiresPremiumPurchase() {
        // Reads the raw field, not the override. With purchaseEnabled true, premiumEnabled false
        // and the override true, isPremiumEnabled is true and this method is also true.
        return purchaseEnabled && !premiumEnabled;
    }

    public void setAlwaysShowPremiumDetails(boolean premiumDetails) {
        this.alwaysShowPremiumDetails = premiumDetails;
    }
}
