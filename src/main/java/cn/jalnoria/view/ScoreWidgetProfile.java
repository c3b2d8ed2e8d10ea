package cn.jalnoria.view;

/**
 * Kinds of screens that carry the points widget; ActionBarMenuUtil picks its menu by them.
 */
public class ScoreWidgetProfile {

    public enum ViewType {
        PROFILE
    }
}
