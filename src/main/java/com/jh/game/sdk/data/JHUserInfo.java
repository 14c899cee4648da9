/*
 * Plain holder for the player's role: six public fields that the game fills directly, with a
 * matching getter for each.
 */
package com.jh.game.sdk.data;

/**
 * The game's role, reported through JHApi.UserGameInfo.
 */
public class JHUserInfo {
    public int zoneid;
    public String zonename;
    public String roleid;
    public String rolename;
    public int rolelevel;
    public int vip;

    public int getZoneId() {
        return zoneid;
    }

    public String getZoneName() {
        return zonename;
    }

    public String getRoleId() {
        return roleid;
    }

    public String getRoleName() {
        return rolename;
    }

    public int getRoleLevel() {
        return rolelevel;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Formats the info passed in rather than this object; for example zoneid=1 with vip=0 gives
     * "zoneid=1 zonename=... vip=0". A plain toString() call still gives Object's default text.
     */
    public String toString(JHUserInfo info) {
        return "zoneid=" + info.zoneid + " zonename=" + info.zonename + " roleid=" + info.roleid
                + " rolename=" + info.rolename + " rolelevel=" + info.rolelevel + " vip=" + info.vip;
    }
}
