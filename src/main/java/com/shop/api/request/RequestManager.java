package com.shop.api.request;

import com.a.a.checkout.ApiResponse;
import com.shop.api.listener.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dispatches HTTP requests as ResourceTasks and keeps track of the tasks
 * still pending for each listener.
 */
public class RequestManager {

	/**
	 * Plain HashMaps without locking. send and removeTask must run on one thread; removeTask runs
	 * from onPostExecute. Listeners stay referenced until their last task finishes.
	 */
	private HashMap<ResponseCallback, List<ResourceTask>> pendingTasks = new HashMap<ResponseCallback, List<ResourceTask>>();
	private HashMap<String, ResponseParser> handlers = new HashMap<String, ResponseParser>();

	private static RequestManager instance;

	public synchronized static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Only JsonResponseParser is registered. processorClassName must equal its class name, which
	 * is why the API classes pass that as their PARSER_NAME. Any other name gives the task a null handler.
	 */
	private RequestManager() {
		JsonResponseParser jsonHandler = new JsonResponseParser();
		handlers.put(JsonResponseParser.class.getName(), jsonHandler);
	}

	// method 0 = GET
	public void sendGet(String url, ResponseCallback listener,
			String processorClassName, int requestCode, boolean useCache) {
		send(url, listener, processorClassName, requestCode, null, null,
				0, useCache);
	}

	// method 3 = POST
	public void sendPost(String url, ResponseCallback listener,
			String processorClassName, int requestCode, String payload,
			String contentType, boolean useCache) {
		send(url, listener, processorClassName, requestCode, payload,
				contentType, 3, useCache);
	}

	// method 1 = PUT
	public void sendPut(String url, ResponseCallback listener,
			String processorClassName, int requestCode, String payload,
			String contentType, boolean useCache) {
		send(url, listener, processorClassName, requestCode, payload,
				contentType, 1, useCache);
	}

	/**
	 * Creates a task for the request, records it as pending for the listener
	 * and executes it. Listeners are held by strong reference until their
	 * tasks finish.
	 */
	public void send(String url, ResponseCallback listener,
			String processorClassName, int requestCode, String payload,
			String contentType, int method, boolean useCache) {

		// The channel is read at send time, so a later setChannel does not affect tasks already
		// created.
		ResourceTask task = new ResourceTask(requestCode, method,
				handlers.get(processorClassName), listener, useCache, ApiSettings.getInstance().getChannel());
		task.setPayload(payload);
		task.setContentType(contentType);

		List<ResourceTask> taskList = pendingTasks.get(listener);
		if (taskList == null) {
			taskList = new ArrayList<ResourceTask>();
			pendingTasks.put(listener, taskList);
		}
		// Recorded before execute so that removeTask can find it when the task completes.
		taskList.add(task);

		task.execute(url);
	}

	public void removeTask(ResourceTask task, ApiResponse response) {
		ResponseCallback listener = task.getListener();
		List<ResourceTask> taskList = pendingTasks.get(listener);
		if (taskList != null) {
			taskList.remove(task);
			// Dropping the empty list releases the listener key.
			if (taskList.size() == 0) {
				pendingTasks.remove(listener);
			}
		}
	}
}
