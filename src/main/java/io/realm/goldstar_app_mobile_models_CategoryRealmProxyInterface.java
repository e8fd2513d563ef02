/*
 * Declares paired Realm accessors for a category record with id, name, sort value, icon URL,
 * parent ID, level and active flag.
 */
package io.realm;

public interface goldstar_app_mobile_models_CategoryRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public int realmGet$orderID();
    public String realmGet$iconUrl();
    /**
     * parentID and level are Integer and can be null, so a category can be stored with no parent
     * ID; orderID is a primitive int.
     */
    public Integer realmGet$parentID();
    public Integer realmGet$level();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$orderID(int value);
    public void realmSet$iconUrl(String value);
    public void realmSet$parentID(Integer value);
    public void realmSet$level(Integer value);
    public void realmSet$isActive(boolean value);
}
