package com.talratix.manager;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device-admin receiver; its component is the admin passed to
 * setLockTaskPackages when the app is device owner.
 */
public class TalraTixDeviceAdmin extends DeviceAdminReceiver {
}
