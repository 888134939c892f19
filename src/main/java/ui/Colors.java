/*
 * Defines a fixed palette of eight hues. Each has an opaque light and dark color parsed from hex,
 * plus alpha-100 copies of both, and these sit in four parallel arrays in colorNames order. The
 * lookup methods convert between a name, an index and the light or dark form by searching those
 * arrays for an equal color, returning null or -1 when nothing matches.
 */
package ui;

public class Colors {

    /**
     * Names in the index order shared by light, dark, notTransparentLight and notTransparentDark.
     */
    public static String colorNames[] = new String[]{"Teal", "Blue", "Purple", "Dark purple", "Red", "Orange", "Green", "Sky blue"};

    /**
     * Matches by substring after lower-casing, so order matters. "sky blue" is tested before
     * "blue" and "dark purple" before "purple"; otherwise "Sky blue" would give blue. Unknown
     * names give null, and the result is the opaque light color.
     */
    public static java.awt.Color getNotTransparentLight(String color) {
        color = color.toLowerCase();

        if (color.contains("teal")) {
            return Colors.t;
        } else if (color.contains("sky blue")) {
            return Colors.sb;
        } else if (color.contains("blue")) {
            return Colors.b;
        } else if (color.contains("dark purple")) {
            return Colors.dp;
        } else if (color.contains("purple")) {
            return Colors.p;
        } else if (color.contains("red")) {
            return Colors.r;
        } else if (color.contains("orange")) {
            return Colors.o;
        } else if (color.contains("green")) {
            return Colors.g;
        } else {
            return null;
        }
    }
    /**
     * Each hue has an opaque base from hex2Rgb and a copy with alpha 100. Static fields are set in
     * text order, so every base must come before its copy and before the arrays below.
     */
    public final static java.awt.Color t = hex2Rgb("00A0B1");
    public final static java.awt.Color Teal = new java.awt.Color(t.getRed(), t.getGreen(), t.getBlue(), 100);
    public final static java.awt.Color td = hex2Rgb("008299");
    public final static java.awt.Color TealDarker = new java.awt.Color(td.getRed(), td.getGreen(), td.getBlue(), 100);
    public final static java.awt.Color b = hex2Rgb("2E8DEF");
    public final static java.awt.Color Blue = new java.awt.Color(b.getRed(), b.getGreen(), b.getBlue(), 100);
    public final static java.awt.Color bd = hex2Rgb("2672EC");
    public final static java.awt.Color BlueDarker = new java.awt.Color(bd.getRed(), bd.getGreen(), bd.getBlue(), 100);
    public final static java.awt.Color p = hex2Rgb("A700AE");
    public final static java.awt.Color Purple = new java.awt.Color(p.getRed(), p.getGreen(), p.getBlue(), 100);
    public final static java.awt.Color pd = hex2Rgb("8C0095");
    public final static java.awt.Color PurpleDarker = new java.awt.Color(pd.getRed(), pd.getGreen(), pd.getBlue(), 100);
    public final static java.awt.Color dp = hex2Rgb("643EBF");
    public final static java.awt.Color DarkPurple = new java.awt.Color(dp.getRed(), dp.getGreen(), dp.getBlue(), 100);
    public final static java.awt.Color dpd = hex2Rgb("5133AB");
    public final static java.awt.Color DarkPurpleDarker = new java.awt.Color(dpd.getRed(), dpd.getGreen(), dpd.getBlue(), 100);
    public final static java.awt.Color r = hex2Rgb("BF1E4B");
    public final static java.awt.Color Red = new java.awt.Color(r.getRed(), r.getGreen(), r.getBlue(), 100);
    public final static java.awt.Color rd = hex2Rgb("AC193D");
    public final static java.awt.Color RedDarker = new java.awt.Color(rd.getRed(), rd.getGreen(), rd.getBlue(), 100);
    public final static java.awt.Color o = hex2Rgb("DC572E");
    public final static java.awt.Color Orange = new java.awt.Color(o.getRed(), o.getGreen(), o.getBlue(), 100);
    public final static java.awt.Color od = hex2Rgb("D24726");
    public final static java.awt.Color OrangeDarker = new java.awt.Color(od.getRed(), od.getGreen(), od.getBlue(), 100);
    public final static java.awt.Color g = hex2Rgb("00A600");
    public final static java.awt.Color Green = new java.awt.Color(g.getRed(), g.getGreen(), g.getBlue(), 100);
    public final static java.awt.Color gd = hex2Rgb("008A00");
    public final static java.awt.Color GreenDarker = new java.awt.Color(gd.getRed(), gd.getGreen(), gd.getBlue(), 100);
    public final static java.awt.Color sb = hex2Rgb("0A5BC4");
    public final static java.awt.Color SkyBlue = new java.awt.Color(sb.getRed(), sb.getGreen(), sb.getBlue(), 100);
    public final static java.awt.Color sbd = hex2Rgb("094AB2");
    public final static java.awt.Color SkyBlueDarker = new java.awt.Color(sbd.getRed(), sbd.getGreen(), sbd.getBlue(), 100);
    /**
     * The four arrays are parallel, so index i is the same hue in each; light[6] and
     * notTransparentDark[6] are both green.
     */
    public final static java.awt.Color light[] = new java.awt.Color[]{Teal, Blue, Purple, DarkPurple, Red, Orange, Green, SkyBlue};
    public final static java.awt.Color dark[] = new java.awt.Color[]{TealDarker, BlueDarker, PurpleDarker, DarkPurpleDarker, RedDarker, OrangeDarker, GreenDarker, SkyBlueDarker};
    final public static java.awt.Color[] notTransparentLight = new java.awt.Color[]{
        t, b, p, dp, r, o, g, sb};
    final public static java.awt.Color[] notTransparentDark = new java.awt.Color[]{
        td, bd, pd, dpd, rd, od, gd, sbd
    };

