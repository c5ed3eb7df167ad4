/*
 * Stores podcast items in a local SQLite database through Android's SQLiteOpenHelper. onCreate
 * builds the Options and Items tables and seeds them from the spec's initial items. getItems reads
 * rows back as item objects, optionally filtered and sorted for display. setItems inserts new
 * items and updates changed ones, while setItem and setData update a single row by id. Each public
 * method opens its own connection and closes it before returning.
 */
package com.telvevik.lib.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvevik.lib.interfaces.ISpec;
import com.telvevik.lib.model.item;
import com.telvevik.lib.model.items;

public class database extends SQLiteOpenHelper
{
    private static final String create_sql_options =
    	"CREATE TABLE Options\n" +
		"(\n" +
		"  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE\n" +
		")";
    private static final String create_sql_items =
    	"CREATE TABLE Items\n" +
		"(\n" +
		"  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE\n" +
		", guid TEXT NULL\n" +
		", name TEXT NULL\n" +
		", description TEXT NULL\n" +
		", page TEXT NULL\n" +
		", audio TEXT NULL\n" +
		", category TEXT NULL\n" +
		", date DATE NULL\n" +
		", favourite INT NULL\n" +
		", dowloaded INT NULL\n" +
		")";

    /**
     * onUpgrade is empty, so raising this number leaves tables in existing installs as they are.
     */
    private static final int DatabaseVersion = 1;
    private static final String DatabaseName = "telvevik.db";

    private Context _context;
    private ISpec _spec;

	public database(Context context, ISpec spec, SQLiteDatabase.CursorFactory factory)
	{
		super(context, DatabaseName, factory, DatabaseVersion);
		
		_context = context;
		_spec = spec;
	}

    @Override
	public void onCreate(SQLiteDatabase db)
	{
    	db.execSQL(create_sql_options);
    	db.execSQL(create_sql_items);

    	items initItems = _spec.getInitialItems();
    	// Uses the db passed in, because SQLiteOpenHelper rejects a call to getWritableDatabase
    	// from inside onCreate as recursive.
    	if(initItems != null) setItemsInternal(db, initItems);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// do nothing
	}

	public items getItems(boolean onlyFavourites, boolean onlyDownloaded, boolean forView)
	{
		items ret = new items();
		SQLiteDatabase db = this.getReadableDatabase();
		
		// Without forView, rows come back in no guaranteed order.
		String sort = null;
		if(forView) sort = "date DESC";

		Cursor cursor;
		// When both flags are true, the favourites filter wins; each flag column is matched
		// against the value 1.
		if (onlyFavourites)
		{
			cursor = db.query("Items"
				, new String[] { "id", "guid", "name", "description", "page", "audio", "category", "date", "favourite", "dowloaded" }
				, "favourite=?"
				, new String[] { "1" }
				, null, null, sort);
		}
		else if(onlyDownloaded)
		{
			cursor = db.query("Items"
				, new String[] { "id", "guid", "name", "description", "page", "audio", "category", "date", "favourite", "dowloaded" }
				, "dowloaded=?"
				, new String[] { "1" }
				, null, null, sort);
		}
		else
		{
			cursor = db.query("Items"
				, new String[] { "id", "guid", "name", "description", "page", "audio", "category", "date", "favourite", "dowloaded" }
				, null
				, null
				, null, null, sort);
		}

		// looping through all rows and adding to list
		for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext())
		{
			item one = item.FromCursor(cursor);
			ret.add(one);
		}

		cursor.close();
		db.close();

		return ret;
	}

	public void setItems(items items)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		setItemsInternal(db, items);

		// closing database connection
		db.close();
	}

	private void setItemsInternal(SQLiteDatabase db, items items)
	{
		for(item one:items)
		{
			// A new item gets back its row id from insert, so later saves take the update path;
			// insert returns -1 on failure, and that value is stored as the id. Existing items
			// that have not changed are skipped.
			if(one.isNew())
			{
				long id = db.insert("Items", null, one.ContentValues());
				one.setId(id);
			}
			else if(one.isChanged())
			{
				db.update("Items", one.ContentValues(), "id=?", new String[] { String.valueOf(one.getId()) });
			}
		}
	}

	public void setItem(item one)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		db.update("Items", one.ContentValues(), "id=?", new String[] { String.valueOf(one.getId()) });

		// closing database connection
		db.close();
	}

	public void setData(item one, boolean download)
	{
		one.setDowloaded(download);

		setItem(one);

		// Clearing the flag also deletes the item's file from app-private storage; setting it
		// touches no file.
		if(!download)
		{
			String fileName = one.getFileName();
			_context.deleteFile(fileName);
		}
	}
}
