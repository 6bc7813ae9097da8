// Stand-in for XXPermissions' IPermission (com.hjq.permissions): one runtime permission. Its
// toString names the permission, which LibCommonUtil reads.
package com.hjq.permissions.permission.base;

public interface IPermission {
}
