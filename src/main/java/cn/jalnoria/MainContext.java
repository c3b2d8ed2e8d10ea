package cn.jalnoria;

import cn.jalnoria.utils.EventController;

/**
 * App-wide event bus and the events raised on it.
 */
public class MainContext {

    public static EventController sController = new EventController("MainContext");

    public enum MainEvent {
        LOGIN, PROFILE_REFRESH, PRODUCT_REFRESH, FINISH_ALL, FINISH_CART, ORDER_LIST_REFRESH
    }
}
