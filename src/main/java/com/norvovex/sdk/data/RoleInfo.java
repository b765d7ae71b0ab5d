/*
 * Game character snapshot, the type IAnalyticsService takes for login, signup and level-up
 * tracking. It holds ids, names, server, area, level, VIP level and combat, all as strings. Values
 * come from setters or from the Builder, whose build copies all eight fields into a fresh object,
 * and nothing is checked or converted.
 */
package com.norvovex.sdk.data;

public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Kept as text, so "10" and "010" remain different values and no parse error can happen here;
     * a consumer that needs a number must parse it.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    private String area;
    /**
     * Also text; an unset value is null rather than 0.
     */
    private String combat;

    public String getArea() {
        return area;
    }

    public String getCombat() {
        return combat;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCombat(String combat) {
        this.combat = combat;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Every field starts as null, and each setter returns the builder for chaining.
     */
    public static class Builder {
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String roleVipLevel;
        private String serverId;
        private String serverName;
        private String area;
        private String combat;

        public Builder area(String area) {
            this.area = area;
            return this;
        }

        /**
         * Assigns the private fields directly and leaves the builder untouched, so one builder can
         * produce several independent RoleInfo objects.
         */
        public RoleInfo build() {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.roleId = this.roleId;
            roleInfo.roleName = this.roleName;
            roleInfo.roleLevel = this.roleLevel;
            roleInfo.roleVipLevel = this.roleVipLevel;
            roleInfo.serverId = this.serverId;
            roleInfo.serverName = this.serverName;
            roleInfo.area = this.area;
            roleInfo.combat = this.combat;
            return roleInfo;
        }

        public Builder combat(String combat) {
            this.combat = combat;
            return this;
        }

        public Builder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder roleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder roleVipLevel(String roleVipLevel) {
            this.roleVipLevel = roleVipLevel;
            return this;
        }

        public Builder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }
    }
}
