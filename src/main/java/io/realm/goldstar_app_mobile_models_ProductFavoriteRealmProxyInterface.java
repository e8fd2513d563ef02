/*
 * Declares the Realm accessor pairs for a favorite entry: a nullable Integer id and a single link
 * to a product.
 */
package io.realm;

public interface goldstar_app_mobile_models_ProductFavoriteRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public goldstar.app.mobile.models.Product realmGet$product();
    public void realmSet$product(goldstar.app.mobile.models.Product value);
}
