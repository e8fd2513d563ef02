/*
 * Declares paired Realm accessors for a five-field record: an int id, name and description
 * strings, an Integer type and an isActive flag.
 */
package io.realm;

public interface goldstar_app_mobile_models_AskRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public String realmGet$description();
    /**
     * type is boxed and may read as null.
     */
    public Integer realmGet$type();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$description(String value);
    public void realmSet$type(Integer value);
    public void realmSet$isActive(boolean value);
}
