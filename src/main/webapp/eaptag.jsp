<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*" %>
<%@ taglib uri="/WEB-INF/tld/eaptag.tld" prefix="eap" %>
<%
	List<Map> nodes = new ArrayList<Map>();
	for (String[] n : new String[][] { { "1", "0", "总部" }, { "2", "1", "研发部" } }) {
		Map<String, String> node = new HashMap<String, String>();
		node.put("id", n[0]);
		node.put("pid", n[1]);
		node.put("text", n[2]);
		nodes.add(node);
	}
	request.setAttribute("nodes", nodes);
%>
<html>
<head>
<title>eaptag</title>
<eap:import tagNames="window,textbox,password,button,select,multipleselect,radio,checkbox,cascadeselect,datetimepicker,timespinner,slider,fileupload,rtfeditor"/>
</head>
<body>
<eap:window id="win" title="eaptag 示例" style="width:800px">
	<eap:windowhead id="head">
		<eap:toolbar id="bar">
			<eap:button id="btnAdd" cls="add" onClick="alert('add')">新增</eap:button>
			<eap:button id="btnDel" cls="delete" funcId="TF11">删除</eap:button>
		</eap:toolbar>
	</eap:windowhead>
	<eap:windowbody id="main" style="width:100%">
		<eap:break id="part1" value="表单" lineStyle="1px solid #999"/>
		<eap:label id="nameLabel" value="名称" required="true"/>
		<eap:textbox id="name" value="abc" check="must_input" warning="请输入名称"/>
		<eap:password id="pwd"/>
		<eap:bizid id="bizNo" value="B0001"/>
		<eap:textarea id="memo" value="备注" style="width:300px"/>
		<eap:checkbox id="colors" defaultValue="r"><option value='r'>红</option><option value='g'>绿</option></eap:checkbox>
		<eap:radio id="sex" defaultValue="m"><option value="m">男</option><option value="f">女</option></eap:radio>
		<eap:select id="level" defaultValue="2"><option value="1">一级</option><option value="2">二级</option></eap:select>
		<eap:multipleselect id="depts" style="width:170px" provider="select dept_name, fram_seq from framedepartment order by fram_code"/>
		<eap:cascadeselect id="dept1" level="0" subElement="dept2" sql="select dept_name, fram_seq from framedepartment where para_seq is null"/>
		<eap:cascadeselect id="dept2" level="1" sql="select dept_name, fram_seq from framedepartment where para_seq = ?"/>
		<eap:datetimepicker id="day" value="2011-08-17" dateFmt="yyyy-mm-dd"/>
		<eap:timespinner id="time" value="08:30:00" min="08:00:00" max="18:00:00"/>
		<eap:slider id="volume" value="30" onChange="showVolume"/>
		<eap:process id="done" value="40%" style="width:200px"/>
		<eap:rtfeditor id="content" style="width:500px;height:200px"/>
		<eap:fileupload id="attach" size="200" uploadPath='<%= System.getProperty("java.io.tmpdir") + "/upload/" %>' filter="*.xls"/>
		<eap:fileupload id="attaches" hasMultiFile="true" uploadPath='<%= System.getProperty("java.io.tmpdir") + "/upload/" %>'/>
		<eap:tree id="deptTree" dataList="${nodes}"/>
	</eap:windowbody>
	<eap:windowfoot id="foot">
		<eap:button id="btnOk" cls="ok" onClick="alert('ok')">确定</eap:button>
	</eap:windowfoot>
</eap:window>
</body>
</html>
