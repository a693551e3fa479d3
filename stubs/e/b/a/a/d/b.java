// Stand-in for the obfuscated action-item badge library e.b.a.a: b is a badge style, the layout
// of the menu item's view and the badge's colours.
package e.b.a.a.d;

public class b {

    public enum a {
        DEFAULT
    }

    public final a style;
    public final int layout;
    public final int color;
    public final int colorPressed;
    public final int textColor;

    public b(a style, int layout, int color, int colorPressed, int textColor) {
        this.style = style;
        this.layout = layout;
        this.color = color;
        this.colorPressed = colorPressed;
        this.textColor = textColor;
    }
}
