/*
 * ORMLite entity for the bookmarks table, one row per saved page with its URL and title; the id is
 * generated on insert, and the empty constructor lets ORMLite build rows it reads back.
 */
package com.ixvaria.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bookmarks")
public class Bookmarks {

	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	@DatabaseField(columnName = "url")
	private String url;

	@DatabaseField(columnName = "title")
	private String title;

	public Bookmarks() {
	}

	public Bookmarks(int id, String url, String title) {
		this.id = id;
		this.url = url;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
