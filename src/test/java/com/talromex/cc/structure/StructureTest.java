/*
 * Checks the department tree and the department and user lookups against the fixture rows loaded
 * once through TestDb before any test.
 */
package com.talromex.cc.structure;

import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.eap.jdbc.QueryHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class StructureTest {

	@BeforeClass
	public static void load() {
		TestDb.jdbc();
	}

	/**
	 * T01 has two listed children and 撤销部 must not appear; each element sits on its own line, and
	 * a childless node still gets an empty SubNodes element.
	 */
	@Test
	public void nodeInfoOfADepartmentHoldsItsActiveChildren() {
		NodeInfo node = DbUtil.getNodeInfo("T01");
		assertEquals("测试总部", node.getName());
		assertEquals(2, node.getSubNodes().size());
		String xml = node.toXmlString();
		assertTrue(xml, xml.startsWith("<Node>\n<ID>T01</ID>\n<Name>测试总部</Name>\n<SubNodes>\n<Node>\n"));
		assertTrue(xml, xml.contains("<ID>T01001</ID>\n<Name>研发部</Name>\n<SubNodes>\n</SubNodes>\n</Node>"));
		assertFalse(xml.contains("撤销部"));
	}

	/**
	 * Name text is XML-escaped: & becomes &amp; and the angle brackets &lt; and &gt;.
	 */
	@Test
	public void nodeXmlEscapesItsValues() {
		NodeInfo node = new NodeInfo();
		node.setID("T06");
		node.setName("R&D <一部>");
		assertTrue(node.toXmlString(), node.toXmlString().contains("<Name>R&amp;D &lt;一部&gt;</Name>"));
	}

	/**
	 * Node 000 is the root; its subnodes include T01 but not T01's own child T01001.
	 */
	@Test
	public void rootNodeHoldsTheTopDepartments() {
		NodeInfo root = DbUtil.getNodeInfo("000");
		assertEquals("组织架构", root.getName());
		List<String> ids = new ArrayList<String>();
		for (Object o : root.getSubNodes())
			ids.add(((NodeInfo) o).getID());
		assertTrue(ids.contains("T01"));
		assertFalse(ids.contains("T01001"));
	}

	@Test
	public void driverTypeOfTheNotesDataSource() {
		assertEquals(QueryHelper.MetaData.MYSQL, DbUtil.getDriverType());
	}

	/**
	 * Each department is listed as ID/name/node ID, and the asserted order puts D9003 before
	 * D9002.
	 */
	@Test
	public void departmentsAndTheirUsers() {
		List<String> depts = new ArrayList<String>();
		for (Iterator it = new FrameworkNew().getEAPDepts(9001); it.hasNext();) {
			ItemObject item = (ItemObject) it.next();
			depts.add(item.getItemID() + "/" + item.getItemName() + "/" + item.getItemOther());
		}
		assertEquals("[D9003/市场部/T01002, D9002/研发部/T01001]", depts.toString());

		List<String> users = new ArrayList<String>();
		for (Iterator it = new FrameworkNew().getUserOfDept(9002); it.hasNext();) {
			ItemObject item = (ItemObject) it.next();
			users.add(item.getItemID() + "/" + item.getItemName());
		}
		// Exactly two users of department 9002 are listed, checked without regard to order.
		assertTrue(users.toString(), users.contains("tu01/张三"));
		assertTrue(users.toString(), users.contains("tu02/tu02"));
		assertEquals(2, users.size());
	}
}
