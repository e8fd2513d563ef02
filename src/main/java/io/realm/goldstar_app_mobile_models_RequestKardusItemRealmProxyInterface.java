/*
 * Declares the Realm accessor pairs for a RequestKardusItem: a nullable Integer id, a link to a
 * Box, a primitive int quantity and a nullable Double price.
 */
package io.realm;

public interface goldstar_app_mobile_models_RequestKardusItemRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public goldstar.app.mobile.models.Box realmGet$box();
    public void realmSet$box(goldstar.app.mobile.models.Box value);
    public int realmGet$quantity();
    public void realmSet$quantity(int value);
    public Double realmGet$price();
    public void realmSet$price(Double value);
}
