// Stand-in for Grant (com.anthonycr.grant.PermissionsResultAction), written from how this app
// calls it.
package com.anthonycr.grant;

/** What to do once requested permissions are granted, or when one of them is denied. */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
