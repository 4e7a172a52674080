/*
 * Checks whether the current user holds a function through any assigned role, by counting rows
 * that join SYS_ROLEFUN to user_role in the database selected by the request's context path.
 */
package com.talromex.eap.tag.util;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.ui.treemenu.DefaultMenuProvider;

import javax.servlet.http.HttpServletRequest;

public class PermissionUtil {
    
    /**
     * 当前用户(与菜单相同)的角色(user_role)中有此功能(SYS_ROLEFUN)时方可使用
     */
    public static boolean canAccessFunc(HttpServletRequest request, String funcId) throws Exception {
        // A context path such as "/app" becomes "app", the key passed to DaoFactory.
        String context = request.getContextPath().replaceFirst("^/", "");
        int count = DaoFactory.getJdbc(context).queryForInt("select count(*) from SYS_ROLEFUN a, user_role b"
                + " where b.user_code=? and a.ROLEID=b.roleid and a.FUNID=?", DefaultMenuProvider.getCurrentUserCode(request), funcId);
        return count > 0;
    }
}
