/*
 * Renders a grid widget: an empty HTML table whose header cells come from the column spec, then a
 * script that, once the document is ready, hands the table to the ingrid jQuery plugin with
 * height, column widths, decorators, sorting, paging and a data URL. The provider attribute picks
 * the data source. Text that looks like a SELECT query is registered in the session through
 * SessionSQL and sent as an extra parameter to a generic provider URL. Any other text is used as a
 * bean name in the URL. The container sets the attributes before doStartTag, and the body is never
 * evaluated.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.eap.core.app.AppHandle;

public class GridTag extends CCFTag {
    private static final long serialVersionUID = 1L;

    /**
     * Used both as the id of the emitted table and as the plugin's oName, so it should be unique
     * on the page.
     */
    String name;

    String provider;

    /**
     * Comma-separated column specs, each split on ':' into header text, width and an optional
     * decorator function name; for example "Name:120:fmtName,Age:-1" gives headers Name and Age,
     * widths "120" and "", and decorators "fmtName" and "".
     */
    String columns;

    String height;

    String callback;

    String extParam;

    String rowCountPerPage;

    String sortedColumn;

    /**
     * Its raw value becomes checkboxSupportCol in the script, and any non-null value also switches
     * checkbox support on.
     */
    String checkboxSupport;
    
    String exportSupport;
    
    String printSupport;

    public void setName(String value) {
        this.name = value;
    }

    public void setProvider(String value) {
        this.provider = value;
    }

    public void setColumns(String value) {
        this.columns = value;
    }

    public void setHeight(String value) {
        this.height = value;
    }

    public void setCallback(String value) {
        this.callback = value;
    }

    public void setRowCountPerPage(String value) {
        this.rowCountPerPage = value;
    }

    public void setExtParam(String value) {
        this.extParam = value;
    }

    public void setSortedColumn(String value) {
        this.sortedColumn = value;
    }

    public void setCheckboxSupport(String value) {
        this.checkboxSupport = value;
    }
    
    public void setExportSupport(String value) {
        this.exportSupport = value;
    }

    public void setPrintSupport(String value) {
        this.printSupport = value;
    }
    
    public String getName() {
        return this.name;
    }

    public String getProvider() {
        return this.provider;
    }

    public String getColumns() {
        return this.columns;
    }

    public String getHeight() {
        return this.height;
    }

    public String getCallback() {
        return this.callback;
    }

    public String getRowCountPerPage() {
        return this.rowCountPerPage;
    }

    public String getExtParam() {
        return this.extParam;
    }

    public String getSortedColumn() {
        return this.sortedColumn;
    }

    public String getCheckboxSupport() {
        return this.checkboxSupport;
    }

    public String getExportSupport() {
        return this.exportSupport;
    }

    public String getPrintSupport() {
        return this.printSupport;
    }
    
    public int doStartTag() {
        try {
            // Strips only a leading slash from the context path, e.g. "/crm" becomes "crm"; the
            // result is the module option and the key for the datasource lookup.
            String moduleName = getContextPath().replaceFirst("^/", "");
            // A null columns attribute throws here, before anything is printed, and the catch
            // below only logs it.
            String[] cols = this.columns.split(",");

            //生成表格
            println("<table id=\"" + name + "\">");
            println("\t<thead>");
            println("\t\t<tr>");
            for (int i = 0; i < cols.length; i++) {
                // Header text is the part before the first ':'.
                println("\t\t\t<th>" + cols[i].split(":")[0] + "</th>");
            }
            println("\t\t</tr>");
            println("\t</thead>");
            println("\t<tbody>");
            println("\t</tbody>");
            println("</table>");

            //生成JS调用代码
            println("<script type=\"text/javascript\">");
            println("$(document).ready(function(){");
            println("\t$(\"#" + name + "\").ingrid({");
            println("\t\theight: " + this.height + ",");
            println("\t\toName: '" + name + "',");
            println("\t\tmodule: '" + moduleName + "',");
            if(exportSupport != null)
                println("\t\texportSupport: true,");
            if(checkboxSupport != null) {
                println("\t\tcheckboxSupport: true,");
                println("\t\tcheckboxSupportCol: " + this.checkboxSupport + ",");
            }
            print("\t\tcolWidths: [");
            for (int i = 0; i < cols.length; i++) {
                // Every column must carry a width after ':'; a spec without one throws here,
                // leaving the script cut off mid-way with the exception only logged.
                if (i < cols.length - 1)
                    print("\"" + cols[i].split(":")[1] + "\",");
                else {
                    // Only the last column maps -1 to an empty width, so "A:100,B:-1" yields
                    // ["100",""] while "A:-1,B:100" keeps "-1".
                    if (cols[i].split(":")[1].equals("-1"))
                        print("\"\"");
                    else
                        print("\"" + cols[i].split(":")[1] + "\"");
                }
            }
            println("],");
            
            print("\t\tcolumnDecorators: [");
            // With checkboxes on, an empty decorator goes first, so two columns give three
            // decorator entries.
            if(this.checkboxSupport != null)
            	print("\"\",");
            for (int i = 0; i < cols.length; i++) {
            	String[] dim = cols[i].split(":");
            	String decoratorFunc;
            	if(dim.length==3)
            		decoratorFunc = dim[2];
            	else
            		decoratorFunc="";
                // Each entry ends with a comma, including the last one.
                if(decoratorFunc.equals(""))
                	print("\"\",");
                else
                	print("\""+decoratorFunc+"\",");
            }
            println("],");
            
            // Collects the extraParams body as comma-terminated key/value pairs; the trailing
            // comma is removed when it is printed.
            String params = extParam == null ? "" : extParam + ",";
            if (!providerIsSQL()) 
                println("\t\turl: '" + getContextPath() + "/ccftag/bean/" + provider + "',");
            else {
            	// The datasource is the one registered for this module, found through AppHandle.
            	String dsName = AppHandle.getHandle(moduleName).getDatasourceName();
            	// The SQL and the datasource name reach the provider as POST parameters rather
            	// than in the URL.
            	params += "SQL:\""+this.provider+"\",DataSourceName:'"+dsName+"',";
            	// 登记交给页面的SQL语句，取数时只接受登记过的
            	SessionSQL.register(pageContext.getSession(), this.provider);
                println("\t\turl: '" + getContextPath() + "/ccftag/pojo/bean://com.talromex.ccf.ui.grid.DBGridDataProviderEx:getData',");
            }
            println("\t\ttype: 'POST',");
            // Without sortedColumn sorting is switched off; otherwise the value is written
            // unquoted as sortedCol.
            if (sortedColumn == null)
                println("\t\tsorting: false,");
            else
                println("\t\tsortedCol: " + this.sortedColumn + ",");

            // The page size goes both to the plugin as recordsPerPage and to the data provider as
            // the pageSize parameter.
            if (rowCountPerPage != null) {
                println("\t\trecordsPerPage: " + rowCountPerPage + ",");
                params += "'pageSize':'" + this.rowCountPerPage + "',";
            }

            // The callback names a page function; the wrapper passes it the row and its selected
            // flag, and an empty string adds no handler.
            if (callback != null && !callback.equals(""))
                println("\t\tonRowSelect: function(tr, selected){ " + this.callback + "(tr, selected); },");

            // Drops only the final comma, e.g. "a:1,'pageSize':'20'," becomes
            // "a:1,'pageSize':'20'"; with no parameters the result is {}.
            println("\t\textraParams: {" + params.replaceFirst(",$", "") + "}");

            println("\t});");
            println("});");
            println("</script>");

        } catch (Exception ex) {
            // Errors are logged, not rethrown, so any markup already printed stays in the page.
            CCFLogger.logger.error(ex, ex);
        }
        return SKIP_BODY;
    }
    
    
    /**
     * True when the trimmed, lower-cased text starts with "select" and "from" occurs after its
     * first character: "select id from t" is SQL, "orders" is a bean name. A null provider throws,
     * and doStartTag logs it.
     */
    private boolean providerIsSQL() {
        if (this.provider.trim().toLowerCase().startsWith("select") && (this.provider.toLowerCase().indexOf("from") > 0)) {
            return true;
        }

        return false;
    }
}
