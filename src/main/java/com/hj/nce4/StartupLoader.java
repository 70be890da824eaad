/*
 * Loads lesson data, bitmaps and animations at startup, then builds the Library activity's main
 * view. onPreExecute, on the UI thread, reads the books table into four LinkedLists of Lesson, one
 * per level from NCE1 to NCE4, each ordered by t, and shows a progress dialog. doInBackground
 * fills the static BitmapCache and AnimationCache, seeds the database when it was empty, and
 * creates one LessonView per level in library.pages. onPostExecute inflates the layout and sets up
 * each page. It then clears the number and lesson bitmaps, starts the update check when online,
 * starts the open counter, and dismisses the dialog.
 */
package com.hj.nce4;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;

import com.hj.nce4.b.Lesson;
import com.hj.nce4.b.Level;
import com.hj.nce4.c.AnimationCache;
import com.hj.nce4.c.BitmapCache;
import com.hj.nce4.c.DbHelper;
import com.hj.nce4.c.NetworkUtil;
import com.hj.nce4.view.LessonView;

import java.io.IOException;
import java.util.LinkedList;

public final class StartupLoader extends AsyncTask {
   private DbHelper dbHelper;
   private LinkedList[] lessons;
   private ProgressDialog progressDialog;
   private Library library;

   public StartupLoader(Library library) {
      this.library = library;
   }

