/*
 * Permission name constants nested under permission, mirroring how Android exposes manifest
 * permissions as Manifest.permission strings.
 */
package com.eltevio.ibama_children;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.eltevio.ibama_children.permission.C2D_MESSAGE";

        /**
         * 发送邮件权限
         */
        public static final java.lang.String SENDMAIL="oem.permission.SENDMAIL";
    }
}
