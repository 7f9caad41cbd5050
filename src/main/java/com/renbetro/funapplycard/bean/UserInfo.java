/*
 * Mutable user record. Most fields are read-only, but name, card_no, is_auth, is_agent and the
 * wallet can be changed in place. Every holder of the same object therefore sees such a change.
 * MyTeamAdapter reads only the avatar, nickname, mobile and level.
 */
package com.renbetro.funapplycard.bean;

/**
 * A user: the logged-in agent, a team member or the parent agent; is_auth, is_agent and level
 * are strings.
 */
public class UserInfo {
    private String id;
    private String nickname;
    private String mobile;
    private String name;
    private String card_no;
    private String is_auth;
    private String is_agent;
    /**
     * Compared as text in MyTeamAdapter: "5", "10" and "15" each pick a border, and any other
     * value, null included, shows no border.
     */
    private String level;
    private String head_image_url;
    private String weixin_qr_url;
    private String qubanka_mobile;
    /**
     * The nested wallet summary. Nothing here gives it a default, so it stays null until it is
     * loaded or set with setMoneyPackage.
     */
    private MoneyPackage moneyPackage;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public String getIs_agent() {
        return is_agent;
    }

    public void setIs_agent(String is_agent) {
        this.is_agent = is_agent;
    }

    public String getLevel() {
        return level;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getWeixin_qr_url() {
        return weixin_qr_url;
    }

    public String getQubanka_mobile() {
        return qubanka_mobile;
    }

    public MoneyPackage getMoneyPackage() {
        return moneyPackage;
    }

    public void setMoneyPackage(MoneyPackage moneyPackage) {
        this.moneyPackage = moneyPackage;
    }
}
