/*
 * Declares paired Realm accessors for a city record holding only an int id, a name and an active
 * flag.
 */
package io.realm;

public interface goldstar_app_mobile_models_PhilippinesCityRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$isActive(boolean value);
}
