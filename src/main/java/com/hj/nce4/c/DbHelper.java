/*
 * SQLite store of lesson progress in a single books table at version 1; an upgrade drops and
 * recreates the table. createLessons fills the table with every lesson row of all four books in
 * one transaction and returns the same rows as Lesson lists, one list per book. setLearned marks a
 * row learned both in the table and on its Lesson object.
 */
package com.hj.nce4.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hj.nce4.b.Lesson;
import com.hj.nce4.b.Level;

import java.util.LinkedList;

public final class DbHelper extends SQLiteOpenHelper
{
	/** Lessons of NCE1..NCE4, and how many of them one row holds. */
	private static final int[] lessonCounts = { 144, 96, 60, 48 };
	private static final int[] lessonsPerRow = { 2, 1, 1, 1 };

	public DbHelper(Context context)
	{
		super(context, "nce4.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE books (nce TEXT, stat INTEGER, fro INTEGER, t INTEGER, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS books");
		onCreate(db);
	}

	public LinkedList[] createLessons()
	{
		LinkedList[] lessons = new LinkedList[4];
		SQLiteDatabase db = getWritableDatabase();
		// All inserts share one transaction, so they are committed together at endTransaction.
		db.beginTransaction();
		for (int i = 0; i < 4; i++)
		{
			lessons[i] = new LinkedList();
			String nce = "NCE" + (i + 1);
			// Rows per book are lessonCounts / lessonsPerRow. NCE1 gets 72 rows of two lessons
			// (1-2, 3-4 … 143-144); the other books get one lesson per row, e.g. NCE4 runs from
			// 1-1 to 48-48.
			for (int fro = 1; fro <= lessonCounts[i]; fro += lessonsPerRow[i])
			{
				int t = fro + lessonsPerRow[i] - 1;
				String url = "http://m.example/nce/" + nce + "/" + fro + "-" + t
						+ ".html";
				ContentValues values = new ContentValues();
				values.put("nce", nce);
				values.put("stat", 0);
				values.put("fro", fro);
				values.put("t", t);
				values.put("url", url);
				db.insert("books", null, values);
				// List index 0 holds NCE1 and index 3 holds NCE4, each in lesson order.
				lessons[i].add(new Lesson(Level.valueOf(nce), 0, fro, t, url));
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return lessons;
	}

	public void setLearned(Lesson lesson)
	{
		ContentValues values = new ContentValues();
		values.put("stat", 1);
		SQLiteDatabase db = getWritableDatabase();
		// A row is matched by its book name and first lesson, the pair that identifies it.
		db.update("books", values, "nce = ? AND fro = ?", new String[] {
				lesson.level.name(), String.valueOf(lesson.fro) });
		db.close();
		// The object is updated too, so views that read stat see the change without reloading from
		// the table.
		lesson.stat = 1;
	}
}
