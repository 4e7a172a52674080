/*
 * Exercises the Hibernate layer on module ccftag: CRUD and lookups through ServiceProxy, rejected
 * property and order expressions, DAO binding, service calls by name, map-to-bean conversion, and
 * session factories in platform and debug mode. Each test starts from an empty test_book table.
 */
package com.talromex.ccf.orm;

import static org.junit.Assert.*;

import com.talromex.ccf.dao.DaoFactory;
import com.talromex.ccf.env.RuntimeUtils;
import com.talromex.ccf.orm.hibernate.DynamicSessionFactory;
import com.talromex.ccf.orm.hibernate.EAPSessionFactory;
import com.talromex.ccf.orm.hibernate.HibernateTransactionDao;
import com.talromex.ccf.orm.hibernate.ServiceProxy;
import com.talromex.ccf.orm.utils.BeanUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;

public class OrmTest {

	private ServiceProxy<Book> proxy = new ServiceProxy<Book>("ccftag");

	@Before
	public void clean() {
		// The ccftag session factory is obtained before the table is emptied with plain JDBC.
		EAPSessionFactory.getInstance().getSessionFactory("ccftag");
		DaoFactory.getJdbc().update("delete from test_book");
	}

	private static Book book(int id, String name) {
		Book b = new Book();
		b.setId(String.valueOf(id));
		b.setBookName(name);
		return b;
	}

	@Test
	public void crudThroughTheTransactionDao() throws Exception {
		proxy.insert(book(1, "a"));
		proxy.insert(book(2, "b"));
		assertEquals("a", proxy.findByPrimaryKey(Book.class, "1").getBookName());

		Book changed = book(1, "a2");
		// update takes the key and a bean holding the new values.
		proxy.update("1", changed);
		assertEquals("a2", ((Book) proxy.findByProperty(Book.class, "id", "1").get(0)).getBookName());

		proxy.replace("2", book(2, "b2"));
		// Descending by bookName puts b2 ahead of a2.
		List<Book> all = proxy.findAll(Book.class, "bookName desc");
		assertEquals(2, all.size());
		assertEquals("b2", all.get(0).getBookName());

		proxy.delete(book(1, "a2"));
		assertEquals(1, proxy.findAll(Book.class).size());
		assertEquals(1, proxy.findByProperty(Book.class, "bookName", "b2", "id").size());
	}

	@Test
	public void updateOfAMissingRowFailsAndRollsBack() throws Exception {
		try {
			// Updating a key with no row fails, with Hibernate's ObjectNotFoundException as the
			// cause.
			proxy.update("99", book(99, "x"));
			fail("no row 99");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof org.hibernate.ObjectNotFoundException);
		}
		try {
			// Property and order arguments that are not plain property names, optionally followed
			// by a direction, must be rejected.
			proxy.findByProperty(Book.class, "id or 1=1", "1");
			fail("not a property name");
		} catch (RuntimeException expected) {
		}
		try {
			proxy.findAll(Book.class, "upper(bookName)");
			fail("not a property name");
		} catch (RuntimeException expected) {
		}
		try {
			proxy.findByProperty(Book.class, "id", "1", "upper(bookName) desc");
			fail("not a property name");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void setTransactionDaoBindsTheModule() {
		// The returned DAO is bound to ccftag, so its insert shows up through the proxy.
		HibernateTransactionDao<Book> dao = (HibernateTransactionDao<Book>) DaoFactory.setTransactionDao("ccftag",
				new HibernateTransactionDao<Book>());
		dao.insert(book(3, "c"));
		assertEquals(1, proxy.findAll(Book.class).size());
	}

	@Test
	public void callRunsTransactionalAndPlainServices() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Service names class:method; with Transactional true the method runs and its return value
		// is passed back.
		map.put("Service", Book.Dao.class.getName() + ":add");
		map.put("Transactional", true);
		map.put("ID", "4");
		map.put("BOOK_NAME", "d");
		assertEquals("added 4", new ServiceProxy<Book>().call(map));
		assertEquals("d", proxy.findByPrimaryKey(Book.class, "4").getBookName());

		map.put("Transactional", false);
		// With Transactional false the call returns this message instead of throwing.
		assertEquals("Service class is not a ServiceProxy: " + Book.Dao.class.getName(), new ServiceProxy<Book>().call(map));
	}

	@Test
	public void mapToBeanNamesPropertiesAfterColumns() throws Exception {
		Map map = new HashMap();
		map.put("ID", "5");
		// Column-style keys map to properties, ID to id, book_name to bookName and PRICE to price,
		// and an array value is joined with commas.
		map.put("book_name", new String[] { "x", "y" });
		map.put("PRICE", "2.5");
		map.put("published", "2011-12-20");
		// The null under the property name itself does not replace the joined value, as the assert
		// on x,y shows.
		map.put("bookName", null);
		Book b = (Book) BeanUtil.mapToBean(map, Book.class);
		assertEquals("5", b.getId());
		assertEquals("x,y", b.getBookName());
		assertEquals(Double.valueOf(2.5), b.getPrice());
		assertEquals("2011-12-20", new SimpleDateFormat("yyyy-MM-dd").format(b.getPublished()));

		Map<String, Object> back = new HashMap<String, Object>();
		// populate copies the bean back into a map under property names.
		BeanUtil.populate(b, back);
		assertEquals("x,y", back.get("bookName"));
		try {
			// A string that is not a number cannot be cast to Integer.
			BeanUtil.castObject("abc", "Integer");
			fail("not a number");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void sessionFactoriesInPlatformAndDebugMode() {
		// Platform mode is the default.
		assertFalse(RuntimeUtils.isDebugModel());
		Session platform = EAPSessionFactory.getInstance().getSessionFactory("eaptag", "eaptag_ds").getSession();
		assertEquals(1, ((Number) platform.createSQLQuery("select 1").uniqueResult()).intValue());
		platform.close();

		// Debug mode is switched on by system properties, cleared in finally so later tests stay
		// in platform mode.
		System.setProperty("EAP_DEBUG", "true");
		System.setProperty("ECLIPSE_HOME", "src/main/eclipse");
		try {
			DynamicSessionFactory debug = new EAPSessionFactory().getSessionFactoryBySystemDS("openEAP_DS");
			assertEquals(1, ((Number) debug.getSession().createSQLQuery("select 1").uniqueResult()).intValue());
			debug.closeSession();
		} finally {
			System.clearProperty("EAP_DEBUG");
			System.clearProperty("ECLIPSE_HOME");
		}
	}
}
