/* Stand-in for the RxPermissions Permission result that PictureSelector 2.x bundled (the served
 * PictureSelector lacks it): one permission's name and whether it is granted. */
package com.luck.picture.lib.permissions;

public class Permission {

    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + '}';
    }
}
