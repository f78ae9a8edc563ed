/*
 * Holds one permission entry for display: a name, a description, an icon resource id, the
 * permission strings it stands for and whether they are granted. The fields are public and also
 * have getters and setters, so callers may change them either way.
 */
package com.pririvo.cleaner.permission.bean;

import java.util.Arrays;

public class AmberPermissionItem {

  public String name;
  public String desc;
  /**
   * The constructor and setPermission store the caller's array itself, so later changes to that
   * array show through here.
   */
  public String[] permission;
  public boolean hasGranted;
  public int iconId;

  public AmberPermissionItem(String name, String desc, int iconId,
      String[] permissionString, boolean hasGranted) {
    this.name = name;
    this.desc = desc;
    this.permission = permissionString;
    this.hasGranted = hasGranted;
    this.iconId = iconId;
  }

  public String getDesc() {
    return desc;
  }

  public int getIconId() {
    return iconId;
  }

  public String getName() {
    return name;
  }

  public String[] getPermission() {
    return permission;
  }

  public boolean isHasGranted() {
    return hasGranted;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setHasGranted(boolean hasGranted) {
    this.hasGranted = hasGranted;
  }

  public void setIconId(int iconId) {
    this.iconId = iconId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPermission(String[] permissionArray) {
    this.permission = permissionArray;
  }

  /**
   * Leaves out the icon id and the granted flag, printing only the permissions, name and
   * description.
   */
  @Override public String toString() {
    return "AmberPermissionItem{" +
        "permission=" + Arrays.toString(permission) +
        ", name='" + name + '\'' +
        ", desc='" + desc + '\'' +
        '}';
  }
}
