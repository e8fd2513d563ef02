/*
 * Declares the Realm accessor pairs for a streaming entry's id, name, description, active flag,
 * icon URL and URL; id and isActive are primitives, and the other fields are Strings that may be
 * null.
 */
package io.realm;

public interface goldstar_app_mobile_models_StreamingRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public String realmGet$iconUrl();
    public void realmSet$iconUrl(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
