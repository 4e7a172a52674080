<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*" %>
<%@ taglib uri="/WEB-INF/tld/ccftag.tld" prefix="ccf" %>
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
<head><title>ccftag</title></head>
<body>
<ccf:outlookportal dataProvider="java://com.talromex.ccf.ui.treemenu.DefaultMenuProvider" navStyle="tree" welcomePage="eaptag.jsp" welcomePageTitle="欢迎">
	<ccf:outlookportalheader height="40">ccftag 示例</ccf:outlookportalheader>
	<ccf:outlookportalmenu><ccf:yuimenu id="menu" dataProvider="java://com.talromex.ccf.ui.treemenu.DefaultMenuProvider"/></ccf:outlookportalmenu>
	<ccf:outlookportaltoolbar><ccf:button id="refresh" cls="query" onclick="location.reload()">刷新</ccf:button></ccf:outlookportaltoolbar>
	<ccf:outlookportalmessagebar>没有新消息</ccf:outlookportalmessagebar>
</ccf:outlookportal>
<ccf:layout>
	<ccf:layoutpanel position="north" size="80"><ccf:split id="split" direction="up" hideObjName="north"/></ccf:layoutpanel>
	<ccf:layoutpanel position="center">
<ccf:ribbon id="ribbon">
	<ccf:ribbongroup id="edit" title="编辑"><ccf:ribbonbutton id="rAdd" title="新增" onclick="alert('add')"/></ccf:ribbongroup>
</ccf:ribbon>
<ccf:toolbar id="bar">
	<ccf:button id="btnAdd" cls="add" onclick="alert('add')">新增</ccf:button>
	<ccf:button id="btnDel" cls="delete" funcId="TF11">删除</ccf:button>
</ccf:toolbar>
<ccf:gtgrid id="deptGrid" dataProvider="select fram_seq, dept_name, dept_status from framedepartment" storage="bean://com.talromex.ccf.ui.grid.DictDefaultDataStorage:batchUpdate"
		tableName="framedepartment" uniqueField="FRAM_SEQ" dynamicUpdate="true" exportSupport="true" css="width:600px;height:200px">
	<ccf:gtgridfield name="fram_seq" header="编号" width="80"/>
	<ccf:gtgridfield name="dept_name" header="名称" editor="{type:'text'}"/>
	<ccf:gtgridfield name="dept_status" header="状态" options="1:正常,0:撤销"/>
</ccf:gtgrid>
<ccf:gtgrid id="deptEsbGrid" serviceId="deptEsbGrid" dataProvider="select fram_seq, dept_name from framedepartment where dept_status={status}" parameters="status:'1'">
	<ccf:gtgridfield name="fram_seq" header="编号"/>
	<ccf:gtgridfield name="dept_name" header="名称"/>
</ccf:gtgrid>
<ccf:gtgrid id="deptBeanGrid" serviceId="deptBeanGrid" dataProvider="bean://com.talromex.ccf.ui.grid.DBGTGridDataProviderEx:getData"
		parameters="SQL:'select fram_seq, dept_name from framedepartment'" hasToolbar="false">
	<ccf:gtgridfield name="fram_seq" header="编号"/>
</ccf:gtgrid>
<ccf:flexigrid id="deptFlexi" dataProvider="select fram_seq FRAM_SEQ, dept_name DEPT_NAME from framedepartment" rowNumPerPage="5">
	<ccf:flexigridfield name="fram_seq" header="编号" sort="true"/>
	<ccf:flexigridfield name="dept_name" header="名称" width="200"/>
</ccf:flexigrid>
<ccf:grid name="ingrid" columns="编号:80,名称:-1" provider="select fram_seq, dept_name from framedepartment" height="200" rowCountPerPage="10"
		extParam="_gt_json:'{\"pageInfo\":{\"pageNum\":1,\"pageSize\":10},\"parameters\":{\"SQL\":\"select fram_seq, dept_name from framedepartment\"}}'"/>
<ccf:treegrid sql="select * from framedepartment order by fram_seq" primaryId="fram_seq" relationId="para_seq" fields="dept_name,fram_code" header="名称,编码" title="部门"/>
<ccf:tree id="deptTree" dataList="${nodes}"/>
<ccf:treemenu id="funTree" dataProvider="com.talromex.ccf.ui.treemenu.TestTreeDataProvider"/>
<ccf:treeselector id="deptSel" provider="select fram_code NODE_ID, dept_name NODE_TEXT from framedepartment where fram_code like 'T01%' order by fram_code" rootName="全部"/>
<ccf:statictab id="tabs" style="width:500px">
	<ccf:staticsubtab id="tab1" title="说明">静态页签 <ccf:help id="tip" title="提示">页签内容</ccf:help></ccf:staticsubtab>
	<ccf:staticsubtab id="tab2" title="链接" href="eaptag.jsp"/>
</ccf:statictab>
<table>
	<ccf:windowhead name="head">表单</ccf:windowhead>
	<ccf:windowbody name="body" height="*">
<ccf:select name="level" type="select"/>
<ccf:selectsql name="depts" type="multipleSelect" sql="select dept_name, fram_seq from framedepartment order by fram_code"/>
<ccf:cascadeselect name="dept1" level="0" subElement="dept2" sql="select dept_name, fram_seq from framedepartment where para_seq is null"/>
<ccf:cascadeselect name="dept2" level="1" sql="select dept_name, fram_seq from framedepartment where para_seq = ?"/>
<ccf:textarea id="memo" style="a;b;width:300px;height:60px">备注</ccf:textarea>
<ccf:datetimepicker name="day" value="2011-12-20" dateFmt="yyyy-mm-dd"/>
<ccf:inputwithbutton name="who" type="user" callback="void(0)"/>
<ccf:searchinput id="keyword" onClick="alert(this.value)"/>
<ccf:uploadfile path="upload/"/>
<ccf:fileupload id="attach" uploadPath='<%= System.getProperty("java.io.tmpdir") + "/upload/" %>' filter="*.xls"/>
<ccf:processbar width="200" value="40%"/>
<ccf:fusionpie3d id="pie" caption="销量" title="一月,二月" value="10,20" width="400" height="300"/>
	</ccf:windowbody>
	<ccf:windowfoot name="foot"><ccf:button id="ok" onclick="alert('ok')">确定</ccf:button></ccf:windowfoot>
</table>
	</ccf:layoutpanel>
</ccf:layout>
</body>
</html>
