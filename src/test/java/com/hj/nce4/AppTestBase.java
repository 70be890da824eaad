/*
 * Robolectric base for the app tests. Each test gets StubServer serving stubs/data, and AsyncTasks
 * are queued in tasks instead of running. launch builds Library through its lifecycle from a
 * launcher intent and fills a RoboMenu. runTasks, click, selectMenu and pressBack each drain the
 * queue, so a test sees the state after all follow-up work.
 */
package com.hj.nce4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** Starts the stand-in server and runs Library as a launcher does; AsyncTasks run when runTasks() says. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	final List<Runnable> tasks = new ArrayList<>();
	ActivityController<Library> controller;
	Library library;
	Menu menu;

	@Before
	public void startServer() throws Exception
	{
		StubServer.start(Paths.get("stubs/data"));
		// Every AsyncTask hand-off to an executor lands in tasks, so no task runs until runTasks.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	/** Serves the stand-in's data from a copy of stubs/data with one file changed (null: removed). */
	static void serveWith(String file, String content) throws Exception
	{
		Path dir = Files.createTempDirectory("stub");
		Files.createDirectories(dir.resolve("files"));
		// Only these four files are copied, so the server sees nothing else from stubs/data.
		for (String name : new String[] { "apps.json", "update.json", "users.properties", "files/nce4.apk" })
			Files.copy(Paths.get("stubs/data", name), dir.resolve(name));
		// Deleting first lets null leave the file absent. file must be one of the four copied
		// names, or the delete throws.
		Files.delete(dir.resolve(file));
		if (content != null)
			Files.write(dir.resolve(file), content.getBytes("UTF-8"));
		StubServer.start(dir);
	}

	/** Creates Library from the launcher intent, up to resumed; the startup tasks wait in tasks. */
	void launch()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.hj.nce4", Library.class.getName());
		controller = Robolectric.buildActivity(Library.class, intent).setup();
		library = controller.get();
		// Library builds its options menu into a RoboMenu, so tests can look up items by id.
		menu = new RoboMenu(library);
		library.onCreateOptionsMenu(menu);
	}

	/** Launches Library and lets its startup tasks finish. */
	void start()
	{
		launch();
		runTasks();
	}

	void stop()
	{
		// Drives the activity through pause, stop and destroy, in that order.
		controller.pause().stop().destroy();
	}

	void runTasks()
	{
		// Idles the main looper first so posted work can queue its tasks. Each task then runs in
		// order, followed by another idle.
		shadowOf(Looper.getMainLooper()).idle();
		while (!tasks.isEmpty())
		{
			// Tasks queued while one runs are appended and drained by the same loop.
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void selectMenu(int id)
	{
		// Feature id 0 is passed along with the item from the test's menu.
		library.onMenuItemSelected(0, menu.findItem(id));
		runTasks();
	}

	/** The view that Library shows now. */
	View content()
	{
		// The first child of android.R.id.content is the view the activity set as its content.
		return ((ViewGroup) library.findViewById(android.R.id.content)).getChildAt(0);
	}

	void click(View view)
	{
		view.performClick();
		runTasks();
	}

	void pressBack()
	{
		library.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		runTasks();
	}

	/** Waits for what a plain thread of the app does, running the main looper meanwhile. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 100 times at 50 ms, about 5 seconds, then asserts, so a condition that is
		// never met fails the test instead of hanging it.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
