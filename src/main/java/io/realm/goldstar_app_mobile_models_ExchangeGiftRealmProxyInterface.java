/*
 * Declares paired Realm accessors for an exchange gift's id, name, image URL, point value and
 * active flag.
 */
package io.realm;

public interface goldstar_app_mobile_models_ExchangeGiftRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public String realmGet$imageUrl();
    /**
     * point is a primitive int, so it always has a numeric value.
     */
    public int realmGet$point();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$imageUrl(String value);
    public void realmSet$point(int value);
    public void realmSet$isActive(boolean value);
}
