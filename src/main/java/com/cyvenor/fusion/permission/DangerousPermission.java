/*
 * Holds one parsed permission entry as three strings fixed in the constructor and never changed
 * afterwards; of the three, only the name can be read back.
 */
package com.cyvenor.fusion.permission;

/**
 * One entry of assets/mango_fusion_permissions.xml: the permission name, its display name
 * (cname) and its group.
 */
public class DangerousPermission {
    private String name;
    private String label;
    private String group;

    public DangerousPermission(String name, String label, String group) {
        this.name = name;
        this.label = label;
        this.group = group;
    }

    public String getName() {
        return name;
    }
}