    /**
     * Color.equals compares alpha too, so all four arrays are checked; colorToInt(Colors.gd)
     * returns 6. Null or any other color gives -1.
     */
    public static int colorToInt(java.awt.Color c) {
        if (c == null) {
            return -1;
        }
        for (int i = 0; i < light.length; i++) {
            if (c.equals(light[i])
                    || c.equals(dark[i])
                    || c.equals(notTransparentDark[i])
                    || c.equals(notTransparentLight[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * -1 maps back to null, the reverse of a colorToInt miss. Any other index outside 0 to 7
     * throws ArrayIndexOutOfBoundsException.
     */
    public static java.awt.Color intToLightColor(int i) {
        if (i == -1) {
            return null;
        }
        return light[i];
    }

    /**
     * Only an opaque light color matches; its alpha-100 copy returns null.
     */
    public static java.awt.Color getNotTransparentDark(java.awt.Color light) {
        for (int i = 0; i < notTransparentDark.length; i++) {
            if (notTransparentLight[i].equals(light)) {
                return notTransparentDark[i];
            }
        }
        return null;
    }

    /**
     * Keeps the RGB and sets alpha 180, a stronger tint than the alpha-100 palette colors.
     */
    public static java.awt.Color getSelectedColor(java.awt.Color light) {
        if (light == null) {
            return null;
        }
        return new java.awt.Color(light.getRed(), light.getGreen(), light.getBlue(), 180);

    }

    public static java.awt.Color getNotTransparentLight(java.awt.Color dark) {
        for (int i = 0; i < notTransparentLight.length; i++) {
            if (notTransparentDark[i].equals(dark)) {
                return notTransparentLight[i];
            }
        }
        return null;
    }

    /**
     * Maps between the alpha-100 sets only, so an opaque color returns null.
     */
    public static java.awt.Color getDark(java.awt.Color light) {
        for (int i = 0; i < Colors.dark.length; i++) {
            if (Colors.light[i].equals(light)) {
                return Colors.dark[i];
            }
        }
        return null;
    }

    public static java.awt.Color getLight(java.awt.Color dark) {
        for (int i = 0; i < Colors.light.length; i++) {
            if (Colors.dark[i].equals(dark)) {
                return Colors.light[i];
            }
        }
        return null;
    }

    /**
     * Expects six hex digits without '#'. Color.decode reads them as RGB with full alpha and
     * throws NumberFormatException on bad input.
     */
    public final static java.awt.Color hex2Rgb(String colorStr) {
        return java.awt.Color.decode("#" + colorStr);
    }
}
