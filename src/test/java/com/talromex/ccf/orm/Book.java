/*
 * A Hibernate-mapped book with id, name, price and publish date, plus a nested transactional DAO
 * bound to module ccftag that OrmTest calls as a service.
 */
package com.talromex.ccf.orm;

import com.talromex.ccf.orm.hibernate.HibernateTransactionDao;

import java.util.Date;
import java.util.HashMap;

/** The tests' Hibernate-mapped class, and a transactional service over it. */
public class Book {

	private String id;
	private String bookName;
	private Double price;
	private Date published;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getBookName() { return bookName; }
	public void setBookName(String bookName) { this.bookName = bookName; }
	public Double getPrice() { return price; }
	public void setPrice(Double price) { this.price = price; }
	public Date getPublished() { return published; }
	public void setPublished(Date published) { this.published = published; }

	public static class Dao extends HibernateTransactionDao<Book> {
		public Dao() {
			setModuleName("ccftag");
		}

		/**
		 * Fills a new Book from the map through BeanUtil.mapToBean, inserts it and returns added
		 * plus its id, so an ID entry of 4 gives added 4.
		 */
		public String add(HashMap map) throws Exception {
			Book book = new Book();
			com.talromex.ccf.orm.utils.BeanUtil.mapToBean(map, book);
			insert(book);
			return "added " + book.getId();
		}
	}
}
