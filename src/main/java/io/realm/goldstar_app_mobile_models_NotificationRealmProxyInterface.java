package io.realm;

import java.util.Date;

/**
 * Declares paired Realm accessors for a notification with id, title, body, image URL, creation
 * date, read flag, action and active flag.
 */
public interface goldstar_app_mobile_models_NotificationRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$title();
    public String realmGet$body();
    public String realmGet$imageURL();
    public Date realmGet$created();
    /**
     * isRead and isActive are primitive booleans and cannot be null, while action is an Integer
     * that can be.
     */
    public boolean realmGet$isRead();
    public Integer realmGet$action();
    public boolean realmGet$isActive();
    public void realmSet$id(int value);
    public void realmSet$title(String value);
    public void realmSet$body(String value);
    public void realmSet$imageURL(String value);
    public void realmSet$created(Date value);
    public void realmSet$isRead(boolean value);
    public void realmSet$action(Integer value);
    public void realmSet$isActive(boolean value);
}
