/*
 * Starts ShopServer on the port in the app's api_domain string, resets its data and configures
 * ApiSettings from the same resources. It then replaces the AsyncTask executor so request work
 * runs on one daemon thread while an AtomicInteger counts tasks not yet finished. idle() combines
 * that counter with the paused main looper to wait until requests and their UI callbacks are done,
 * and openDrawer, Replies.await and the screen tests all rely on it. startShop must run in each
 * test before anything sends a request.
 */
package com.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ListView;

import com.quiz.model.NavigationMenu;

import com.quizclothing.R;
import com.shop.api.listener.RequestInfo;
import com.shop.api.request.ApiSettings;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support shared by the model and screen tests: starts the stand-in shop server once, points
 * ApiSettings at it from the app's settings the way the app does at its start, and waits for the
 * replies to requests. Requests are AsyncTasks: their background work runs on one thread (one at
 * a time, as AsyncTask.execute runs them) that is counted, so waiting means: no background work
 * left, then the paused main looper idled, until neither has anything to do.
 */
public final class ShopSupport {

	/**
	 * Bounds only the wait for background work in idle(); the looper part of the loop is not
	 * timed.
	 */
	private static final long TIMEOUT_MS = 15000;

	/**
	 * Raised when a task is handed over and lowered in a finally after it runs, so a task that
	 * throws still lets idle() finish.
	 */
	private static final AtomicInteger inFlight = new AtomicInteger();
	/**
	 * One thread runs request bodies in submit order, one at a time; it is a daemon so a stuck
	 * request can't keep the JVM alive.
	 */
	private static final ExecutorService background = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "requests");
			thread.setDaemon(true);
			return thread;
		}
	});

	private ShopSupport() {
	}

	/**
	 * Starts the stand-in on the settings' port (once), puts it back to its data file's state and
	 * sets ApiSettings from the settings. Call it before each test.
	 */
	public static void startShop() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		String domain = resources.getString(R.string.api_domain);
		String version = resources.getString(R.string.api_version);
		String channel = resources.getString(R.string.api_channel);
		// URI.getPort returns -1 when the domain string has no explicit port.
		ShopServer.start(URI.create(domain).getPort());
		ShopServer.reset();

		// The channel goes into the base URL and is also set on its own; server() reads back
		// getBaseUrl, getChannel and getApiKey set here.
		ApiSettings.getInstance().setBaseUrl(domain, version, channel);
		ApiSettings.getInstance().setChannel(channel);
		ApiSettings.getInstance().setApiKey(resources.getString(R.string.api_key));

		// Robolectric puts the executor back after each test.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(final Runnable task) {
				// Counted before the hand-off, so idle() can't observe zero between execute and
				// the task starting.
				inFlight.incrementAndGet();
				background.execute(new Runnable() {
					public void run() {
						try {
							task.run();
						} finally {
							inFlight.decrementAndGet();
						}
					}
				});
			}
		});
	}

	/** Waits until no request is in flight and the main looper has run everything posted to it. */
	public static void idle() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			// AsyncTask posts onPostExecute to the main looper, so the looper is checked only
			// after the background count reaches zero.
			while (inFlight.get() > 0) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("A request got no reply within " + TIMEOUT_MS + " ms");
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			// Returns only when both are clear; running the looper may start new AsyncTasks, so
			// after idleMainLooper the outer loop checks the count again.
			if (shadowOf(Looper.getMainLooper()).isIdle())
				return;
			ShadowLooper.idleMainLooper();
		}
	}

	/** Taps the drawer entry with that title and waits for what it starts. */
	public static void openDrawer(Activity activity, String title) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			titles.add(NavigationMenu.getInstance().getItem(i).getTitle());
		// A title not in the menu fails with the full title list rather than clicking position -1.
		int position = titles.indexOf(title);
		if (position < 0)
			throw new AssertionError(title + " not in " + titles);
		drawer.performItemClick(null, position, position);
		idle();
	}

	/** The last alert shown (the loader is a dialog too, and is left out). */
	public static AlertDialog lastAlert() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the newest shown dialog backwards; ProgressDialog extends AlertDialog, hence
		// the second check.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog))
				return (AlertDialog) dialogs.get(i);
		}
		throw new AssertionError("No alert shown");
	}

	/** What the stand-in holds at that path, asked for at the address the settings give. */
	public static JSONObject server(String path) throws Exception {
		ApiSettings settings = ApiSettings.getInstance();
		// The query is appended straight after path, so path must not carry a query of its own.
		InputStream in = new URL(settings.getBaseUrl() + path + "?channel=" + settings.getChannel() + "&api_key="
				+ settings.getApiKey()).openStream();
		try {
			// The \A delimiter makes next() return the whole stream as one token; an empty body
			// throws NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}

	/** One call made on a callback. */
	public static final class Call {
		public final String method;
		public final Object[] args;

		Call(String method, Object[] args) {
			this.method = method;
			// Methods without parameters reach the proxy with null args; an empty array spares the
			// lookups below a null check.
			this.args = args == null ? new Object[0] : args;
		}

		/** The first boolean argument: the success flag. */
		public boolean success() {
			// The first Boolean argument wins; info() and json() likewise give the first argument
			// of their type, or null when there is none.
			for (Object arg : args) {
				if (arg instanceof Boolean)
					return (Boolean) arg;
			}
			throw new AssertionError(method + " has no success flag");
		}

		public RequestInfo info() {
			for (Object arg : args) {
				if (arg instanceof RequestInfo)
					return (RequestInfo) arg;
			}
			return null;
		}

		public JSONObject json() {
			for (Object arg : args) {
				if (arg instanceof JSONObject)
					return (JSONObject) arg;
			}
			return null;
		}
	}

	/** Records the calls made on the callback interfaces it stands for. */
	public static final class Replies {
		private final List<Call> calls = new ArrayList<Call>();

		/** This recorder as a callback of the given interface. */
		public <T> T as(Class<T> type) {
			// equals (identity against args[0]), hashCode and toString are answered directly and
			// not recorded; every other method is recorded as a Call and returns null.
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) {
							if (method.getName().equals("equals"))
								return proxy == args[0];
							if (method.getName().equals("hashCode"))
								return System.identityHashCode(proxy);
							if (method.getName().equals("toString"))
								return "Replies";
							calls.add(new Call(method.getName(), args));
							return null;
						}
					}));
		}

		/** Waits for the replies, then takes the first call of that method not taken yet. */
		public Call await(String method) {
			// Idling first lets callbacks posted to the main looper be recorded; removing the
			// earliest match lets repeated await("x") take successive calls in order.
			idle();
			for (int i = 0; i < calls.size(); i++) {
				if (calls.get(i).method.equals(method))
					return calls.remove(i);
			}
			throw new AssertionError("No call of " + method + "; calls: " + names());
		}

		/** The names of the calls not taken yet. */
		public List<String> names() {
			List<String> names = new ArrayList<String>();
			for (Call call : calls)
				names.add(call.method);
			return names;
		}
	}
}
