/*
 * Holds a logged-in user's details, from role, dealer and location ids and names to profile image,
 * jid, unread count and xmpp_hash, all as strings. It has only a fourteen-argument constructor,
 * plus setters that change one field at a time. Being Serializable, it can pass through Java
 * serialization, for example as an Intent extra.
 */
package com.pelrilix.uk.Wrapper;

import java.io.Serializable;

public class UserLoginWrapper  implements Serializable {

    /**
     * There are no initializers, so unlike the Gson wrappers a field stays null unless the
     * constructor or a setter gives it a value.
     */
    private String role_tb_id ;

    private String dealer_id;

    private String location_id;

    private String user_id;

    private String login_id;

    private String role;

    private String dealer_name;

    private String location_name;

    private String user_name;

    private String plan_name;

    private String user_profile_image;

    private String jid;

    /**
     * Kept as a String, so the count must be parsed before arithmetic; Integer.parseInt throws
     * NumberFormatException on null or "".
     */
    private String unread_count;

    private String xmpp_hash;

    /**
     * Arguments are assigned in field declaration order. Because all fourteen are String, swapping
     * two arguments at a call site still compiles and stores values in the wrong fields.
     */
    public UserLoginWrapper(String role_tb_id, String dealer_id, String location_id, String user_id, String login_id, String role, String dealer_name, String location_name, String user_name, String plan_name, String user_profile_image, String jid, String unread_count, String xmpp_hash) {
        this.role_tb_id = role_tb_id;
        this.dealer_id = dealer_id;
        this.location_id = location_id;
        this.user_id = user_id;
        this.login_id = login_id;
        this.role = role;
        this.dealer_name = dealer_name;
        this.location_name = location_name;
        this.user_name = user_name;
        this.plan_name = plan_name;
        this.user_profile_image = user_profile_image;
        this.jid = jid;
        this.unread_count = unread_count;
        this.xmpp_hash = xmpp_hash;
    }

    /**
     * Getters return the stored reference as is, including null.
     */
    public String getRole_tb_id() {
        return role_tb_id;
    }

    public void setRole_tb_id(String role_tb_id) {
        this.role_tb_id = role_tb_id;
    }

    public String getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(String dealer_id) {
        this.dealer_id = dealer_id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getUser_profile_image() {
        return user_profile_image;
    }

    public void setUser_profile_image(String user_profile_image) {
        this.user_profile_image = user_profile_image;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public String getXmpp_hash() {
        return xmpp_hash;
    }

    public void setXmpp_hash(String xmpp_hash) {
        this.xmpp_hash = xmpp_hash;
    }
}
