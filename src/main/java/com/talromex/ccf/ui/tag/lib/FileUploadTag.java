/*
 * Emits a client-side file upload widget for a JSP page and prepares the server side for it.
 * doStartTag creates the upload directory, records it in the session through SessionSQL and then
 * prints one of two widgets. The single-file widget is an AjaxUpload script posting to this
 * module's /ccftag/upload/ URL. The multi-file widget is a fileUpload script posting to
 * /eaptag2/ccftag/upload/multi-file. The attribute values arrive through the public fields or the
 * setters, and the page's script names in onSelect, onComplete and onBeforeUpload are written into
 * the generated JavaScript as function calls.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.ui.util.SessionSQL;

import javax.servlet.http.HttpServletRequest;

public class FileUploadTag extends CCFTag {
	private static final long serialVersionUID = 1L;
	/**
	 * Pixel width of the file name cell. It is parsed as an integer in single-file mode, so a
	 * value that is not a number makes the tag fail.
	 */
	public String width = "200";
	public String onSelect; //function(fileName)
	public String onComplete; //function(fileName)
	public String onBeforeUpload; //function(fileName)
	public String uploadPath;
	public String filter;
	public String newFileName;
	public String hasMultiFile;
	public String useRandFileName;
	public String sizeLimit = "10"; //default limit 10mb.
	public String onCompleteServerSide;
	
	public int doStartTag() {
		//建立上传目录
		mkdir(uploadPath);
		//上传目录交给页面, 登记在会话中供上传请求核对
		SessionSQL.register(pageContext.getSession(), uploadPath);
		
		// Any non-null value, even "false", selects the multi-file widget.
		if (hasMultiFile != null) {
			printMultiUploadTag();
		} else {
			printSingleUploadTag();
		}
		
		return SKIP_BODY;
	}
	
	private void printSingleUploadTag() {
		// The original id names the page's JavaScript variable that holds the AjaxUpload object.
		// The field is then prefixed with "upload_" for all element ids, so id "doc" gives the
		// variable doc and the div upload_doc.
		String varID = this.id;
		this.id = "upload_" + this.id;
		
		// The table is 25 pixels wider than the name cell to leave room for the icon cell. A width
		// of "200" gives 225.
		println("<table id='"+this.id+"_table' height=20"
				+" width='"+(Integer.parseInt(this.width)+25)+"'"
				+" cellspacing=0 cellpadding=0 border=0 bgcolor='#000'"
				+" style='height:19px;margin-top:1px;'>");
		println("<tr>");
		println("<td class='td-fileicon'>");
		println("<img id='fileicon' src='/eaptag2/css/images/ui.fileupload/other.gif'>");
		println("</td>");
		println("<td width="+this.width+" class='td-filename'>");
		println("<div id='"+this.id+"' class='fileupload' style='width: "+this.width+"'></div>");
		println("<input name='input_"+this.id+"' id='input_"+this.id+"' size='1' type='hidden'/>");
		println("</td>");
		println("</tr>");
		println("</table>");
    	println("<script>");
    	println("var "+varID+" = null; ");
    	// The upload URL is built from the "module" request parameter when there is one. Otherwise
    	// the context path is used without its leading slash, so "/app" becomes "app".
    	String moduleName = ((HttpServletRequest)this.pageContext.getRequest()).getParameter("module");
    	if (moduleName == null) {
    		moduleName = ((HttpServletRequest)this.pageContext.getRequest()).getContextPath().replaceFirst("^/", "");
    	}
    	println("$(document).ready(function() {");
    	println("    "+varID+" = new AjaxUpload('#"+this.id+"', {");
    	println("\t\taction: '/"+escapeJsString(moduleName)+"/ccftag/upload/?sizeLimit="+sizeLimit+"',");
    	println("\t\tdata: { uploadPath : '"+uploadPath+"', " +
    			"sizeLimit: '"+sizeLimit+"', " +
    			"newFileName:'"+newFileName+"', "+
    			"onCompleteServerSide:'"+onCompleteServerSide+"' " +
    			"},");
    	println("\t\tonChange: function(file, extension) { ");
    			// A type that fails the filter stops here with an alert. When onBeforeUpload is
    			// set, that function's return value decides whether the file is submitted.
    			println("\t\t\tif (!filterCheck(file, extension, '"+filter+"')) {"
    					+ "\t\t\t\talert('文件类型不符合要求, 请重新选择("+filter+")类型文件.'); return false; ");
				if (onBeforeUpload != null) {
					println(" } else if("+onBeforeUpload+"(file)) {");
				} else {
					println(" } else {");
				}
    		println("\tthis.submit(); \n document.getElementById('"+this.id+"').innerHTML = file;");
			// Without newFileName the hidden input holds uploadPath plus the chosen file name;
			// with it, uploadPath plus newFileName.
			if (newFileName == null) { 
				println("\t\t\tdocument.getElementById('input_"+this.id+"').value = '"+uploadPath+"' + file;");
			} else {
				println("\t\t\tdocument.getElementById('input_"+this.id+"').value = '"+uploadPath+newFileName+"';");
			}
    			println("\t\t\tsetObj('"+this.id+"');");
    			println("\t\t\tchangeIconByFileName(file);");
    			println("\t\t\tstartObserver(); }");
    		// Printed after the if/else closes, so onSelect runs whenever the filter passes, even
    		// if onBeforeUpload blocked the upload.
    		if (onSelect != null) {
    			println(onSelect + "(file);");
    		}
    		println("\t\t},");
    		println("\t\tonSubmit: function(file, extension) {");
    		println("\t\t},");
    		println("\t\tonComplete: function(file, response) {");
    		println("\t\t\tstopObserver();");
    		if (onComplete != null) {
    			println(onComplete+"(file);");
    		}
			println("\t\t}");
	    	println("\t});");
	    	println("});");
    	println("</script>");
	}
	
	private void printMultiUploadTag() {
		String uploadPath = getUploadPath();
		String useRandFileName = getUseRandFileName();
		// "__null" is a placeholder name. The generated typeof test is then not 'function', so no
		// callback is invoked when none was set.
		String onComplete = "__null";
		if (getOnComplete() != null) onComplete = getOnComplete();
		// The server response is taken as a success only when it starts with "file-name:". That
		// prefix is removed before the name is passed to the callback, and any other response is
		// shown in an alert. sizeLimit is read as megabytes, so "10" becomes 10485760 bytes in the
		// script. The start button checks file_is_selected, which onSelect sets and onComplete
		// clears.
		String html =
			"<script>\nvar file_is_selected = false;\n$(document).ready(function() {\n"
			+"$('#__uploadify').fileUpload({\n"
			+"uploader: '/eaptag2/css/images/ui.fileupload/uploader.swf',\n"
			+"script: '/eaptag2/ccftag/upload/multi-file',\n"
			+"scriptData: {'uploadPath': '"+uploadPath+"', 'useRandFileName' : '"+useRandFileName+"'},\n" 
			+"cancelImg: '/eaptag2/css/images/ui.fileupload/cancel.png',\n"
			+"multi: 'true',\n"
			+"sizeLimit : 1024*1024*"+getSizeLimit()+",\n"
			+"/*auto: 'false',*/\n"
			+"/*buttonImg: 'browse.gif',*/\n"
			+"height: 25,"
			+"displayData: 'percent',\n"
			+"onComplete : function(event, queueID, fileObj, response, data) {\n"
			+"\tfile_is_selected = false;\n"
			+"\tif(response.indexOf('file-name:') == 0) {\n"
			+"\t\tif(typeof("+onComplete+") == 'function') {\n"
			+"\t\t\t"+onComplete+"(response.replace('file-name:', ''));\n"
			+"\t\t}\n"
			+"\t} else {\n"
			+"\t\talert(response)\n"
			+"\t}\n"
			+"},\n"
			+"onSelect : function() {\n"
			+"\tfile_is_selected = true;\n"
			+"}\n"
			+"});\n"
			+"});\n"
			+"</script>\n"
			+"<span style='height:28px;'><input type='button' value='开始上传' onclick=\"if(file_is_selected) {$('#__uploadify').fileUploadStart()} else {alert('请选择需要上传的文件!')}\"  "
			+"class='fileUploadStartButton'></span> "
			+"<span id='__uploadify'></span>";
		println(html);
	}
	
	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<'
					|| c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getOnBeforeUpload() {
		return onBeforeUpload;
	}

	public void setOnBeforeUpload(String onBeforeUpload) {
		this.onBeforeUpload = onBeforeUpload;
	}

	public String getHasMultiFile() {
		return hasMultiFile;
	}

	public void setHasMultiFile(String hasMultiFile) {
		this.hasMultiFile = hasMultiFile;
	}

	public String getUseRandFileName() {
		return useRandFileName;
	}

	public void setUseRandFileName(String useRandFileName) {
		this.useRandFileName = useRandFileName;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getWidth() {
		return width;
	}
	
	public void setWidth(String width) {
		this.width = width;
	}
	
	public String getOnSelect() {
		return onSelect;
	}
	
	public void setOnSelect(String onSelect) {
		this.onSelect = onSelect;
	}
	
	public String getOnComplete() {
		return onComplete;
	}
	
	public void setOnComplete(String onComplete) {
		this.onComplete = onComplete;
	}
	
	public String getUploadPath() {
		return uploadPath;
	}
	
	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}
	
	public String getFilter() {
		return filter;
	}
	
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public String getSizeLimit() {
		return sizeLimit;
	}
	
	public void setSizeLimit(String sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	public String getNewFileName() {
		return newFileName;
	}

	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}

	public String getOnCompleteServerSide() {
		return onCompleteServerSide;
	}

	public void setOnCompleteServerSide(String onCompleteServerSide) {
		this.onCompleteServerSide = onCompleteServerSide;
	}
}
