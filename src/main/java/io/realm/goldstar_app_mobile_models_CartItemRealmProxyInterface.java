/*
 * Declares paired Realm accessors for a cart line that links to one Variant and stores quantity,
 * notes, price and an active flag.
 */
package io.realm;

import goldstar.app.mobile.models.Variant;

public interface goldstar_app_mobile_models_CartItemRealmProxyInterface {
    /**
     * The id is a String, unlike the numeric ids of the other records; isActive and price are
     * boxed, so they can be null.
     */
    public String realmGet$id();
    public Variant realmGet$variant();
    public int realmGet$quantity();
    public String realmGet$notes();
    public Boolean realmGet$isActive();
    public Double realmGet$price();
    public void realmSet$id(String value);
    public void realmSet$variant(Variant value);
    public void realmSet$quantity(int value);
    public void realmSet$notes(String value);
    public void realmSet$isActive(Boolean value);
    public void realmSet$price(Double value);
}