   /**
    * Always returns 1. An asset that fails to load is only logged, and its cache slot stays null.
    */
   private Integer loadResources() {
      Context context = this.library.context;
      int screenWidth = this.library.screenWidth;
      int screenHeight = this.library.screenHeight;

      try {
         Bitmap bitmap = BitmapFactory.decodeStream(context.getResources()
                 .getAssets().open("lesson.png"));
         // The lesson image is scaled to three quarters in each dimension, with integer division,
         // so 200x120 becomes 150x90.
         BitmapCache.lessonBitmap = BitmapCache.scale(bitmap,
                 bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4);
      } catch (IOException e) {
         e.printStackTrace();
      }

      BitmapCache.numberBitmaps = new Bitmap[10];

      int i;
      for (i = 0; i < BitmapCache.numberBitmaps.length; ++i) {
         try {
            BitmapCache.numberBitmaps[i] = BitmapFactory.decodeStream(context
                    .getResources().getAssets().open("num" + i + ".png"));
            // Each digit image is resized to a fortieth of the screen width and 13/480 of the
            // screen height. For example, a 480x800 screen gives 12x21, because 13*800/480 = 21.67
            // truncates to 21.
            BitmapCache.numberBitmaps[i] = BitmapCache
                    .scale(
                            BitmapCache.numberBitmaps[i],
                            screenWidth / 40,
                            13 * screenHeight / 480);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      BitmapCache.levelBitmaps = new Bitmap[4];

      // The level images are numbered from 1 in the asset names but stored from index 0, and they
      // keep their decoded size.
      for (i = 1; i <= 4; ++i) {
         try {
            BitmapCache.levelBitmaps[i - 1] = BitmapFactory.decodeStream(context
                    .getResources().getAssets().open("num_" + i + ".png"));
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // The database is still empty on first start, so fill it and take its lessons.
      if (this.lessons[0].size() == 0) {
         // createLessons replaces all four lists, so checking level 1 alone decides this for every
         // level.
         this.lessons = this.dbHelper.createLessons();
      }

      for (i = 0; i < 4; ++i) {
         // pages must already have at least four slots. Each LessonView gets its level's list and
         // loads it here, off the UI thread; initView and refresh wait for onPostExecute.
         this.library.pages[i] = new LessonView(this.library,
                 this.lessons[i]);
         this.library.pages[i].loadLessons();
      }

      AnimationCache.viewLeftIn = AnimationUtils.loadAnimation(this.library, R.anim.view_left_in);
      AnimationCache.viewRightIn = AnimationUtils.loadAnimation(this.library, R.anim.view_right_in);
      AnimationCache.panelLeftIn = AnimationUtils.loadAnimation(this.library, R.anim.panel_left_in_anim);
      AnimationCache.panelLeftOut = AnimationUtils.loadAnimation(this.library, R.anim.panel_left_out_anim);
      AnimationCache.panelLeftOut2 = AnimationUtils.loadAnimation(this.library, R.anim.panel_left_out_anim2);
      AnimationCache.panelLeftIn2 = AnimationUtils.loadAnimation(this.library, R.anim.panel_left_in_anim2);
      AnimationCache.panelBottomIn = AnimationUtils.loadAnimation(this.library, R.anim.panel_bottom_in_anim);
      AnimationCache.panelBottomOut = AnimationUtils.loadAnimation(this.library, R.anim.panel_bottom_out_anim);
      // The fades are built in code: each lasts 300 ms, and setFillAfter keeps the final opacity
      // after it ends.
      AnimationCache.fadeIn = new AlphaAnimation(0.0F, 1.0F);
      AnimationCache.fadeIn.setDuration(300L);
      AnimationCache.fadeIn.setFillAfter(true);
      AnimationCache.fadeOut = new AlphaAnimation(1.0F, 0.0F);
      AnimationCache.fadeOut.setDuration(300L);
      AnimationCache.fadeOut.setFillAfter(true);
      this.library.backgroundBitmap = this.library.getBackground();
      return 1;
   }

   protected final Object doInBackground(Object[] params) {
      return this.loadResources();
   }

   protected final void onPostExecute(Object result) {
      // This runs on the UI thread after loadResources, so the pages and caches it uses are
      // already filled.
      this.library.mainView = View.inflate(this.library, R.layout.main_layout, null);
      this.library.initView(this.library.mainView);

      for (int i = 0; i < 4; ++i) {
         this.library.pages[i].initView();
         this.library.pages[i].refresh();
      }

      this.library.setContentView(this.library.mainView);

      // The number and lesson bitmaps are cleared only after the pages are set up, so later reads
      // of these cache fields see null. The level bitmaps and the animations are kept.
      for (int i = 0; i < BitmapCache.numberBitmaps.length; ++i) {
         BitmapCache.numberBitmaps[i] = null;
      }

      BitmapCache.lessonBitmap = null;
      // The update check runs only when a network connection exists, while the open counter always
      // starts.
      if (NetworkUtil.isConnected(this.library)) {
         new UpdateCheckTask(this.library).execute();
      }

      new OpenCountTask(this.library).execute();
      if (this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

      super.onPostExecute(result);
   }

   protected final void onPreExecute() {
      this.dbHelper = new DbHelper(this.library);
      LinkedList[] lessonLists = new LinkedList[4];
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      // Each level's rows are selected by a bound nce value and sorted by the t column.
      String[] columns = new String[] { "stat", "fro", "t", "url" };

      for (int level = 1; level <= 4; ++level) {
         String nce = "NCE" + level;
         lessonLists[level - 1] = new LinkedList();
         Cursor cursor = db.query("books", columns, " nce = ?",
                 new String[] { nce }, null, null, "t", null);
         // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
         // never runs and the list stays empty.
         cursor.moveToFirst();

         while (!cursor.isAfterLast()) {
            int lessonStat = cursor.getColumnIndex("stat");
            int lessonFro = cursor.getColumnIndex("fro");
            int lessonT = cursor.getColumnIndex("t");
            int lessonUrl = cursor.getColumnIndex("url");
            // Level.valueOf needs an enum constant named exactly NCE1 to NCE4, or it throws
            // IllegalArgumentException.
            Level lev = Level.valueOf(nce);
            Lesson lesson = new Lesson(lev, cursor.getInt(lessonStat),
                    cursor.getInt(lessonFro), cursor.getInt(lessonT),
                    cursor.getString(lessonUrl));
            lessonLists[level - 1].add(lesson);
            cursor.moveToNext();
         }

         cursor.close();
      }

      // The database is closed before doInBackground starts, so createLessons there works through
      // the helper on its own.
      db.close();
      this.lessons = lessonLists;
      // Only the message differs: a first-start text when level 1 has no lessons, and a shorter
      // loading text otherwise.
      if (this.lessons[0].size() == 0) {
         this.progressDialog = new ProgressDialog(this.library);
         this.progressDialog.setMessage("初次启动程序，正在加载中...");
         this.progressDialog.show();
      } else {
         this.progressDialog = new ProgressDialog(this.library);
         this.progressDialog.setMessage("正在加载...");
         this.progressDialog.show();
      }

      super.onPreExecute();
   }
}
