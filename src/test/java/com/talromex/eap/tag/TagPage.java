package com.talromex.eap.tag;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** A page of the module eaptag2 that runs tags the way a JSP page does. */
public class TagPage {

	/** The user's session: the pages render in it and their widgets' data requests come back in it. */
	public static final MockHttpSession SESSION = new MockHttpSession();

	public static MockPageContext page(String user) {
		MockServletContext context = new MockServletContext();
		MockHttpServletRequest request = new MockHttpServletRequest(context);
		request.setSession(SESSION);
		request.setContextPath("/eaptag2");
		request.setRemoteUser(user);
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		return new MockPageContext(context, request, response);
	}

	/** doStartTag, the body when the tag buffers it, doEndTag; returns all the page printed. */
	public static String render(MockPageContext page, Tag tag, String body) throws Exception {
		tag.setPageContext(page);
		if (tag.doStartTag() == BodyTag.EVAL_BODY_BUFFERED && body != null)
			((BodyTag) tag).setBodyContent(new MockBodyContent(body, (HttpServletResponse) page.getResponse()));
		tag.doEndTag();
		return page.getContentAsString();
	}

	public static String render(Tag tag, String body) throws Exception {
		return render(page(null), tag, body);
	}

	public static String render(Tag tag) throws Exception {
		return render(page(null), tag, null);
	}
}
