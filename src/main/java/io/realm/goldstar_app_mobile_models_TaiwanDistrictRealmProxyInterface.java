/*
 * Pairs a getter and setter for each persisted field: int id and String name.
 */
package io.realm;

public interface goldstar_app_mobile_models_TaiwanDistrictRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
