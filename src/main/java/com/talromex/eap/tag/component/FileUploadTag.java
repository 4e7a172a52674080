/*
 * Renders an attachment upload control into the JSP output. doStartTag first calls mkdir on the
 * upload path and registers that path with the session, then picks one of two widgets. The
 * single-file widget is an HTML table plus a script that builds an AjaxUpload object. The
 * multi-file widget is a script that configures a fileUpload plugin, plus a start button.
 * Attribute values arrive as strings through the setters and are copied into the generated markup
 * and JavaScript. The tag body is always skipped.
 */
package com.talromex.eap.tag.component;

import com.talromex.ccf.ui.util.SessionSQL;
import com.talromex.eap.tag.core.BaseTag;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 附件上传组件
 * 
 */
public class FileUploadTag extends BaseTag {
	private static final long serialVersionUID = 1L;

	/** 控件大小，默认=200 */
	public String size = "200";
	/** 选择上传文件时的事件 */
	public String onSelect;
	/** 上传完成后的事件 */
	public String onComplete;
	/** 上传前的事件, 可以在这里对文件进行过滤处理. */
	public String onBeforeUpload;
	/** 点击下载文件时的事件 */
	public String onDownload;
	/** 上传文件的路径 */
	public String uploadPath;
	/** 可上传的文件类型过滤器 */
	public String filter;
	/** 上传完成后显示的文件名, 指定此项可以替换上传文件名 */
	public String newFileName;

	/** 是否允许多文件上传 */
	public String hasMultiFile;

	/** 是否在上传文件名中加一个随机数 */
	public String useRandFileName;

	/** 文件大小限制，默认=10M */
	public String sizeLimit = "10";
	
	/** 服务端上传文件后执行 */
	public String  onCompleteServerSide;
	
	@Override
	public int doStartTag() {
		mkdir(uploadPath);
		// 上传目录交给页面, 登记在会话中供上传请求核对
		SessionSQL.register(pageContext.getSession(), uploadPath);
		// Any non-null hasMultiFile value selects the multi-file widget, even the text "false".
		if (hasMultiFile != null) {
			printMultiUploadTag();
		} else {
			printSingleUploadTag();
		}
		return SKIP_BODY;
	}

	/**
	 * 单文件上传
	 * 
	 */
	private void printSingleUploadTag() {

		// The tag id is the prefix for every element id below and also the name of a global
		// JavaScript variable.
		String id = getId();
		String varID = id;

		// size must parse as an integer, or a NumberFormatException is thrown. For example, the
		// default "200" gives a table width of 207 and a div width of 184.
		int iSize = Integer.parseInt(size);
		println("<table id='" + id + "_table' height=20 width='" + (iSize + 7)
				+ "' class='uploadtable'>");
		println("<tr>");
		// onDownload is written as a raw JavaScript expression, not as a quoted string.
		println("<td width=" + size + " class='td-filename' id='" + id + "_download' onclick='downloadFile(" + onDownload + ")' title='点击下载文件'>");
		println("<div id='"
				+ id
				+ "_div' class='fileupload' style='width: "
				+ (iSize - 16)
				+ "' title='点击选择上传文件'></div>");
		println("<input name='" + id + "_upload' id='" + id + "_upload' size='1' type='hidden'/>");
		println("</td>");
		println("</tr>");
		println("</table>");

		println("<script>");
		println("var " + varID + " = null; ");
		// Without a module parameter, the context path is used with its leading slash removed, so
		// "/app" becomes "app".
		String moduleName = this.pageContext.getRequest().getParameter("module");
		if(moduleName == null)
			moduleName = ((HttpServletRequest) this.pageContext.getRequest()).getContextPath().replaceFirst("^/", "");
		println("$(document).ready(function() {");
		println("    " + varID + " = new AjaxUpload('#" + id + "_div', {");
		// A slash is prepended only for a non-empty module. Module "app" with sizeLimit "10" gives
		// "/app/ccftag/upload/?sizeLimit=10", and an empty module gives
		// "/ccftag/upload/?sizeLimit=10".
		println("\t\taction: '" + (moduleName.length() > 0 ? "/" : "") + StringEscapeUtils.escapeJavaScript(moduleName) + "/ccftag/upload/?sizeLimit=" + sizeLimit + "',");
		// Null attributes are concatenated as the text 'null' in the posted data.
		println("\t\tdata: { uploadPath : '" + uploadPath + "', " + "sizeLimit: '" + sizeLimit + "', newFileName:'" + newFileName + "', onCompleteServerSide:'" + onCompleteServerSide + "' },");
		println("\t\tonChange: function(file, extension) { ");
		// When filterCheck fails, the alert is shown and returning false from onChange stops the
		// selection there.
		println("\t\t\tif (!filterCheck(file, extension, '" + filter + "')) {" 
				+ "\t\t\t\talert('文件类型不符合要求, 请重新选择(" + filter + ")类型文件.'); return false; ");
		// onBeforeUpload names a function called with the file name. A falsy result skips the
		// submit block.
		if (onBeforeUpload != null) {
			println(" } else if(" + onBeforeUpload + "(file)) {");		
		} else {
			println(" } else {");
		}
			
		println("\tthis.submit(); \n document.getElementById('" + id + "_div').innerHTML = file;");
		// The stored value is uploadPath plus the chosen file name, so "/docs/" and "a.txt" give
		// "/docs/a.txt". When newFileName is set, it replaces the file name.
		if (newFileName == null) {
			println("\t\t\tdocument.getElementById('" + id + "_div').value = '" + uploadPath + "' + file;");
			println("\t\t\tdocument.getElementById('" + id + "_upload').value = '" + uploadPath + "' + file;");
		} else {
			println("\t\t\tdocument.getElementById('" + id + "_div').value = '" + uploadPath + newFileName + "';");
			println("\t\t\tdocument.getElementById('" + id + "_upload').value = '" + uploadPath + newFileName + "';");
		}
		
		println("\t\t\tsetObj('" + id + "_div');");
		println("\t\t\tchangeIconByFileName(file);");
		// startObserver here pairs with stopObserver in onComplete.
		println("\t\t\tstartObserver(); }");
		// onSelect is emitted after the closing brace, so it also runs when onBeforeUpload rejects
		// the file.
		if (onSelect != null) {
			println(onSelect + "(file);");
		}
		println("\t\t},");
		println("\t\tonSubmit: function(file, extension) {");
		println("\t\t},");
		println("\t\tonComplete: function(file, response) {");
		
		// The immediately invoked function captures onDownload, the upload path plus the file name
		// shown in the div, and the cell itself. It then rebinds the cell's click handler to
		// download that file.
		println("\t\t$('#"+ id + "_download').get(0).onclick = function(d,f,o) {");
		println("\t\treturn function(){downloadFile(d,f,o)};");
		println("\t\t}(" + onDownload + ",'" + uploadPath + "' + " + "$('#" + id + "_div').html()" + ",$('#" + id + "_download'));");
		
		println("\t\t\tstopObserver();");
		if (onComplete != null) {
			println(onComplete + "(file);");
		}
		println("\t\t}");
		println("\t});");
		println("});");

		println("</script>");
	}
	
