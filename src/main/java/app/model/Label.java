/*
 * Serializable display label holding title, subtitle, tooltip and icon strings, each set on its
 * own through a setter.
 */
package app.model;

import java.io.Serializable;

public class Label implements Serializable{
    private String title;
    private String subtitle;
    private String tooltip;
    private String icon;

    public String getTooltip() {
        return tooltip;
    }

    public String getIcon() {
        return icon;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Falls back to the subtitle when no title was set, so a label given only a subtitle still
     * shows text; with neither set it returns null.
     */
    @Override
    public String toString(){
        if(title!=null)
            return title;
        else
            return subtitle;
    }
}
