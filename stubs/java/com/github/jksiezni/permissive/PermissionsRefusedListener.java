// Stand-in for Permissive (com.github.jksiezni.permissive): called with the permissions still refused.
package com.github.jksiezni.permissive;

public interface PermissionsRefusedListener {
    void onPermissionsRefused(String[] permissions);
}
