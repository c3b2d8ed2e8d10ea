/*
 * Dispatches enum-keyed events to EventHandler objects held in one list. raiseEvent calls, in
 * registration order, each handler whose event equals the raised one, passing the arguments
 * through. It logs when no handler matched.
 */
package cn.jalnoria.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventController {

	private String mTag = "EventController(default)";

	private List<EventHandler> mHandlerList = new ArrayList<EventHandler>();

	public EventController(String tag) {
		mTag = tag;
	}

	public void addEventHandler(EventHandler handler) {
		mHandlerList.add(handler);

		Logger.debug(mTag, handler.mEvent + " added handler " + handler);
	}

	public void removeEventHandler(EventHandler handler) {
		mHandlerList.remove(handler);

		Logger.error(mTag, handler.mEvent + " removed handler " + handler);
	}

	/**
	 * Removes every handler for this event, going through the iterator so that removal inside the
	 * loop is legal.
	 */
	public void removeEventHandler(Enum event) {
		Iterator<EventHandler> iterator = mHandlerList.iterator();
		while (iterator.hasNext()) {
			EventHandler handler = iterator.next();
			if (event.equals(handler.mEvent)) { // 枚举的equals和==的效果一样
				iterator.remove();
			}
		}
		Logger.debug(mTag, " removed handle :" + event);
	}

	public void raiseEvent(Enum event, Object... eventArgs) {
		boolean handled = false;

		// A handler added twice runs twice. A handler that changes this list while the loop runs
		// can trigger ConcurrentModificationException.
		for (EventHandler handler : mHandlerList) {
			if (event.equals(handler.mEvent)) {
				handler.handle(eventArgs);
				Logger.debug(mTag, event + " handled by " + handler);
				handled = true;
			}
		}
		if (!handled)
			Logger.debug(mTag, event + " didn't be handled");
	}
}
