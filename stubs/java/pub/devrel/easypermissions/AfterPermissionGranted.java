/*
 * Stand-in for pub.devrel.easypermissions.AfterPermissionGranted (EasyPermissions, served here only
 * built on androidx, which this support-library app cannot take): marks the no-argument method that
 * EasyPermissions.onRequestPermissionsResult runs once every permission of the request is granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    /**
     * The request code.
     */
    int value();
}
