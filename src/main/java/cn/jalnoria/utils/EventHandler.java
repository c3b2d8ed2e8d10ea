/*
 * Event callback base holding the enum that EventController matches on and a tag that toString
 * returns for logging.
 */
package cn.jalnoria.utils;

public abstract class EventHandler {
	private String mTag = "EventHandler(default)";

	Enum mEvent;

	protected EventHandler(Enum event, String tag) {
		mEvent = event;
		mTag = tag;
	}

	@Override
	public String toString() {
		return mTag;
	}

	public abstract void handle(Object... eventArgs);
}
