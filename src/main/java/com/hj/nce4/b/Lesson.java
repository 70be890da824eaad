/*
 * Value object mirroring one row of the books table; stat is its only mutable field, and
 * DbHelper.setLearned sets it.
 */
package com.hj.nce4.b;

/** One row of table books: lessons fro to t of a book; stat 0 = not learned yet, 1 = learned. */
public final class Lesson
{
	public final Level level;
	public int stat;
	public final int fro, t;
	public final String url;

	public Lesson(Level level, int stat, int fro, int t, String url)
	{
		this.level = level;
		this.stat = stat;
		this.fro = fro;
		this.t = t;
		this.url = url;
	}
}
