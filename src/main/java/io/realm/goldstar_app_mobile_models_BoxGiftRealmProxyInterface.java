/*
 * Declares paired Realm accessors for a gift record's id, name, image URL, type and active flag.
 */
package io.realm;

public interface goldstar_app_mobile_models_BoxGiftRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public String realmGet$imageUrl();
    /**
     * type is a primitive int here, so unlike Ask's type it cannot be null.
     */
    public int realmGet$type();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$imageUrl(String value);
    public void realmSet$type(int value);
    public void realmSet$isActive(boolean value);
}
