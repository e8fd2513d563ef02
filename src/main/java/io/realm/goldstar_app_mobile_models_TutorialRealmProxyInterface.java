/*
 * Declares matched get and set accessors for each persisted field; type is a boxed Integer that
 * can be null, while id and isActive are primitives that cannot.
 */
package io.realm;

public interface goldstar_app_mobile_models_TutorialRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Integer realmGet$type();
    public void realmSet$type(Integer value);
    public String realmGet$youtubeCode();
    public void realmSet$youtubeCode(String value);
}