	private void printMultiUploadTag() {
		
		// These locals are read through the getters and shadow the fields of the same names.
		String uploadPath = this.getUploadPath();
		String useRandFileName = this.getUseRandFileName();
		
		// With no onComplete attribute, the name __null is emitted, so the generated typeof test
		// skips the callback unless a global function of that name exists.
		String onComplete = "__null";
		if (this.getOnComplete() != null) 
			onComplete = this.getOnComplete();
		
		// sizeLimit is multiplied in the browser as megabytes: "10" becomes 1024*1024*10, which is
		// 10485760 bytes. A response starting with "file-name:" counts as success and is passed to
		// the callback with that prefix removed. Any other response is shown in an alert. The
		// start button uploads only after onSelect has set file_is_selected. The element id
		// __uploadify and the global file_is_selected are fixed names, shared by every multi-file
		// tag rendered on a page.
		String html = new StringBuilder()
				.append("<script>\n")
				.append("var file_is_selected = false;\n")
				.append("$(document).ready(function() {\n")
				.append("$('#__uploadify').fileUpload({\n")
				.append("uploader: '/eaptag2/css/images/ui.fileupload/uploader.swf',\n")
				.append("script: '/eaptag2/ccftag/upload/multi-file',\n")
				.append("scriptData: {'uploadPath': '")
				.append(uploadPath)
				.append("', 'useRandFileName' : '")
				.append(useRandFileName)
				.append("'},\n")
				.append("cancelImg: '/eaptag2/css/images/ui.fileupload/cancel.png',\n")
				.append("multi: 'true',\n")
				.append("sizeLimit : 1024*1024*").append(this.getSizeLimit()).append(",\n")
				.append("/*auto: 'false',*/\n")
				.append("/*buttonImg: 'browse.gif',*/\n")
				.append("height: 25,")
				.append("displayData: 'percent',\n")
				.append("onComplete : function(event, queueID, fileObj, response, data) {\n")
				.append("\tfile_is_selected = false;\n")
				.append("\tif(response.indexOf('file-name:') == 0) {\n")
				.append("\t\tif(typeof(").append(onComplete).append(") == 'function') {\n")
				.append("\t\t\t").append(onComplete).append("(response.replace('file-name:', ''));\n")
				.append("\t\t}\n")
				.append("\t} else {\n")
				.append("\t\talert(response)\n")
				.append("\t}\n")				
				.append("},\n")
				.append("onSelect : function() {\n")
				.append("\tfile_is_selected = true;\n")
				.append("}\n")
				.append("});\n")
				.append("});\n")
				.append("</script>\n")
				.append("<span style='height:28px;'><input type='button' value='开始上传' onclick=\"if(file_is_selected) {$('#__uploadify').fileUploadStart()} else {alert('请选择需要上传的文件!')}\"  ")
				.append("class='fileUploadStartButton'></span> ")
				.append("<span id='__uploadify'></span>")
				.toString();
		
		println(html);
		
		
	}

	/**
	 * The accessors below keep every attribute as a string. Only size is parsed as a number, and
	 * sizeLimit is inserted into URLs and script as written.
	 */
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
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

	public String getOnBeforeUpload() {
		return onBeforeUpload;
	}

	public void setOnBeforeUpload(String onBeforeUpload) {
		this.onBeforeUpload = onBeforeUpload;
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

	public String getNewFileName() {
		return newFileName;
	}

	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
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

	public String getSizeLimit() {
		return sizeLimit;
	}

	public void setSizeLimit(String sizeLimit) {
		this.sizeLimit = sizeLimit;
	}
	
	public String getOnCompleteServerSide() {
		return onCompleteServerSide;
	}

	public void setOnCompleteServerSide(String onCompleteServerSide) {
		this.onCompleteServerSide = onCompleteServerSide;
	}

	public String getOnDownload() {
		return onDownload;
	}

	public void setOnDownload(String onDownload) {
		this.onDownload = onDownload;
	}
	
	
}
