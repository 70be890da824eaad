/*
 * A scrollable grid of lesson icons for one book, with the navigation from an icon to its lesson
 * page and on to the lesson's web page. Callers run loadLessons first, then initView, which needs
 * the icons it built, then refresh to color learned lessons; release recycles the bitmaps. A
 * single onClick serves both the icons and the learn button on a lesson page. It tells them apart
 * by view type, and each view's tag carries the Lesson.
 */
package com.hj.nce4.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hj.nce4.Library;
import com.hj.nce4.R;
import com.hj.nce4.b.Lesson;
import com.hj.nce4.c.AnimationCache;
import com.hj.nce4.c.AppConfig;
import com.hj.nce4.c.BitmapCache;
import com.hj.nce4.c.DbHelper;

import java.util.LinkedList;

/** One book's page: an icon a lesson, three a row; a tap opens the lesson's page. */
public class LessonView extends ScrollView implements View.OnClickListener
{
	private static final int learnedColor = 0xFF4CAF50;
	private final Library library;
	private final LinkedList lessons;
	private Bitmap[] icons;
	private ImageView[] iconViews;

	public LessonView(Library library, LinkedList lessons)
	{
		super(library);
		this.library = library;
		this.lessons = lessons;
	}

	/** Makes each lesson's icon, its numbers drawn on it (background thread). */
	public void loadLessons()
	{
		icons = new Bitmap[lessons.size()];
		for (int i = 0; i < icons.length; i++)
		{
			Lesson lesson = (Lesson) lessons.get(i);
			// A one-lesson row shows one number; a two-lesson row shows both with a blank between
			// them, e.g. fro 3 and t 4 give "3 4".
			String numbers = lesson.fro == lesson.t ? "" + lesson.fro
					: lesson.fro + " " + lesson.t;
			// Each icon is a mutable ARGB copy of the shared lesson bitmap, so drawing numbers on
			// it leaves the original untouched.
			icons[i] = BitmapCache.lessonBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(icons[i]);
			int w = BitmapCache.numberBitmaps[0].getWidth();
			// Centers the string using the width of digit 0 for every character. For 3 characters
			// of 20 pixels on a 100-pixel icon, x starts at 20.
			int x = (icons[i].getWidth() - numbers.length() * w) / 2;
			int y = (icons[i].getHeight() - BitmapCache.numberBitmaps[0].getHeight()) / 2;
			for (int c = 0; c < numbers.length(); c++, x += w)
			{
				// A space keeps its slot but draws nothing. A digit selects numberBitmaps by its
				// value, so '7' draws numberBitmaps[7].
				if (numbers.charAt(c) != ' ')
					canvas.drawBitmap(BitmapCache.numberBitmaps[numbers.charAt(c) - '0'], x, y, null);
			}
		}
	}

	public void initView()
	{
		LinearLayout grid = new LinearLayout(library);
		grid.setOrientation(LinearLayout.VERTICAL);
		// Top and bottom padding are each a ninth of the screen height.
		grid.setPadding(0, AppConfig.screenHeight / 9, 0, AppConfig.screenHeight / 9);
		iconViews = new ImageView[icons.length];
		LinearLayout row = null;
		for (int i = 0; i < icons.length; i++)
		{
			// A new row starts every three icons, so 48 lessons make 16 rows and 72 make 24.
			if (i % 3 == 0)
			{
				row = new LinearLayout(library);
				grid.addView(row);
			}
			iconViews[i] = new ImageView(library);
			iconViews[i].setImageBitmap(icons[i]);
			iconViews[i].setPadding(6, 6, 6, 6);
			// The tag carries the Lesson to onClick and to refresh.
			iconViews[i].setTag(lessons.get(i));
			iconViews[i].setOnClickListener(this);
			// Width 0 with weight 1 splits a row into equal thirds; a last row with fewer icons
			// shares its width among them.
			row.addView(iconViews[i], new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(grid);
	}

	/** Shows each lesson's state: a learned lesson's icon stands on green. */
	public void refresh()
	{
		for (ImageView icon : iconViews)
		{
			// Color 0 is fully transparent, so an icon that is not learned has no visible
			// background.
			icon.setBackgroundColor(((Lesson) icon.getTag()).stat == 1 ? learnedColor : 0);
		}
	}

	public void release()
	{
		// Does nothing when icons is null, so a repeat call, or one before loadLessons, just
		// returns.
		for (int i = 0; icons != null && i < icons.length; i++)
		{
			icons[i].recycle();
		}
		icons = null;
	}

	@Override
	public void onClick(View v)
	{
		Lesson lesson = (Lesson) v.getTag();
		// Icons are ImageViews and the learn button is a Button, so a learn-button click falls to
		// the branches below.
		if (v instanceof ImageView)
		{
			View page = View.inflate(library, R.layout.lesson_page, null);
			((TextView) page.findViewById(R.id.lesson_title)).setText(library
					.getString(R.string.lesson_title, lesson.level.name(),
							lesson.fro, lesson.t));
			Button learn = (Button) page.findViewById(R.id.learn_button);
			// Only the label differs for a guest; the button gets the same listener either way.
			learn.setText(AppConfig.loggedIn ? R.string.learn : R.string.learn_after_login);
			learn.setTag(lesson);
			learn.setOnClickListener(this);
			show(page);
		}
		else if (!AppConfig.loggedIn)
		{
			// The button's parent receives the login panel. LoginCallback attaches itself in its
			// constructor, so no reference to it is kept here.
			new LoginCallback(library, (ViewGroup) v.getParent());
		}
		else
		{
			// Opening the lesson page marks the lesson learned in the database and on the Lesson,
			// then recolors the grid.
			show(new SubPage(library, lesson.url));
			new DbHelper(library).setLearned(lesson);
			refresh();
		}
	}

	private void show(View page)
	{
		// The page is added as the flipper's last child, and showNext moves to it.
		library.viewFlipper.addView(page);
		library.viewFlipper.setInAnimation(AnimationCache.slideInRight);
		library.viewFlipper.setOutAnimation(AnimationCache.slideOutLeft);
		library.viewFlipper.showNext();
	}
}
