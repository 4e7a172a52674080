package com.talromex.eap.tag.util;

import javax.servlet.http.HttpServletRequest;

public class PermissionUtil {
    
    public static boolean canAccessFunc(HttpServletRequest request, String funcId) throws Exception {
        return true;
    }
}
