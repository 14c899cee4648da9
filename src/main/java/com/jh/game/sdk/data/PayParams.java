/*
 * A mutable bean the game fills through setters before handing it to SDK.Pay. Nothing is checked
 * or given a default, so an unset String stays null and an unset int stays 0. From outside, only
 * the order ID, price, product name and extension can be read back.
 */
package com.jh.game.sdk.data;

/**
 * One purchase as the game describes it. price is in fen.
 */
public class PayParams {
    private String productId;
    private String orderID;
    /**
     * Whole fen, so an item costing 6 yuan is 600. An int caps the price at 2147483647 fen.
     */
    private int price;
    private String productName;
    private int roleLevel;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Opaque text that is stored and returned exactly as set.
     */
    private String extension;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
