/*
 * Declares Realm get and set pairs for a product photo's primitive id and active flag and its
 * photo URL string.
 */
package io.realm;

public interface goldstar_app_mobile_models_ProductPhotoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$photoUrl();
    public void realmSet$photoUrl(String value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
}
