// Stand-in for Permissive (com.github.jksiezni.permissive): called when every requested permission is granted.
package com.github.jksiezni.permissive;

public interface PermissionsGrantedListener {
    void onPermissionsGranted(String[] permissions);
}
