/*
 * Builds the menu for the current application. It queries the function rows that belong to the
 * module named by the context path and to a role of the current user, then turns each accepted row
 * into a MenuItem added to a MenuList. The user code comes from the session's agent information
 * when present, or else from the container's remote user.
 */
package com.talromex.ccf.ui.treemenu;

import com.talromex.app.session.SessionRegister;
import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.log.CCFLogger;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * 默认的菜单获取类
 *
 */
public class DefaultMenuProvider implements MenuDataProvider{
    public MenuList getData(HttpServletRequest request) {
        MenuList list = new MenuList();

        String context = request.getContextPath().replaceFirst("^/", "");
		JdbcTemplate jdbc = DaoFactory.getJdbc(context);
		String moduleName = context;
		String userCode = getCurrentUserCode(request);
        // The query keeps function type 1 with kind other than '1', in this module, granted
        // through any of the user's roles, ordered by parent and index.
        String sql =
            "SELECT * FROM SYS_FUNLIST where FUNTYPE=1 AND FUNKIND<>'1' and MODULENAME=?" +
            " " +
            "and FUNID in (" +
            "select FUNID from SYS_ROLEFUN a, user_role b " +
            "where b.user_code=?" +
            " and a.ROLEID=b.roleid)" +
            " ORDER BY PREFUN, INDEXNUM";
        CCFLogger.logger.info("查[portal]当前模块配置菜单项 : "+sql);
		SqlRowSet rowset = jdbc.queryForRowSet(sql, moduleName, userCode);
		String icon="";
		while(rowset.next()){
		    String appName = rowset.getString("APPNAME");
		    // Only rows whose APPNAME is empty, "public" or "agent" become menu items.
		    if(!appName.equals("") && !appName.equals("public") && !appName.equals("agent"))
                continue;
		    String url = rowset.getString("URL");
			// Rows of kind "2" get an empty parent id, which MenuList.getMenus treats as a root
			// entry. The icon is always empty here.
			MenuItem item = new MenuItem(rowset.getString("FUNID"), rowset.getString("FUNKIND").equals("2")?"":rowset.getString("PREFUN"), rowset.getString("FUNNAME"), url, icon);
			list.add(item);
		}
        
        return list;
    }
    public static String getCurrentUserCode(HttpServletRequest request){
        String userCode="";
		// When the session holds an AgentInfo vector, its element 1 is taken as the user code.
		Vector agentInfo = (Vector) SessionRegister.getUserProperty(SessionRegister.USERTYPE_OPERATOR,
					SessionRegister.getUserId(request, null),"AgentInfo");
		if (agentInfo!= null)
			userCode = (String)agentInfo.elementAt(1);
		else
			userCode = request.getRemoteUser();
        return userCode;
    }
}
