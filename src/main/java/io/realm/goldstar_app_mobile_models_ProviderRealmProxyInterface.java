/*
 * Declares the Realm accessor pairs for a provider's id, name, description and active flag, plus a
 * RealmList linking it to many Pulse objects.
 */
package io.realm;

public interface goldstar_app_mobile_models_ProviderRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public RealmList<goldstar.app.mobile.models.Pulse> realmGet$pulses();
    public void realmSet$pulses(RealmList<goldstar.app.mobile.models.Pulse> value);
}
