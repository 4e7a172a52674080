/*
 * Checks the menu DefaultMenuProvider builds for a signed-in user, how MenuList nests items under
 * parents, and FusionUtil's chart XML. The menu depends on both the remote user and the context
 * path: tu01 under /ccftag gets one group holding one function, while tu02, or tu01 under
 * /eaptag2, gets none.
 */
package com.talromex.ccf.ui.treemenu;

import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.ccf.ui.fusion.FusionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MenuTest {

	@Test
	public void menuHoldsTheUsersFunctionsOfTheModule() {
		TestDb.jdbc();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/ccftag");
		request.setRemoteUser("tu01");
		List<MenuItem> menus = new DefaultMenuProvider().getData(request).getMenus();
		assertEquals(1, menus.size());
		assertEquals("系统管理", menus.get(0).getCaption());
		List<MenuItem> subs = menus.get(0).getSubMenus();
		assertEquals(1, subs.size());
		// Id, caption and url are joined with slashes so a single comparison covers all three.
		assertEquals("TF11/用户管理/user.jsp", subs.get(0).getId() + "/" + subs.get(0).getCaption() + "/" + subs.get(0).getUrl());

		request.setRemoteUser("tu02");
		assertEquals(0, new DefaultMenuProvider().getData(request).getSize());
		request.setRemoteUser("tu01");
		request.setContextPath("/eaptag2");
		assertEquals(0, new DefaultMenuProvider().getData(request).getSize());
	}

	@Test
	public void childSortingBeforeItsParentStaysAndMenusBuildAgainAlike() {
		// As strings, 10 sorts before 9, yet the child still lands under its parent; a second
		// getMenus call gives one child again, not two.
		MenuList list = new MenuList();
		list.add(new MenuItem("9", "", "报表", "", ""));
		list.add(new MenuItem("10", "9", "日报", "day.jsp", ""));
		List<MenuItem> menus = list.getMenus();
		assertEquals(1, menus.size());
		assertEquals(1, menus.get(0).getSubMenus().size());
		assertEquals(1, list.getMenus().get(0).getSubMenus().size());
	}

	@Test
	public void fusionChartXmlHoldsASetPerRow() {
		// Key 0 holds the set's name and key 1 its value; the same row is passed twice.
		Map<Integer, String> jan = new HashMap<Integer, String>();
		jan.put(0, "一月");
		jan.put(1, "10");
		String xml = new FusionUtil().resultToTwoDimensionXML("销量", Arrays.asList(jan, jan));
		assertTrue(xml, xml.startsWith("<?xml version='1.0' encoding='GBK'?><graph caption='销量' "));
		// Each row becomes a set with a random six-digit hexadecimal colour, so two rows give
		// exactly two sets.
		assertTrue(xml, xml.matches(".*>(<set name='一月' value='10' color='[0-9A-F]{6}' />){2}</graph>"));
	}
}
