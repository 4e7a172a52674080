/*
 * Serves tree grid data requests. GET and POST both go to configure, which reads the table or SQL,
 * key, relation, field and data source parameters. It checks the statement against the session,
 * opens a connection from the named or the default data source, and hands the request and response
 * to a TreeGridConnector to render the rows. When a sql parameter is given it is used instead of
 * table. Errors are logged rather than reported to the client, and an opened connection is closed
 * in every case.
 */
package com.talromex.ccf.ui.treegrid;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.eap.core.app.AppHandle;
import com.talromex.eap.core.context.EAPContext;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TreeGridServlet extends HttpServlet {
    private static final long serialVersionUID = -6509163446916007821L;

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        configure(req, res);
    }

    /**
     * POST requests are handled exactly as GET.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doGet(req, res);
    }

    protected void configure(HttpServletRequest req, HttpServletResponse res) {
        String table = req.getParameter("table");
        String sql = req.getParameter("sql");
        String primaryId = req.getParameter("primaryId");
        String relationId = req.getParameter("relationId");
        String fields = req.getParameter("fields");
        String dataSource = req.getParameter("dataSource");

        Connection conn = null;
        try {
            // only the SQL statement or table name a tree grid tag gave this session's page
            if (!SessionSQL.isRegistered(req, sql == null ? table : sql))
                throw new ConnectorConfigException("SQL or table not given by a tree grid tag: " + (sql == null ? table : sql));

            // The context path without its leading slash names the application whose data source
            // is looked up, e.g. "/crm" becomes "crm".
            String context = req.getContextPath().replaceFirst("^/", "");
            String datasourceName = dataSource == null ? AppHandle.getHandle(context).getDatasourceName()
                    : AppHandle.getHandle(context).getDatasourceName(dataSource);
            conn = EAPContext.getConnection(datasourceName);

            // The connector writes through the request and response set here, so both must be
            // assigned before render_table or render_sql is called.
            TreeGridConnector c = new TreeGridConnector(conn);
            c.global_http_request = req;
            c.global_http_response = res;

            // With no sql parameter the table name is rendered instead. Both calls pass an empty
            // string as their fourth argument.
            if (sql == null)
                c.render_table(table, primaryId, fields, "", relationId);
            else
                c.render_sql(sql, primaryId, fields, "", relationId);

        } catch (Exception e) {
            // Any failure, including the rejected statement or table, is only logged, and this
            // method sets no error status on the response.
            CCFLogger.logger.error(e, e);
        } finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (SQLException e) {
                CCFLogger.logger.error(e, e);
            }
        }

    }
}
