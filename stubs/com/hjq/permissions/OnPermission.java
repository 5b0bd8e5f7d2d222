// Stand-in for XXPermissions' OnPermission callback (com.hjq.permissions).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * @param granted the granted permissions
     * @param isAll   whether every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the denied permissions
     * @param quick  whether one of them is denied for good (the system no longer asks)
     */
    void noPermission(List<String> denied, boolean quick);
}
