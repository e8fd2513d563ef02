/*
 * Declares paired Realm accessors for an order line that links to one Variant and holds quantity,
 * notes and price.
 */
package io.realm;

import goldstar.app.mobile.models.Variant;

public interface goldstar_app_mobile_models_ItemRealmProxyInterface {
    /**
     * The id is an Integer, unlike CartItem's String id; id and price can be null, while quantity
     * cannot.
     */
    public Integer realmGet$id();
    public Variant realmGet$variant();
    public int realmGet$quantity();
    public String realmGet$notes();
    public Double realmGet$price();
    public void realmSet$id(Integer value);
    public void realmSet$variant(Variant value);
    public void realmSet$quantity(int value);
    public void realmSet$notes(String value);
    public void realmSet$price(Double value);
}
