/*
 * Declares paired Realm accessors for a mini mart record with id, name, icon URL, guideline URL
 * and active flag.
 */
package io.realm;

public interface goldstar_app_mobile_models_MiniMartRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public String realmGet$iconUrl();
    public String realmGet$guidelineUrl();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$iconUrl(String value);
    public void realmSet$guidelineUrl(String value);
    public void realmSet$isActive(boolean value);
}
